/*
 * Builds and shows a themed dialog that can hold a title, messages, text inputs, a checkbox and
 * several groups of option-order rows, all configured with chained setters. builder() must run
 * first: it inflates the layout, hides every optional view, applies theme colours and creates the
 * Dialog at 85% of the display width. Each setter writes its view's text and raises a flag, but
 * nothing becomes visible until show(), where updateVisibility turns the flags into VISIBLE or
 * GONE. clear() lowers the flags so one instance can be reused for a new dialog. By default a back
 * press opens a second dialog that asks whether to close this one.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * One instance owns one inflated view tree. Every view field stays null until builder() runs, so
 * any setter that touches a view must come after it.
 */
public class PbAlertDialog {
	/**
	 * Used for inflation and the display lookup, and by isActivityValid to decide whether show and
	 * dismiss may touch the window.
	 */
	private Context context;
	/**
	 * Created in builder(). isShowing and setOnDismissListener check it for null, but
	 * setCancelable, setCanceledOnTouchOutside and the button listeners use it directly, so they
	 * need builder() first.
	 */
	private Dialog dialog;

	private LinearLayout backgroundLayout;
	private TextView titleView;
	private TextView messageView;
	private TextView messageView1;
	private EditText editNum;
	private EditText editNum2;
	private CheckBox checkBox;
	private TextView cancelView;

	private TextView optionNameView;
	private TextView optionNameValueView;
	private TextView optionCodeView;
	private TextView optionCodeValueView;

	private TextView entrustPriceView;
	private TextView entrustPriceValueView;
	private TextView entrustQtyView;
	private TextView entrustQtyValueView;
	private TextView depositView;
	private TextView depositValueView;
	private TextView tradeTypeView;
	private TextView tradeTypeValueView;
	/**
	 * Holds the _fs row group. It is shown together with sepLine only when setKJFS was called,
	 * whether or not setOptionInfo_fs has filled its rows.
	 */
	private LinearLayout kjfsLayout;
	private ImageView sepLine;
	private TextView optionNameFsView;
	private TextView optionNameValueFsView;
	private TextView optionCodeFsView;
	private TextView optionCodeValueFsView;
	private TextView entrustPriceFsView;
	private TextView entrustPriceValueFsView;
	private TextView entrustQtyFsView;
	private TextView entrustQtyValueFsView;
	private TextView depositFsView;
	private TextView depositValueFsView;
	private TextView tradeTypeFsView;
	private TextView tradeTypeValueFsView;
	/**
	 * Holds the _fs2 row group. It is shown together with sepLine2 only when setKJZD was called;
	 * its rows are filled by setOptionInfo_zd and setOptionJYLX_zd.
	 */
	private LinearLayout kjfsLayout2;
	private ImageView sepLine2;
	private TextView optionNameFs2View;
	private TextView optionNameValueFs2View;
	private TextView optionCodeFs2View;
	private TextView optionCodeValueFs2View;
	private TextView entrustPriceFs2View;
	private TextView entrustPriceValueFs2View;
	private TextView entrustQtyFs2View;
	private TextView entrustQtyValueFs2View;
	private TextView depositFs2View;
	private TextView depositValueFs2View;
	private TextView tradeTypeFs2View;
	private TextView tradeTypeValueFs2View;
	private ImageView imageLine2;
	private ImageView imageLine3;
	private TextView timeReminderView;
	/**
	 * Whether the tzxx notice is seen depends on this scroll view alone, because tzxxMessageView
	 * is never hidden on its own.
	 */
	private ScrollView tzxxScrollView;
	private TextView tzxxMessageView;

	private View centerLine;

	private View horizontalButtonContainer;
	/**
	 * The side-by-side pair filled by setPositiveButton and setNegativeButton. imageLine, the
	 * divider between them, appears only when both are set.
	 */
	private Button positiveButton, negativeButton;
	private ImageView imageLine;

	private View verticalButtonContainer;
	/**
	 * The stacked buttons filled by setButton1 to setButton3. imageLine2 separates buttons 1 and
	 * 2, and imageLine3 separates buttons 2 and 3.
	 */
	private Button button1, button2, button3;

	/**
	 * Each flag records that a setter ran. Only updateVisibility reads them, at show() time, so
	 * the order of setter calls does not affect which rows appear.
	 */
	private boolean titleSet = false;
	private boolean timeReminderSet = false;
	private boolean tzxxSet = false;
	private boolean messageSet = false;
	private boolean message1Set = false;
	private boolean editSet = false;
	private boolean edit2Set = false;
	private boolean optionInfoSet = false;
	private boolean optionZdcSet = false;
	private boolean bzjSet = false;
	private boolean jylxSet = false;
	private boolean cancelTextSet = false;
	private boolean positiveSet = false;
	private boolean negativeSet = false;
	private boolean kjfsSet = false;
	private boolean kjzdSet = false;
	private boolean optionInfoFsSet = false;
	private boolean optionInfoZdSet = false;
	private boolean bzjFsSet = false;
	private boolean jylxFsSet = false;
	private boolean jylxZdSet = false;
	private boolean checkBoxSet = false;
	/**
	 * Read when the negative button is clicked, not when it is set up, so setNegBtnKeepDialog may
	 * come before or after setNegativeButton. clear() leaves it unchanged.
	 */
	private boolean negKeepDialog = false;
	private boolean optionCodeSet = false;
	/**
	 * Raised by setXQCDListTxt. It stops optionInfoSet from showing the trade-type row when
	 * jylxSet is false.
	 */
	private boolean xqcdListSet = false;

	private boolean button1Set = false;
	private boolean button2Set = false;
	private boolean button3Set = false;

	private Display display;
	/**
	 * builder() does not hide this view, so it keeps its layout visibility until setCDHint shows
	 * it or clear() hides it.
	 */
	private PbTextView cdHintView;
	/**
	 * When false, the back key is swallowed with no confirmation. clear() sets it back to true.
	 */
	private boolean showBackDialog = true;
	/**
	 * Takes effect only if setEdit was also called. clear() leaves it unchanged.
	 */
	private boolean showEditInput = false;

