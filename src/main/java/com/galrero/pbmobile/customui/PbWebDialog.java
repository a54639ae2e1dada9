/*
 * Builds a no-title Dialog in code: an optional title bar, a 360dp WebView and a row of up to two
 * buttons. builder() creates every view and the Dialog, so it must be called before any setter.
 * Every setter uses those fields and returns this for chaining. Each bound button runs its
 * listener and then dismisses the dialog; show() displays it.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;

/**
 * 显示一页本地网页（如协议）的对话框：标题、网页和一到两个按钮，按钮点击后关闭对话框
 */
public class PbWebDialog {
    public Context context;
    public Dialog dialog;
    public TextView titleView;
    public WebView webView;
    public Button positiveButton, button2;

    public PbWebDialog(Context context) {
        this.context = context;
    }

    public PbWebDialog builder() {
        // Sizes are given in dp and converted with the screen density, e.g. 44dp is 132px at
        // density 3.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Opaque white background.
        root.setBackgroundColor(0xffffffff);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        // The title bar stays hidden until setTitle supplies non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        webView = new WebView(context);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (360 * density)));
        LinearLayout buttons = new LinearLayout(context);
        positiveButton = new Button(context);
        button2 = new Button(context);
        // Both buttons stay hidden until bound. Each has width 0 and weight 1, so one visible
        // button fills the row and two share it equally.
        positiveButton.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public PbWebDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the bar instead of leaving a blank row.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 相对地址按网页资源目录解析
     */
    public PbWebDialog setWebUrl(String url) {
        webView.loadUrl(PbConfManager.getInstance().getValidUrl(url));
        return this;
    }

    public PbWebDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbWebDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbWebDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public PbWebDialog setButton2(String text, View.OnClickListener listener) {
        bindButton(button2, text, listener);
        return this;
    }

    /**
     * 只有一个按钮
     */
    public PbWebDialog setSingleButton(String text, View.OnClickListener listener) {
        // Hides a second button bound earlier, so only the positive button shows.
        button2.setVisibility(View.GONE);
        bindButton(positiveButton, text, listener);
        return this;
    }

    public final void bindButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener may be null; the dialog is dismissed after it returns either way.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
