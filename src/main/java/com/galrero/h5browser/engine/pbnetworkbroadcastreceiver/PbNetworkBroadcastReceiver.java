/*
 * Listens for connectivity broadcasts and tells the page in the given PbWebView whether the device
 * is online, by firing a DOM "online" or "offline" event on its window. Each broadcast reads the
 * active network again, so the page always gets the state at the time of the broadcast.
 */
package com.galrero.h5browser.engine.pbnetworkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.ValueCallback;

import com.galrero.h5browser.view.PbWebView;

/**
 *  功能：引擎内用于监听网络变化的广播接收器
 */

public class PbNetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Used on every broadcast without a null check, so the receiver must be built with a view.
     */
    public PbWebView webView;

    public PbNetworkBroadcastReceiver(PbWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // If the connectivity service can't be obtained, the broadcast is dropped and the page
        // gets no event at all.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == manager){
            return;
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as offline; a network
        // that is still connecting already counts as online.
        boolean isConnection = null != info && info.isConnectedOrConnecting();
        if (isConnection) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the script runs through evaluateJavascript; older versions
                // fall back to loading a javascript: URL, which has no result callback.
                this.webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(" +
                        "\"online\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });

            } else {
                this.webView.loadUrl("javascript:window.dispatchEvent(new Event(\"online\"))");
            }
        }
        else{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.webView.evaluateJavascript("javascript:window.dispatchEvent(new Event(" +
                        "\"offline\"))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                    }
                });

            } else {
                this.webView.loadUrl("javascript:window.dispatchEvent(new Event(\"offline\"))");
            }

        }

    }
}
