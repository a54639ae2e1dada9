/*
 * Wraps a Dialog that cannot be cancelled and shows one content text with a left and a right
 * button. The setters return this so they can be chained. setOnButtonClickedListener ends the
 * chain by returning the underlying Dialog. A click on either button first notifies the listener,
 * if one is set, and then dismisses the dialog.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;

public class PbLinkAccountsDialogs implements View.OnClickListener {

	public interface OnButtonClickedListener {
		void onLeftButtonClicked(View view, PbLinkAccountsDialogs host);
		void onRightButtonClicked(View view, PbLinkAccountsDialogs host);
	}

	public final TextView contentText;
	public final Button leftButton;
	public final Button rightButton;
	public final Dialog dialog;

	public PbLinkAccountsDialogs(Context context) {
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		//去掉Dialog标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press and outside touches do nothing, so the dialog closes only through dismiss(),
		// which the button clicks call.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		//设置dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.pb_notification_link_accounts, null, false);
		dialog.setContentView(view);

		//调整dialog背景大小
		PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.75f, -1.0f);

		//设置左右按钮
		leftButton = view.findViewById(R.id.btn_left_button);
		leftButton.setOnClickListener(this);
		rightButton = view.findViewById(R.id.btn_right_button);
		rightButton.setOnClickListener(this);

		//取出Dialog中显示内容的文本控件
		contentText = view.findViewById(R.id.pb_notification_dialog_content);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * May be null. Clicks still close the dialog in that case.
	 */
	public OnButtonClickedListener listener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_button:
			if (null != listener) {
				listener.onLeftButtonClicked(v, this);
			}
			dismiss();
			break;
		case R.id.btn_right_button:
			if (null != listener) {
				listener.onRightButtonClicked(v, this);
			}
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}

	public PbLinkAccountsDialogs setContent(String content) {
		contentText.setText(content);
		return this;
	}

	public PbLinkAccountsDialogs setLeftButtonAppearance(String text, boolean shouldBold) {
		leftButton.setText(text);
		leftButton.getPaint().setFakeBoldText(shouldBold);
		return this;
	}

	/**
	 * Returns the Dialog instead of this. Callers can call show() directly on it, or call this
	 * class's show().
	 */
	public Dialog setOnButtonClickedListener(OnButtonClickedListener listener) {
		this.listener = listener;
		return dialog;
	}

	public PbLinkAccountsDialogs setRightButtonAppearance(String text, boolean shouldBold) {
		rightButton.setText(text);
		rightButton.getPaint().setFakeBoldText(shouldBold);
		return this;
	}

	/**
	 * Unlike PbDialogViewHolder, no separator is toggled here.
	 */
	public PbLinkAccountsDialogs shouldShowButtons(boolean shouldShowLeft, boolean shouldShowRight) {
		int visibilityLeft = shouldShowLeft ? View.VISIBLE : View.GONE;
		leftButton.setVisibility(visibilityLeft);

		int visibilityRight = shouldShowRight ? View.VISIBLE : View.GONE;
		rightButton.setVisibility(visibilityRight);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
