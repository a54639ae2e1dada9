/*
 * Builds and drives a modal confirmation dialog from a themed layout. The constructor captures the
 * display, builder() inflates the views and creates a non-cancelable Dialog, and the fluent
 * setters then fill in the title, message and buttons before show() is called. builder() must run
 * first: every view field stays null until it does, and most setters use those fields without
 * checks. Either button runs the caller's listener and then dismisses the dialog. An optional
 * countdown uses a Handler to disable both buttons and relabel the positive one once per second
 * until the count runs out.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRiskBookDialog {
	public Context context;
	public Dialog dialog;
	public TextView titleView;
	public TextView msgView;
	public Button negButton;
	public Button posButton;
	public LinearLayout bgLayout;
	public Display display;
	/**
	 * Seconds left in the running countdown. The tick runnable reads and decrements it, and each
	 * startCountDown call resets it.
	 */
	public int countdown =0;
	/**
	 * Created lazily by startCountDown on the calling thread's Looper. stopCounter clears
	 * everything queued on it.
	 */
	public Handler handler;
	public ProgressBar progressBar;

	public PbRiskBookDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept only to size the dialog width in builder().
		display = windowManager.getDefaultDisplay();
	}
	public PbRiskBookDialog builder() {
		return builder(true);
	}
	/**
	 * With isAddBackgroundColor false, the layout's own colours stay. With true, theme colour keys
	 * are applied to the background, both texts and both buttons.
	 */
	public PbRiskBookDialog builder(boolean isAddBackgroundColor) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pb_view_riskbook_alertdialog, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		msgView = (TextView) view.findViewById(R.id.txt_msg);
		posButton = (Button) view.findViewById(R.id.btn_pos);
		// Both buttons start hidden, and only setPositiveButton, setNegativeButton or
		// changePositiveButtonText make them visible.
		posButton.setVisibility(View.GONE);
		negButton = (Button) view.findViewById(R.id.btn_dialog_neg);
		negButton.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.dlg_riskbook_progressbar);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside tap can close the dialog, and the deprecated setters
		// below do not change this.
		dialog.setCancelable(false);
		// The width is 85% of the display width, truncated: a display 1080 px wide gives 918 px.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		if (isAddBackgroundColor) {
			PbThemeManager.getInstance().setBackgroundColor(bgLayout, "c_7_1");
			PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
			PbThemeManager.getInstance().setTextColor(msgView, "c_1_6");
			PbThemeManager.getInstance().setTextColor(posButton, "c_1_1");
			PbThemeManager.getInstance().setTextColor(negButton, "c_1_1");

		}
		return this;
	}

	@Deprecated
	public PbRiskBookDialog setCancelable(boolean cancelable) {
		return this;
	}
	@Deprecated
	public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancelable){
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		if (dialog != null){
			dialog.setOnDismissListener(onDismissListener);
		}
	}

	public PbRiskBookDialog setTitle(String title) {
		// Only the exact empty string gets the built-in default title text. Any other value,
		// including null, goes straight to the view.
		if ("".equals(title)){
			titleView.setText("标题");
		}else{
			titleView.setText(title);
		}
		return this;
	}

	public PbRiskBookDialog setMsgWithSpannableString(SpannableStringBuilder msg){
		if (msg == null){
			msgView.setText("");
		}else{
			msgView.setText(msg);
			// The link movement method makes clickable spans in the message respond to taps, and
			// grey marks a pressed link.
			msgView.setMovementMethod(LinkMovementMethod.getInstance());
			msgView.setHighlightColor(Color.GRAY);
		}
		return this;
	}

	public PbRiskBookDialog setMsg(String msg) {
		if (msg == null) {
			msgView.setText("");
		} else {
			msgView.setText(msg);
		}
		return this;
	}
	public PbRiskBookDialog setContent(String text){
		// Null or empty text is ignored and the previous message stays, whereas setMsg clears the
		// view on null.
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		msgView.setText(text);
		return this;
	}

	public PbRiskBookDialog setPositiveButton(String text,
									   final View.OnClickListener listener) {
		posButton.setVisibility(View.VISIBLE);
		// Only "" gets the built-in default label here, whereas setNegativeButton also falls back
		// to its default on null.
		if ("".equals(text)) {
			posButton.setText("确定");
		} else {
			posButton.setText(text);
		}
		posButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPositiveClick(listener, v);
			}
		});

		return this;
	}

	public PbRiskBookDialog setPosBtnEnable(boolean enable){
		if (enable) {
			PbThemeManager.getInstance().setTextColor(posButton, "c_1_1");
		}else{
			PbThemeManager.getInstance().setTextColor(posButton, "c_1_8");
		}
		// Disabling greys the label through the theme and stops clicks. setOnClickListener makes a
		// view clickable again, so calling setPositiveButton after this re-enables clicks.
		posButton.setClickable(enable);
		return this;
	}


	private void onPositiveClick(View.OnClickListener listener,View view){
		// The listener runs before the dismiss, so it cannot keep the dialog open.
		listener.onClick(view);
		dialog.dismiss();
	}

	public PbRiskBookDialog setNegativeButtonTXTColor(int color){
		if(negButton!=null){
			negButton.setTextColor(color);
		}
		return this;
	}
	public PbRiskBookDialog setPositiveButtonTXTColor(int color){
		if(posButton!=null){
			posButton.setTextColor(color);
		}
		return this;
	}

	public PbRiskBookDialog setNegativeBtnEnable(boolean enable){
		if (enable) {
			PbThemeManager.getInstance().setTextColor(negButton, "c_1_1");
		}else{
			PbThemeManager.getInstance().setTextColor(negButton, "c_1_8");
		}
		negButton.setClickable(enable);
		return this;
	}

	public PbRiskBookDialog setNegativeButton(String text,
									   final View.OnClickListener listener) {
		if(negButton==null){
			return this;
		}
		negButton.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(text)){
			text = "取消";
		}

		negButton.setText(text);
		negButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNegativeClick(listener, v);
			}
		});

		return this;
	}

	private void onNegativeClick(View.OnClickListener listener,View view){
		listener.onClick(view);
		dialog.dismiss();
	}

	public void show() {
		// A finishing Activity cannot take a new window, so the dialog is not shown there. Any
		// other context shows it unconditionally.
		if (context instanceof Activity){
			if (!((Activity) context).isFinishing()){
				dialog.show();
			}
		}else {
			dialog.show();
		}
	}

	public void showWithTimerCountingDown(int seconds){
		show();
		// Zero or negative seconds show the dialog without any countdown.
		if (seconds > 0) {
			startCountDown(seconds);
		}
	}
	public void changePositiveButtonText(String text){
		if (TextUtils.isEmpty(text)) {
			return;
		}
		posButton.setVisibility(View.VISIBLE);
		posButton.setText(text);
	}

	public void startCountDown(int counter) {
		this.countdown = counter;

		if (handler == null) {
			handler = new Handler();
		}
		// Example with counter 3: ticks at 1 s, 2 s and 3 s show 3, 2 and 1 with both buttons
		// disabled. The tick at 4 s sees 0, restores the plain label, re-enables both buttons and
		// stops reposting. Until the first tick, the buttons keep whatever state they already had.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (context == null) {
					return;
				}
				if (countdown > 0) {
					changePositiveButtonText(String.format("确认(%d)", countdown));
					setPosBtnEnable(false);
					setNegativeBtnEnable(false);
					// Reposting this same runnable chains the ticks, and stopCounter breaks the
					// chain.
					handler.postDelayed(this, 1000);
				} else {
					changePositiveButtonText(String.format("确认"));
					setPosBtnEnable(true);
					setNegativeBtnEnable(true);
				}
				countdown--;
			}
		}, 1000);

	}
	public  void  stopCounter(){
		if (handler != null){
			// A null token removes every pending callback and message. This ends the countdown and
			// leaves the buttons as the last tick set them.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void dismiss() {
		// Does nothing before builder() has run or when the dialog is already hidden.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		// Reports false before builder() has created the dialog.
		if(dialog==null){
			return false;
		}else{
			return dialog.isShowing();
		}

	}
	public void hideProgress() {
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
