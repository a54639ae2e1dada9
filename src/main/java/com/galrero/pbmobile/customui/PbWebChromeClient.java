/*
 * Routes a page's alert and confirm dialogs through the app's PbAlertDialog, and denies every page
 * request for location.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的 alert/confirm 用应用的对话框显示，网页定位请求默认拒绝
 */
public class PbWebChromeClient extends WebChromeClient {
    public Context context;

    public PbWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog cannot be dismissed by back or an outside touch, so the page's JsResult is
        // always settled by a button.
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> result.confirm()).show();
        // Returning true tells the WebView the client handles the dialog and will call confirm or
        // cancel itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> result.confirm())
                .setNegativeButton("取消", v -> result.cancel()).show();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Denies the origin and asks the WebView not to remember that answer, so the next request
        // asks again.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
