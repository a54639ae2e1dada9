/*
 * Static entry points that hand out fresh helper objects for login, page navigation, quotes, page
 * registration, resources and trade login, and that boot the embedded app. Startup state comes
 * from a static flag on PbStartupActivity, which initSDK and getThemeManager both read through
 * isSDKStarted. switchAddress reuses initSDK with a bundle that asks for a resource switch.
 */
package com.galrero.pbmobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.sdk.functionnavi.FunctionNavigator;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.option.PbBroadCastManager;
import com.galrero.pbmobile.sdk.option.PbPageRegister;
import com.galrero.pbmobile.sdk.option.PbResManager;
import com.galrero.pbmobile.sdk.option.PbTradeLoginDelegate;
import com.galrero.pbmobile.sdk.pbcloudcertify.PbLogin;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSDK {

    /**
     * 登录接口，进行登录之前请先调用本接口。SDK内置UI，所以在切换到登录界面之前，请保证前端视图处于可操作状态且不被其他View遮盖。
     * @return
     */
    public static PbLogin login() {
        return new PbLogin();
    }

    /**
     *导航控制器，用于管理SDK内可访问的页面。
     * @param activity
     * @return
     */
    public static FunctionNavigator functionNavigator(FragmentActivity activity) {
        return new FunctionNavigator(activity);
    }

    /**
     * 精要行情，用于方便开发者实现自选股类似功能，具备订阅数据，读取数据的能力。
     * @return
     */
    public static PbHQandTrade newHQ() {
        return new PbHQandTrade();
    }

    /**
     * 启动已就绪的SDK
     * @param app
     * @param activity
     */
    public static void initSDK(Application app,Activity activity,Bundle bundle) {
        // After startup, a second call goes on only when the bundle carries PB_RES_TYPE and the
        // resource manager reports that resources must be copied; otherwise it returns without
        // broadcasting or restarting anything.
        if (isSDKStarted()) {
            if (bundle == null || null == bundle.get("PB_RES_TYPE")
                    || !getResManager().needCopyRes(bundle)) {
                return;
            }
        }
        Intent intent = new Intent();
        // A local broadcast with progress 1 tells listeners that initialization has begun, before
        // the app object is built.
        intent.putExtra("BROAD_SDK_INIT_PROGRESS", 1);
        PbBroadCastManager.sendLocalBroadcast(app, intent);
        PbMobileApplication pbMobileApplication = new PbMobileApplication(app);
        pbMobileApplication.init();
        Intent intentStartupActivity = new Intent(app, PbStartupActivity.class);
        if (bundle != null) {
            intentStartupActivity.putExtras(bundle);
        }
        // Passing -1 leaves pageId at -1 in the extras, so no specific page is requested, and it
        // marks the intent as modular.
        intentStartupActivity = FunctionNavigator.getJumpIntent(-1, intentStartupActivity);
        // NEW_TASK is required because the activity is started from the Application context, not
        // from an Activity.
        intentStartupActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intentStartupActivity);
        // Zero animation ids suppress the transition animation of the calling activity.
        activity.overridePendingTransition(0, 0);
    }

    public static boolean isSDKStarted() {
        // Reports the SDK as started once the startup activity has cleared its first-launch flag.
        return !PbStartupActivity.isStartupActivityFirstLaunched;
    }

    public static PbPageRegister getPageRegister() {
        return new PbPageRegister();
    }

    /**
     * 获取主题管理对象
     * @param app
     * @return
     */
    public static PbThemeManager getThemeManager(Application app) {
        PbThemeManager pbThemeManager = PbThemeManager.getInstance();
        // The theme manager is initialized only before startup; after that the existing singleton
        // is returned as it is.
        if (!PbSDK.isSDKStarted()) {
            pbThemeManager.init(app);
        }
        return pbThemeManager;
    }

    /**
     * 获取行情和交易环境的切换以及管理
     * @return
     */
    public static PbResManager getResManager() {
        return new PbResManager();
    }

    public static PbTradeLoginDelegate getTradeLoginDelegate(Context context) {
        return new PbTradeLoginDelegate(context);
    }

    public static void switchAddress(String resType,Application app,Activity activity) {
        // pageId -1 makes the restart open no specific page, and the switch goes ahead only if
        // needCopyRes accepts the new type, because of initSDK's early return.
        Bundle bundle = new Bundle();
        bundle.putInt("pageId",-1);
        bundle.putString("PB_RES_TYPE",resType);
        PbSDK.initSDK(app,activity,bundle);
    }
}
