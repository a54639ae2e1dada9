/*
 * Drives app startup from launch to the main page. After the app-protection callback and the
 * privacy dialog, it checks the network and requests the config center, with timer fallbacks, then
 * downloads native data, loads upgrade info, initialises app data and runs cloud certification,
 * either through the registration web page or a token login. It then logs in to the HQ service,
 * reports progress, and routes to the main page or to a URL-scheme target. Other managers, the JS
 * engine and timers all report back as messages to PbStartHandler. That handler is the single
 * place where the next step is chosen, and timers post to it instead of touching the UI
 * themselves.
 */
package com.galrero.pbmobile.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.broadcast.PbLimitBroadCastReceiver;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.home.PbBindDialog;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.PbSDK;
import com.galrero.pbmobile.sdk.PbSDKModular;
import com.galrero.pbmobile.sdk.option.PbBroadCastManager;
import com.galrero.pbmobile.sdk.option.PbResManager;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.settings.PbHqLoginActivity;
import com.galrero.pbmobile.settings.address.PbAddressUtils;
import com.galrero.pbmobile.startup.newfutures.NewFutresManager;
import com.galrero.pbmobile.startup.startupadv.StartupImgLoader;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.upgrade.PbHomePageConfigUtils;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbStartupActivity extends FragmentActivity {
    public static final String TAG = "PbStartupActivity";
    // 隐私确认后开始检查资源更新
    public static final int MSG_CHECK_RESOURCE_UPDATE = 10;
    // 配置中心就绪后进行云认证
    public static final int MSG_CLOUD_CERTIFY = 11;
    // 等待行情连接超时
    public static final int MSG_HQ_CONNECT_TIMEOUT = 12;
    /**
     * Holds at most one pending HQ connect timeout; startTimeoutTimer cancels any previous one
     * first, so calling it again restarts the countdown rather than stacking timers.
     */
    public Timer timeoutTimer = null;
    public LocalBroadcastManager mLocalBroadcastManager;
    public PbLimitBroadCastReceiver limitReceiver;
    /**
     * The delay is the configured startup timeout in seconds times 1000, e.g. 15 s gives 15000 ms
     * for both the first run and the period. The task posts MSG_HQ_CONNECT_TIMEOUT to
     * startHandler, so the timeout is handled by the handler and not on the Timer thread.
     */
    public final void startTimeoutTimer() {
        cancelTimeoutTimer();
        long timeout = PbGlobalData.getInstance().getStartUpTimeoutSeconds() * 1000;
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer inside its own task stops the repeating period, so one
                // start posts the timeout message at most once.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_HQ_CONNECT_TIMEOUT;
                startHandler.sendMessage(msg);
            }
        }, timeout, timeout);
    }

    /**
     * Tolerates a null timer, so it can be called on any path: HQ login success, login error
     * dialogs, component load failure and onDestroy.
     */
    public final void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * The null check keeps repeated onResume calls from registering a second receiver. It relies
     * on mLocalBroadcastManager, which onResume sets just before calling this.
     */
    public final void registerLimitReceiver() {
        if (limitReceiver != null)
            return;
        limitReceiver = new PbLimitBroadCastReceiver();
        IntentFilter intenFilter = new IntentFilter("hqLimitReConnect");
        mLocalBroadcastManager.registerReceiver(limitReceiver, intenFilter);
    }

    /**
     * Called from onPause; clearing the field lets the next onResume register a fresh receiver.
     */
    public final void unregisterLimitReceiver() {
        if (limitReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(limitReceiver);
            limitReceiver = null;
        }
    }
    /**
     * Runs from batNativeCallback, after the native batch download finished or its 10-second
     * fallback fired.
     */
    public final void loadUpgradeInfo() {
        PbUpgradeManager manager = PbUpgradeManager.getInstance();
        manager.loadAppUpdateInfo();
    }
    /**
     * Set to this activity at the start of onCreate; the error dialogs use it as their context.
     */
    public Context appContext;
    public Disposable disposable;
    public Dialog loadingDialog;
    public Timer pageTimer;
    /**
     * Written by stopLoadingProgress on the handler side and read by the intro page listener. Once
     * true, page changes no longer schedule dismiss tasks or show the loading dialog.
     */
    public volatile boolean loadingCancelled;

    /**
     * Static, so it outlives each activity instance in the process. The first onCreate sets it
     * false, which lets a later launch jump straight to main. The back key in modular mode sets it
     * true again so the next start runs the full flow.
     */
    public static boolean isStartupActivityFirstLaunched = true;
    /**
     * Set to true whenever the back key reaches onKeyDown.
     */
    public static boolean mFailToLaunch = false;
    public PbUIListener uiListener;
    /**
     * Set to the loading page id in onCreate; onResume and onPause use it to find the listener
     * registered with PbUIManager.
     */
    public int uiListenerId;

    /**
     * Filled by queryModule on the first HQ connect; its mModuleObj is cast to PbHQService for
     * reconnects.
     */
    public PbModuleObject hqModule;

    public RelativeLayout certifyLayout;
    public RelativeLayout progressLayout;
    public PbWebView webView;
    public PbEngine jsEngine;
    public int engineOwnerId;
    public int engineReceiverId;

    public FrameLayout introContainer;
    //收到此handler消息将触发注册（受隐私同意流程影响，需为同意隐私条款后才能触发）
    public PbStartHandler startHandler;
    public ImageView startupImage;

    public boolean isNewVersion;
    public ViewPager introPager;
    public String currentUrl;
    /**
     * While these stay empty, intro pages are never built and certifyIfNeeded always starts cloud
     * certification.
     */
    public int[] introImageIds = {};
    public String[] introTitles = {};

    public PbConfigCenterUtils configCenterUtils;
    /**
     * May be invoked by the config request or by the 2-second fallback timer thread. Posting to
     * startHandler keeps batDownloadNative on the handler's thread. The null check covers
     * instances where onCreate returned before the handler was created.
     */
    public PbConfigCenterUtils.OnConfigCenterCallback configCenterCallback = new PbConfigCenterUtils.OnConfigCenterCallback() {
        @Override
        public void onConfigCenterReady() {
            if (startHandler == null) return;
            startHandler.post(new Runnable() {
                @Override
                public void run() {
                    batDownloadNative();
                }
            });
        }
    };


    /**
     * Like the config callback, it can fire from the download or from the 10-second fallback
     * timer, and it posts the H5 homepage config request and the upgrade info load to the handler.
     */
    public PbConfigCenterUtils.OnBatNativeCallback batNativeCallback = new PbConfigCenterUtils.OnBatNativeCallback() {
        @Override
        public void onBatNativeReady() {
            if (startHandler == null) return;
            startHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbHomePageConfigUtils.getInstance().requestH5HomepageConfig(PbMobileApplication.getInstance());

                    loadUpgradeInfo();
                }
            });
        }
    };

    /**
     * Receives every startup step's result: upgrade data, the JS engine's page messages,
     * cloud-certification results, HQ login status, timeouts and progress. Methods called here
     * without a prefix run on the enclosing activity.
     */
    public class PbStartHandler extends PbHandler {
        public WeakReference<PbStartupActivity> activityRef;

        public PbStartHandler(PbStartupActivity activity) {
            activityRef = new WeakReference<PbStartupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected the message is dropped, and super.handleMessage
            // is not called either.
            PbStartupActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // Only data for module 90006 is handed to the upgrade manager; bundles for other
                // module ids are ignored.
                case 1001: {
                    Bundle data = msg.getData();
                    if (data != null && 90006 == data.getInt("moduleId")) {
                        PbUpgradeManager.getInstance().processModuleRepData(data);
                    }
                    break;
                }
                // Logged as update completed. It corrects the config mode, may switch the address
                // mode, merges the config bundled in the resources with the cached one, and then
                // moves on to app data and certification.
                case 102:
                    PbLog.e("upgrade", " update completed");
                    PbResManager resManager = PbSDK.getResManager();
                    PbGlobalData.getInstance().correctConfigMode();
                    // needCopyRes reads the launch extras; the same check in onCreate decides
                    // whether a repeated launch may skip straight to main.
                    if (resManager
                            .needCopyRes(getIntent().getExtras())) {
                        // The address mode comes from the PB_RES_TYPE launch extra and is only
                        // switched when resources need copying.
                        PbAddressUtils
                                .switchAddressMode(getIntent()
                                        .getExtras()
                                        .getString("PB_RES_TYPE"));
                        if (PbMobileApplication.isAppNormal()) {
                            // 平台初始化了，才去退出资源接口
                            resManager.exitRes();
                        }
                    }
                    String clientConfig = PbConfigCenterUtils
                            .readConfigCenterInPbRes();
                    // Compare the config bundled in the resources with the one already cached and
                    // store the result, so onConfigCenterReady works from the merged config.
                    PbConfigCenterUtils.compareAndCacheInGlobalData(
                            clientConfig, PbGlobalData.getInstance()
                                    .getConfigCenterJson());
                    // Loads app data and queues MSG_CLOUD_CERTIFY, so certification runs after
                    // this message finishes.
                    onConfigCenterReady();
                    break;
                // Posted 100 ms after the privacy dialog is confirmed or enters guide mode.
                case MSG_CHECK_RESOURCE_UPDATE:
                    // Shows progress 5 and starts the network check that leads to the config
                    // center request.
                    checkResourceUpdate();
                    break;
                case MSG_CLOUD_CERTIFY:
                    certifyIfNeeded();
                    break;
                // Sent through the JS engine, which was built with startHandler, from the
                // registration page. The bundle may carry a visitor flag, auth data and a toast
                // message, and they are checked in that order.
                case 5000:
                    Bundle engineData = msg.getData();
                    // The flag is parsed with PbSTD.StringToInt and only the value 1 takes the
                    // visitor path; any other value falls through to the auth-data check.
                    int visitor = 0;

                    if (engineData != null){
                        String pbVisitorAccount = engineData.getString("PbKey_H5_Home_Visitor_Login");
                        if (pbVisitorAccount != null && !pbVisitorAccount.isEmpty()){
                            visitor = PbSTD.StringToInt(pbVisitorAccount);
                            if (visitor == 1){
                                showProgressLayout();
                                PbRegisterManager uiManager = PbRegisterManager.getInstance();
                                // Visitor login passes false as the first argument, as token login
                                // does, and on success the stored certify token and its file are
                                // cleared.
                                int result = uiManager.doLogin(false,false);
                                if (result == -1){
                                    showErrorDialog("行情组件加载失败！");
                                }else{
                                    startTimeoutTimer();
                                    PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                                    //同时删除文件
                                    PbGlobalData.getInstance().deleteTokenFile();
                                }
                                // Returning here skips the toast below and super.handleMessage.
                                return;
                            }
                        }

                        // The auth data is JSON text. It is stored as the cloud certify token
                        // before doLogin(true, false) runs. If parsing yields null, nothing
                        // happens beyond the toast.
                        String pbAuthData = engineData.getString("PbKey_H5_Home_Auth_Data");
                        if (pbAuthData != null && !pbAuthData.isEmpty()){
                            //更新Token
                            JSONObject jAuthdata = (JSONObject) JSONValue.parse(pbAuthData);
                            if (jAuthdata != null) {
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(jAuthdata);
                                //进入实际的登陆环节
                                showProgressLayout();
                                PbRegisterManager uiManager = PbRegisterManager.getInstance();
                                int result = uiManager.doLogin(true,false);
                                // A result of -1 is handled as an HQ component load failure with a
                                // retry dialog; any other result starts the connect countdown and
                                // waits for message 1004.
                                if (result == -1){
                                    showErrorDialog("行情组件加载失败！");
                                }else{
                                    startTimeoutTimer();
                                }
                            }
                        }
                        // the registration page's refusal (pb.toast)
                        ToastUtils.showToast(engineData.getString("Pbkey_H5_Toast_Message"));
                    }
                    break;

                // arg1 carries the certification result: 0 or 1 logs in with the token, -1 shows
                // msg.obj as an auth error, -2 reloads the registration page, -3 logs in with
                // false and clears the token, and any other value shows an unknown-error dialog.
                case 200: {
                    int cloudCertifyType = msg.arg1;
                    switch (cloudCertifyType) {
                        case 0:
                        case 1: {// 0:Register success;  1:Login success;
                            PbRegisterManager uiManager = PbRegisterManager.getInstance();
                            int result = uiManager.doLogin(true,false);
                            if (result == -1) {
                                showErrorDialog("行情组件加载失败！");
                            } else {
                                startTimeoutTimer();
                            }
                            break;
                        }
                        case -1: {  //注册/登录报错
                            showAuthErrorDialog((String) msg.obj);
                            break;
                        }
                        case -2: {  //恢复默认
                            loadRegWebPage();
                            break;
                        }
                        case -3: {  //Token登录
                            PbRegisterManager uiManager = PbRegisterManager.getInstance();
                            // Same login and token cleanup as the visitor path of message 5000.
                            int result = uiManager.doLogin(false,false);
                            if (result == -1){
                                showErrorDialog("行情组件加载失败！");
                            }else{
                                startTimeoutTimer();
                                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                                //同时删除文件
                                PbGlobalData.getInstance().deleteTokenFile();
                            }
                            break;
                        }
                        default:
                            showAuthErrorDialog("未知错误");
                    }
                    break;
                }
                // Carries HQ login progress in the status field. Without a bundle, status stays -1
                // and no branch runs. Statuses 4 and 5 move the bar to 60 and 85, 20 completes
                // startup, 21 falls back to server index 0, and 1 handles errors.
                case 1004: {
                    int status = -1;
                    int moduleId = -1;
                    Bundle data = msg.getData();

                    if (data != null) {
                        status = data.getInt("status");
                    }

                    if (status == 4) { //已经得到市场信息包
                        // Progress only moves forward: if the bar is already at 85 when status 4
                        // arrives, the bar stays at 85 and only the hint text changes.
                        updateProgress(60,"市场信息就绪...");
                    } else if (status == 5) { //已经得到码表包
                        updateProgress(85,"码表就绪...");
                    } else if (status == 20) { //证券品种的登录已经完成
                        // The HQ support check with "10" gates the extra trade initialisation; the
                        // self-stock data and the option data query run in every case.
                        if (PbGlobalData.getInstance().isHQSupport("10")) {
                            PbGlobalData.getInstance().initXHTradeHY();
                        }

                        PbSelfStockManager manager = PbSelfStockManager.getInstance();
                        manager.initSelfData();

                        PbOptionBaseDataCheck check = new PbOptionBaseDataCheck(null);
                        // The query runs asynchronously and is not awaited; routing continues
                        // immediately.
                        check.startDataQueryAsync(); //向行情拉取期权数据

                        //页面可以跳转进行业务操作
                        finishLoadingAndRoute();
                    }else if(status == 21){
                        Toast.makeText(getApplicationContext(),"指定行情服务器连接失败，正在为您选择最快服务器",Toast.LENGTH_SHORT).show();
                        // The index is saved under the key for the current address mode, see
                        // saveHqServerMode.
                        saveHqServerMode(0);
                    } else if (status == 1) {
                        if (data != null) {
                            JSONObject jData = (JSONObject) data.getSerializable("jData");
                            moduleId = data.getInt("moduleId");
                            if (jData != null) {
                                String errorMsg = jData.getAsString("Error");
                                String errId = jData.getAsString("ErrID");
                                // Parsed before the emptiness check. For example, an ErrID of
                                // "-1200" gives -1200, which reaches the re-certification branch,
                                // while "-5" falls through to a plain reconnect.
                                int errorCode = PbSTD.StringToInt(errId);
                                if (moduleId == 90000) {
                                    if (!TextUtils.isEmpty(errId)) {
                                        if (errorCode == -1100 || errorCode == -1101) {
                                            //账号或者密码错误
                                            cancelTimeoutTimer();

                                            showLoginErrorDialog("行情登录失败，请重新输入行情账号和密码",true);
                                            // Each error branch returns, so it neither reconnects
                                            // nor calls super.handleMessage; the timeout is
                                            // cancelled first so it cannot open a second dialog.
                                            return;
                                        }else if(TextUtils.equals(errorMsg, "登陆口令非法") || TextUtils.equals(errorMsg, "无此用户名")){
                                            cancelTimeoutTimer();

                                            showLoginErrorDialog("行情登录失败，请重新输入行情账号和密码",true);
                                            return;
                                        }else if(errorCode == -1103 || TextUtils.equals(errorMsg, "用户已到期")){
                                            cancelTimeoutTimer();

                                            showLoginErrorDialog("您当前的行情账号已过期，将切换为普通账号，如需续用，请联系客户经理。",false);
                                            return;
                                        }
                                        else if (errorCode <= -1000) {
                                            PbRegisterManager uiManager = PbRegisterManager.getInstance();
                                            uiManager.doCertifyWhenStartUpDisconnect();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Keeps the current server and does not restart the timeout countdown,
                        // unlike connectHQService.
                        reconnectHQService();
                    }
                }
                break;

                // Stops the intro loading dialog first; the error dialog's retry button calls
                // connectHQService, which restarts the countdown.
                case MSG_HQ_CONNECT_TIMEOUT: {
                    stopLoadingProgress();
                    showErrorDialog("连接行情服务器失败！");
                    break;
                }
                // Stops the intro loading dialog for every 1000 message; module 90006 data goes to
                // the upgrade manager together with the activity, and a missing bundle shows a
                // network toast.
                case 1000: {
                    Bundle data = msg.getData();
                    stopLoadingProgress();
                    if (data != null) {
                        int moduleId = data.getInt("moduleId");
                        if (90006 == moduleId) {
                            if (activityRef != null) {
                                PbUpgradeManager.getInstance().processModuleData(data, activityRef.get());
                            }
                        }
                    }else{
                        Toast.makeText(activity, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Both codes carry progress in arg1 and text in obj. They update only the UI and
                // send no progress broadcast, unlike updateProgress.
                case 103:
                case 201:
                    int progress = msg.arg1;
                    String content = (String) msg.obj;
                    updateProgressUi(progress, content);
                    break;
                default:
                    break;
            }

            // Reached by every message except those whose branches return early, namely the
            // visitor login and the HQ login errors.
            super.handleMessage(msg);
        }
    }

    /**
     * Reached from message 102. configCenterUtils is null when requestConfigCenter never ran, in
     * which case only the data load and the certify message happen.
     */
    public final void onConfigCenterReady() {
        if(configCenterUtils != null){
            configCenterUtils.onConfigCenterReady();
        }
        // 先加载一些主数据
        initAppData();
        sendCertifyMessage();
    }

    /**
     * Posting rather than calling certifyIfNeeded directly lets the current handler message finish
     * first.
     */
    public final void sendCertifyMessage() {
        if (startHandler == null) return;

        Message msg = startHandler.obtainMessage();
        msg.what = MSG_CLOUD_CERTIFY;
        msg.sendToTarget();
    }


    public RxPermissions rxPermissions;

    /**
     * Starts the native batch download, with a 10-second fallback. If isNativeDone is still false
     * by then, the timer thread fires the callback itself and clears the registered one, so a late
     * download does not invoke it a second time.
     */
    public final void batDownloadNative() {
        configCenterUtils.batDownloadNativeData(getApplicationContext(), batNativeCallback);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!PbConfigCenterUtils.isNativeDone) {
                    PbLog.d("ConfigCenter", "native timeout");
                    batNativeCallback.onBatNativeReady();
                    configCenterUtils.clearBatNativeCallback();
                }
            }
        }, 10000);
    }


    /**
     * Order matters here. APP_STATUS is set before super.onCreate, the resource configuration is
     * reset, the launch intent is saved for modular mode, and the activity joins the stack. Only
     * after that does the method decide between jumping straight to main and running the full
     * startup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        appContext = this;
        PbMobileApplication.APP_STATUS = 1;
        super.onCreate(savedInstanceState);
        resetResConfiguration();
        PbSDKModular.getInstance().saveModularIntent(getIntent());
        PbActivityStack.getInstance().addActivity(this);

        // Example: a second launch in the same process whose extras need no resource copy goes
        // directly to main, so no views, handler or timers are created for it.
        if (!isStartupActivityFirstLaunched && !PbSDK.getResManager().needCopyRes(getIntent().getExtras())) {
            PbLog.d("==>                jumpToMain");
            jumpToMain(true);
            return;
        }

        isStartupActivityFirstLaunched = false;
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // init 启动图的系统栏颜色
        if(PbSdkData.getInstance().isShowLoading()) {
            setStatusBarColor(android.graphics.Color.BLACK);
        }else{
            Window window = getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            PbSystemBarEngine backImpl = new PbSystemBarEngine(this);
            backImpl.setTransparentBarTint();
        }
        PbThemeManager.getInstance().fitSystemBarBackColor(this);

        setContentView(R.layout.pb_startup_activity);

        // On systems below API 23 the method returns here with only the exit dialog. startHandler
        // then stays null, which the callbacks and message senders check for.
        if (checkOsVersionTooLow()) return; // 当前的系统版本低于要求并弹出提示退出

        initStartupViews();

        PbStartupActivity.this.hqModule = new PbModuleObject();
        this.uiListenerId = PbUIPageDef.PBPAGE_ID_LOADING;
        // The handler exists only from here on, so every later step that posts messages must run
        // after this line.
        this.startHandler = new PbStartHandler((this));

        // The click listener continues the flow with checkAndShowPrivacy.
        new PbAppProtector().onAppStarted(this,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndShowPrivacy();
            }
        });
    }

    /**
     * Intro pages are built only in non-modular mode, for a new version, with intro images
     * present. The startup image loader runs only when loading is shown. Both privacy outcomes,
     * confirm and guide mode, lead to the same delayed resource check.
     */
    public final void checkAndShowPrivacy() {
        isNewVersion = PbGlobalData.getInstance().isNewVersion();
        boolean isModule = PbSDKModular.getInstance().isModularBoolean();
        if (!isModule) {
            if (isNewVersion && introImageIds.length > 0) {
                initIntroPages();
                introContainer.setVisibility(View.VISIBLE);
            }
        }

        if(PbSdkData.getInstance().isShowLoading()) {
            // Constructed for its effect on startupImage; the instance is not kept.
            new StartupImgLoader(this,startupImage,isModule);
        }

        // 绑定权限弹窗
        PbBindAccountManager.getInstance().setBindPropDialog(new PbBindDialog());
        PbPrivacyPoliciesDialog privacyPoliciesDialog = new PbPrivacyPoliciesDialog(this, startHandler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
            @Override
            public void onConfirm() {
                scheduleStartupDelay();
            }
            @Override
            public void onGuideMode() {
                scheduleStartupDelay();
            }
        });
        privacyPoliciesDialog.showForStartupAct();
    }

    /**
     * overridePendingTransition(0, 0) right after finish removes the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the intro pager and a non-dismissable loading dialog. The dialog is shown when the
     * third page, index 2, is selected, and timer tasks dismiss it again. The intro buttons open
     * the registration page or go straight to routing.
     */
    public final void initIntroPages() {
        introContainer = findViewById(R.id.fl_intro_container);
        introPager = findViewById(R.id.vp_intro_pages);
        loadingDialog = new Dialog(PbStartupActivity.this, R.style.ProgressDialogStyle);
        introPager.setPageTransformer(true, new PbIntroTrasitionTransformer());
        pageTimer = new Timer();

        PbIntroAdapter adapter = new PbIntroAdapter(PbStartupActivity.this, introImageIds, introTitles);
        adapter.setOnBtnClickedListener(new PbIntroAdapter.OnIntroBtnClickedListener() {
            @Override
            public void onClick(int funId) {
                switch (funId) {
                    case 1://立即注册
                        loadRegWebPage();
                        // The container is hidden 800 ms later, so the registration page has time
                        // to load behind it.
                        introContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                introContainer.setVisibility(View.GONE);
                            }
                        }, 800);
                        break;
                    case 2://体验行情
                        finishLoadingAndRoute();
                        break;
                    default:
                        PbLog.e("Intro page btn funId is not defined");
                }
            }
        });
        introPager.setAdapter(adapter);
        loadingDialog.setContentView(R.layout.pb_list_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        introPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (loadingCancelled) return;
                // Each page selection adds another task to the same pageTimer. It first runs after
                // 1 s and then every 3 s, dismissing the loading dialog if it is showing, until
                // stopLoadingProgress cancels the timer.
                pageTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 1000, 3000);
                // Index 2 is the third page; the extra loadingCancelled check keeps the dialog
                // closed once loading has stopped.
                if (i == 2 && !loadingCancelled) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * Runs after the config center is merged. The demolition default is written before
     * initSettingsFromConfigCenter so that those settings are applied last.
     */
    public final void initAppData() {

        PbGlobalData.getInstance().initAppPrivate(PbMobileApplication.getInstance());
        PbMineHQDataManager.getInstance().setContextAndData(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(PbMobileApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(PbMobileApplication.getInstance());
        PbThemeManager.getInstance().checkUpgrade();
        PbRegisterManager.getInstance().initH5Data();

        initDemolitionSetting();

        PbGlobalData.getInstance().initSettingsFromConfigCenter();
    }

    /**
     * When futures demolition orders are not supported, the default count DEFAULT_CHAIDAN_NUM_QH
     * is forced to 0.
     */
    public final void initDemolitionSetting() {
        if (!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        }
    }

    public ProgressBar progressBar;
    public TextView progressHintView;
    /**
     * Modular mode uses a different progress bar and shows the hint; progressHintView and hint are
     * the same view. When loading is not shown, both the bar and the hint are hidden.
     */
    public final void initStartupViews() {
        certifyLayout = findViewById(R.id.rlayout_certify);
        startupImage = findViewById(R.id.img_startup);

        progressHintView = findViewById(R.id.pb_modular_progress_hint);
        progressLayout = findViewById(R.id.rlayout_progressbar);
        TextView hint = findViewById(R.id.pb_modular_progress_hint);
        if (PbSDKModular.getInstance().isModularBoolean()) {
            hint.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) findViewById(R.id.pb_modular_progressbar);
        } else {
            progressBar = (ProgressBar) findViewById(R.id.pbprogressbar);
        }
        if(PbSdkData.getInstance().isShowLoading()){
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        }else{
            progressBar.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * The resource check is delayed by 100 ms, so it runs after the privacy dialog callback
     * returns.
     */
    public final void scheduleStartupDelay() {
        if (startHandler == null) return;

        Message msg = startHandler.obtainMessage();
        msg.what = MSG_CHECK_RESOURCE_UPDATE;
        startHandler.sendMessageDelayed(msg, 100);
    }


    /**
     * The JS engine and the web view are created once and then reused. Calling this again reloads
     * the registration page in visitor mode. The relative path goes through jsEngine.parseUrl
     * before loading.
     */
    public final void loadRegWebPage() {

        certifyLayout.setVisibility(View.VISIBLE); // 首页尚未显示，加载首页不用显示进度条
        progressLayout.setVisibility(View.GONE);
        if (jsEngine == null) {
            this.jsEngine = new PbEngine(engineOwnerId, engineReceiverId, startHandler, this);
        }
        if (webView == null) {
            webView = new PbWebView(this);
        }

        ViewGroup.LayoutParams webviewParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webviewParameters);
        // The web view is added only while it has no parent, so a repeated call, such as "re-login"
        // from the auth error dialog, reuses the one already in certifyLayout.
        if (webView.getParent() == null) {
            certifyLayout.addView(webView);
        }

        // Registers jsEngine on the page under the name pbE; the page's messages come back to
        // startHandler as message 5000.
        webView.addJsBridge(jsEngine, "pbE");
        webView.setWebChromeClient(new MyWebChromeClient((this)));
        String pageUrl = "web1/modules/reg/index.html?visitor=1";
        currentUrl = pageUrl;
        String url = jsEngine.parseUrl(pageUrl);
        webView.loadUrl(url);
    }

    /**
     * Without a web view this returns false, so the back key falls through to leaving or exiting.
     */
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Shows the page's alert and confirm calls as non-cancelable PbAlertDialogs. Returning true
     * tells WebView the dialog is handled; the JsResult is then completed only through the
     * dialog's buttons.
     */
    public class MyWebChromeClient extends WebChromeClient {

        public Context context = null;

        public MyWebChromeClient(Context con) {
            context = con;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            PbAlertDialog dlg = new PbAlertDialog(context);
            dlg.builder().setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            PbAlertDialog dlg = new PbAlertDialog(context);
            dlg.builder().setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    }).show();
            return true;
        }

    }

    /**
     * Returns true below Android 6.0 (API 23), after showing a non-cancelable dialog whose only
     * button exits the app.
     */
    public final boolean checkOsVersionTooLow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //android 6.0
            new AlertDialog.Builder(this).setMessage("您当前的系统版本太低，请升级至安卓6.0及以上版本，如有疑问，请及时与客户经理联系。").setCancelable(false).setNegativeButton("确定", new DialogInterface.OnClickListener() {//点击事件
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }).create().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The address mode defaults to PBFILE_MODE_ZS, so any mode other than PBFILE_MODE_FZ writes
     * HQ_SERVER_ZS. Example: in FZ mode, saveHqServerMode(0) stores 0 under HQ_SERVER_FZ.
     */
    public final void saveHqServerMode(int modeIndex) {
        String mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (TextUtils.equals(mode, "PBFILE_MODE_FZ")) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                    "HQ_SERVER_FZ",
                    modeIndex);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                    "HQ_SERVER_ZS",
                    modeIndex);
        }
    }

    /**
     * Cancelling the timeout here keeps a pending timer from posting a connect-failure message
     * after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        cancelTimeoutTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
        // The back key is always consumed here and never reaches the default handling.
        if (iKeyCode == KeyEvent.KEYCODE_BACK) {
            mFailToLaunch = true;
            handleBackKey();
            return true;
        }
        return super.onKeyDown(iKeyCode, event);
    }

    /**
     * Web history is walked back first. With no history left, modular mode resets the first-launch
     * flag, closes the HQ connection and leaves the activity; otherwise the whole app exits.
     */
    public final void handleBackKey() {
        if (canGoBack()) {
            goBack();
        } else {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                isStartupActivityFirstLaunched = true;
                PbActivityStack.getInstance().closeHQConnection();
                onBackPressed();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
        }
    }

    /**
     * Detaches startHandler from the UI listener and from the upgrade and register managers, so
     * their results do not reach a paused activity; onResume attaches them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        uiListener = PbUIManager.getInstance().getUIListener(uiListenerId);
        if (this.uiListener != null) {
            uiListener.unRegHandler();
        }
        PbUmengMonitor.uMengOnPause();

        PbUpgradeManager.getInstance().setUIHandler(null);
        PbUpgradeManager.getInstance().setCurrentActivity(null);
        PbRegisterManager.getInstance().setUIHandler(null);

        unregisterLimitReceiver();
    }

    /**
     * Registers this page as top, reuses the listener registered for uiListenerId or creates and
     * registers an empty one, then points the managers back at startHandler. The
     * LocalBroadcastManager is obtained lazily before the limit receiver is registered.
     */
    @Override
    public void onResume() {
        super.onResume();

        PbUIManager.getInstance().registerTop(uiListenerId);
        uiListener = PbUIManager.getInstance().getUIListener(uiListenerId);
        if (this.uiListener != null) {
            uiListener.regHandler(startHandler);
        } else {
            this.uiListener = new PbUIListener() {
            };
            this.uiListener.regHandler(startHandler);
            PbUIManager.getInstance().regUIListener(uiListenerId, PbStartupActivity.class,
                    this.uiListener);
        }

        PbUmengMonitor.uMengOnResume();
        /**关于升级的数据设置**/
        PbUpgradeManager.getInstance().setUIHandler(startHandler);
        PbUpgradeManager.getInstance().setCurrentActivity(this);

        PbRegisterManager.getInstance().setUIHandler(startHandler);

        //如果用户点击了升级按钮则执行升级
        PbUpgradeManager.getInstance().checkWhetherClickUpdate();

        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        registerLimitReceiver();
    }

    /**
     * Each call creates a fresh PbConfigCenterUtils and resets both static done flags. If the
     * config is not ready after 2 s, the timer thread fires the callback and clears the registered
     * one, so the real result cannot trigger it a second time.
     */
    public final void requestConfigCenter() {
        configCenterUtils = new PbConfigCenterUtils();
        PbConfigCenterUtils.isWorkDone = false;
        PbConfigCenterUtils.isNativeDone = false;
        configCenterUtils.requestConfigCenter(getApplicationContext(), configCenterCallback);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!PbConfigCenterUtils.isWorkDone) {
                    PbLog.d("ConfigCenter", "cfg timeout");
                    configCenterCallback.onConfigCenterReady();
                    configCenterUtils.clearConfigCenterCallback();
                }
            }
        }, 2000);
    }

    public final void jumpToMain(boolean isRoute) {
        enterMainPage(isRoute);
    }

    /**
     * Checked in priority order: a URL-scheme intent, then the bocai style preference, which
     * defaults to true when the app style is 1, then a cloud-notice intent, which forces routing.
     * Last comes the pageId extra: -1 only finishes, a missing extra, read as Integer.MAX_VALUE,
     * keeps isRoute, and any other value routes straight to that page. Example: pageId 7 runs a
     * command for page 7 and returns without finishing.
     */
    public final void enterMainPage(boolean isRoute) {
        if (handleSchemeIntent()) {
            return;
        }
        //选择博彩版，别的版本进入主页
        if (PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "app_style_bocai",PbGlobalData.getInstance().getAppStyle() == 1)){
            jumpSDKActivity();
        }else{
            Intent intent = null;
            if (getIntent() != null && getIntent().hasExtra("fromYunNotice")) { //来自云通知的intent数据
                intent = getIntent();
                isRoute = true; //强制进入主页
            } else {
                intent = new Intent();
                int pageId = getIntent().getIntExtra("pageId", Integer.MAX_VALUE);
                if (-1 == pageId) { //URLSchema控制不要跳转页面
                    isRoute = false;
                } else {
                    if (Integer.MAX_VALUE != pageId) { //则使用URLSchema的路由
                        PbUICommand uiCommand = new PbUICommand(pageId, this, getIntent(), true);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                        return;
                    }
                }
            }


            if (isRoute) {
                PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else {
                PbLog.d("==> startAct finish..........");
                finish();
            }
        }
    }

    /**
     * Loads the main class by name; if it is absent, the stack trace is printed and nothing is
     * started.
     */
    public void jumpSDKActivity() {
        try {
            Class<?> mainClass = Class.forName("com.galrero.pbbocai.PbBoCaiMainActivity");
            Intent intent = new Intent(this, mainClass);
            intent.putExtra("fromInterVer", "1");
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final boolean handleSchemeIntent() {
        boolean isRoute = true; //跳转到主页
        //处理URLSchema跳转
        Uri uri = getIntent().getData();
        if (uri != null) {
            if ((uri.getScheme() != null) && ((uri.getScheme()).contains("pobopush"))){
                PbNotificationBean schemeRouter = PbYTZNotificationManager.getNofiBeanFromUrl(uri);
                PbLog.d("启动页接收通知", "schemeRouter: " + schemeRouter);

                Intent intent = PbYTZNotificationManager.getIntent(appContext,schemeRouter);

                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);

                PbUIManager.getInstance().execUICommand(uiCommand);
            }else {
                String prefix = uri.getScheme() + "://";
                String url = uri.toString().replace(prefix, "");
                Intent intent = new Intent();
                intent.putExtra("SHARE_URL", url);
                PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }
        } else {
            isRoute = false; //没有URLSchema过来的数据，执行正常的流程
        }
        return isRoute;
    }

    /**
     * A null or empty message falls back to a default text. Re-login reloads the registration
     * page, which reuses the existing web view.
     */
    public final void showAuthErrorDialog(String errorMsg) {
        String showMsg = errorMsg;
        if(errorMsg == null || errorMsg.isEmpty()){
            showMsg = "认证失败";
        }
        new PbAlertDialog(appContext).builder().setTitle("提示").setMsg(showMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRegWebPage();
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        }).show();
    }

    /**
     * Skipped while finishing. Retry goes through connectHQService, which re-selects the server
     * and restarts the countdown.
     */
    public final void showErrorDialog(String errorMsg) {
        if (!isFinishing()) {
            new PbAlertDialog(appContext).builder().setTitle("提示").setMsg(errorMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectHQService();
                        }
                    }).setNegativeButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackKey();
                }
            }).show();
        }
    }

    /**
     * Has a single button. showLogin true opens the HQ login page; false clears the saved HQ
     * account and password and kills the process.
     */
    public final void showLoginErrorDialog(String errorMsg, final boolean showLogin) {
        if (!isFinishing()) {
            new PbAlertDialog(appContext).builder().setTitle("提示").setMsg(errorMsg).setCancelable(false).setShowBackDialog(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showLogin) {
                                Intent intent = new Intent(PbStartupActivity.this, PbHqLoginActivity.class);
                                startActivity(intent);
                            } else {
                                clearAndKillProcess();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Swaps the registration page for the progress view once a login starts.
     */
    public final void showProgressLayout() {
        certifyLayout.setVisibility(View.GONE); // 隐藏登录界面
        progressLayout.setVisibility(View.VISIBLE); // 显示进度条对话框
    }

    /**
     * Queries the HQ module only while mModuleObj is still null. On success it sets the server and
     * reconnects, both with -1, and restarts the countdown; on failure it cancels the countdown
     * and shows the retry dialog again.
     */
    public final void connectHQService() {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj != null) {
            // 行情模块加载成功，重新连接行情
            ((PbHQService) hqModule.mModuleObj).setSpecficServer(-1);
            ((PbHQService) hqModule.mModuleObj).HQReConnect(-1);
            startTimeoutTimer();
        } else {
            // 行情模块加载失败，弹出错误提示
            cancelTimeoutTimer();
            showErrorDialog("行情组件加载失败！");
        }
    }

    // 仅重连行情，不重新指定服务器也不重启超时计时
    public final void reconnectHQService() {
        // Uses the same lazy module lookup as connectHQService.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj != null) {
            ((PbHQService) hqModule.mModuleObj).HQReConnect(-1);
        } else {
            cancelTimeoutTimer();
            showErrorDialog("行情组件加载失败！");
        }
    }

    public void setStatusBarColor(int color) {
        PbSystemBarEngine an = new PbSystemBarEngine(this);
        an.setStatusBarTintColor(this, color);
    }
    /**
     * Empties the saved HQ account and password before finishing all activities and ending the
     * process.
     */
    public final void clearAndKillProcess() {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", "");
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", "");

        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Without an active or connecting network, it shows a dialog. OK checks again and re-prompts
     * through this method until a network appears, then requests the config center; Exit goes
     * through the back-key handling.
     */
    public final void checkNetworkOrPrompt() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            new PbAlertDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                                //无网状态，则提示
                                checkNetworkOrPrompt();
                            } else {
                                requestConfigCenter();
                            }
                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleBackKey();
                        }
                    }).setMsg("无可用网络,请检查网络!").show();
        } else {
            requestConfigCenter();
        }
    }
    /*检查网络后请求配置中心*/
    public final void checkResourceUpdate() {
        // Progress 5 is the first step reported after privacy consent.
        int progress = 5;
        String info = "正在检查资源更新...";
        updateProgress(progress, info);
        checkNetworkOrPrompt();
    }

    /**
     * Skipped only for a new version that has intro images; in that case the intro buttons lead to
     * registration or routing instead.
     */
    public final void certifyIfNeeded() {
        //判断是否需要手动数据认证
        if (!isNewVersion|| introImageIds.length <= 0) {
            PbRegisterManager.getInstance().doCloudCertify(true);
        }
    }
    /**
     * Sets loadingCancelled before cancelling pageTimer, so later page selections neither schedule
     * tasks nor show the dialog.
     */
    public final void stopLoadingProgress() {
        loadingCancelled = true;
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Shows 95 locally but broadcasts 100, which also forwards the launch extras, and cancels the
     * countdown. A first install in non-modular mode with a startup image shows NewFutresManager,
     * whose two click listeners both go to main; otherwise it routes at once.
     */
    public final void finishLoadingAndRoute() {
        updateProgress(95, "正在加载页面...");
        sendInitProgressBroadcast(100); //发送加载完成的进度
        cancelTimeoutTimer();
        boolean isModule = PbSDKModular.getInstance().isModularBoolean();
        boolean isFirstInstalled = PbGlobalData.getInstance().isFirstInstalled();
        boolean hasImg = PbGlobalData.getInstance().isStartupImgExist();
        if (!isModule && isFirstInstalled && hasImg) {
            final PbStartupActivity act = this;
            findViewById(R.id.fl_intro_container).setVisibility(View.VISIBLE);
            new NewFutresManager(act, (ViewGroup) findViewById(R.id.fl_intro_container), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain(true);
                }
            },new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain(true);
                }
            });
            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
        } else {
            Log.d("onTextMessage", " pb start up activity. show main page");
            jumpToMain(true);
        }
    }
    /**
     * Sends the progress broadcast and then updates the on-screen bar and hint.
     */
    public void updateProgress(int progress, String msg) {
        sendInitProgressBroadcast(progress);
        updateProgressUi(progress, msg);
    }
    /**
     * The bar never moves backwards: with the bar at 85, a call with 60 leaves it at 85. The hint
     * changes only when progress messages are enabled and the text is non-empty.
     */
    public final void updateProgressUi(int progress, String msg) {
        if (progressBar != null && progressBar.getProgress() < progress) {
            progressBar.setProgress(progress);
        }
        if (PbGlobalData.getInstance().isLoadProgressMsgShow() && !TextUtils.isEmpty(msg)) {
            progressHintView.setText(msg);
        }
    }

    /**
     * Every step is broadcast locally, and at 100 the launch intent's extras are added so
     * receivers get the original parameters.
     */
    public final void sendInitProgressBroadcast(int progress) {
        Intent intent = new Intent();
        intent.putExtra("BROAD_SDK_INIT_PROGRESS", progress);
        if (progress == 100) {
            //把传入的参数一起广播出去
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        PbBroadCastManager.sendLocalBroadcast(this.getApplicationContext(), intent);
    }

    /**
     * setToDefaults resets values such as the font scale to 1.0, so system display settings do not
     * change the startup layout.
     */
    public final void resetResConfiguration() {
        // 将资源配置重置为默认值
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
