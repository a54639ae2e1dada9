/*
 * Hosts an HTML5 page in a PbWebView and connects it to native Android features through a PbEngine
 * bridge registered under the name "pbE". Setup runs once from onPreCreated: subclass views are
 * built, intent extras are parsed, and the URL is loaded after a short delay. Page requests arrive
 * as Messages in handleMessage, keyed by msg.what. They start native search or selection screens,
 * ask for permissions, fetch the location, open accounts or finish the page. Results go back to
 * the page through dataReturn or a JS "callback", or come back later in onActivityResult. File and
 * camera uploads, full-screen video and the double-press back gesture keep their pending state in
 * fields of the activity.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbQuickSearchActivity;
import com.galrero.pbmobile.search.PbStockSearchForH5Activity;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbQQTradeOptionSelectActivity;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PbWebViewBaseActivity extends PbHybridBaseActivity {
    public static final String TAG = "PbWebViewBaseActivity";

    /**
     * Container that the full-screen video view from onShowCustomView is added to; while it is
     * visible, the web view is hidden.
     */
    public FrameLayout mVedioView;
    /**
     * The full-screen view currently shown, or null. When it is non-null, onShowCustomView refuses
     * a second view and onHideCustomView has work to do.
     */
    public View customView;
    /**
     * Stored so onHideCustomView can tell the web view that the full-screen view has been removed.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created and registered in every onResume, and unregistered and set to null in onPause or
     * onDestroy, so at most one registration is live at a time.
     */
    public PbNetworkBroadcastReceiver networkReceiver;

    public ImageView mIvBack;
    public ImageView mIvClose;

    /**
     * 标题
     */
    public String mTitleStr;
    /**
     * url
     */
    public String mUrl;
    /**
     * Set from the "backInfo" extra, and true only for the value "1". When true, the hardware back
     * key is reported to the page as a single or double press instead of navigating.
     */
    public boolean mbBackInfo = false;
    /**
     * One-shot timer that reports a single back press after 350 ms; it is cancelled when a second
     * press comes in time.
     */
    public Timer backTimer = null;

    /**
     * Message code that the back timer sends to handleMessage; it must not clash with the other
     * msg.what values handled there.
     */
    public static final int MSG_BACK_CALLBACK = 1;

    public Button btn_jyjsd;

    /**
     * 图片上传
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * Holds the latest RxPermissions subscription. The camera, location and generic permission
     * requests all overwrite it, and onDestroy disposes whichever one is current.
     */
    public Disposable permissionSubscription;
    /**
     * Path of the photo file the camera was told to write. createCameraIntent replaces it on every
     * call, and the result handlers fall back to it when the returned Intent carries no URI.
     */
    public String cameraPhotoPath;
    /**
     * Pending multi-file callback from onShowFileChooser; it is answered exactly once in
     * handleCameraResult, or with null when replaced.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * The legacy single-Uri chooser is answered under this code in handleFileChooserResult; 1004
     * is handled in handleCameraResult.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1003;
    public static final int REQUEST_CODE_CAMERA_CHOOSER = 1004;

    public TextView mTvTitle;

    /**
     * URL-decoded value of the "closeAlertMsg" extra, set in parseIntentExtras.
     */
    public String mCloseAlertMsgStr;

    /**
     * Time in milliseconds of the last back press that started the single-press timer, used to
     * measure the 350 ms double-press window.
     */
    public long mkeyTime;

    public Dialog progressDialog;

    /**
     * Stays 0 unless the "orientation" extra is exactly "1".
     */
    public int mOrientation = 0;

    public TextView mTvBackToHome;

    /**
     * The order matters here. setupWebView dereferences mPbWebView at once, so the web view must
     * exist by the time initViewCtrl returns; addPbWebView is one way to create and attach it.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        initViewCtrl();
        setupWebView();

        //返回时一律为RESULT_CANCELED
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Empty hook run before setupWebView. Subclasses use it to inflate their views, assign
     * mTvTitle and create mPbWebView.
     */
    public void initViewCtrl() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes mPagerId as both owner and receiver each time the page comes back to the
        // foreground.
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);

        //监听网络切换广播
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh receiver is bound to the current web view on every resume. onPause unregisters
        // it, so registrations never pile up.
        networkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        registerReceiver(networkReceiver, intentFilter);
        // On every resume the page is reloaded through doReload and told it is visible; onPause
        // sends the matching onPageHide.
        if (mPbWebView != null) {
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
    }

    /**
     * destroy the webview
     */
    public void removePbWebView() {
        // The web view is detached from its parent before being stopped and destroyed. JavaScript
        // is switched off and history and child views are cleared first. Anything destroy throws
        // is swallowed so onDestroy can finish its remaining cleanup.
        if (mPbWebView != null) {
            ViewParent parent = mPbWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mPbWebView);
            }

            mPbWebView.stopLoading();
            mPbWebView.getSettings().setJavaScriptEnabled(false);
            mPbWebView.clearHistory();
            mPbWebView.removeAllViews();
            try {
                mPbWebView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Only tells the page it is hidden; the web view itself is left alive.
     */
    public void closeH5Page() {
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }



    /**
     * With mbBackInfo on, a press more than 350 ms after the previous one starts the timer, which
     * later sends backCallback("1"). A press within 350 ms cancels the timer and sends
     * backCallback("2"). For example, presses at t=1000 and t=1200 give a gap of 200, so "2" is
     * sent. Without backInfo, the key steps back in the web history when it can; otherwise it
     * finishes the activity and still passes the event to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //监听手机物理返回键
            if (mbBackInfo) {
                long currentTime = System.currentTimeMillis();
                long time = currentTime - mkeyTime;
                if (time > 350) {
                    mkeyTime = System.currentTimeMillis();
                    //350ms内未再次点击则回调单击返回
                    startBackTimer();
                } else {
                    cancelBackTimer();
                    mPbWebView.backCallback("2");
                }
                return true;
            }


            if (canGoBack()) {
                goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * The engine is created before parseIntentExtras because parseIntentExtras may call
     * mPbEngine.parseUrl for local pages. Likewise mUrl must be parsed before the FLAG_SECURE
     * decision and loadUrlWithDelay, since both read it.
     */
    public final void setupWebView() {
        // A download is handed to whatever app handles ACTION_VIEW for the URL; if no app can, the
        // failure is only printed.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        });

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));

        // Every page start is passed to the engine, so URLs reached by navigation are parsed just
        // as the initial one is.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String url) {
                mPbEngine.parseUrl(url);
            }
        });

        parseIntentExtras();

        if (mTitleStr != null && !mTitleStr.isEmpty()) {
            if (mTvTitle != null) {
                mTvTitle.setText(mTitleStr);
            }
        }

        // Registration pages run with FLAG_SECURE, which blocks screenshots and screen recording
        // of the window. Every other URL has the flag cleared explicitly, so it never carries
        // over.
        if (mUrl != null && (mUrl.contains("reg-one.html") || mUrl.contains("reg/index.html"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        loadUrlWithDelay();
    }

    /**
     * With no extras, nothing is changed and mUrl stays as it was. The title and URL are assigned
     * only at the very end, so an empty "url" extra returns early and leaves both mTitleStr and
     * mUrl untouched, even when a title was supplied.
     */
    public final void parseIntentExtras() {
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        String goBack = getIntent().getStringExtra("goback");//判断webview是否关闭
        // mShouldFinish is static on PbWebView and is only written here while it is false. Once
        // any page sets it to true with "goback=0", later pages leave it true.
        if (!PbWebView.mShouldFinish) {
            if (!TextUtils.isEmpty(goBack) && "goback=0".equals(goBack)) {
                PbWebView.mShouldFinish = true;
            } else {
                PbWebView.mShouldFinish = false;
            }
        }
        String mBackInfo = getIntent().getStringExtra("backInfo");//返回h5
        if (mBackInfo != null && mBackInfo.equalsIgnoreCase("1")) {
            mbBackInfo = true;
        } else {
            mbBackInfo = false;
        }
        // Zoom is enabled only when the "scale" extra is exactly "1"; any other value, or none,
        // turns both zoom support and the zoom controls off.
        String scale = data.getString("scale");
        boolean scal = "1".equals(scale);
        final WebView w = getPbWebView();
        if (w != null) {
            WebSettings settings = w.getSettings();
            if (settings != null) {
                if (scal) {
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                } else {
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                }
            }
        }


        String title = data.getString("title");
        if (title != null && !title.isEmpty()) {
            try {
                // Titles arrive URL-encoded, so "A%20B" becomes "A B". If decoding fails, the raw
                // value is kept.
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mCloseAlertMsgStr = data.getString("closeAlertMsg");
        if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
            try {
                mCloseAlertMsgStr = URLDecoder.decode(mCloseAlertMsgStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String url = data.getString("url");
        if (url == null || url.isEmpty()) {
            return;
        }
        // An address that does not start with "http" is kept only when it contains "html". For
        // example, "page.html" is rewritten by the engine's parseUrl. Something like "abc" becomes
        // "", which makes loadUrlWithDelay skip loading.
        if (!url.startsWith("http")) {
            if (url.contains("html")) {//本地html
                url = mPbEngine.parseUrl(url);
            } else {
                url = "";
            }
        }

        String orientation = data.getString("orientation");
        // Only the value "1" is accepted; any other value leaves mOrientation at its current
        // value.
        if (orientation != null && orientation.equalsIgnoreCase("1")) {
            mOrientation = PbSTD.StringToInt(orientation);
        }

        mTitleStr = title;
        mUrl = url;
    }

    public void addPbWebView(RelativeLayout container) {
        // The web view is built with the application context rather than the activity, then
        // appended to the given container.
        mPbWebView = new PbWebView(getApplicationContext());
        container.addView(mPbWebView);
    }

    /**
     * Loading is posted to the web view's queue with a 75 ms delay and is skipped entirely when
     * mUrl is null or empty.
     */
    public final void loadUrlWithDelay() {
        if (!TextUtils.isEmpty(mUrl)) {
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrlNow();
                }
            }, 75);
        }
    }

    private void loadUrlNow() {
        mPbWebView.loadUrl(mUrl);
    }

    /**
     * Routes the web view's browser callbacks (geolocation prompts, JS alert and confirm,
     * full-screen video, file choosing) to native dialogs and fields of the enclosing activity.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {

        public Context context;

        public PbWebViewBaseChromeClient(Context cxt) {
            this.context = cxt;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult s) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            s.confirm();
                        }
                    })
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult s) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            s.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            s.cancel();
                        }
                    })
                    .show();
            return true;
        }

        /**
         * 视频播放
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Forces landscape on whatever activity is on top of PbActivityStack, which is not
            // necessarily this one.
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            //隐藏主页面
            if (mPbWebView != null) {
                mPbWebView.setVisibility(View.GONE);
            }
            //如果一个视图已经存在，那么立刻终止
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            if (view != null && mVedioView != null) {
                mVedioView.addView(view);
                customView = view;
            }

            customViewCallback = callback;
            if (mVedioView != null) {
                mVedioView.setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            //customView存在，说明点过视频播放
            if (customView != null && mVedioView != null) {
                mVedioView.removeView(customView);
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                customView.setVisibility(View.GONE);
                customView = null;
                mVedioView.setVisibility(View.GONE);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                //显示主页面
                if (mPbWebView != null) {
                    mPbWebView.setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * 上传图片
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Legacy chooser entry points all end in the two-argument form. acceptType and capture
            // are ignored; the picker always offers images or the camera. The result comes back in
            // handleFileChooserResult.
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            startActivityForResult(createImagePickerIntent(), REQUEST_CODE_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return requestCameraAndChoose(filePathCallback);
        }
    }

    /**
     * Creates DCIM/browser-photos if needed and names the file after the current time in
     * milliseconds, giving for example .../DCIM/browser-photos/1700000000000.jpg. Storing the path
     * in cameraPhotoPath is a side effect the result handlers rely on when the camera returns no
     * data URI.
     */
    public final Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
        return cameraIntent;
    }

    /**
     * The given intents become extra options listed alongside the chooser's main EXTRA_INTENT.
     */
    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * Builds a chooser whose main target is an openable image picker, with the camera capture
     * listed as an extra option. Calling it also resets cameraPhotoPath through
     * createCameraIntent.
     */
    public final Intent createImagePickerIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent intent = createChooserIntent(createCameraIntent());
        intent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        intent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return intent;
    }

    /**
     * The picker opens only after the CAMERA permission is granted. A callback still pending from
     * an earlier chooser is answered with null before being replaced, so no request is left
     * waiting. On denial the new callback gets null. When the system will no longer show a
     * rationale, the user is sent to app settings instead. The method always returns true.
     */
    public final boolean requestCameraAndChoose(final ValueCallback<Uri[]> filePathCallback) {

        final RxPermissions rxPermissions = new RxPermissions(PbWebViewBaseActivity.this);

        permissionSubscription = rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (fileChooserCallback != null) {
                                fileChooserCallback.onReceiveValue(null);
                                fileChooserCallback = null;
                            }
                            fileChooserCallback = filePathCallback;

                            Intent intent = createImagePickerIntent();
                            startActivityForResult(intent, REQUEST_CODE_CAMERA_CHOOSER);
                        } else {
                            filePathCallback.onReceiveValue(null);
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, "相机");
                            }
                        }
                    }
                });

        return true;
    }

    /**
     * Dispatches by request code. The two search branches also require their specific result
     * codes. The option-select branch requires result code 9876 and reads the chosen option from
     * PbGlobalData rather than from the returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_CAMERA_CHOOSER) {
            handleCameraResult(requestCode, resultCode, data);
        } else if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE && PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == requestCode) {
            //快速搜索
            Bundle extras = data.getExtras();
            if (extras != null) {
                Serializable obj = extras.getSerializable("codeInfoKey");
                PbCodeInfo codeinfo = (PbCodeInfo) obj;
                boolean isCanTrade = extras.getBoolean("canTradeKey");
                sendOptionResultToJs(codeinfo, isCanTrade);
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE
                && resultCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
            //股票搜索
            Bundle extras = data.getExtras();
            if (extras != null) {
                Serializable obj = extras.getSerializable("codeInfoKey");
                PbCodeInfo codeinfo = (PbCodeInfo) obj;
                boolean isCanTrade = extras.getBoolean("canTradeKey");
                sendSearchResultToJs(codeinfo, isCanTrade);
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE
                && resultCode == 9876) {
            //期权选择
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            // An option counts as tradable when the current trade data returns a non-empty
            // contract code for its market and contract. An option with MarketID 0 or an empty
            // ContractID sends nothing.
            if (currentOption != null && currentOption.MarketID > 0 && !TextUtils.isEmpty(currentOption.ContractID) && pbTradeData != null) {
                String code = pbTradeData.getContractCode(currentOption.MarketID, currentOption.ContractID);

                boolean isCanTrade = !TextUtils.isEmpty(code);
                sendSearchResultToJs(currentOption, isCanTrade);
            }
        }
    }

    /**
     * Used for the legacy single-Uri callback. The Uri comes from the returned Intent, or from the
     * camera file when the Intent carries none. A media-scan broadcast makes a new photo visible
     * to other apps. Cancelling answers null, so the callback is always cleared.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (null == uploadMessage)
                return;
            Uri result = data == null ? null : data.getData();
            if (result == null) {
                File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * Same lookup as the legacy handler but answered as an array. The array always holds exactly
     * one entry, which may be null when neither the Intent nor the camera file yields a Uri, so
     * the loop calls the callback once.
     */
    public final void handleCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (fileChooserCallback == null) return;

            Uri uri = data == null ? null : data.getData();
            if (null == uri) {
                File cameraFile = new File(cameraPhotoPath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    uri = Uri.fromFile(cameraFile);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
            Uri[] result = new Uri[]{uri};
            for (int i = 0; i < result.length; ++i) {
                PbLog.d("onActivityResult", "uri:" + result[i]);
                fileChooserCallback.onReceiveValue(result);
            }

            fileChooserCallback = null;
        } else {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }
    }

    /**
     * Sends the chosen contract to the page under function number 106001. The result looks like
     * {"code":..,"name":..,"market":..,"isCanTrade":true,"functionNO":"106001"}.
     */
    public final void sendSearchResultToJs(PbCodeInfo code, boolean isCanTrade) {
        JSONObject json = new JSONObject();
        json.put("code", code.ContractID);
        json.put("name", code.ContractName);
        json.put("market", code.MarketID);
        json.put("isCanTrade", isCanTrade);
        json.put("functionNO", "106001");
        String result = json.toJSONString();
        PbLog.d("==>search result callback to js", result);
        mPbWebView.dataReturn(result);
    }

    /**
     * Produces the same JSON shape and function number as sendSearchResultToJs; only the logging
     * differs.
     */
    public final void sendOptionResultToJs(PbCodeInfo codeInfo, boolean isCanTrade) {
        JSONObject json = new JSONObject();
        json.put("code", codeInfo.ContractID);
        json.put("name", codeInfo.ContractName);
        json.put("market", codeInfo.MarketID);
        json.put("isCanTrade", isCanTrade);
        json.put("functionNO", "106001");
        String result = json.toJSONString();

        mPbWebView.dataReturn(result);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here so the registration made in onResume is balanced before the activity
        // leaves the foreground.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }

    }

    /**
     * Any previous timer is cancelled first, so only one single-press report can be pending. The
     * task cancels its own timer so the timer thread can end. It then goes through mHandler rather
     * than calling the web view from the Timer thread.
     */
    public final void startBackTimer() {
        cancelBackTimer();

        backTimer = new Timer();
        backTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                backTimer.cancel();

                Message message = new Message();
                message.what = MSG_BACK_CALLBACK;
                mHandler.sendMessage(message);
            }

        }, 350);
    }

    public final void cancelBackTimer() {
        if (backTimer != null) {
            backTimer.cancel();
        }
        backTimer = null;
    }

    /**
     * Every field is read up front. Missing ints and longs default to 0, and authReply defaults to
     * -5. Message.getData never returns null, so extendData can be read directly.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle extendData = msg.getData();
        int size = extendData.getInt("size");
        long errorNO = extendData.getLong("errorCode");
        int isLastPack = extendData.getInt("isLastPack");
        int moduleId = extendData.getInt("moduleId");
        int functionNO = extendData.getInt("functionNO");
        int reservId = extendData.getInt("reservId");
        int requestNO = extendData.getInt("requestNO");
        JSONObject jsonObj = (JSONObject) extendData.getSerializable("jData");
        int iAuthReplay = extendData.getInt("authReply", -5);

        switch (msg.what) {
            //期权选择
            case -113:
                startOptionSelect();
                break;
            //股票搜索
            case -112:
                startStockSearch();
                break;
            //快速搜索
            case -111:
                startQuickSearch();
                break;
            // Fingerprint auth replies are sent as a small JSON with functionNO and authReply as
            // strings. Every other 1000 message is forwarded whole by PbJSUtils.
            case 1000:
                if (PbFingerPrintManager.FUNCTION_NO_AUTH == functionNO) {
                    JSONObject retObj = new JSONObject();
                    retObj.put("functionNO", String.valueOf(PbFingerPrintManager.FUNCTION_NO_AUTH));
                    retObj.put("authReply", String.valueOf(iAuthReplay));
                    String callbackData = retObj.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", callbackData);
                } else {
                    PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
                }

                break;
            case 1002:
                // Only non-empty data from module 90000 is passed on. It is wrapped with its
                // routing fields and sent to the page's "callback" function.
                if (jsonObj != null && !jsonObj.isEmpty() && moduleId == 90000) {
                    JSONObject transDataObj = new JSONObject();
                    transDataObj.put("moduleId", moduleId);
                    transDataObj.put("reservId", reservId);
                    transDataObj.put("functionNO", functionNO);
                    transDataObj.put("size", size);
                    transDataObj.put("jData", jsonObj);
                    String dataCustom = transDataObj.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", dataCustom);
                }
                break;
            case MSG_BACK_CALLBACK:
                mPbWebView.backCallback("1");
                break;
            // A non-empty circle message shows the loading dialog and an empty one hides it. A
            // missing or unparsable payload throws inside the try, which also hides it.
            case 5001://圈子界面loading
                String result = extendData.getString("Pbkey_Default_Circle");
                try {
                    JSONObject obj = (JSONObject) JSONValue.parse(result);
                    String circleMsg = obj.getAsString("Pbkey_Circle_MSG");
                    if (!TextUtils.isEmpty(circleMsg)) {
                        showProgress();
                    } else {
                        closeProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                }
                break;

            // Asks for the permissions the page named. On denial, the settings dialog is shown
            // with the matching display names.
            case 5006:
                String[] permissions = extendData.getStringArray("Pbkey_H5_PERMISSION");
                final String[] permName = extendData.getStringArray("Pbkey_H5_PERMISSION_NAME");

                permissionSubscription = new RxPermissions(this).requestEachCombined(permissions).subscribe(
                        new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                showSettingsIfPermissionDenied(permName, permission);
                            }
                        });
                break;
            // A custom open-account payload is handled and returns straight away, skipping
            // everything below. Otherwise the account-type branch or the auth-data branch runs.
            // After that, each remaining key is checked on its own, so a single message can set
            // the title, dial, set a result, toast and finish.
            case 5000:
                String custom = extendData.getString("Pbkey_H5_Custom_Open_Account");
                if (custom != null && !custom.isEmpty()) {
                    Bundle bundle = new Bundle();
                    PbH5Utils.putIntoBundle(custom, bundle);
                    String yyb = bundle.getString("yyb");
                    String qdh = bundle.getString("qdh");
                    String phoneNum = bundle.getString("phoneNum");

                    PbOpenAccountUtil.procFutureOpenAccountWithParams(this, yyb, qdh, phoneNum);
                    return;
                }
                String accountType = extendData.getString("Pbkey_H5_Open_Account");
                if (accountType != null && !accountType.isEmpty()) {
                    if (accountType.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(this));
                    } else if (accountType.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(this);
                    } else if (accountType.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (accountType.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                } else {
                    // Auth data from the page is stored as the cloud certify token and
                    // registration is marked successful. The page then closes 500 ms later.
                    String authInfo = extendData.getString("PbKey_H5_Home_Auth_Data");
                    if (authInfo != null && !authInfo.isEmpty()) {
                        JSONObject obj = (JSONObject) JSONValue.parse(authInfo);
                        if (obj != null) {
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(obj);
                            PbRegisterManager.getInstance().doSuccessRegister();

                            PbLog.d("wtStartYunTrade", " get h5 data");
                            finishDelayed();
                        }
                    }
                }
                String title = extendData.getString("Pbkey_H5_Tabbar_Title");
                if (title != null && !title.isEmpty()) {
                    mTitleStr = title;
                    if (mTvTitle != null) {
                        mTvTitle.setText(title);
                    }
                }
                //qq/phone拨号
                String remote = extendData.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(remote)) {
                    PbH5Utils.dailQQorPhone(remote, this);
                }
                // The key must carry its own name as the value to mark the result RESULT_OK,
                // replacing the RESULT_CANCELED default set in onPreCreated.
                String stock_key = extendData.getString("PbKey_H5_Stock_Adequancy");
                if ("PbKey_H5_Stock_Adequancy".equals(stock_key)) {
                    setResult(Activity.RESULT_OK);
                }
                String toast_message = extendData.getString("Pbkey_H5_Toast_Message");
                if (toast_message != null && !toast_message.isEmpty()) {
                    ToastUtils.showToast(toast_message);
                }
                String tradeJsString = extendData.getString("PbKey_H5_Moni_Trade");
                // The trade string from the page is returned to the caller under result code 31,
                // and the page finishes at once.
                if (!TextUtils.isEmpty(tradeJsString)) {
                    //模拟交易: 携带数据返回并关闭当前页面
                    Intent intent = new Intent();
                    intent.putExtra("PbKey_H5_Moni_Trade", tradeJsString);
                    setResult(31, intent);
                    finish();
                }
                break;
            case 5005: {
                // Both coarse and fine location are requested together. The subscriber treats the
                // outcome as one decision: granted leads to requestLocation, anything else to the
                // settings dialog.
                permissionSubscription = new RxPermissions(PbWebViewBaseActivity.this)
                        .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    requestLocation();
                                } else {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, "位置");
                                }
                            }
                        });
            }
            break;
            case 5007:
                handlePpfType(extendData.getString("Pbkey_H5_PPFTYPE"));
                break;
            default:
                break;
        }
    }



    private void sendLocationToH5(JSONObject obj) {
        PbLog.d("PBGETLOCATION", " h5 get location.location :" + obj.toJSONString());
        mPbWebView.dataReturn(obj.toJSONString());
    }

    /**
     * Failure is reported with the same shape as success: function 107001, latitude and longitude
     * "-1", and an empty name.
     */
    private void sendLocationError(Exception e) {
        JSONObject obj = new JSONObject();
        obj.put("functionNO", "107001");
        obj.put("latitude", "-1");
        obj.put("longitude", "-1");
        obj.put("name", "");

        PbLog.d("PBGETLOCATION", " h5 get location. exception" + e.getMessage());
        mPbWebView.dataReturn(obj.toJSONString());
    }

    /**
     * Runs on a background thread because Geocoder.getFromLocation blocks. It asks for at most one
     * address and uses that address's first line as the name, or "" if none. Success and failure
     * are both posted back with runOnUiThread before touching the web view.
     */
    private void reverseGeocodeLocation(Location location) {
        if (location != null) {
            try {
                Geocoder gc = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                List<Address> locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                JSONObject obj = new JSONObject();
                obj.put("functionNO", "107001");
                obj.put("latitude", location.getLatitude() + "");
                obj.put("longitude", location.getLongitude() + "");
                if (locationList != null && locationList.size() > 0 && locationList.get(0) != null) {
                    obj.put("name", locationList.get(0).getAddressLine(0));
                } else {
                    obj.put("name", "");
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLocationToH5(obj);
                    }
                });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendLocationError(e);
                    }
                });

                e.printStackTrace();
            }
        }
    }

    public final void handlePpfType(String blockList) {
    }

    /**
     * A granted permission needs nothing. A denial sends the user to app settings with the given
     * permission names.
     */
    private void showSettingsIfPermissionDenied(String[] permissionNames, Permission permission) throws Exception {
        if (permission.granted) {
        } else {
            PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, permissionNames);
        }
    }

    /**
     * Posted on mHandler, so finish happens 500 ms later instead of during the current message.
     */
    public final void finishDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * The location is read on the calling thread, and only the reverse geocoding moves to a new
     * thread. With no location, the "-1" response is returned to the page at once.
     */
    public final void requestLocation() {
        Location location = PbGlobalData.getInstance().getLocation(this);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        if (location != null) {// 位置信息不为null
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reverseGeocodeLocation(location);
                }
            }).start();

        } else {
            JSONObject obj = new JSONObject();
            obj.put("functionNO", "107001");
            obj.put("latitude", "-1");
            obj.put("longitude", "-1");
            obj.put("name", "");
            PbLog.d("PBGETLOCATION", " h5 get location. location is null");
            mPbWebView.dataReturn(obj.toJSONString());
        }
    }

    /**
     * The request code used here is the one onActivityResult checks, together with result code
     * 9876, to send the current option back to the page.
     */
    public final void startOptionSelect() {
        Intent intent = new Intent();
        /* 指定intent要启动的类 */
        intent.setClass(PbWebViewBaseActivity.this, PbQQTradeOptionSelectActivity.class);
        /* 启动一个新的Activity */
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE);
    }

    public final void startQuickSearch() {
        Intent intent = new Intent();
        /* 指定intent要启动的类 */
        intent.setClass(PbWebViewBaseActivity.this, PbQuickSearchActivity.class);
        // The extra's value is its own key name and serves only as a marker for the search screen.
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        /* 启动一个新的Activity */
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    public final void startStockSearch() {
        Intent intent = new Intent();
        /* 指定intent要启动的类 */
        intent.setClass(PbWebViewBaseActivity.this, PbStockSearchForH5Activity.class);
        // Marks the search as opened from H5; its result is sent back through sendSearchResultToJs
        // in onActivityResult.
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        /* 启动一个新的Activity */
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }



    @Override
    public void showProgress() {
        // A dialog that is showing is closed and thrown away first, so a new one is built. A
        // dialog that exists but is hidden is reused.
        closeProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void closeProgress() {
        // Only a showing dialog is cancelled and released. A hidden one is kept for showProgress
        // to reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs after super. The receiver is unregistered here only if onPause did not
        // already do it. The current permission subscription is disposed so its consumer cannot
        // run after destruction.
        super.onDestroy();
        removePbWebView();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (permissionSubscription != null && !permissionSubscription.isDisposed()) {
            permissionSubscription.dispose();
        }
    }
}
