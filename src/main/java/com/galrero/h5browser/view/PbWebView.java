/*
 * A WebView subclass for an H5 browser. Every constructor runs initWebView, which applies the
 * WebSettings and installs a chrome client and a navigation client. The navigation client checks
 * each URL in order: it toggles screenshot blocking, consumes navigation while isEnable is false,
 * hands "pobo" URLs to a lazily created PbWebViewTool, handles goBack/close, and lets http or html
 * URLs load. addJsBridge supplies the PbEngine that the tool and the page show/hide calls use.
 * Native code drives the page by loading javascript: URLs.
 */
package com.galrero.h5browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@SuppressLint("SetJavaScriptEnabled")
public class PbWebView extends WebView {

    /**
     * Set by casting the constructor's context, so building this view from a non-Activity context
     * throws ClassCastException in initWebView.
     */
    public Activity activity;
    /**
     * Created on first need by addJsBridge or shouldOverrideUrlLoading, then reused. It keeps
     * whatever engine was set when it was created.
     */
    public PbWebViewTool webViewTool;
    /**
     * Stays null until addJsBridge is called with a non-null engine; every use below checks for
     * null or passes it on.
     */
    public PbEngine engine;
    /**
     * While false, shouldOverrideUrlLoading consumes every navigation and only the auth page URL
     * is routed anywhere.
     */
    public boolean isEnable = true;
    /**
     * Handed to webViewTool the first time a "pobo" URL is intercepted, and only if the tool has
     * no listener yet.
     */
    public PbWebViewTool.PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener;
    public PbWebViewClient pbWebViewClient;
    public PbOnPageStarted onPageStartedListener;

