/*
 * Shows a pop-up keyboard for entering a quantity, with digit, double-zero, clear, delete and
 * confirm keys and four quick keys. A radio group picks what the quick keys mean: plain input with
 * fixed fraction labels, fixed money amounts or fixed counts. Clicks go to the caller's listener,
 * which can read getCurrentInputType and the fixed lists to act on a quick key. Values and units
 * come from preferences as comma-separated strings parsed into four-slot arrays. A settings icon,
 * shown only in the two fixed modes, opens a screen told which mode to edit.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbZQAmountKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbZqOrderCountKeyBoard extends PbBasePopWindow implements RadioGroup.OnCheckedChangeListener
{
	public Context context;
	public EditText inputField;
	public Button deleteButton, confirmButton, clearButton;
	public Button doubleZeroButton;
	public Button firstButton, secondButton, thirdButton, fourthButton;
	public ImageView fixCountIcon, settingIcon;
	public Button[] digitButtons;
	public View keyboardView;
	public View.OnClickListener clickListener;
	public StringBuffer inputBuffer;
	public static final int TYPE_INPUT = 0; // 输入
	public static final int TYPE_FIX_MONEY = 1; // 固定金额
	public static final int TYPE_FIX_COUNT = 2; // 固定股数
	public int inputType = TYPE_INPUT;
	public String fixMoneyValues = "5,10,50,100";
	public String fixCountValues = "5,10,50,100";
	public String fixMoneyUnit = "万元";
	public String fixCountUnit = "万股";
	/**
	 * Four slots in quick-key order, created in initFixArrays, so they are null until
	 * initKeyDigits has run.
	 */
	public int[] fixMoneyAmounts;
	public int[] fixCountAmounts;
	public static final int KEYBOARD_LAYER_DIGIT = 1;

	public PbZqOrderCountKeyBoard(Context context, View.OnClickListener listener, EditText inputField)
	{
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyboardView = inflater.inflate(R.layout.pb_xd_zq_count_keyboard, null);
		this.clickListener = listener;
		this.setContentView(this.keyboardView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.inputBuffer = new StringBuffer();
		this.inputField = inputField;
		this.inputBuffer.append(inputField.getText().toString());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.initKeyDigits();
	}

	/**
	 * Reloads values from preferences, then repaints the labels for the current mode without
	 * changing it.
	 */
	public void ResetKeyboard(EditText editText)
	{
		this.inputBuffer.setLength(0);
		this.inputBuffer.append(editText.getText().toString());
		this.inputField = editText;
		this.refreshFixCountKeys();
		this.setInputType(this.inputType);
	}

	/**
	 * Does nothing in input mode. The boolean is true for money and false for count, and the unit
	 * goes under "FixMoneyUint" or "FixCountUnit" to match.
	 */
	public final void startSettingActivity()
	{
		Bundle bundle = new Bundle();
		if (this.inputType == TYPE_INPUT)
		{
			return;
		} else if (this.inputType == TYPE_FIX_MONEY)
		{
			bundle.putBoolean("FixMoneyOrCount", true);
			bundle.putString("FixMoneyUint", this.fixMoneyUnit);
		} else if (this.inputType == TYPE_FIX_COUNT)
		{
			bundle.putBoolean("FixMoneyOrCount", false);
			bundle.putString("FixCountUnit", this.fixCountUnit);
		}

		Intent intent = new Intent(this.context, PbZQAmountKeyBoradSettingActivity.class);
		intent.putExtras(bundle);
		this.context.startActivity(intent);
	}

	public final void bindRadioGroup()
	{
		fixCountIcon = (ImageView) keyboardView.findViewById(R.id.pb_key_gudingshuliang);

		RadioGroup optionsGroup = (RadioGroup) this.keyboardView.findViewById(R.id.pb_zq_xd_num_typechoose);
		// Registering the listener does not fire it for a button that is already checked, so the
		// labels are painted explicitly below.
		optionsGroup.setOnCheckedChangeListener(this);

		this.setInputType(this.inputType);
	}

	public final void initFixArrays()
	{
		this.fixMoneyAmounts = new int[4];
		this.fixCountAmounts = new int[4];
		// The arrays must exist before this call, because refreshFixCountKeys writes into them.
		this.refreshFixCountKeys();
	}

	/**
	 * Always repaints, even when the type is unchanged, so ResetKeyboard can use it to refresh. A
	 * value outside the three constants is stored, but no labels or visibility change.
	 */
	public final void setInputType(int type)
	{
		if (this.inputType != type)
		{
			this.inputType = type;
		}

		switch (this.inputType)
		{
			case TYPE_INPUT:
				this.setPercentLabels();
				this.setSettingVisible(false);
				break;
			case TYPE_FIX_MONEY:
				this.setFixMoneyLabels();
				this.setSettingVisible(true);
				break;
			case TYPE_FIX_COUNT:
				this.setFixCountLabels();
				this.setSettingVisible(true);
				break;
		}
	}

	/**
	 * Fixed text, not read from preferences.
	 */
	public final void setPercentLabels()
	{
		firstButton.setText("1/4 仓");
		secondButton.setText("1/3 仓");
		thirdButton.setText("1/2 仓");
		fourthButton.setText("全 仓");
	}

	public int getCurrentInputType()
	{
		return inputType;
	}

	/**
	 * Returns the array field itself, so later refreshes are visible through it.
	 */
	public int[] getFixCountList()
	{
		return fixCountAmounts;
	}

	public String getFixCountUnit()
	{
		return fixCountUnit;
	}

	public int[] getFixMoneyList()
	{
		return fixMoneyAmounts;
	}

	public String getFixMoneyUnit()
	{
		return fixMoneyUnit;
	}

	public void goneRadioGroup()
	{
		// Hides the layout holding the mode chooser; the current mode stays in effect.
		RelativeLayout uplayer = (RelativeLayout) this.keyboardView.findViewById(R.id.pb_qh_count_uplay);
		uplayer.setVisibility(View.GONE);
	}

	public final void setFixCountLabels()
	{
		// Concatenates number and unit; for example, 50 with "万股" gives "50万股". Slots beyond the
		// stored list keep their earlier value, 0 after initFixArrays.
		firstButton.setText(this.fixCountAmounts[0] + this.fixCountUnit);
		secondButton.setText(this.fixCountAmounts[1] + this.fixCountUnit);
		thirdButton.setText(this.fixCountAmounts[2] + this.fixCountUnit);
		fourthButton.setText(this.fixCountAmounts[3] + this.fixCountUnit);
	}

	public final void setFixMoneyLabels()
	{
		firstButton.setText(this.fixMoneyAmounts[0] + this.fixMoneyUnit);
		secondButton.setText(this.fixMoneyAmounts[1] + this.fixMoneyUnit);
		thirdButton.setText(this.fixMoneyAmounts[2] + this.fixMoneyUnit);
		fourthButton.setText(this.fixMoneyAmounts[3] + this.fixMoneyUnit);
	}

	public void initKeyDigits()
	{
		this.digitButtons = new Button[10];

		for (int index = 0; index < 10; index += 1)
		{
			String buttonIdentifier = "btn_count_" + index;
			this.digitButtons[index] = (Button) this.keyboardView.findViewById(this.context.getResources().getIdentifier(buttonIdentifier, "id", this.context.getPackageName()));
			this.digitButtons[index].setOnClickListener(this.clickListener);
		}

		this.doubleZeroButton = (Button) this.keyboardView.findViewById(R.id.btn_count_00);
		this.firstButton = (Button) this.keyboardView.findViewById(R.id.btn_count_first);
		this.secondButton = (Button) this.keyboardView.findViewById(R.id.btn_count_second);
		this.thirdButton = (Button) this.keyboardView.findViewById(R.id.btn_count_third);
		this.fourthButton = (Button) this.keyboardView.findViewById(R.id.btn_count_fourth);
		this.deleteButton = (Button) this.keyboardView.findViewById(R.id.btn_count_del);
		this.clearButton = (Button) this.keyboardView.findViewById(R.id.btn_count_clear);
		this.confirmButton = (Button) this.keyboardView.findViewById(R.id.btn_count_wc);
		this.doubleZeroButton.setOnClickListener(this.clickListener);
		this.firstButton.setOnClickListener(this.clickListener);
		this.secondButton.setOnClickListener(this.clickListener);
		this.thirdButton.setOnClickListener(this.clickListener);
		this.fourthButton.setOnClickListener(this.clickListener);
		this.confirmButton.setOnClickListener(this.clickListener);
		this.clearButton.setOnClickListener(this.clickListener);
		this.deleteButton.setOnClickListener(this.clickListener);
		this.settingIcon = (ImageView) this.keyboardView.findViewById(R.id.pb_key_setting);
		// Arrays are created and filled before bindRadioGroup paints labels from them.
		// bindRadioGroup also finds fixCountIcon, which the next line needs.
		this.initFixArrays();
		this.bindRadioGroup();
		this.fixCountIcon.setOnClickListener(this.clickListener);
		this.settingIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startSettingActivity();
			}
		});
	}

	public final void setSettingVisible(boolean visible)
	{
		// GONE removes the icon's space from the layout.
		if (visible == true)
		{
			this.settingIcon.setVisibility(View.VISIBLE);
		} else
		{
			this.settingIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Ids outside the three radio buttons are ignored.
		if (checkedId == R.id.pb_zq_xd_num_input_radio)
		{
			setInputType(TYPE_INPUT);
		} else if (checkedId == R.id.pb_zq_xd_num_fixmoney_radio)
		{
			setInputType(TYPE_FIX_MONEY);
		} else if (checkedId == R.id.pb_zq_xd_num_fixnum_radio)
		{
			setInputType(TYPE_FIX_COUNT);
		}

	}

	public final void refreshFixCountKeys()
	{
		fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万元");
		fixCountUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count_unit", "万股");
		fixMoneyValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", "5,10,50,100");
		fixCountValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", "5,10,50,100");
		// Each comma-separated entry goes through PbSTD.StringToInt into the slot of the same
		// index; for example, the default "5,10,50,100" gives {5, 10, 50, 100}.
		String[] fixMoneyItems = fixMoneyValues.split(",");
		for (int index = 0; index < fixMoneyItems.length; index += 1)
		{
			this.fixMoneyAmounts[index] = PbSTD.StringToInt(fixMoneyItems[index]);
		}

		String[] fixCountItems = fixCountValues.split(",");
		for (int index = 0; index < fixCountItems.length; index += 1)
		{
			this.fixCountAmounts[index] = PbSTD.StringToInt(fixCountItems[index]);
		}
	}
}
