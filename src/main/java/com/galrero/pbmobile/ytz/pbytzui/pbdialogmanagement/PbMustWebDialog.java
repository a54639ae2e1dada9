/*
 * Wraps a dialog that shows a must-read web page in a PbWebView, using chained builder calls. The
 * constructor only stores the context and display. builder() inflates the layout, configures the
 * web view and creates the dialog, so it must run before setCancelable, setCanceledOnTouchOutside,
 * setCloseButton, setWebUrl or show, which use those objects directly. The page address is passed
 * through PbConfManager before loading. show and dismiss check isContextAlive and do nothing when
 * an Activity host is destroyed or finishing. isShowing and setOnDismissListener also work before
 * builder() has run.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 个性化-必要信息网页dialog
 */

public class PbMustWebDialog {
    /**
     * Resolves to a file URL for the pbres folder under the app's files directory. It is computed
     * when the object is created, so the global PbGlobalData context must already be set by then.
     */
    public final String baseUrl = "file://"
            + PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/pbres/";

    public Context context;
    public Dialog dialog;
    public Display display;

    public RelativeLayout bgLayout;
    public PbWebView webView;
    public View closeButton;

    public PbMustWebDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Only an Activity context can be reported as dead, once it is destroyed or finishing. Any
     * other context type counts as alive.
     */
    public final boolean isContextAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns this, so the setters can be chained after it.
     */
    public PbMustWebDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_ytz_must_web_dialog, null);

        bgLayout = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        webView = (PbWebView) view.findViewById(R.id.pb_ytz_must_web);
        closeButton = view.findViewById(R.id.pb_ytz_must_web_close);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webViewSettings = webView.getSettings();
        // A wide viewport combined with overview mode scales the page to fit the web view's width.
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDisplayZoomControls(false);

        webViewSettings.setUseWideViewPort(true); // 适应内容大小
        webViewSettings.setLoadWithOverviewMode(true);

        initViewColors(view);

        // 定义Dialog布局
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), // 调整宽度
                (int) (display.getHeight() * 0.8))); // 调整高度

        return this;
    }

    public void clear() {
    }

    public void dismiss() {
        // Dismissing is skipped when the dialog was never built, when it is not showing, or when
        // the host Activity is gone.
        if (dialog != null && isContextAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public PbMustWebDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbMustWebDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The caller's listener runs first and may be null. After it, the dialog is dismissed
     * directly, without the isContextAlive check that dismiss() makes.
     */
    public PbMustWebDialog setCloseButton(final View.OnClickListener closeListener) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public PbMustWebDialog setWebUrl(String url) {
        // The web view loads the address that getNativeUrl returns for the given url, not the raw
        // url itself.
        String nativeUrl = PbConfManager.getInstance().getNativeUrl(url);
        webView.loadUrl(nativeUrl);
        return this;
    }

    public void show() {
        // For an Activity host, the dialog is shown only while that Activity is alive. Any other
        // context shows it unconditionally.
        if (context instanceof Activity) {
            if (isContextAlive()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    /**
     * Called from builder() with the inflated root, before the dialog is created. It does nothing
     * here.
     */
    public void initViewColors(View view) {

    }
}
