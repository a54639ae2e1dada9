/*
 * Shows a short message in a centered dialog whose background width follows the text, and removes
 * it after a fixed delay. builder() must run before any setter or show. It inflates the layout,
 * creates the Dialog and fills the view fields the setters use, then returns this so the calls
 * chain. autoDismiss builds, shows and posts the dismissal on the caller's Handler. autoToast and
 * autoDialog are separate helpers that use a Toast and a PbAlertDialog instead.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbAutoDismissDialog {

	public Context context;

	public Dialog dialog;

	public LinearLayout bgLayout;

	public TextView titleView;

	public TextView msgView;

	public Display display;

	public Paint mPaint;

	/**
	 * Confirm action for autoDialog; it does nothing here.
	 */
	public static void onConfirmClick(View v)
	{}

	/**
	 * 自动消失的提示框
	 */
	public PbAutoDismissDialog(Context context) {
		super();
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read from this display in builder and updateWidth.
		display = windowManager.getDefaultDisplay();
	}

	public static void autoDismiss(Context m_activity, String content, Handler handler) {
		// Without a handler the dismissal cannot be scheduled, so nothing is shown.
		if (handler == null) {
			return;
		}

		PbAutoDismissDialog dialog = new PbAutoDismissDialog(m_activity).builder().setMsg(content).setCancelable(false)
				.setCanceledOnTouchOutside(false);
		dialog.show();
		// Dismissal runs 2500 ms after showing, on the handler's thread.
		handler.postDelayed(() -> {
			// Only an Activity context can be destroyed, so any other context is always dismissed
			// when the delay ends.
			if (!(m_activity instanceof Activity) || !((Activity)m_activity).isDestroyed()) {
				dialog.dismiss();
			}
		}, 2500);
	}

	public void autoToast(Context context, String content){
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Placed at the bottom, raised 200 px.
		toast.setGravity(Gravity.BOTTOM, 0, 200);
		toast.show();
	}

	public void autoDialog(Context context, String content){
		// Modal alert with a fixed title and a single confirm button.
		PbAlertDialog dialog = new PbAlertDialog(context).builder().setTitle("提示").setMsg(content).setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认",v -> onConfirmClick(v) );
		dialog.show();
	}

	public PbAutoDismissDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.pb_autodismiss_alertdialog, null);

		// 获取自定义Dialog布局中的控件
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		// Title and message start hidden; setTitle and setMsg make them visible.
		titleView.setVisibility(View.GONE);
		msgView = (TextView) view.findViewById(R.id.txt_msg);
		msgView.setVisibility(View.GONE);
		initViewColors();
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.PbAutoDismissDialog);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.x = 0;
		// With centered gravity this moves the window off center by a quarter of the screen
		// height, e.g. 480 px on a 1920 px screen.
		lp.y =  display.getHeight() / 4;
		window.setAttributes(lp);

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(lParams);

		return this;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 按文字宽度调整背景宽度，限制在屏幕宽度的40%到80%之间
	public final void updateWidth(String strText) {
		// Created once and reused for every measurement.
		if (mPaint == null) {
			mPaint = new Paint();
		}

		if (strText == null) {
			return;
		}
		mPaint.setTextSize(msgView.getTextSize());
		// 30 dp of padding is added to the measured text width.
		int padding = PbViewTools.dip2px(context, 30);
		int newWidth = (int) mPaint.measureText(strText) + padding;

		// Example on a 1080 px wide screen: limits are 432 and 864. Text measuring 300 px plus 90
		// px of padding gives 390, which is raised to 432.
		if (newWidth < display.getWidth() * 0.4) {
			newWidth = (int) (display.getWidth() * 0.4);
		}
		if (newWidth > display.getWidth() * 0.8) {
			newWidth = (int) (display.getWidth() * 0.8);
		}

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(newWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(lParams);
	}

	public void initViewColors() {
		bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_1"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		msgView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
	}

	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	public PbAutoDismissDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbAutoDismissDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public PbAutoDismissDialog setMsg(String msg) {
		msgView.setVisibility(View.VISIBLE);
		if ("".equals(msg)) {
			msgView.setText("");
		} else {
			msgView.setText(msg);
		}
		// Resizes the background to the message, so setMsg must follow builder.
		updateWidth(msg);
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	public PbAutoDismissDialog setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		if ("".equals(title)) {
			// An empty title falls back to a default label; null goes to the other branch.
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public void show() {
		// Skipped while the Activity is finishing; other contexts are always shown.
		if (context instanceof Activity) {
			if (!((Activity)context).isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}
}
