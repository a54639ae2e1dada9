/*
 * Shows a pop-up numeric keyboard for entering an order quantity into an EditText. It has ten
 * digit keys, a double-zero key, four quick-amount keys, plus and minus, delete, confirm and a
 * settings icon. Every key except the settings icon sends its click to the listener passed in, so
 * the entry logic lives with the caller, and the keyboard keeps its own StringBuffer copy of the
 * field's text. The keyboard type string picks the preference keys that hold the quick-key lot
 * counts. For type "8" only, a stored boolean switches those keys between fixed lot counts and
 * fractions of a value the caller passes to getKeyboardOrderCount, and labels, enabled state and
 * computed counts all read that same flag.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbQHTradeKeyBoradSettingActivity;
import com.galrero.pbmobile.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTradeOrderCountKeyBoard extends PbBasePopWindow
{
	public Context context;
	public EditText inputField;
	/**
	 * Copy of the bound field's text, taken at construction and cleared and refilled on each
	 * ResetKeyboard.
	 */
	public StringBuffer inputBuffer;
	/**
	 * Quick-amount keys, in order first to fourth; refreshFixCountKeys labels them either as lot
	 * counts or as fractions.
	 */
	public TextView firstButton, secondButton, thirdButton, fourthButton;
	public TextView addButton, subtractButton;
	public LinearLayout deleteLayout;
	public TextView confirmButton;
	public ImageView keySettingIcon;
	/**
	 * Slot i holds the key whose resource id is named "btn_count_" followed by i, found by name in
	 * initKeyDigits.
	 */
	public TextView[] digitButtons;
	public TextView doubleZeroButton;
	public LinearLayout deleteRow;
	public View keyboardView;
	public View.OnClickListener clickListener;
	public ImageView nextSettingIcon;
	/**
	 * Compared against "6", "7", "8", "9" and "10"; any other value gets the fixed default counts
	 * 5, 10, 15 and 20, and only "8" can use fraction mode.
	 */
	public String keyboardType;
	
	public static final int KEYBOARD_LAYER_DIGIT = 1;
	
	public PbTradeOrderCountKeyBoard(String type, Context context, View.OnClickListener listener, EditText inputField)
	{
		// The layout is inflated, and the listener and type are stored, before initKeyDigits runs,
		// because that method looks up views in keyboardView, attaches clickListener and reads
		// keyboardType.
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyboardView = inflater.inflate(R.layout.pb_sl_count_keyboard, null);
		this.clickListener = listener;
		this.keyboardType = type;
		this.setContentView(this.keyboardView);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		this.inputBuffer = new StringBuffer();
		this.inputField = inputField;
		// inputField must be non-null here, since its text is read at once to seed the buffer.
		this.inputBuffer.append(inputField.getText().toString());
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs last because it needs keyboardView, clickListener and keyboardType to be set.
		this.initKeyDigits();
	}
	
	/**
	 * Rebinds the keyboard to another field. The flag is only consulted for type "8" with fraction
	 * mode on, where false disables the four quick keys.
	 */
	public void ResetKeyboard(EditText editText, boolean data)
	{
		// Cleared first so the old field's text does not stay in front of the new one.
		this.inputBuffer.setLength(0);
		this.inputBuffer.append(editText.getText().toString());
		this.inputField = editText;
		// Labels are reread from preferences, so values saved on the settings screen show on the
		// next reset.
		this.refreshFixCountKeys();
		this.updateKeyEnabled(data);
	}
	
	/**
	 * Type "8" opens the futures-style settings screen and every other type opens the general one;
	 * both get the type as the "HyType" extra. The view argument is not used.
	 */
	private void openSettings(View view)
	{
		if ("8".equals(keyboardType))
		{
			Intent intent = new Intent(this.context, PbQHTradeKeyBoradSettingActivity.class);
			intent.putExtra("HyType", keyboardType);
			this.context.startActivity(intent);
		} else
		{
			Intent intent = new Intent(this.context, PbTradeKeyBoradSettingActivity.class);
			intent.putExtra("HyType", keyboardType);
			this.context.startActivity(intent);
		}
	}
	
	/**
	 * Reads four divisors with defaults 10, 8, 5 and 3; with nothing stored the keys read 1/10,
	 * 1/8, 1/5 and 1/3 followed by 仓. getKeyboardOrderCount uses the same keys and defaults, so
	 * each label matches the count its key produces.
	 */
	public final void updateFractionLabels()
	{
		int fraction1 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1", 10);
		int fraction2 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2", 8);
		int fraction3 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3", 5);
		int fraction4 = PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4", 3);
		firstButton.setText(String.format("1/%d仓", fraction1));
		secondButton.setText(String.format("1/%d仓", fraction2));
		thirdButton.setText(String.format("1/%d仓", fraction3));
		fourthButton.setText(String.format("1/%d仓", fraction4));
	}
	
	/**
	 * Each known type reads set_count1 to set_count4 plus its own suffix, with defaults 5, 10, 15
	 * and 20. For example, type "6" with nothing stored shows 5手, 10手, 15手 and 20手. getCountForKey
	 * builds the same keys, so the two must be changed together.
	 */
	public final void updateCountLabels()
	{
		int count1;
		int count2;
		int count3;
		int count4;
		if (keyboardType.equalsIgnoreCase("8"))
		{
			count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
			count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
			count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
			count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
		} else if (keyboardType.equalsIgnoreCase("6"))
		{
			count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
			count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
			count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
			count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
		} else if (keyboardType.equalsIgnoreCase("7"))
		{
			count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
			count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
			count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
			count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
		} else if (keyboardType.equalsIgnoreCase("10"))
		{
			count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5);
			count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10);
			count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15);
			count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20);
		} else if (keyboardType.equalsIgnoreCase("9"))
		{
			count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", 5);
			count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", 10);
			count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", 15);
			count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", 20);
		} else
		{
			count1 = 5;
			count2 = 10;
			count3 = 15;
			count4 = 20;
		}
		
		firstButton.setText(String.format("%d手", count1));
		secondButton.setText(String.format("%d手", count2));
		thirdButton.setText(String.format("%d手", count3));
		fourthButton.setText(String.format("%d手", count4));
	}
	
	/**
	 * Only the four quick keys change; digits and the other keys stay enabled. Enabled keys use
	 * pb_color18 and disabled keys use pb_color17.
	 */
	public final void setCountKeysEnabled(boolean enabled)
	{
		firstButton.setEnabled(enabled);
		secondButton.setEnabled(enabled);
		thirdButton.setEnabled(enabled);
		fourthButton.setEnabled(enabled);
		if (enabled)
		{
			firstButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
			secondButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
			thirdButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
			fourthButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
		} else
		{
			firstButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
			secondButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
			thirdButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
			fourthButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
		}
	}
	
	/**
	 * The quick keys are disabled only when the type is "8", the stored flag is false (its default
	 * is true) and the caller passes false.
	 */
	public final void updateKeyEnabled(boolean data)
	{
		if ("8".equals(keyboardType))
		{
			boolean isAssets = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
			if (isAssets)
			{
				setCountKeysEnabled(true);
			} else
			{
				setCountKeysEnabled(data);
			}
		} else
		{
			setCountKeysEnabled(true);
		}
		
	}
	
	/**
	 * Maps a clicked quick-key id to a lot count. Every type except "8" always uses count mode.
	 * Unknown ids return 0.
	 */
	public int getKeyboardOrderCount(int id, int[] data)
	{
		int realCount = 0;
		// Only type "8" reads the flag; lot counts come from the same keys the labels use.
		boolean isAssets = !"8".equals(keyboardType) || PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
		if (id == R.id.btn_count_first)
		{
			if (isAssets)
			{
				realCount = getCountForKey(1, 5);
			} else
			{
				// Fraction mode takes the first element of data and divides it by the divisor,
				// truncating; for example, 25 with the default divisor 10 gives 2. Null data
				// leaves 0.
				if (data != null) realCount = Math.max(data[0], data[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1", 10);
			}
		} else if (id == R.id.btn_count_second)
		{
			if (isAssets)
			{
				realCount = getCountForKey(2, 10);
			} else
			{
				// Same division with the second divisor; for example, 25 / 8 gives 3.
				if (data != null) realCount = Math.max(data[0], data[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2", 8);
			}
		} else if (id == R.id.btn_count_third)
		{
			if (isAssets)
			{
				realCount = getCountForKey(3, 15);
			} else
			{
				if (data != null) realCount = Math.max(data[0], data[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3", 5);
			}
		} else if (id == R.id.btn_count_fourth)
		{
			if (isAssets)
			{
				realCount = getCountForKey(4, 20);
			} else
			{
				// For example, 25 with the default divisor 3 gives 8.
				if (data != null) realCount = Math.max(data[0], data[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4", 3);
			}
		}
		return realCount;
	}
	
	/**
	 * Stored lot count for quick key index, using the same keys and defaults as updateCountLabels.
	 */
	private int getCountForKey(int index, int defValue)
	{
		// The suffix follows updateCountLabels; for example, index 3 with type "7" reads
		// "set_count3_gjs", default 15. Unknown types return the default without touching
		// preferences, like that method's final branch.
		String suffix;
		if (keyboardType.equalsIgnoreCase("8")) suffix = "";
		else if (keyboardType.equalsIgnoreCase("6")) suffix = "_qq";
		else if (keyboardType.equalsIgnoreCase("7")) suffix = "_gjs";
		else if (keyboardType.equalsIgnoreCase("10")) suffix = "_xh";
		else if (keyboardType.equalsIgnoreCase("9")) suffix = "_wp";
		else return defValue;
		return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count" + index + suffix, defValue);
	}
	
	public void initFixCountKeys()
	{
		this.refreshFixCountKeys();
	}
	
	/**
	 * Digit ids are resolved by name through getIdentifier, so the layout must define btn_count_0
	 * to btn_count_9. A missing name gives id 0, findViewById then returns null, and
	 * setOnClickListener throws.
	 */
	public void initKeyDigits()
	{
		this.digitButtons = new TextView[10];

		for (int index = 0; index < 10; index += 1)
		{
			String buttonIdentifier = "btn_count_" + index;
			this.digitButtons[index] = (TextView) this.keyboardView.findViewById(this.context.getResources().getIdentifier(buttonIdentifier, "id", this.context.getPackageName()));
			this.digitButtons[index].setOnClickListener(this.clickListener);
		}
		
		this.doubleZeroButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_00);
		this.firstButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_first);
		this.secondButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_second);
		this.thirdButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_third);
		this.fourthButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_fourth);
		this.deleteLayout = (LinearLayout) this.keyboardView.findViewById(R.id.btn_count_del);
		this.confirmButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_wc);
		this.addButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_jia);
		this.subtractButton = (TextView) this.keyboardView.findViewById(R.id.btn_count_jian);
		this.deleteRow = (LinearLayout) this.keyboardView.findViewById(R.id.btn_count_del);
		this.nextSettingIcon = (ImageView) this.keyboardView.findViewById(R.id.pb_next_setting);
		
		this.nextSettingIcon.setOnClickListener(this.clickListener);
		this.doubleZeroButton.setOnClickListener(this.clickListener);
		this.firstButton.setOnClickListener(this.clickListener);
		this.secondButton.setOnClickListener(this.clickListener);
		this.thirdButton.setOnClickListener(this.clickListener);
		this.fourthButton.setOnClickListener(this.clickListener);
		this.confirmButton.setOnClickListener(this.clickListener);
		this.deleteLayout.setOnClickListener(this.clickListener);
		this.addButton.setOnClickListener(this.clickListener);
		this.subtractButton.setOnClickListener(this.clickListener);
		this.deleteRow.setOnClickListener(this.clickListener);
		this.keySettingIcon = (ImageView) this.keyboardView.findViewById(R.id.pb_key_setting);
		// This is the only key not routed to the caller's listener; it opens the settings screen
		// directly.
		this.keySettingIcon.setOnClickListener(view -> openSettings(view));
		
		// Labels are filled last because they need the four quick keys found above.
		this.initFixCountKeys();
	}
	
	/**
	 * Type "8" with the stored flag false shows fraction labels; every other case shows lot
	 * counts. It uses the same flag and default true as updateKeyEnabled and
	 * getKeyboardOrderCount.
	 */
	public final void refreshFixCountKeys()
	{
		if ("8".equals(keyboardType))
		{
			boolean isAssets = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
			if (isAssets)
			{
				updateCountLabels();
			} else
			{
				updateFractionLabels();
			}
		} else
		{
			updateCountLabels();
		}
	}
	
	/**
	 * INVISIBLE keeps the icon's space in the layout, so the other keys do not shift.
	 */
	public void setSettingVisibility(boolean visible)
	{
		if (visible)
		{
			this.keySettingIcon.setVisibility(View.VISIBLE);
		} else
		{
			this.keySettingIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	public void ResetKeyboard(EditText editText)
	{
		// Passing true keeps the quick keys enabled in every mode.
		ResetKeyboard(editText, true);
	}
}
