/*
 * Base class for the app's activities: it ties each screen's lifecycle to shared singletons such
 * as the activity stack, the UI manager, the theme manager and the quote and trade connection
 * managers. onCreate checks app health and then hands off to the onPreCreated and
 * onSuccessfulCreate hooks. onStart and onStop register and drop broadcast receivers and track the
 * foreground state in two static flags shared by every instance. onResume and onPause attach and
 * detach mBaseHandler on the managers. The connection callbacks update an optional status bar that
 * a subclass supplies through setJYConnectView. There are also helpers for fragments, the progress
 * dialog, the title bar and system bar colours.
 */
package com.galrero.pbmobile;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.broadcast.PbLimitBroadCastReceiver;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.sdkwrapper.PbPingAnSdkWrapper;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.pbmobile.utils.PbUmengMonitor;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 行情模块所有Aivity父类，实现关键通用逻辑。
 *
 */
public abstract class PbBaseActivity extends FragmentActivity implements PbBroadCastReceiver.NetworkConnectListener, PbJYConnectStateReceiver.JYConnectListener {
    public static final String TAG = "BaseActivity";
    /**
     * 标识行情连接状态网络接收器
     */
    public PbBroadCastReceiver mHqReceiver = null;
    /**
     * 标识网络状态[有线 or GPRS]接收器
     */
    public PbNetworkChangeReceiver mNetworkChangeReceiver = null;
    /**
     * 交易通道连接状态接收器
     */
    public PbJYConnectStateReceiver mJYConnectReceiver = null;
    /**
     * 消息作用目标
     */
    public int mOwner = -1;
    /**
     * 消息接收目标
     */
    public int mReceiver = -1;
    /**
     * 关键前台状态
     */
    public static boolean isForeground = true;
    /**
     * 是否从后台返回到前台
     */
    public static boolean wasInBackground;

    /**
     * base handler
     */
    public Handler mBaseHandler = null;
    /**
     * PAGER ID
     */
    public int mPagerId;
    public String mExtraInfo;
    /**
     * 进度条
     */
    public Dialog mProgressDialog;
    /**
     * These lists and mTouchView are not read or written anywhere in this class; addHViews and
     * onScrollChanged are empty hooks for subclasses.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    public List<PbCHScrollView> mSelfHScollViews = new ArrayList<>();
    public PbCHScrollView mTouchView;
    /**
     * Set lazily by showFragment or turnToFragment the first time either one runs.
     */
    public FragmentManager mFragmentManager = null;
    /**
     * Updated by showFragment and turnToFragment, even when the transaction only shows a fragment
     * that was already added.
     */
    public Fragment mCurrentFragment = null;
    /**
     * 交易连接状态界面
     */
    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;

    /**
     * Fetched again from PbUIManager by mPagerId in both onResume and onPause, so it always
     * matches the page id current at that moment.
     */
    public PbUIListener mUIListener;

    /**
     * Created in onStart and set to null in onDestroy. The three local-receiver register and
     * unregister methods use it directly, so they only work between those two points.
     */
    public LocalBroadcastManager mLocalBroadcastManager;

    public PbLimitBroadCastReceiver mLimitReceiver;
    /**
     * 状态栏颜色管理类
     */
    public PbSystemBarEngine mSystemBarEngine;