	/**
	 * Stores only the context and the default display; no views or Dialog exist until builder().
	 */
	public PbAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called exactly once, before any setter. It returns this so the setters can be
	 * chained, for example builder().setMsg(..).setPositiveButton(..).show().
	 */
	public PbAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.pb_view_alertdialog, null);

		// Every optional view is set GONE right after lookup, so a fresh dialog shows only what
		// the setters and updateVisibility later turn on.
		backgroundLayout = (LinearLayout) view
				.findViewById(R.id.lLayout_bg);

		// 获取标题相关控件
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);

		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);

		messageView1 = (TextView) view.findViewById(R.id.txt_msg1);
		messageView1.setVisibility(View.GONE);

		editNum = (EditText) view.findViewById(R.id.edit_num);
		editNum2 = (EditText) view.findViewById(R.id.edit_num2);
		editNum2.setVisibility(View.GONE);

		editNum.setVisibility(View.GONE);

		checkBox = (CheckBox) view.findViewById(R.id.check_notify);
		checkBox.setVisibility(View.GONE);

		optionNameView = (TextView) view.findViewById(R.id.txt_optionname);
		optionNameView.setVisibility(View.GONE);

		optionNameValueView = (TextView) view
				.findViewById(R.id.txt_optionnamevalue);
		optionNameValueView.setVisibility(View.GONE);

		optionCodeView = (TextView) view.findViewById(R.id.txt_optioncode);
		optionCodeView.setVisibility(View.GONE);

		optionCodeValueView = (TextView) view
				.findViewById(R.id.txt_optioncodevalue);
		optionCodeValueView.setVisibility(View.GONE);

		entrustPriceView = (TextView) view.findViewById(R.id.txt_wtjg);
		entrustPriceView.setVisibility(View.GONE);

		entrustPriceValueView = (TextView) view
				.findViewById(R.id.txt_wtjgvalue);
		entrustPriceValueView.setVisibility(View.GONE);

		entrustQtyView = (TextView) view.findViewById(R.id.txt_wtsl);
		entrustQtyView.setVisibility(View.GONE);

		entrustQtyValueView = (TextView) view
				.findViewById(R.id.txt_wtslvalue);
		entrustQtyValueView.setVisibility(View.GONE);

		depositView = (TextView) view.findViewById(R.id.txt_bzj);
		depositView.setVisibility(View.GONE);

		depositValueView = (TextView) view.findViewById(R.id.txt_bzjvalue);
		depositValueView.setVisibility(View.GONE);

		tradeTypeView = (TextView) view.findViewById(R.id.txt_jylx);
		tradeTypeView.setVisibility(View.GONE);

		tradeTypeValueView = (TextView) view.findViewById(R.id.txt_jylxvalue);
		tradeTypeValueView.setVisibility(View.GONE);

		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setVisibility(View.GONE);

		kjfsLayout = (LinearLayout) view.findViewById(R.id.layout_kjfs);
		kjfsLayout.setVisibility(View.GONE);
		sepLine = (ImageView) view.findViewById(R.id.sep_line);
		sepLine.setVisibility(View.GONE);

		optionNameFsView = (TextView) view
				.findViewById(R.id.txt_optionname_fs);
		optionNameFsView.setVisibility(View.GONE);

		optionNameValueFsView = (TextView) view
				.findViewById(R.id.txt_optionnamevalue_fs);
		optionNameValueFsView.setVisibility(View.GONE);

		optionCodeFsView = (TextView) view
				.findViewById(R.id.txt_optioncode_fs);
		optionCodeFsView.setVisibility(View.GONE);

		optionCodeValueFsView = (TextView) view
				.findViewById(R.id.txt_optioncodevalue_fs);
		optionCodeValueFsView.setVisibility(View.GONE);

		entrustPriceFsView = (TextView) view.findViewById(R.id.txt_wtjg_fs);
		entrustPriceFsView.setVisibility(View.GONE);

		entrustPriceValueFsView = (TextView) view
				.findViewById(R.id.txt_wtjgvalue_fs);
		entrustPriceValueFsView.setVisibility(View.GONE);

		entrustQtyFsView = (TextView) view.findViewById(R.id.txt_wtsl_fs);
		entrustQtyFsView.setVisibility(View.GONE);

		entrustQtyValueFsView = (TextView) view
				.findViewById(R.id.txt_wtslvalue_fs);
		entrustQtyValueFsView.setVisibility(View.GONE);

		depositFsView = (TextView) view.findViewById(R.id.txt_bzj_fs);
		depositFsView.setVisibility(View.GONE);

		depositValueFsView = (TextView) view
				.findViewById(R.id.txt_bzjvalue_fs);
		depositValueFsView.setVisibility(View.GONE);

		tradeTypeFsView = (TextView) view.findViewById(R.id.txt_jylx_fs);
		tradeTypeFsView.setVisibility(View.GONE);

		tradeTypeValueFsView = (TextView) view
				.findViewById(R.id.txt_jylxvalue_fs);
		tradeTypeValueFsView.setVisibility(View.GONE);

		kjfsLayout2 = (LinearLayout) view.findViewById(R.id.layout_kjfs2);
		kjfsLayout2.setVisibility(View.GONE);
		sepLine2 = (ImageView) view.findViewById(R.id.sep_line2);
		sepLine2.setVisibility(View.GONE);

		optionNameFs2View = (TextView) view
				.findViewById(R.id.txt_optionname_fs2);
		optionNameFs2View.setVisibility(View.GONE);

		optionNameValueFs2View = (TextView) view
				.findViewById(R.id.txt_optionnamevalue_fs2);
		optionNameValueFs2View.setVisibility(View.GONE);

		optionCodeFs2View = (TextView) view
				.findViewById(R.id.txt_optioncode_fs2);
		optionCodeFs2View.setVisibility(View.GONE);

		optionCodeValueFs2View = (TextView) view
				.findViewById(R.id.txt_optioncodevalue_fs2);
		optionCodeValueFs2View.setVisibility(View.GONE);

		entrustPriceFs2View = (TextView) view.findViewById(R.id.txt_wtjg_fs2);
		entrustPriceFs2View.setVisibility(View.GONE);

		entrustPriceValueFs2View = (TextView) view
				.findViewById(R.id.txt_wtjgvalue_fs2);
		entrustPriceValueFs2View.setVisibility(View.GONE);

		entrustQtyFs2View = (TextView) view.findViewById(R.id.txt_wtsl_fs2);
		entrustQtyFs2View.setVisibility(View.GONE);

		entrustQtyValueFs2View = (TextView) view
				.findViewById(R.id.txt_wtslvalue_fs2);
		entrustQtyValueFs2View.setVisibility(View.GONE);

		depositFs2View = (TextView) view.findViewById(R.id.txt_bzj_fs2);
		depositFs2View.setVisibility(View.GONE);

		depositValueFs2View = (TextView) view
				.findViewById(R.id.txt_bzjvalue_fs2);
		depositValueFs2View.setVisibility(View.GONE);

		tradeTypeFs2View = (TextView) view
				.findViewById(R.id.txt_jylx_fs2);
		tradeTypeFs2View.setVisibility(View.GONE);

		tradeTypeValueFs2View = (TextView) view
				.findViewById(R.id.txt_jylxvalue_fs2);
		tradeTypeValueFs2View.setVisibility(View.GONE);

		centerLine = view.findViewById(R.id.line_center);
		// 获取自定义按钮相关控件
		horizontalButtonContainer = view
				.findViewById(R.id.button_container_horizontal);
		horizontalButtonContainer.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		imageLine = (ImageView) view.findViewById(R.id.img_line);
		imageLine.setVisibility(View.GONE);

		verticalButtonContainer = view
				.findViewById(R.id.button_container_vertical);
		verticalButtonContainer.setVisibility(View.GONE);
		button1 = (Button) view.findViewById(R.id.btn_1);
		button1.setVisibility(View.GONE);
		button2 = (Button) view.findViewById(R.id.btn_2);
		button2.setVisibility(View.GONE);
		button3 = (Button) view.findViewById(R.id.btn_3);
		button3.setVisibility(View.GONE);

		timeReminderView = view.findViewById(R.id.tv_time_reminder);
		timeReminderView.setVisibility(View.GONE);

		tzxxScrollView = view.findViewById(R.id.scroll_tzxx);
		tzxxScrollView.setVisibility(View.GONE);

		// Keeps its layout visibility; tzxxScrollView decides whether it is seen.
		tzxxMessageView = (TextView) view.findViewById(R.id.txt_msg_tzxx);

		imageLine2 = (ImageView) view.findViewById(R.id.img_line2);
		imageLine2.setVisibility(View.GONE);
		imageLine3 = (ImageView) view.findViewById(R.id.img_line3);
		imageLine3.setVisibility(View.GONE);

		cdHintView = (PbTextView) view.findViewById(R.id.pb_wt_dialog_cd_hint);

		// Runs only after every view has been found, because initViewColors dereferences each view
		// field.
		initViewColors();

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The content view is attached first, and then the background is given 85% of the display
		// width with a wrapping height; for example, a 1080 px wide display gives (int) 918.0 =
		// 918 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		backgroundLayout
				.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		// Every key event first goes through onBackKeyPressed; the Dialog handles the event itself
		// only when that method returns false.
		dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackKeyPressed(dialogInterface, keyCode, event));
		return this;
	}

	/**
	 * Returns true to consume the event. Only the press (ACTION_DOWN) of the back key is handled
	 * here; its release and every other key return false and are left to the Dialog.
	 */
	private boolean onBackKeyPressed(DialogInterface dialogInterface, int keyCode, KeyEvent event){
		// 返回键：询问是否关闭当前对话框
		boolean valid = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The press is still consumed here, so with the flag off the back key neither closes
			// this dialog nor asks.
			if(!showBackDialog) {
				return true;
			}
			// The confirmation is built on the activity that PbActivityStack reports, not on
			// this.context. Its positive button dismisses the outer dialog through
			// dialogInterface. Both of its buttons also close the confirmation itself, because
			// setPositiveButton dismisses by default and negKeepDialog starts false.
			new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
					.builder().setMsg("确认关闭当前对话框?")
					.setPositiveButton("确定", v -> dismissDialog(dialogInterface, v))
					.setNegativeButton("取消", PbAlertDialog::ignoreClick).show();
			valid = true;
		}
		return valid;
	}

	/**
	 * Lowers every content and button flag so the next show() starts from an empty layout;
	 * negKeepDialog and showEditInput keep their values. Texts already written into views stay in
	 * place until a setter overwrites them.
	 */
	public void clear() {
		titleSet = false;
		messageSet = false;
		message1Set = false;
		editSet = false;
		optionInfoSet = false;
		optionZdcSet = false;
		bzjSet = false;
		jylxSet = false;
		cancelTextSet = false;
		positiveSet = false;
		negativeSet = false;
		kjfsSet = false;
		kjzdSet = false;
		optionInfoFsSet = false;
		bzjFsSet = false;
		jylxFsSet = false;
		timeReminderSet = false;
		tzxxSet=false;
		checkBoxSet = false;
		optionCodeSet = false;
        xqcdListSet = false;
		edit2Set = false;
		optionInfoZdSet = false;
		jylxZdSet = false;
		button1Set = false;
		button2Set = false;
		button3Set = false;

		showBackDialog = true;

		// Buttons are hidden here because updateVisibility only ever makes them VISIBLE. Without
		// this, a button from the previous use would stay on screen next to the new ones.
		horizontalButtonContainer.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		imageLine.setVisibility(View.GONE);

		verticalButtonContainer.setVisibility(View.GONE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		imageLine2.setVisibility(View.GONE);
		imageLine3.setVisibility(View.GONE);
		cdHintView.setVisibility(View.GONE);
		// Restores the theme colour that the colorId overloads of setOptionInfo, setOptionJYLX and
		// setOptionJYLX_fs may have changed.
		if (tradeTypeValueView != null) {
			tradeTypeValueView.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
		}

		if (tradeTypeValueFsView != null) {
			tradeTypeValueFsView.setTextColor(PbThemeManager.getInstance()
					.getColorById("c_1_6"));
		}
	}

	/**
	 * Calls show() 500 ms later on the handler's thread. show() checks the activity at that later
	 * moment, so if the activity finished in the meantime nothing appears.
	 */
	public void showAfterDelayTimer(Handler handler) {
		handler.postDelayed(this::showDelayed, 500);
	}

	/**
	 * An empty title is replaced by the default text 标题. Calling this is the only way the title
	 * row becomes visible at show().
	 */
	public PbAlertDialog setTitle(String title) {
		titleSet = true;
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	/**
	 * Applies only to the main message view; before builder() the null check turns the call into a
	 * no-op.
	 */
	public PbAlertDialog setContentGravity(int gravity){
		if(messageView != null){
			messageView.setGravity(gravity);
		}
		return this;
	}

	/**
	 * Only raises the flag; at show() the whole _fs layout and its separator become visible. The
	 * rows inside still need setOptionInfo_fs, setOptionBZJ_fs or setOptionJYLX_fs.
	 */
	public PbAlertDialog setKJFS() {
		kjfsSet = true;
		return this;
	}

	/**
	 * Only raises the flag; at show() the _fs2 layout and sepLine2 become visible. Its rows need
	 * setOptionInfo_zd and setOptionJYLX_zd.
	 */
	public PbAlertDialog setKJZD() {
		kjzdSet = true;
		return this;
	}

	/**
	 * Call this before setOptionInfo: the trade-type label is changed only if this flag is already
	 * set when setOptionInfo runs. At show() the flag also hides the entrust price row.
	 */
	public PbAlertDialog setOptionZdc() {
		optionZdcSet = true;
		return this;
	}

	/**
	 * An empty string and any other text are both written as given, and the message row is shown
	 * at show() either way.
	 */
	public PbAlertDialog setMsg(String msg) {
		messageSet = true;
		if ("".equals(msg)) {
			messageView.setText("");
		} else {
			messageView.setText(msg);
		}
		return this;
	}

	/**
	 * The CharSequence overload passes msg straight to setText, so styled text keeps its spans.
	 */
	public PbAlertDialog setMsg(CharSequence msg) {
		messageSet = true;
		messageView.setText(msg);
		return this;
	}

	/**
	 * An iColor of -1 keeps the current colour, so opaque white (0xFFFFFFFF, which equals -1 as an
	 * int) cannot be set through this argument.
	 */
	public PbAlertDialog setMsg1(String msg, int iColor) {
		message1Set = true;
		if ("".equals(msg)) {
			messageView1.setText("");
		} else {
			messageView1.setText(msg);
		}
		if (-1 != iColor) {
			messageView1.setTextColor(iColor);
		}
		return this;
	}

	/**
	 * A null or empty text keeps the checkbox label from the layout; only the checked state and
	 * the flag always change.
	 */
	public PbAlertDialog setCheckBox(boolean bChecked, String text) {
		checkBoxSet = true;
		checkBox.setChecked(bChecked);
		if (null != text && !text.isEmpty()) {
			checkBox.setText(text);
		}
		return this;
	}

	/**
	 * Reads the live state, so after the user toggles the box this returns the new value. Any time
	 * after builder() it works even if the box is hidden.
	 */
	public boolean getCheckBoxChecked() {
		return checkBox.isChecked();
	}

	/**
	 * The seconds value is placed inside a fixed sentence; for example, "30" gives ----- 未成交30秒后撤单
	 * -----.
	 */
	public PbAlertDialog setTimeReminder(String fpSeconds) {
		timeReminderSet = true;
		String msg = "----- 未成交" + fpSeconds + "秒后撤单 -----";
		if ("".equals(fpSeconds)) {
			timeReminderView.setText(msg);
		} else {
			timeReminderView.setText(msg);
		}
		return this;
	}

	/**
	 * Text goes into the scrollable notice view; the scroll view becomes visible at show().
	 */
	public PbAlertDialog setTzxxMsg(String msg) {
		tzxxSet = true;
		if ("".equals(msg)) {
			tzxxMessageView.setText("");
		} else {
			tzxxMessageView.setText(msg);
		}
		return this;
	}

	/**
	 * The input type changes only when the boolean is true; false leaves whatever type the field
	 * already has, including a numeric type from an earlier call.
	 */
	public PbAlertDialog setEdit(String content, boolean inputTypeIsNumericOption) {
		editSet = true;
		if (content != null) {
			if(inputTypeIsNumericOption){
				editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			editNum.setText(content);
			editNum.setSelection(editNum.getText().length());// 将光标移至文字末尾
		} else {
			// Null content empties the field and leaves the input type untouched.
			editNum.setText("");
		}
		return this;
	}

	/**
	 * Shows the input field with content, typed as inputType (an InputType mask).
	 */
	public PbAlertDialog setEdit(String content, int inputType) {
		editSet = true;
		// Unlike the boolean overload, this always replaces the input type, so it also undoes an
		// earlier numeric setting. A null content becomes an empty string.
		editNum.setInputType(inputType);
		editNum.setText(content != null ? content : "");
		editNum.setSelection(editNum.getText().length());
		return this;
	}

	/**
	 * With true, the input field takes the focus and the soft keyboard opens with the dialog.
	 */
	public PbAlertDialog setShowEditInput(boolean show) {
		// At show() the flag puts focus on the input and asks for the soft keyboard to stay
		// visible, but only when setEdit was called too.
		showEditInput = show;
		return this;
	}

	/**
	 * Fills the second input only, with no input-type or cursor handling.
	 */
	public PbAlertDialog setEdit2(String content) {
		edit2Set = true;
		if (content != null) {
			editNum2.setText(content);
		} else {
			editNum2.setText("");
		}
		return this;
	}

	/**
	 * Returns the text the user typed; after builder() getText() is never null, so the result is
	 * at least an empty string.
	 */
	public String getEditText() {
		return editNum.getText().toString();
	}

	public String getEditText2() {
		return editNum2.getText().toString();
	}

	/**
	 * Writes the five row values but does not raise optionCodeSet, so the option code row stays
	 * hidden at show() unless another call raised that flag.
	 */
	public PbAlertDialog setOptionInfo(String optionName,
                                       String optionCode, String entrustPrice, String entrustQty,
                                       String jylx) {
		optionInfoSet = true;
		optionNameValueView.setText(optionName);
		optionCodeValueView.setText(optionCode);
		entrustPriceValueView.setText(entrustPrice);
		entrustQtyValueView.setText(entrustQty);
		tradeTypeValueView.setText(jylx);
		if (optionZdcSet) {
            tradeTypeView.setText("委托类型");
        }
		return this;
	}

	/**
	 * Same as the five-argument form, but it also shows the option code row and colours the
	 * trade-type value; that colour stays until clear() or initViewColors.
	 */
	public PbAlertDialog setOptionInfo(String optionName,
									   String optionCode, String entrustPrice, String entrustQty,
									   String jylx, int colorId) {
		optionInfoSet = true;
		optionCodeSet = true;
		optionNameValueView.setText(optionName);
		optionCodeValueView.setText(optionCode);
		entrustPriceValueView.setText(entrustPrice);
		entrustQtyValueView.setText(entrustQty);
		tradeTypeValueView.setText(jylx);
		tradeTypeValueView.setTextColor(colorId);
		if (optionZdcSet) {
			tradeTypeView.setText("委托类型");
		}
		return this;
	}

	/**
	 * Fills the four rows of the _fs group. They become visible only if setKJFS was also called,
	 * because their container is hidden otherwise.
	 */
	public PbAlertDialog setOptionInfo_fs(String optionName, String optionCode,
			String entrustPrice, String entrustQty) {
		optionInfoFsSet = true;
		optionNameValueFsView.setText(optionName);
		optionCodeValueFsView.setText(optionCode);
		entrustPriceValueFsView.setText(entrustPrice);
		entrustQtyValueFsView.setText(entrustQty);
		return this;
	}

	/**
	 * Fills the four rows of the _fs2 group, which depends on setKJZD for its container.
	 */
	public PbAlertDialog setOptionInfo_zd(String optionName, String optionCode,
			String entrustPrice, String entrustQty) {
		optionInfoZdSet = true;
		optionNameValueFs2View.setText(optionName);
		optionCodeValueFs2View.setText(optionCode);
		entrustPriceValueFs2View.setText(entrustPrice);
		entrustQtyValueFs2View.setText(entrustQty);
		return this;
	}

	/**
	 * A null value returns without raising the flag, so the row stays hidden. An empty string is
	 * shown as 0.
	 */
	public PbAlertDialog setOptionBZJ(String bzj) {
		if (bzj == null)
			return this;
		bzjSet = true;
		if ("".equals(bzj)) {
			depositValueView.setText("0");
		} else {
			depositValueView.setText(bzj);
		}
		return this;
	}

	/**
	 * A null value is ignored and leaves the row's visibility to optionInfoSet. An empty string is
	 * shown as --.
	 */
	public PbAlertDialog setOptionJYLX(String jylx) {
		if (jylx == null)
			return this;
		jylxSet = true;
		if ("".equals(jylx)) {
			tradeTypeValueView.setText("--");
		} else {
			tradeTypeValueView.setText(jylx);
		}
		return this;
	}

	/**
	 * The colour is applied only to a non-empty value; when -- is shown, the previous colour
	 * stays.
	 */
	public PbAlertDialog setOptionJYLX(String jylx, int colorId) {
		if (jylx == null)
			return this;
		jylxSet = true;
		if ("".equals(jylx)) {
			tradeTypeValueView.setText("--");
		} else {
			tradeTypeValueView.setText(jylx);
			tradeTypeValueView.setTextColor(colorId);
		}
		return this;
	}

	/**
	 * Same rules as setOptionJYLX, for the trade-type row of the _fs2 group.
	 */
	public PbAlertDialog setOptionJYLX_zd(String jylx) {
		if (jylx == null)
			return this;
		jylxZdSet = true;
		if ("".equals(jylx)) {
			tradeTypeValueFs2View.setText("--");
		} else {
			tradeTypeValueFs2View.setText(jylx);
		}
		return this;
	}

	/**
	 * Same rules as setOptionBZJ, for the _fs group: null is ignored and an empty string shows 0.
	 */
	public PbAlertDialog setOptionBZJ_fs(String bzj) {
		if (bzj == null)
			return this;
		bzjFsSet = true;
		if ("".equals(bzj)) {
			depositValueFsView.setText("0");
		} else {
			depositValueFsView.setText(bzj);
		}
		return this;
	}

	/**
	 * Same rules as setOptionJYLX, for the _fs group.
	 */
	public PbAlertDialog setOptionJYLX_fs(String jylx) {
		if (jylx == null)
			return this;
		jylxFsSet = true;
		if ("".equals(jylx)) {
			tradeTypeValueFsView.setText("--");
		} else {
			tradeTypeValueFsView.setText(jylx);
		}
		return this;
	}

	/**
	 * As in the main-row overload, the colour is applied only when the value is not empty.
	 */
	public PbAlertDialog setOptionJYLX_fs(String jylx, int colorId) {
		if (jylx == null)
			return this;
		jylxFsSet = true;
		if ("".equals(jylx)) {
			tradeTypeValueFsView.setText("--");
		} else {
			tradeTypeValueFsView.setText(jylx);
			tradeTypeValueFsView.setTextColor(colorId);
		}
		return this;
	}

	/**
	 * 设置确定按钮事件
	 */
	public PbAlertDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		return setPositiveButton(text, listener, true);
	}

	/**
	 * 设置确定按钮事件; with dismiss false the dialog stays open, and the listener closes it.
	 */
	public PbAlertDialog setPositiveButton(String text,
			final View.OnClickListener listener, final boolean dismiss) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		// Unless dismiss is false, the dialog is dismissed after the listener. A null listener
		// just closes the dialog.
		positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // dismiss is captured when the button is configured; calling the method again replaces
            // the text, the listener and this choice.
            if (dismiss) {
                dialog.dismiss();
            }
        });
		return this;
	}

	/**
	 * 设置取消按钮事件
	 */
	public PbAlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		// An empty text becomes 取消. The listener runs first, and the dialog then closes unless
		// negKeepDialog is true at the moment of the click.
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (!negKeepDialog) {
                dialog.dismiss();
            }
        });
		return this;
	}

	/**
	 * 设置点击取消按钮后对话框是否保留
	 */
	public PbAlertDialog setNegBtnKeepDialog(boolean b) {
		negKeepDialog = b;
		return this;
	}

	/**
	 * A no-op listener for buttons that should only close the dialog, as the back-key confirmation
	 * uses it.
	 */
	static public void ignoreClick(View v) {
	}

	/**
	 * Before builder() the call is dropped silently, so register the listener after builder(). It
	 * fires for every way the dialog closes, including the button handlers.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	/**
	 * Governs the Dialog's own cancel path. Back presses first reach the key listener set in
	 * builder(), which consumes the press on its own terms.
	 */
	public PbAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Needs builder() first, because it uses dialog directly.
	 */
	public PbAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {

		// Does nothing if the dialog is not showing, or if its Activity context is finishing or
		// destroyed.
		if (dialog != null && isActivityValid()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
        
	}

	/**
	 * A non-Activity context always counts as valid. For an Activity, the result is false once it
	 * is finishing or destroyed.
	 */
	private boolean isActivityValid() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity != null && !activity.isDestroyed() && !activity.isFinishing() ;
		} else {
			return true;
		}
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		// For an Activity context, nothing is shown, and visibility is not recomputed, once the
		// activity is finishing or destroyed. Otherwise the layout is settled before the window
		// appears.
		if (context instanceof Activity) {
			if (isActivityValid()) {
				updateVisibility();
				dialog.show();
			}
		} else {
			updateVisibility();
			dialog.show();
		}
	}

	/**
	 * Every colour is looked up by id from PbThemeManager. Calling this again repaints all views,
	 * which also overwrites the trade-type colours set by the colorId overloads.
	 */
	public void initViewColors() {

		backgroundLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		messageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		messageView1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		editNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		editNum2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		checkBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

		optionNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueView.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));
		optionCodeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueView.setTextColor(PbThemeManager.getInstance()
				.getColorById("c_1_6"));

		entrustPriceView
				.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		cancelView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		optionNameFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueFsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		optionNameFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueFs2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		negativeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		positiveButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		imageLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		button3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		imageLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		imageLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		timeReminderView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		tzxxMessageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
	}

	/**
	 * Returns false before builder() instead of failing.
	 */
	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	/**
	 * Turns the flags into visibility for every optional view, just before each show(). Content
	 * rows are set both ways, but buttons are only ever made visible here, which is why clear()
	 * hides them.
	 */
	private void updateVisibility() {
		// Net effect of the next two blocks: the title is visible only when setTitle was called.
		// When neither title nor message was set, the title text is left as 提示 even though the row
		// stays hidden.
		if (titleSet || messageSet) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}

		if (titleSet) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (messageSet) {
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (message1Set) {
			messageView1.setVisibility(View.VISIBLE);
		} else {
			messageView1.setVisibility(View.GONE);
		}

		if (checkBoxSet) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}

		// Focus and the keyboard request apply only when the first input is shown and
		// showEditInput is true.
		if (editSet) {
			editNum.setVisibility(View.VISIBLE);
			if (showEditInput) {
				editNum.requestFocus();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		} else {
			editNum.setVisibility(View.GONE);
		}

		if (edit2Set) {
			editNum2.setVisibility(View.VISIBLE);
		} else {
			editNum2.setVisibility(View.GONE);
		}

		// The option name and quantity rows follow optionInfoSet. The code row also needs
		// optionCodeSet, and the price row is hidden when optionZdcSet is set.
		if (optionInfoSet) {
			optionNameView.setVisibility(View.VISIBLE);
			optionNameValueView.setVisibility(View.VISIBLE);
			if (optionCodeSet) {
				optionCodeView.setVisibility(View.VISIBLE);
				optionCodeValueView.setVisibility(View.VISIBLE);
			} else {
				optionCodeView.setVisibility(View.GONE);
				optionCodeValueView.setVisibility(View.GONE);
			}

            if (optionZdcSet) {
                entrustPriceView.setVisibility(View.GONE);
                entrustPriceValueView.setVisibility(View.GONE);
            } else {
                entrustPriceView.setVisibility(View.VISIBLE);
                entrustPriceValueView.setVisibility(View.VISIBLE);
            }

			entrustQtyView.setVisibility(View.VISIBLE);
			entrustQtyValueView.setVisibility(View.VISIBLE);
			tradeTypeView.setVisibility(View.VISIBLE);
			tradeTypeValueView.setVisibility(View.VISIBLE);
		} else {
			optionNameView.setVisibility(View.GONE);
			optionNameValueView.setVisibility(View.GONE);
			optionCodeView.setVisibility(View.GONE);
			optionCodeValueView.setVisibility(View.GONE);
			entrustPriceView.setVisibility(View.GONE);
			entrustPriceValueView.setVisibility(View.GONE);
			entrustQtyView.setVisibility(View.GONE);
			entrustQtyValueView.setVisibility(View.GONE);
			tradeTypeView.setVisibility(View.GONE);
			tradeTypeValueView.setVisibility(View.GONE);
		}

		if (bzjSet) {
			depositView.setVisibility(View.VISIBLE);
			depositValueView.setVisibility(View.VISIBLE);
		} else {
			depositView.setVisibility(View.GONE);
			depositValueView.setVisibility(View.GONE);
		}

		// This overrides the trade-type visibility set just above. Example: after setXQCDListTxt
		// with eight items, optionInfoSet and xqcdListSet are true and jylxSet is false, so the
		// row ends up hidden.
		if (jylxSet) {
			tradeTypeView.setVisibility(View.VISIBLE);
			tradeTypeValueView.setVisibility(View.VISIBLE);
		} else {
			if (optionInfoSet && !xqcdListSet) {
				tradeTypeView.setVisibility(View.VISIBLE);
				tradeTypeValueView.setVisibility(View.VISIBLE);
			} else {
				tradeTypeView.setVisibility(View.GONE);
				tradeTypeValueView.setVisibility(View.GONE);
			}
		}

		if (cancelTextSet) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}

		// The group flags control only their containers; their inner rows follow optionInfoFsSet,
		// bzjFsSet, jylxFsSet and the _zd flags below.
		if (kjfsSet) {
			kjfsLayout.setVisibility(View.VISIBLE);
			sepLine.setVisibility(View.VISIBLE);
		} else {
			kjfsLayout.setVisibility(View.GONE);
			sepLine.setVisibility(View.GONE);
		}

		if (kjzdSet) {
			kjfsLayout2.setVisibility(View.VISIBLE);
			sepLine2.setVisibility(View.VISIBLE);
		} else {
			kjfsLayout2.setVisibility(View.GONE);
			sepLine2.setVisibility(View.GONE);
		}

		if (optionInfoFsSet) {
			optionNameFsView.setVisibility(View.VISIBLE);
			optionNameValueFsView.setVisibility(View.VISIBLE);
			optionCodeFsView.setVisibility(View.VISIBLE);
			optionCodeValueFsView.setVisibility(View.VISIBLE);
			entrustPriceFsView.setVisibility(View.VISIBLE);
			entrustPriceValueFsView.setVisibility(View.VISIBLE);
			entrustQtyFsView.setVisibility(View.VISIBLE);
			entrustQtyValueFsView.setVisibility(View.VISIBLE);
		} else {
			optionNameFsView.setVisibility(View.GONE);
			optionNameValueFsView.setVisibility(View.GONE);
			optionCodeFsView.setVisibility(View.GONE);
			optionCodeValueFsView.setVisibility(View.GONE);
			entrustPriceFsView.setVisibility(View.GONE);
			entrustPriceValueFsView.setVisibility(View.GONE);
			entrustQtyFsView.setVisibility(View.GONE);
			entrustQtyValueFsView.setVisibility(View.GONE);
		}

		if (bzjFsSet) {
			depositFsView.setVisibility(View.VISIBLE);
			depositValueFsView.setVisibility(View.VISIBLE);
		} else {
			depositFsView.setVisibility(View.GONE);
			depositValueFsView.setVisibility(View.GONE);
		}

		if (jylxFsSet) {
			tradeTypeFsView.setVisibility(View.VISIBLE);
			tradeTypeValueFsView.setVisibility(View.VISIBLE);
		} else {
			tradeTypeFsView.setVisibility(View.GONE);
			tradeTypeValueFsView.setVisibility(View.GONE);
		}

		if (optionInfoZdSet) {
			optionNameFs2View.setVisibility(View.VISIBLE);
			optionNameValueFs2View.setVisibility(View.VISIBLE);
			optionCodeFs2View.setVisibility(View.VISIBLE);
			optionCodeValueFs2View.setVisibility(View.VISIBLE);
			entrustPriceFs2View.setVisibility(View.VISIBLE);
			entrustPriceValueFs2View.setVisibility(View.VISIBLE);
			entrustQtyFs2View.setVisibility(View.VISIBLE);
			entrustQtyValueFs2View.setVisibility(View.VISIBLE);
		} else {
			optionNameFs2View.setVisibility(View.GONE);
			optionNameValueFs2View.setVisibility(View.GONE);
			optionCodeFs2View.setVisibility(View.GONE);
			optionCodeValueFs2View.setVisibility(View.GONE);
			entrustPriceFs2View.setVisibility(View.GONE);
			entrustPriceValueFs2View.setVisibility(View.GONE);
			entrustQtyFs2View.setVisibility(View.GONE);
			entrustQtyValueFs2View.setVisibility(View.GONE);
		}

		if (jylxZdSet) {
			tradeTypeFs2View.setVisibility(View.VISIBLE);
			tradeTypeValueFs2View.setVisibility(View.VISIBLE);
		} else {
			tradeTypeFs2View.setVisibility(View.GONE);
			tradeTypeValueFs2View.setVisibility(View.GONE);
		}

		// 默认按钮
		if (!positiveSet && !negativeSet && !button1Set && !button2Set && !button3Set) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			horizontalButtonContainer.setVisibility(View.VISIBLE);
			// Installed only when positiveSet is false, so it never replaces a caller's listener.
			// It only dismisses.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The horizontal container is shown if either button was set (or the default one above). The divider line only
		// appears when both sides are present, so a single button has no stray separator.
		if (positiveSet || negativeSet) {
			horizontalButtonContainer.setVisibility(View.VISIBLE);
		}
		if (positiveSet && negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
			imageLine.setVisibility(View.VISIBLE);
		}
		if (positiveSet && !negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
		}
		if (!positiveSet && negativeSet) {
			negativeButton.setVisibility(View.VISIBLE);
		}

		// 三个按钮
		if (button1Set || button2Set || button3Set) {
			verticalButtonContainer.setVisibility(View.VISIBLE);
		}
		if (button1Set) {
			button1.setVisibility(View.VISIBLE);
		}
		if (button2Set) {
			button2.setVisibility(View.VISIBLE);
		}
		if (button3Set) {
			button3.setVisibility(View.VISIBLE);
		}
		if (button1Set && button2Set) {
			imageLine2.setVisibility(View.VISIBLE);
		}
		if (button2Set && button3Set) {
			imageLine3.setVisibility(View.VISIBLE);
		}
		// The reminder line and the notice area each follow their own flag, independent of the
		// other content.
		if(timeReminderSet){
			timeReminderView.setVisibility(View.VISIBLE);
		} else {
			timeReminderView.setVisibility(View.GONE);
		}
		if(tzxxSet){
			tzxxScrollView.setVisibility(View.VISIBLE);
		} else {
			tzxxScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Static accessor to the underlying Dialog. It returns null if builder() has not run on that
	 * instance.
	 */
	public static Dialog getDialog(PbAlertDialog pbAlertDialog) {
		return pbAlertDialog.dialog;
	}

	/**
	 * Needs at least 12 entries, read as label/value pairs: 0/1 name, 2/3 code, 4/5 price, 6/7
	 * quantity, 8/9 deposit, 10/11 trade type. Any shorter or null list only shows a trade-type
	 * row reading --.
	 */
	public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> txtList) {
        if (txtList != null && txtList.size() >= 12) {
            optionInfoSet = true;
            optionNameView.setText(txtList.get(0));
            optionNameValueView.setText(txtList.get(1));
            // The code row appears only when its value at index 3 is non-empty; otherwise its
            // label and value keep their earlier text and stay hidden.
            if (!TextUtils.isEmpty(txtList.get(3))) {
                optionCodeSet = true;
                optionCodeView.setText(txtList.get(2));
                optionCodeValueView.setText(txtList.get(3));
            }
            entrustPriceView.setText(txtList.get(4));
            entrustPriceValueView.setText(txtList.get(5));
            entrustQtyView.setText(txtList.get(6));
            entrustQtyValueView.setText(txtList.get(7));
            bzjSet = true;
            depositView.setText(txtList.get(8));
            depositValueView.setText(txtList.get(9));
            jylxSet = true;
            tradeTypeView.setText(txtList.get(10));
            tradeTypeValueView.setText(txtList.get(11));
            // Also turns on the fixed cancel question under the rows.
            cancelTextSet = true;
            cancelView.setText("您确认撤单吗？");
        } else {
            // Raising jylxSet here makes the -- placeholder row visible at show().
            jylxSet = true;
            tradeTypeView.setText("--");
            tradeTypeValueView.setText("--");
        }
		return this;
	}

    /**
     * Like setSelfDefinedTenTxt, but it needs only 8 entries, covering name, code, price and
     * quantity. It shows no deposit row, and the trade-type row appears only if another call
     * raised jylxSet.
     */
    public PbAlertDialog setXQCDListTxt(ArrayList<String> txtList) {
		// Raised before the size check, so even a short or null list blocks optionInfoSet from
		// showing the trade-type row.
		xqcdListSet = true;
        if (txtList != null && txtList.size() >= 8) {
            optionInfoSet = true;
            optionNameView.setText(txtList.get(0));
            optionNameValueView.setText(txtList.get(1));
            if (!TextUtils.isEmpty(txtList.get(3))) {
                optionCodeSet = true;
                optionCodeView.setText(txtList.get(2));
                optionCodeValueView.setText(txtList.get(3));
            }

            entrustPriceView.setText(txtList.get(4));
            entrustPriceValueView.setText(txtList.get(5));
            entrustQtyView.setText(txtList.get(6));
            entrustQtyValueView.setText(txtList.get(7));
            cancelTextSet = true;
            cancelView.setText("您确认撤单吗？");
        } else {
            jylxSet = true;
            tradeTypeView.setText("--");
            tradeTypeValueView.setText("--");
        }

        return this;
	}

	/**
	 * Restores the six row labels that the list setters overwrite. The cancel text and the values
	 * are left untouched, and so is a trade-type label changed by setOptionZdc.
	 */
	public void reSetSelfDefinedTenTxt() {

		tradeTypeView.setText("交易类型：");
		optionNameView.setText("合约名称：");
		optionCodeView.setText("合约代码：");
		depositView.setText("预估保证金：");
		entrustPriceView.setText("委托价格：");
		entrustQtyView.setText("委托数量：");
	}

	/**
	 * A color of -1 is the "leave unchanged" value and skips both buttons; otherwise both positive
	 * and negative button texts get the colour.
	 */
	private void setButtonColor(PbAlertDialog dialog,int color) {
		if (-1 != color) {
			if (null != dialog.positiveButton) {
				dialog.positiveButton.setTextColor(color);
			}
			if (null != dialog.negativeButton) {
				dialog.negativeButton.setTextColor(color);
			}
		}
	}

	private void setPosButonTextColor(PbAlertDialog dialog,int color) {
		if (-1 != color) {
			if (null != dialog.positiveButton) {
				dialog.positiveButton.setTextColor(color);
			}
		}
	}

	private void setNegButtonTextColor(PbAlertDialog dialog,int color) {
		if (-1 != color) {
			if (null != dialog.negativeButton) {
				dialog.negativeButton.setTextColor(color);
			}
		}
	}

	/**
	 * Public chaining form of the helper above. It has no effect on the three stacked buttons.
	 */
	public PbAlertDialog setButtonColor(int color){
		setButtonColor(this,color);
		return this;
	}

	public PbAlertDialog setPosButonTextColor(int color){
		setPosButonTextColor(this,color);
		return this;
	}

	public PbAlertDialog setNegButtonTextColor(int color){
		setNegButtonTextColor(this,color);
		return this;
	}
	/**
	 * A null or empty message is ignored and leaves the hint's visibility as it was. Once shown,
	 * the hint stays until clear().
	 */
	public PbAlertDialog setCDHint(String msg){
		if(cdHintView != null && !TextUtils.isEmpty(msg)) {
			cdHintView.setVisibility(View.VISIBLE);
			cdHintView.setText(msg);
		}
		return this;
	}

	/**
	 * False makes the back key do nothing while this dialog is open, since the press is still
	 * consumed.
	 */
	public PbAlertDialog setShowBackDialog(boolean enabled){
		showBackDialog = enabled;
		return this;
	}
	/**
	 * Target of the delayed post in showAfterDelayTimer.
	 */
	private void showDelayed() {
		show();
	}

	/**
	 * The parameter named dialog is the DialogInterface from the key listener, not this object's
	 * field, so this closes the dialog the back key was pressed on. The View argument only matches
	 * the click listener shape.
	 */
	private void dismissDialog(DialogInterface dialog, View v) {
		dialog.dismiss();
	}

	/**
	 * The listener is called unconditionally, so it must not be null. The dialog closes after the
	 * listener returns, and an empty text becomes 确认.
	 */
	public PbAlertDialog setButton1(String text, final View.OnClickListener listener) {
		button1Set = true;
		if ("".equals(text)) {
			button1.setText("确认");
		} else {
			button1.setText(text);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same behaviour as setButton1 for the middle button; an empty text becomes 中间.
	 */
	public PbAlertDialog setButton2(String text, final View.OnClickListener listener) {
		button2Set = true;
		if ("".equals(text)) {
			button2.setText("中间");
		} else {
			button2.setText(text);
		}
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same behaviour as setButton1 for the bottom button; an empty text becomes 取消.
	 */
	public PbAlertDialog setButton3(String text, final View.OnClickListener listener) {
		button3Set = true;
		if ("".equals(text)) {
			button3.setText("取消");
		} else {
			button3.setText(text);
		}
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
}
