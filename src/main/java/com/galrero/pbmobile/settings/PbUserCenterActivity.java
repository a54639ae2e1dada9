/*
 * Hosts a WebView user-centre page, loaded from the intent's "url" extra, with PbEngine attached
 * as the JavaScript bridge "pbE". When handleMessage receives message 5000 carrying a restart
 * value, the activity shows a toast, logs out of registration and finishes. The inner chrome
 * client shows JavaScript alerts and confirms as native dialogs and denies geolocation. For file
 * inputs it launches a chooser that offers an image picker and a camera option. The picked result
 * returns through onActivityResult and is routed by request code to a stored ValueCallback, and
 * cameraFilePath links the camera intent to the result handlers.
 */
package com.galrero.pbmobile.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import net.minidev.json.JSONObject;

/**
 * @Description: webview+html5实现的个人中心
 */
public class PbUserCenterActivity extends PbHybridBaseActivity{

    /**
     * Request codes tell onActivityResult which pending callback to answer: 1003 comes from the
     * openFileChooser overloads, and 1004 from onShowFileChooser once camera permission is
     * granted.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER =  1003;
    public static final int REQUEST_CODE_CAMERA =  1004;

    /**
     * Pending single-Uri callback: set in openFileChooser, then answered and cleared in
     * handleFileChooserResult.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri-array callback: stored only after camera permission is granted, then answered
     * and cleared in handleCameraResult.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * Rewritten by createCameraIntent every time a chooser intent is built; the result handlers
     * read it when the returned intent carries no data URI.
     */
    public String cameraFilePath;

    /**
     * Each call to requestCameraPermission overwrites this reference; onDestroy disposes the
     * latest one.
     */
    public Disposable permissionDisposable;

    /**
     * 使用的URL
     */
    public String currentUrl;

    /**
     * Order matters: the layout must be set before initView can find R.id.pbwv, and mPagerId must
     * be set before initData copies it into mOwner and mReceiver.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_USER_CENTER;
        mBaseHandler = mHandler;
        initView();
        initData();
    }

    /**
     * Only what == 5000 is acted on; any other value falls through the switch with no effect.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case 5000:
                String msgExitApp = bundle.getString("PbKey_H5_APP_RESTART");
                // A missing or empty restart value returns here, so no toast, logout or finish
                // happens.
                if (TextUtils.isEmpty(msgExitApp)) return;
                // 提示用户
                Toast.makeText(this, R.string.PB_EXIT_LOGIN,Toast.LENGTH_SHORT).show();

                // 关闭注册服务
                PbRegisterManager.getInstance().logoutRegister();

                finish();
                break;
        }
    }

    /**
     * 初始化view
     */
    public final void initView(){
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
    }