    public PbWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public PbWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    @Override
    public void loadUrl(String s) {
        super.loadUrl(s);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetJavaScriptEnabled")
    private void setDebuggingEnabled(boolean debug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debug);//开启webview调试
        }
    }

    public final void initWebView(final Context context) {
        activity = ((Activity) context);

        // The debug switch comes from the global data singleton, so it is fixed at construction
        // time.
        setDebuggingEnabled(PbGlobalData.getInstance().getPoboWebviewDebugEnable());

        PbWebChromeClient webChromeClient = new PbWebChromeClient();
        setWebChromeClient(webChromeClient);
        pbWebViewClient = new PbWebViewClient();
        setWebViewClient(pbWebViewClient);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        this.requestFocusFromTouch();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);                //支持js
        settings.setDefaultTextEncodingName("UTF-8");       //设置网页的字符编码格式
        settings.setDisplayZoomControls(false);             //将屏幕缩放控制打开关闭（默认为打开）
        // 适应屏幕
        settings.setLayoutAlgorithm(
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);                  //是否启动流行到宽屏幕模式，适配屏幕（默认为false）
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许js调用window.open()方法打开一个新窗口
        settings.setLoadsImagesAutomatically(true);         //是否自动加载图片（默认为true）
        // A fixed 100% text zoom keeps page fonts from scaling with the system font-size setting.
        settings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load HTTP subresources; older platforms keep their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Pages may load file: URLs, but the two settings below stop file-origin scripts from
        // reading other files or other origins.
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 不使用缓存加载网页
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // getDir creates the private "database" directory if it is missing; its path is used only
        // as the geolocation database location.
        final String cacheDirPath = context.getApplicationContext().getDir("database", Context
            .MODE_PRIVATE).getPath();

        //启用地理定位
        settings.setGeolocationEnabled(true);

        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(cacheDirPath);

        // 屏蔽长按
            setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text selection or context menu
                // appears.
                return true;
            }
        });

    }

    public class PbWebChromeClient extends WebChromeClient {
        private PbWebChromeClient() {
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       GeolocationPermissions.Callback callback) {
            //页面请求定位时默认拒绝
            callback.invoke(origin, false, false);  // 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Static, so the value is shared by all instances: each intercepted URL sets it true if it
     * contains "goback=0" and false otherwise.
     */
    public static boolean mShouldFinish = false;

    public class PbWebViewClient extends WebViewClient {
        private PbWebViewClient() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed and nothing loads.
            if (url == null || url.length() == 0) {
                return true;
            }

            if (url.contains("goback=0")) {
                mShouldFinish = true;
            } else {
                mShouldFinish = false;
            }
            // These checks run before the isEnable gate, so even a blocked navigation sets or
            // clears FLAG_SECURE on the activity window.
            if (url.contains("option-bk.html")
                    || url.contains("future-bank-balance.html")
                    || url.contains("gold-bk.html")
                    || url.contains("spot-bk.html")
                    || url.contains("reg-one.html")
                    || url.contains("reg/index.html")
                    || url.contains("stock-bk.html")) {
                // 添加设置屏幕防截屏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            } else {
                // 清除设置屏幕防截屏
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // 通过isEnable参数判断是否忽略，结果返回true、不执行
            if (!isEnable) {

                if (null == webViewTool) {
                    webViewTool = new PbWebViewTool(activity, engine);
                }

                // A plain substring test on the page ID's decimal text, so any URL containing
                // those digits anywhere is treated as the auth page.
                if (url.contains(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_HOME_AUTH))) {
                    webViewTool.jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, url);

                    return true;
                } else {

                    if (null != engine) {

                        // Any other URL is refused, and the engine, if present, is told the
                        // account lacks permission.
                        engine.SYS().sendMessageToNative("PbKey_Home_isVisitor", "当前账号无此权限");

                    }

                    return true;
                }

            }

            if (url.startsWith("pobo")) {
                if (null == webViewTool) {
                    webViewTool = new PbWebViewTool(activity, engine);
                }
                //把页面ID监听传给工具类，拦截 pobo 开头的url时回调
                if (null != onLoadUrlWithPageIdListener && webViewTool.getOnLoadUrlWithPageIdListener() == null) {
                    webViewTool.setOnLoadUrlWithPageIdListener(onLoadUrlWithPageIdListener);
                }

                webViewTool.jumpToNative(url);
                return true;
            } else if (url.endsWith("goBack")) {
                // Steps back through WebView history when possible; otherwise a "goBack" URL on
                // the first page closes the activity.
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    activity.finish();
                }
                return true;
            } else if (url.endsWith("close")) {
                activity.finish();
                return true;
            } else if (url.startsWith("http") || url.contains("html")) {
                return false;
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            if (null != onPageStartedListener) {

                onPageStartedListener.onPageStarted(s);
            }
            // Network images stay blocked until onPageFinished lifts the block, so text and layout
            // load first.
            getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {

            super.onPageFinished(webView, url);

            if (webView != null) {
                // Clearing and then requesting focus makes the view take input focus again after
                // each load.
                webView.clearFocus();
                webView.requestFocus();

            }

            getSettings().setBlockNetworkImage(false);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling on any SSL error stops the load, so pages with certificate problems never
            // show.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public void addJsBridge(PbEngine engine, String jsBridgeName) {
        // Nothing happens unless the engine is non-null and the name is non-empty; then the engine
        // injects its interface into this view.
        if (engine != null && !TextUtils.isEmpty(jsBridgeName)) {
            this.engine = engine;
            engine.injectJsInterface(this);
            if (null == webViewTool) {
                webViewTool = new PbWebViewTool(activity, engine);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false reports the back key as unhandled here, so it passes to the
                // activity instead of navigating WebView history.
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void dataReturn(final String str) {
        // Null or empty results are dropped. Posting runs the JS callback on the view's thread, so
        // this may be called from any thread.
        if (null != str && !str.isEmpty()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    PbJSUtils.evaluateJs("callback", str, PbWebView.this);
                }
            });
        }
    }


    public void backCallback(String str) {
        // Calls the page's global backCallback with str placed inside a single-quoted JavaScript
        // string.
        this.loadUrl("javascript:backCallback('" + str + "')");
    }

    public void doReload() {
        this.loadUrl("javascript:reload()");
    }

    public void doRefresh() {
        this.loadUrl("javascript:refresh()");
    }
    public void onPageShow() {
        if (engine != null) {
            // The engine's field is set directly and through setPagerShow, then the page is told
            // via doShow(1). onPageHide mirrors this with 0.
            engine.mbPagerShow = true;
            engine.setPagerShow(true);
        }
        this.loadUrl("javascript:doShow(1)");
    }
    public void onPageHide() {
        if (engine != null) {
            engine.mbPagerShow = false;
            engine.setPagerShow(false);
        }
        this.loadUrl("javascript:doShow(0)");
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public PbWebViewClient getPbWebViewClient() {
        return pbWebViewClient;
    }


    /**
     * Notified from onPageStarted with the URL, before network image loading is blocked for that
     * page.
     */
    public interface PbOnPageStarted {
        void onPageStarted(String url);
    }

    public void setOnPageStartListener(PbOnPageStarted listener) {
        this.onPageStartedListener = listener;
    }

    public void setOnLoadUrlWithPageIdListener(PbWebViewTool.PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener) {
        this.onLoadUrlWithPageIdListener = onLoadUrlWithPageIdListener;
    }

}
