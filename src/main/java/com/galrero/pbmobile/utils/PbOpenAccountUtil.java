/*
 * Deprecated account-opening helpers. The third-party and stock-app flows launch an installed app
 * by package name, or when none is found, ask in a dialog before opening a download URL with an
 * ACTION_VIEW intent. The futures flow first requests location permissions through RxPermissions
 * and then calls openAccount. attachPhoneNum copies the stored phone number into an outgoing
 * intent.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * 开户工具类
 */
@Deprecated
public class PbOpenAccountUtil {

    @Deprecated
    public static void legacyInit(final Context context) {
    }

    /**
     * Delegates to loadChannelUrl, which only reads the channel manager URL from PbGlobalData.
     */
    public static void openAccount(FragmentActivity context) {
        loadChannelUrl(context);
    }

    public static void loadChannelUrl(final FragmentActivity context) {
        PbGlobalData.getInstance().getPoboChannelMgrURL();
    }

    /**
     * 手机号码赋值
     */
    public static void attachPhoneNum(final Intent intent) {
        // The mobile extra is added only when a phone number is stored; otherwise the intent is
        // left unchanged.
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            intent.putExtra("mobile", phoneNum);
        }
    }

    public static void doWithThirdApp(final Activity activity, String packagename, String msg, String url) {
        // Nothing happens unless the package name, message and URL are all non-empty.
        if (null != packagename && !packagename.isEmpty() && null != msg && !msg.isEmpty() && null != url && !url.isEmpty()) {
            // A null launch intent means the package is not installed or has no launcher activity,
            // which leads to the download prompt.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packagename);
            if (null != intent) {
                activity.startActivity(intent);
            } else {
                new PbAlertDialog(activity).builder()
                        .setTitle("提示")
                        .setMsg(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", (v) -> {

                        })
                        .setPositiveButton("确定", (v) -> {
                            Intent browserIntent = new Intent();
                            browserIntent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            browserIntent.setData(content_url);
                            // When no app can view the URL, the exception is only printed and the
                            // user sees nothing.
                            try {
                                activity.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }).show();
            }
        }
    }

    public static void procFutureOpenAccountWithParams(final Context context,final String uri,String phoneNumberKey,String puid){
    }

    /**
     * 期货、信托开户
     *
     * @param context Activity
     */
    public static void procFutureOpenAccount(final WeakReference<FragmentActivity> context) {
        // The weak reference lets the activity be collected before this runs; a collected activity
        // ends the flow silently.
        FragmentActivity activity = context.get();
        if (activity == null) {
            return;
        }

        // Both location permissions are requested together. When granted, openAccount runs; when
        // denied with 'don't ask again', the app-settings dialog is shown; a plain denial does
        // nothing.
        new RxPermissions(activity)
                .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            //用户允许了权限
                            openAccount(activity);
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            //用户点了拒绝并且勾选了 不再提示
                            PbPerimissionsDialogHelper.showOpenAppSettingDialog(activity, "位置");
                        }

                    }
                });

    }


    /**
     * 证券开户，或跳转到买卖APP
     */
    public static void procZqOpenAccount(final Activity activity) {
        //判断是否已安装开户APP
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(PbGlobalData.getInstance().getStockApp().packageName);
        // The package name and download URL both come from getStockApp, and the URL is read again
        // only when the user confirms.
        if (null != intent) {
            //跳转到已安装的App
            activity.startActivity(intent);
        } else {
            //UI弹窗提示是否要跳转到下载链接
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg("开户APP未安装，是否前往下载！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", (v) -> {

                    })
                    .setPositiveButton("确定", (v) -> {
                        Intent browserIntent = new Intent();
                        browserIntent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(PbGlobalData.getInstance().getStockApp().downloadUrl);
                        browserIntent.setData(content_url);
                        try {
                            activity.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }).show();
        }
    }
}