    /**
     * Must run after initView, because it dereferences mPbWebView. The engine is given mHandler,
     * the same handler stored as mBaseHandler.
     */
    public final void initData() {
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));
        loadCurrentUrl();
    }

    /**
     * 加载url
     */
    public final void loadCurrentUrl(){
        // The "url" extra is required, since contains() is called on it directly. FLAG_SECURE is
        // added only for URLs containing "reg-one.html", which blocks screenshots of the window.
        // It is cleared for every other URL.
        currentUrl = getIntent().getStringExtra("url");
        if (currentUrl.contains("reg-one.html")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The raw extra is passed through mPbEngine.parseUrl before loading.
        mPbWebView.loadUrl(mPbEngine.parseUrl(currentUrl));
    }

    /**
     * Requests with any other code reach only the super implementation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            handleCameraResult(requestCode, resultCode, data);
        }
    }


    public final void handleCameraResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // With no pending callback the result is dropped.
            if (uploadMessageLollipop == null) {
                return;
            }
            Uri[] datas = null;
            Uri result = intent == null? null : intent.getData();
            if (result == null) {
                File cameraFile = new File(cameraFilePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // 通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // The single result is wrapped in a one-element array because this callback type
            // expects Uri[].
            datas = new Uri[]{result};
            for (int i = 0; i < datas.length; i++) {
                PbLog.d("onActivityResult", "uri:" + datas[i]);
                uploadMessageLollipop.onReceiveValue(datas);
            }
            // Clearing the field lets the next onShowFileChooser call install a fresh callback.
            uploadMessageLollipop = null;
        } else {
            if (uploadMessageLollipop != null) {
                uploadMessageLollipop.onReceiveValue(null);
                uploadMessageLollipop = null;
            }
        }
    }


    /**
     * Same fallback as handleCameraResult, for the single-Uri callback; if neither a data URI nor
     * the camera file exists, null is delivered.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (uploadMessage == null) {
                return;
            }
            Uri result = intent == null? null : intent.getData();
            if (result == null) {
                File cameraFile = new File(cameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // 通知图库更新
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
     * WebView内部类。用于设置一些监听。
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {

        public static final String TAG = "PbWebViewBaseChromeClie";
        public Context context;

        public PbWebViewBaseChromeClient(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Geolocation is refused, and retain=false means the decision is not remembered for
            // the origin.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Returning true tells WebView that the dialog is handled here. The dialog cannot be
         * cancelled or dismissed by an outside touch, so the script stays blocked until the button
         * calls result.confirm().
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // 弹出js弹窗
            new PbAlertDialog(context)
                    .builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(
                            "确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            }).show();

            return true;
        }


        /**
         * The confirm button maps to JavaScript true through confirm(), and the cancel button maps
         * to false through cancel().
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // 弹出js弹窗
            new PbAlertDialog(context)
                    .builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.cancel();
                                }
                            }).show();
            return true;
        }


        /**
         * fileChooserParams is ignored, and the method always returns true. The callback is
         * answered later, either by handleCameraResult or with null right away if permission is
         * denied.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser: 5+ ");
            return requestCameraPermission(filePathCallback);
        }

        /**
         * These overloads are not declared in WebChromeClient's public API; older WebView
         * implementations look them up by signature. Every overload ends in the two-argument form,
         * which starts the chooser directly without asking for camera permission.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser: 4+");
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {
            Log.d(TAG, "openFileChooser: 3+");
            uploadMessage = uploadMsg;
            startActivityForResult(createFileChooserIntent(), REQUEST_CODE_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChooser: 3");
            openFileChooser(uploadMsg, "");
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late permission result from starting an activity after
        // destruction.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        if (mPbWebView != null) {
            // Child views are removed before destroy() is called on the WebView.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * 构建文件选择器
     */
    public final Intent createFileChooserIntent() {
        Intent mediaFilterIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mediaFilterIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mediaFilterIntent.setType("image/*");
        // The call has a side effect: it sets a new cameraFilePath, so each chooser launch gets
        // its own output file.
        Intent cameraIntent = createCameraIntent();

        Intent chooserIntent = createChooserIntent(cameraIntent);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, mediaFilterIntent);


        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooserIntent;
    }


    public final Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes into DCIM/browser-photos, which is created if missing; the mkdirs result
        // is not checked. The file is named from the current milliseconds, for example 12345 gives
        // ".../DCIM/browser-photos/12345.jpg".
        File externalDataDir = android.os.Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
        return cameraIntent;
    }


    /**
     * The varargs array becomes EXTRA_INITIAL_INTENTS. The caller must still supply EXTRA_INTENT,
     * as createFileChooserIntent does.
     */
    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * requestEachCombined emits one Permission that combines every requested permission; here the
     * only one is CAMERA. If granted, any callback still pending is answered with null before vc
     * replaces it, so that earlier request is not left hanging. If denied, vc gets null at once,
     * and when shouldShowRequestPermissionRationale is false the app-settings dialog is offered.
     * The method returns true before the permission result arrives.
     */
    public final boolean requestCameraPermission(final ValueCallback<Uri[]> vc) {
        permissionDisposable = new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (uploadMessageLollipop != null) {
                                uploadMessageLollipop.onReceiveValue(null);
                                uploadMessageLollipop = null;
                            }
                            uploadMessageLollipop = vc;
                            startActivityForResult(createFileChooserIntent(), REQUEST_CODE_CAMERA);
                        } else {
                            vc.onReceiveValue(null);
                            // 如果不再询问，则提示打开应用设置界面
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, "相机");
                            }
                        }
                    }
                });
        return true;
    }

}