    /**
     * 查找控件并自动转换类型
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewByIdAutoCast(int viewId) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result. A missing id gives null.
        return (T) findViewById(viewId);
    }

    /**
     * Declared final, so subclasses cannot change how state is saved; it only passes through to
     * the framework.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 重新设置字体
     */
    public final void resetConfiguration() {
        // Replaces the resource configuration with defaults, which resets every field, font scale
        // included. Text sizes therefore ignore the system font setting.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // 禁止自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public void finish() {
        PbActivityStack.getInstance().remove(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the default configuration is in place before any
        // subclass inflates a layout.
        resetConfiguration();
        PbLog.i("ClassName-->>  " + this.getClass().getName());
        // When the app is not in a normal state it is re-initialised and this activity closes at
        // once. onPreCreated and onSuccessfulCreate are then skipped, and the activity is never
        // added to PbActivityStack.
        if (!PbMobileApplication.isAppNormal()) {
            PbLog.i("liunianprint:", "reInitApp");
            PbMobileApplication.reInitApp();
            finish();
            return;
        }
        PbScreenLongLightUtils.keepScreenLongLight(PbBaseActivity.this);
        // 初始化状态栏颜色
        mSystemBarEngine = new PbSystemBarEngine(this);
        initStatusBarColors();
        onPreCreated();
        // The activity is pushed onto the stack between the two hooks, so code in onPreCreated
        // runs before it is on the stack and code in onSuccessfulCreate runs after.
        PbActivityStack.getInstance().addActivity(this);
        onSuccessfulCreate(savedInstanceState);
    }

    /**
     * 创建前回调，供子类重写
     */
    public void onPreCreated() {

    }

    public void onSuccessfulCreate(Bundle savedInstanceState) {

    }

    // 初始化状态栏和导航栏颜色
    public void initStatusBarColors() {
        int color = PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor();
        setStatusBarColor(color);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 广播渠道初始化
        if (null == mLocalBroadcastManager) {
            // The manager must be set before the register calls below, since three of them
            // register on it.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }

        //注册多处地方使用到的广播
        registerNetworkChangeReceiver();
        registerHqReceiver();
        registerJYBroadCast();
        registerLimitReceiver();

        // wasInBackground is set only by onRestart, which the framework calls just before onStart.
        // A return from the background therefore triggers the quote and trade reconnect checks
        // once, and then the flag is cleared.
        if (wasInBackground) {
            wasInBackground = false;
            PbLog.d("Foreground", "backgroud to foreground");
            //行情重连检测
            PbGlobalData.getInstance().hqReconnectCheck();
            //交易重连检测
            PbTradeReconnectManager.getInstance().jyCheck();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterNetworkChangeReceiver();
        unregisterJYReceiver();
        // Static state shared by all instances: whichever activity stops last decides the value.
        // onRestart reads it to tell a return from the background apart from moving between the
        // app's own screens.
        isForeground = PbActivityUtils.isForeground(this.getApplicationContext());
        String TAG2 = "";
        if(!isForeground) {
            TAG2 = "foreground to backgroud";//从前台切换到后台
        }else{
            TAG2 = "remain foreground";//保持前台
        }
        PbLog.d("Foreground", TAG2);
    }

    @Override
    public void onDestroy() {
        // Every receiver is unregistered before mLocalBroadcastManager is cleared, because the
        // unregister methods use that manager.
        unregisterHqReceiver();
        unregisterNetworkChangeReceiver();
        //注销交易广播
        unregisterJYReceiver();
        //注销限制广播
        unregisterLimitReceiver();
        mLocalBroadcastManager = null;
        PbActivityStack.getInstance().removeActivity(this);
        // Trade detail pages clear the cloud-trade manager's UI handler so it no longer points at
        // this destroyed activity.
        if(this instanceof PbTradeDetailActivity){//交易详情页面清除云交易UI handler
            PbYunJYManager.getInstance(null).setUIHandler(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Example: the app goes to the background, so onStop sets isForeground to false. On
        // return, this sets it back to true and raises wasInBackground for onStart.
        if (!isForeground) {
            isForeground = true;
            wasInBackground = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * 用于友盟SDK记录应用时长
         */
        PbUmengMonitor.uMengOnResume();
        PbPingAnSdkWrapper.onActivityResume(this);
        /**
         * 注册栈顶界面
         */
        PbUIManager.getInstance().registerTop(mPagerId);
        //获取新的UIListener
        mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
        //注册ui handler
        regHandler();

        // mBaseHandler is null unless a subclass assigns it first, in which case these managers
        // get a null handler.
        PbUpgradeManager.getInstance().setUIHandler(mBaseHandler);
        PbRegisterManager.getInstance().setUIHandler(mBaseHandler);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        // onPause clears the upgrade, register and fingerprint handlers. The trade-data manager
        // keeps this handler until another resumed activity sets its own.
        PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler,this);
        //应用前后台状态保活通知消除
        cancelAppBackgroundNotification();
        //读取UI交易保活等连接状态提示信息
        readJYConnectState();

    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 用于友盟SDK记录应用时长
         */
        PbUmengMonitor.uMengOnPause();
        PbPingAnSdkWrapper.onActivityPause(this);
        //移除ui listener
        mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (mUIListener != null) {
            mUIListener.unRegHandler();
        }
        /** 离开则清除 */
        PbUpgradeManager.getInstance().setUIHandler(null);
        PbRegisterManager.getInstance().setUIHandler(null);
        PbFingerPrintManager.getInstance().setUIHandler(null,null);
    }

    /**
     * 功能描述: 取消应用后台通知栏
     */
    public void cancelAppBackgroundNotification() {
        // Each null check returns silently, so the call is a no-op when the context or the
        // notification service is unavailable.
        Context context = PbMobileApplication.getInstance().getApplicationContext();
        if(context==null){
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Cancels the notification posted under id 10000.
        manager.cancel(10000);
    }


    /**
     * 注册更新UI交易连接UI状态文案
     */
    public void registerJYBroadCast() {
        // The null check keeps a second onStart from registering a duplicate receiver. This
        // activity is set as the listener, so the onJY* callbacks below run on each
        // "jyConnectStatusChange" broadcast.
        if (mJYConnectReceiver != null) {
            return;
        }
        mJYConnectReceiver = new PbJYConnectStateReceiver();
        mJYConnectReceiver.setJYConnectListener(this);
        IntentFilter filter = new IntentFilter("jyConnectStatusChange");
        mLocalBroadcastManager.registerReceiver(mJYConnectReceiver, filter);
    }

    /**
     * 注销广广播
     */
    public final void unregisterJYReceiver() {
        // Clearing the field lets registerJYBroadCast create a new receiver on the next onStart.
        if (mJYConnectReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mJYConnectReceiver);
            mJYConnectReceiver = null;
        }
    }

    /**
     * 注册限制重连广播
     */
    public final void registerLimitReceiver() {
        if (mLimitReceiver != null) {
            return;
        }
        mLimitReceiver = new PbLimitBroadCastReceiver();
        IntentFilter filter = new IntentFilter("hqLimitReConnect");
        mLocalBroadcastManager.registerReceiver(mLimitReceiver, filter);
    }

    /**
     * 注销广广播
     */
    public final void unregisterLimitReceiver() {
        if (mLimitReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLimitReceiver);
            mLimitReceiver = null;
        }
    }

    /**
     * 注册网络状态(有线or GPRS)接收器
     */
    public final void registerNetworkChangeReceiver() {
        // Unlike the other receivers, this one listens for a system broadcast, so it is registered
        // on the activity context rather than the local broadcast manager.
        if (mNetworkChangeReceiver != null) {
            return;
        }
        mNetworkChangeReceiver = new PbNetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, intentFilter);

    }

    /**
     * 取消网络状态(有线or GPRS)接收器
     */
    public final void unregisterNetworkChangeReceiver() {
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
    }

    public final void registerHqReceiver() {
        if (mHqReceiver != null) {
            return;
        }
        // This activity becomes the receiver's listener, so its getNewConnectState,
        // onDisConnected, onReConnected and onConnecting handle "hqConnectStatusChange"
        // broadcasts.
        mHqReceiver = new PbBroadCastReceiver();
        mHqReceiver.setNetworkConnectListener(this);
        IntentFilter filter = new IntentFilter("hqConnectStatusChange");
        mLocalBroadcastManager.registerReceiver(mHqReceiver, filter);

    }

    public final void unregisterHqReceiver() {
        if (mHqReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mHqReceiver);
            mHqReceiver = null;
        }
    }

    /**
     * 设置行情连接状态接口
     *
     * @param status 连接状态值
     */
    @Override
    public void getNewConnectState(boolean status) {
    }

    @Override
    public void onDisConnected() {
        // The tip is shown only when a text view was supplied. With just a layout and no text
        // view, a disconnect changes nothing on screen.
        TextView jyConnectStateText = mConnectStateText;
        if (jyConnectStateText != null) {
            showConnectionStateTip(false);
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_DISCONNECTED));
        }
    }

