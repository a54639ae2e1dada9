/*
 * A horizontal bar of equal-width tabs, one PbImageText per navigation item. The constructor
 * copies the given items, or five default pages when none are given. initItemViews then creates
 * the views, colours the bar, and lets initBottomPanel set icons, labels and click listeners. A
 * click checks the tapped tab and unchecks the rest. If a callback is set, it reports the item and
 * stores the index in PbMainNavgatorManager. setBtnChecked and defaultBtnChecked select a tab by
 * page id.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.utils.PbSelectorUtils;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbBottomMenuPanel extends LinearLayout implements View.OnClickListener {
	// 5 个导航页面默认id
	public static final int defaultPageIds[] = { PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbUIPageDef.PBPAGE_ID_HQ, PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbUIPageDef.PBPAGE_ID_MINE };

	/**
	 * Matches defaultPageIds by index; used when an item lacks either image name.
	 */
	public static final int defaultIconIds[] = { R.drawable.pb_selector_main_panel_home, R.drawable.pb_selector_main_panel_zixuan,
			R.drawable.pb_selector_main_panel_hq, R.drawable.pb_selector_main_panel_trade,R.drawable.pb_selector_main_panel_user };

	public int itemCount = 0;

	public ArrayList<PbImageText> itemViews;

	public Context context;

	public ArrayList<PbMainNavigatorItem> items;

	public int backgroundColor = Color.rgb(243, 243, 243);

	public BottomPanelCallback callback = null;

	public PbBottomMenuPanel(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> items) {
		super(context, attrs);
		this.context = context;

		this.items = new ArrayList<PbMainNavigatorItem>();

		if (items != null) {
			this.items.addAll(items);
			itemCount = this.items.size();
		}
		// Reached for a null or empty list; ends with 5 items.
		if (itemCount <= 0) {
			for (int i = 0; i < defaultPageIds.length; i++) {
				PbMainNavigatorItem item = new PbMainNavigatorItem();
				item.mPageId = defaultPageIds[i];
				item.mJumpType = 0;
				this.items.add(item);
				itemCount = this.items.size();
			}
		}

		initItemViews(context);
	}

	public void defaultBtnChecked(int pageid) {
		// Index 0 stays selected when no item has the page id. This method checks one tab without
		// unchecking the others.
		int index = 0;

		for (int i = 0; i < itemCount; i++) {
			if (pageid == items.get(i).mPageId) {
				index = i;
				break;
			}
		}

		if (itemViews.size() > 0 && index < itemViews.size()) {
			PbImageText textImageView = itemViews.get(index);
			if (textImageView != null) {
				textImageView.setChecked(true);
				PbMainNavgatorManager.getInstance().setNavigatorPosition(index);
			}
		}

	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public final void bindClickListeners() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view != null) {
				view.setOnClickListener(this);
			}

		}
	}

	public void setBottomCallback(BottomPanelCallback callback) {
		this.callback = callback;
	}

	public void setBtnChecked(int pageId) {
		int index = 0;
		for(int i = 0; i < itemCount; i++){
			// The trade page and the trade homepage count as the same tab, so either id selects an
			// item carrying either.
			boolean isAbcEtf = ((pageId == PbUIPageDef.PBPAGE_ID_TRADE || pageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) && (items.get(i).mPageId == PbUIPageDef.PBPAGE_ID_TRADE || items.get(i).mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE));
			if(isAbcEtf || pageId == items.get(i).mPageId){
				index = i;
				break;
			}
		}
		// Leaves exactly the matched tab checked, or the first when nothing matched.
		for (int i = 0; i < itemViews.size() && i < itemCount; i++) {
			PbImageText view = itemViews.get(i);
			if (index == i) {
				view.setChecked(true);
			} else {
				view.setChecked(false);
			}
		}
	}

	public void initBottomPanel() {
		int count = itemViews.size();

		for (int i = 0; i < count && i < itemCount; i++) {

			PbImageText view = itemViews.get(i);
			if (view == null) {
				continue;
			}

			if (i < items.size()) {
				// The default icon is used when either image name is null and an index default
				// exists. Otherwise drawables are looked up by name; getIdentifier yields 0 when
				// the name is unknown.
				if ((items.get(i).mImgNormal == null || items.get(i).mImgSelected == null) && i < defaultIconIds.length) {
					view.setImageDrawable(context.getResources().getDrawable(defaultIconIds[i]));
				} else {
					int idNormal = context.getResources().getIdentifier(items.get(i).mImgNormal, "drawable",
							context.getPackageName());
					int idPressed = context.getResources().getIdentifier(items.get(i).mImgSelected, "drawable",
							context.getPackageName());
					view.setImageDrawable(PbSelectorUtils.createCheckSelector(context, idNormal, idPressed));
				}
				// The placeholder icons carry no word, so the tab's name is shown under them.
				int textColor = PbThemeManager.getInstance().getColorById("c_1_6");
				// The same colour is used for normal and checked text.
				view.setTextColor(textColor, textColor);
				view.setText(items.get(i).mItemName);
			}
		}

		// Every child is a tab view, so each one gets this panel as its listener.
		bindClickListeners();
	}

	public final void initItemViews(Context context) {
		// 设置布局
		setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 生成ItemView数组
		itemViews = new ArrayList<PbImageText>(itemCount);
		for (int i = 0; i < itemCount; ++i) {
			PbImageText itemView = new PbImageText(context);
			itemViews.add(itemView);
			// Width 0 with weight 1 splits the bar equally; the same params object is reused for
			// every tab.
			params.width = 0;
			params.weight = 1;

			addView(itemViews.get(i), params);

		}

		updateBackgroundColor();
		initBottomPanel();
	}

	@Override
	public void onClick(View v) {
		PbImageText clickItem = null;
		int index = -1;
		for (int i = 0; i < itemViews.size() && i < itemCount; ++i) {

			PbImageText item = itemViews.get(i);

			if (v == item) {
				clickItem = item;
				index = i;
				clickItem.setChecked(true);

			} else {
				item.setChecked(false);
			}
		}

		// With no callback the checked state still changes, but the navigator position is not
		// stored.
		if (index >= 0 && index < items.size()) {
			if (callback != null) {
				callback.onBottomPanelClick(items.get(index));
				PbMainNavgatorManager.getInstance().setNavigatorPosition(index);
			}
		}
	}

	public void updateBackgroundColor() {

		setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_4"));

	}

	public interface BottomPanelCallback {
		public void onBottomPanelClick(PbMainNavigatorItem item);
	}

}
