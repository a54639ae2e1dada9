/*
 * Builds a horizontal strip of equal-width, text-only radio tabs whose labels depend on a
 * trade-type code, and keeps their colors in step with the current theme. initRadioButton must run
 * first: it picks the label set, creates one button per label with its position as id, and sets
 * initialized so later calls do nothing. refreshWithTheme re-applies background and text colors.
 * setConditionButtonEnable enables or disables the "条件单" tab by market, once the tabs exist.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbRadioGroup extends RadioGroup {

	public static final int RADIO_1 = 1;
	public static final int RADIO_2 = 2;
	public static final int RADIO_3 = 3;
	public static final int RADIO_4 = 4;

	/**
	 * Number of buttons created; starts at 4 and is overwritten with the label count during
	 * initialization.
	 */
	public int itemCount = 4;

	/**
	 * For type "6" this array is always reassigned during initialization, so these initial
	 * contents are not what gets shown.
	 */
	public String[] tabsForType6 = { "下单", "委托", "成交", "持仓" };
	public String[] tabsForType8 = { "下单", "委托", "成交", "持仓", "条件单" };
	public String[] tabsForType0 = { "买入", "卖出", "委托", "成交", "持仓" };
	public String[] tabsForType7 = { "下单", "委托", "成交", "持仓" };
	public String[] tabsForType10= {"下单", "委托", "成交", "持仓"};

	public boolean initialized = false;

	public int defaultBackgroundColor = Color.rgb(0xF3, 0xF3, 0xF3);

	public PbRadioGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public PbRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Checked buttons use theme color "c_1_1" and all other states "c_1_6". The empty state set
	 * matches any state and ColorStateList takes the first match, so the checked entry must stay
	 * first.
	 */
	public final ColorStateList createTextColorList() {
		int[] colors = new int[]{PbThemeManager.getInstance().getColorById("c_1_1"), PbThemeManager.getInstance().getColorById("c_1_6")};
		int[][] states = new int[2][];
		states[0] = new int[]{android.R.attr.state_checked};
		states[1] = new int[]{};
		return new ColorStateList(states, colors);
	}

	public void initRadioButton(Context context, String TradeType) {
		if (initialized)
			return;

		List<String> tabs = new ArrayList<String>();

		// TradeType must not be null, since equals is called on it. An unrecognized code leaves
		// tabs empty, so no buttons are added but the group is still marked initialized.
		if (TradeType.equals("6")) {
			boolean support3v = PbGlobalData.getInstance().get3vEnable();
			// With the 3v flag on, type "6" gets five tabs ending in "3v"; with it off, four.
			if (support3v) {
				tabsForType6 = new String[]{"下单", "委托", "成交", "持仓", "3v"};
			} else {
				tabsForType6 = new String[]{"下单", "委托", "成交", "持仓"};
			}
			for (int i = 0; i < tabsForType6.length; i++) {
				tabs.add(tabsForType6[i]);
			}
		} else if (TradeType.equals("8")) {
			for (int i = 0; i < tabsForType8.length; i++) {
				// For type "8", "条件单" is kept only when cloud trade is supported and the user is
				// not a visitor without token; the other labels always pass.
				boolean supportCloudTrade = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1) && !PbRegisterManager.getInstance().isVisitorWithoutToken();
				if (supportCloudTrade || !"条件单".equals(tabsForType8[i])) {
					tabs.add(tabsForType8[i]);
				}
			}
		} else if (TradeType.equals("0")) {
			for (int i = 0; i < tabsForType0.length; i++) {
				tabs.add(tabsForType0[i]);
			}
		} else if (TradeType.equals("7")) {
			for (int i = 0; i < tabsForType7.length; i++) {
				tabs.add(tabsForType7[i]);
			}
		} else if (TradeType.equals("10")) {
			for (int i = 0; i < tabsForType10.length; i++) {
				tabs.add(tabsForType10[i]);
			}
		}

		itemCount = tabs.size();
		ColorStateList colorStateList = createTextColorList();
		for (int index = 0; index < itemCount; index++) {
			RadioButton rb = new RadioButton(context);
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.pb_newtrade_radiogroup_bottomview_selector);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rb.setCompoundDrawables(null, null, null, drawable);

			rb.setText(tabs.get(index));
			rb.setGravity(Gravity.CENTER);
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setTextColor(colorStateList);

			// Ids are 0-based positions, so a checked id maps directly to the tab index, e.g. id 2
			// is the third tab.
			rb.setId(index);

			RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Width 0 with weight 1 splits the row evenly, e.g. five tabs each take a fifth of the
			// width.
			buttonParams.width = 0;
			buttonParams.weight = 1;
			addView(rb, buttonParams);
		}

		// Runs after every button is added so each child receives the themed text colors before
		// initialized is set.
		refreshWithTheme();
		initialized = true;
	}

	public void refreshWithTheme() {
		setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (null != v && v instanceof RadioButton) {
				((RadioButton) v).setTextColor(createTextColorList());
			}
		}
	}

	/**
	 * Does nothing before initialization. Buttons are matched by their exact label text, and among
	 * the label sets above only type "8" can include "条件单".
	 */
	public void setConditionButtonEnable(short secondMarket, short jysmarket) {
		if (initialized) {
			for (int i = 0; i < this.getChildCount(); i++) {
				View v = this.getChildAt(i);
				if (null != v && v instanceof RadioButton) {
					RadioButton radioButton = (RadioButton) v;
					if (radioButton.getText().equals("条件单")) {
						v.setEnabled(PbYTZUtils.isConditionEnable(secondMarket, jysmarket));
					}
				}
			}
		}
	}

}