    @Override
    public void onReConnected() {
        showConnectionStateTip(true);
    }

    @Override
    public void onConnecting() {
        // Updates the text only; it leaves the tip layout's visibility as it was.
        TextView jyConnectStateText = mConnectStateText;
        if (jyConnectStateText != null) {
            jyConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_CONNECTING));
        }
    }

    /**
     * 显示连接状态提示
     */
    public void showConnectionStateTip(boolean hideTip) {
        // A true hideTip hides the layout and false shows it. Does nothing until setJYConnectView
        // has supplied a layout.
        RelativeLayout jyConnectStateLayout = mConnectStateLayout;
        if (jyConnectStateLayout != null) {
            if (hideTip) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void processPopWindow(JSONObject jsonContent, int type) {

    }


    /**
     * 设置交易连接状态相关View
     */
    public void setJYConnectView(RelativeLayout jyConnectStateLayout, TextView jyConnectStateText) {
        // Either view may be null; every callback that uses them checks for null first.
        this.mConnectStateLayout = jyConnectStateLayout;
        this.mConnectStateText = jyConnectStateText;
    }

    /**
     * 显示登录过期提示框
     */
    public void showAuthExpireDialog() {
        // The dialog cannot be dismissed by back or outside taps, so the user's only way out is
        // the button, which runs confirmRegister.
        new PbAlertDialog(this).builder().setTitle("提示").setMsg("登录过期，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("重新连接", v -> confirmRegister(v)).show();
    }

    /**
     * 判断当前Activity是否在栈顶
     *
     * @param activityName activity类名
     * @return if isTop ret true
     */
    public final boolean isTopActivity(String activityName) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares its top activity's full class name with
        // activityName exactly, case included.
        List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
        ComponentName cn = rt.get(0).topActivity;
        String TopActivityName = cn.getClassName();
        Log.i(TAG, "topActivityName:" + TopActivityName);
        return TopActivityName.equals(activityName);
    }

    /**
     * 关闭进度框
     */
    public void closeProgressDialog() {
        // Returns without dismissing once the activity is finishing or destroyed. In that case
        // mProgressDialog keeps its reference.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Only a dialog that is showing gets released. One that exists but is hidden stays in
        // mProgressDialog and is reused by showProgressDialog with the text it was built with.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog(String title) {
        // Closing first means a visible dialog is replaced by a new one with the new title, not
        // stacked on top of it.
        closeProgressDialog();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.AlertDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            // A null or empty title leaves the layout's default loading text; confirmRegister
            // passes null through getBindingProgress, so its dialog shows that default.
            if (!TextUtils.isEmpty(title)){
                TextView textView = (TextView) mProgressDialog.findViewById(R.id.loading_text);
                textView.setText(title);
            }
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();

    }

    /**
     * 滚动变化回调
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    public void addHViews(final PbCHScrollView hScrollView) {

    }

    /**
     * 将页面添加到Fragment容器里
     *
     * @param layoutId 容器id
     * @param fragment 页面
     */
    public final void showFragment(int layoutId, Fragment fragment) {
        // The tag is the fragment's class name. Fragments already added are only shown, and
        // nothing else is hidden, so callers that switch pages use turnToFragment.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(layoutId, fragment, fragmentTag);
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;
        // Commits even after state has been saved, without throwing; the change may then be lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 获取当前交易连接状态提示文案，连接正常时返回空串
     */
    public final String getConnectStateText() {
        String statusTxt;
        // The status of the current account id picks the text. Codes 1706, 1707, 1708 and 1710
        // each select a string resource; any other value gives the empty string.
        switch (PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid())) {
            case 1706:
                statusTxt = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1707:
                statusTxt = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1708:
                statusTxt = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710:
                statusTxt = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            default:
                statusTxt = "";
                break;
        }
        return statusTxt;
    }

    /**
     * 实现功能描述页面切换。
     *
     * @param addJYPage   切换前的页面
     * @param mainContent 需要显示的页面
     * @param layoutId    容器id
     */
    public void turnToFragment(Fragment addJYPage,
                               Fragment mainContent, int layoutId, Bundle data) {
        // Arguments are set only when data holds at least one entry, and this happens before the
        // same-class check below, so they are applied even if no switch follows.
        if (data != null && !data.isEmpty()) {
            mainContent.setArguments(data);
        }
        // With no current page, this falls back to showFragment, which adds or shows mainContent
        // without hiding anything.
        if (addJYPage == null) {
            showFragment(layoutId, mainContent);
            mCurrentFragment = mainContent;
            return;
        }
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        String oldTag = addJYPage.getClass().getName();
        String tag = mainContent.getClass().getName();
        // The two pages are compared by class name, ignoring case. If they match, nothing changes,
        // including mCurrentFragment.
        if (oldTag.equalsIgnoreCase(tag)) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,  android.R.anim.fade_out,android.R.anim.fade_in,android.R.anim.fade_out);
        // Pending transactions run first so that isAdded reflects fragments added by earlier,
        // uncommitted calls; otherwise the same fragment could be added twice.
        mFragmentManager.executePendingTransactions();
        if (!mainContent.isAdded()) {
            transaction.hide(addJYPage).add(layoutId, mainContent, tag);
        } else {
            transaction.hide(addJYPage).show(mainContent);
        }
        mCurrentFragment = mainContent;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Overload that takes a string id and resolves it through the current theme, unlike the
     * framework's getColor(int).
     */
    public int getColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press of the menu key is consumed; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            PbLog.i(TAG, "menu long press");
            return true; // Indicate that we have consumed this event
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册UI handler
     */
    public void regHandler() {
        if (mUIListener != null) {
            mUIListener.regHandler(mBaseHandler);
        }
    }

    /**
     * 注销UI handler
     */
    public void unRegHandler() {
        // Registers null as the handler rather than calling the listener's own unRegHandler as
        // onPause does.
        if (mUIListener != null) {
            mUIListener.regHandler(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 取消行情订阅
     */
    public int pauseHQSubscribe(int nAction, int nType, int nMarketId, String pCodes) {
        PbHQService pService;

        // The quote module is looked up through the platform controller and fills pObjSerice.
        // Without a module, -1 is returned; otherwise the result of HQUnSubscribe is passed
        // through.
        PbModuleObject pObjSerice = new PbModuleObject();
        if (pObjSerice.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, pObjSerice);
        }
        pService = (PbHQService) pObjSerice.mModuleObj;
        if (pService != null) {
            return pService.HQUnSubscribe(nAction, nType, nMarketId, pCodes);
        }
        return -1;
    }

    public void readJYConnectState() {
        if (mConnectStateText == null) {
            return;
        }
        // The status is read only for an account id above zero whose trade data exists and is
        // marked logged in. Otherwise the bar stays as it was.
        if (PbJYDataManager.getInstance().getCurrentCid() > 0 && PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String statusTxt = getConnectStateText();
            PbLog.d("JyReconnect", "readJYConnectState status" + statusTxt);
            // getConnectStateText returns an empty string for any status outside its four codes,
            // and that counts as connected, so the tip is hidden.
            if (TextUtils.isEmpty(statusTxt)) {// 连接正常
                showConnectionStateTip(true);
            } else {
                mConnectStateText.setText(statusTxt);
                showConnectionStateTip(false);
            }
        }
    }

    @Override
    public void onJYConnected() {
        PbLog.d("JyReconnect", "onJYConnected");
        showConnectionStateTip(true);
    }

    @Override
    public void onJYDisConnected(boolean isNetworkOff) {
        PbLog.d("JyReconnect", "onJYDisConnected");
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            // The flag from the broadcast picks between the off-network text and the off-trade
            // text.
            if (isNetworkOff) {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            } else {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }
        }
    }

    @Override
    public void onJYConnecting() {
        PbLog.d("JyReconnect", "onJYConnecting");
        // Connecting and waiting both show the tip, unlike the quote-side onConnecting, which only
        // changes its text.
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    @Override
    public void onJyReconnectWait() {
        PbLog.d("JyReconnect", "onJyReconnectWait");
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }


    private void confirmRegister(View v) {
        PbRegisterManager pbRegisterManager = PbRegisterManager.getInstance();
        // getBindingProgress(null) ties the binding manager's progress to this activity's dialog,
        // with the layout's default text.
        PbBindAccountManager.getInstance().onUserConfirmRegister(pbRegisterManager.getAppResVer(), getBindingProgress(null));

    }

    public PbBindAccountManager.BindingProgress getBindingProgress(final String msg) {
        // The anonymous object holds this activity, so its callbacks drive this activity's
        // progress dialog even after it leaves the screen; closeProgressDialog skips the work once
        // it is finishing.
        return new PbBindAccountManager.BindingProgress() {
            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }

            @Override
            public void showProgress() {
                showProgressDialog(msg);
            }
        };
    }

    public void processPushNoticeDialog(JSONObject messageObject) {
        PbMessageAlert.processPushNoticeDialog(messageObject);
    }

    public void processTitle(View.OnClickListener listener, String title) {
        // The layout must include both header ids; if one is missing, findViewById returns null
        // and the next call throws.
        ImageView ivBack = findViewByIdAutoCast(R.id.img_public_head_left_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(listener);
        TextView tvTitle = findViewByIdAutoCast(R.id.tv_public_head_middle_name);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTranslucentStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//版本兼容
            Window window = getWindow();
            // Translucent flags are cleared and the layout is extended under the status bar, so
            // the bar is drawn by the window with a transparent colour over the content. Below
            // Lollipop nothing changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    public void setStatusBarColor(int color) {
        // This is a no-op before onCreate creates the engine, and also when onCreate returned
        // early.
        if (mSystemBarEngine != null) {
            mSystemBarEngine.setStatusBarTintColor(this, color);
        }
    }

    public void onAppRestore() {
        // Every stacked activity is finished before the startup activity is launched, so the app
        // restarts from its entry screen.
        PbActivityStack.getInstance().finishAllActivity();
        Intent intent = new Intent(this, PbStartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
