/*
 * Static helpers about the app's activity state: foreground and top-task checks, a device
 * identifier, a build-info string, screen securing with overlay detection, an overlay warning
 * dialog and window sizing. screenSecureForActivity and screenSecureForFragment register lifecycle
 * listeners that add FLAG_SECURE while the page is current and clear it when it stops or is no
 * longer current. On API 22 and lower, a pause also starts a Timer that polls checkIfAppIsTop; the
 * first failed check shows showOverlayWarning on the UI thread and cancels the timer. Each
 * listener set shares its Timer through a one-element array, which cancelTimer and releaseTimer
 * empty.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbGlobal;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses deprecation warnings for calls such as getRunningTasks, getDeviceId, Build.SERIAL,
 * Build.CPU_ABI and Build.VERSION.SDK.
 */
@SuppressWarnings("deprecation")
public class PbActivityUtils {
    /**
     * 检测ActivityManager获取的taskID是否和自身保存的taskID相等
     *
     * @param activity
     * @return
     */
    public static boolean checkIfAppIsTop(Activity activity) {
        // 如果app不在前台，直接返回true
        if(!isForeground(activity)){
            // While the app is in the background the check passes. As a result, the overlay
            // polling never raises a warning while the app itself is not showing.
            return true;
        }
        // Otherwise this compares the task id PbGlobalData reports as currently on top with the id
        // stored in mTopTaskId; a mismatch means another task is in front. A null activity falls
        // through to false.
        if (activity != null) {
            int topId = PbGlobalData.getInstance().getTopTaskId(activity);
            if (topId != PbGlobalData.getInstance().mTopTaskId) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Alias for releaseTimer, called from the lifecycle callbacks below.
     */
    public static void cancelTimer(Timer[] timerHolder) {
        releaseTimer(timerHolder);
    }

    /**
     * Cancelling and then nulling slot 0 lets the next pause create a fresh Timer, since a
     * cancelled java.util.Timer refuses new schedules. A null array throws NullPointerException.
     */
    public static void releaseTimer(Timer[] timerHolder) {
        if (timerHolder[0] != null) {
            timerHolder[0].cancel();
            timerHolder[0] = null;
        }
    }

    /**
     * 获取当前设备的IMEI
     *
     * @param activity
     * @return
     */
    public static String getHardInfo(Context activity, boolean bFromOnResume) {
        // Until the privacy policy is confirmed, an identifier is returned only when bFromOnResume
        // is true; every other call returns the empty string.
        if (!isPrivacyConfirmed() && !bFromOnResume) {
            PbLog.d("==> refuse get android id");
            return "";
        }
        try {
            String androidDeviceID = "";
            String strSerialID = "";
            TelephonyManager phone = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
            // getDeviceId is tried only when READ_PHONE_STATE is granted. Otherwise
            // androidDeviceID stays empty and the fallback below runs.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                androidDeviceID = phone.getDeviceId();
            }
            // Fallback: ANDROID_ID, with Build.SERIAL appended when it is non-empty. For example,
            // an ANDROID_ID of abc and a serial of XYZ give abcXYZ.
            if (TextUtils.isEmpty(androidDeviceID)) {
                strSerialID = android.os.Build.SERIAL;
                // 获取不到IMEI时使用ANDROID_ID，并拼接序列号
                androidDeviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (strSerialID != null && !strSerialID.isEmpty()) {
                    androidDeviceID += strSerialID;
                }
            }
            // A null identifier is replaced with the fixed default string. Any exception thrown
            // along the way yields the empty string instead.
            if (androidDeviceID == null)
                androidDeviceID = "pobodefault";
            return androidDeviceID;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one comma-separated line of "Label: value" pairs from android.os.Build fields. Note
     * that VERSION_CODES.BASE is the constant 1, not the running version; SDK and RELEASE carry
     * that.
     */
    public static String getPhoneInfo() {
        String phoneStr = "";
        phoneStr += "Product: " + android.os.Build.PRODUCT;
        phoneStr += ", CPU_ABI: " + android.os.Build.CPU_ABI;
        phoneStr += ", TAGS: " + android.os.Build.TAGS;
        phoneStr += ", VERSION_CODES.BASE: "
                + android.os.Build.VERSION_CODES.BASE;
        phoneStr += ", MODEL: " + android.os.Build.MODEL;
        phoneStr += ", SDK: " + android.os.Build.VERSION.SDK;
        phoneStr += ", VERSION.RELEASE: "
                + android.os.Build.VERSION.RELEASE;
        phoneStr += ", DEVICE: " + android.os.Build.DEVICE;
        phoneStr += ", DISPLAY: " + android.os.Build.DISPLAY;
        phoneStr += ", BRAND: " + android.os.Build.BRAND;
        phoneStr += ", BOARD: " + android.os.Build.BOARD;
        phoneStr += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
        phoneStr += ", ID: " + android.os.Build.ID;
        phoneStr += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
        phoneStr += ", USER: " + android.os.Build.USER;
        return phoneStr;
    }

    /**
     * 检查应用是否启动
     *
     * @return
     */
    public static boolean isAppLaunched(Context context) {
        // Collects the activity classes declared for this package, then scans up to 1000 running
        // tasks for one whose base activity is among them. From Android 5.0 on, getRunningTasks
        // returns only the caller's own tasks.
        HashSet<String> activityClassNames = getActivityClassNames(context);
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ComponentName cn;
        for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(1000)) {
            cn = info.baseActivity;
            if (activityClassNames.contains(cn.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * 检查应用是在前台还是后台
     *
     * @param context
     * @return
     */
    public static boolean isForeground(Context context) {
        // Delegates to the app-wide flag kept by PbGlobal; the context argument is not read.
        return PbGlobal.getInstance().isForeground();
    }

    /**
     * Confirmed means the PrivacyPolicyVersion stored under MySettingConfig converts to a number
     * above zero. The default "0" keeps this false until a version is saved.
     */
    public static boolean isPrivacyConfirmed(){
        return PbSTD.StringToDouble(PbPreferenceEngine.getInstance().getString( "MySettingConfig",
                "PrivacyPolicyVersion", "0")) > 0;
    }

    /**
     * 判断当前应用程序是否在前台运行
     *
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        // Reads only the single top task and compares its top activity's package with a fixed
        // package name. This needs getRunningTasks to return at least one task, because get(0)
        // throws on an empty list.
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
        String packageName = runningTaskInfo.topActivity.getPackageName();   //app的包名
        return !TextUtils.isEmpty(packageName) && packageName.equals("com.galrero.pbmobile");
    }

    //判断应用程序是否在前台
    public static boolean isTopActivity(Activity context) {
        // Unlike isRunningForeground, an empty task list gives false here, and the comparison uses
        // the context's own package name instead of a fixed string.
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        // This compares the top task's package name with this app's package name.
        return taskInfoList.size() > 0 && context.getPackageName().equals(taskInfoList.get(0).topActivity.getPackageName());
    }

    /**
     * Passing open as false only clears FLAG_SECURE on the window and returns.
     */
    public static void screenSecureForActivity(@NonNull PbBaseActivity activity, boolean open) {
        if (!open) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        // Passing open as true adds a PbLifecycleFragment under the tag "empty"; its listener
        // receives this activity's pause, resume and stop. Each such call adds another fragment,
        // and the commit is applied asynchronously.
        PbLifecycleFragment empty = new PbLifecycleFragment();
        activity.getFragmentManager().beginTransaction().add(empty, "empty").commit();
        // A one-element array, so the anonymous callbacks can create, share and reset the same
        // Timer.
        Timer[] timerHolder = {null};
        empty.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
            @Override
            public void onActivityPause(Activity context) {
                // Overlay polling runs only on API 22 and lower. The first check runs 1 s after
                // the pause, then every 2 s, on the Timer's own thread.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // An existing Timer is reused, so a second pause before stop schedules another
                    // polling task on the same Timer.
                    if (timerHolder[0] == null)
                        timerHolder[0] = new Timer();
                    timerHolder[0].schedule(new TimerTask() {

                        @Override
                        public void run() {
                            if (!checkIfAppIsTop(context)) {
                                // The toast and dialog must be built on the UI thread. Cancelling
                                // the timer right after means the warning appears at most once per
                                // polling run.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOverlayWarning(context);
                                        cancelTimer(timerHolder);
                                    }
                                });
                            }
                        }
                    }, 1000, 2000);
                }
            }

            @Override
            public void onActivityResume(Activity context) {
                // Resume re-applies FLAG_SECURE, which keeps the window out of screenshots and
                // non-secure displays.
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStop(Activity context) {
                // Stop clears the flag and ends any polling, so a stopped activity neither stays
                // secure nor keeps a timer thread running.
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                cancelTimer(timerHolder);
            }
        });
    }

    /**
     * Uses the same polling scheme as screenSecureForActivity, but driven by the fragment's
     * listener. FLAG_SECURE is set on the host activity's window and follows whether the fragment
     * is current.
     */
    public static void screenSecureForFragment(@NonNull PbBaseFragment base) {
        Timer[] timerHolder = {null};
        base.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
            @Override
            public void onActivityPause(Activity context) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (timerHolder[0] == null)
                        timerHolder[0] = new Timer();
                    timerHolder[0].schedule(new TimerTask() {

                        @Override
                        public void run() {
                            if (!checkIfAppIsTop(context)) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOverlayWarning(context);
                                        cancelTimer(timerHolder);
                                    }
                                });
                            }
                        }
                    }, 1000, 2000);
                }
            }

            @Override
            public void onFragmentResumeChanged(boolean bCur) {
                // The fragment may already be detached when this fires; with no activity there is
                // no window to change.
                Activity context = base.getActivity();
                if (context == null) {
                    return;
                }
                // When bCur is true the flag is added. When false, the flag is cleared and any
                // pending overlay poll is stopped.
                if (bCur) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    cancelTimer(timerHolder);
                }
            }
        });
    }

    /**
     * Reads the activities declared for this package using GET_ACTIVITIES and returns their fully
     * qualified class names. A failed lookup or no declared activities yields an empty set, never
     * null.
     */
    @SuppressLint("NewApi")
    public static HashSet<String> getActivityClassNames(Context context) {
        HashSet<String> activityClassNames = new HashSet<String>();
        PackageInfo packageInfo = null ;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return activityClassNames;
        ActivityInfo[] activityInfos = null ;
        activityInfos = packageInfo.activities;
        if (activityInfos == null)
            return activityClassNames;
        for (ActivityInfo activityInfo: activityInfos) {
            activityClassNames.add(activityInfo.name);
        }
        return activityClassNames;
    }

    public static void showOverlayWarning(Activity activity){
        showOverlayWarningDialog(activity);
    }

    /**
     * The toast and the dialog show the same text: the app name, a colon, then the fixed warning.
     * Back and outside touches cannot dismiss the dialog; only its confirm button closes it.
     */
    public static void showOverlayWarningDialog(Activity activity){
        String alert = activity.getResources().getString(R.string.IDS_APP_NAME);
        alert += ":"+"检测到软件界面被其他程序覆盖!请检查环境安全,谨慎操作!如有疑问,请及时与您的客户经理联系。";
        Toast.makeText(activity,alert, Toast.LENGTH_LONG).show();
        new PbAlertDialog(activity).builder()
                .setTitle("提示")
                .setMsg(alert)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirmClick(v);
                    }
                }).show();
    }

    // 确认按钮无额外操作
    public static void onConfirmClick(View v) {
    }

    /**
     * Sizes a window as fractions of the default display's size, and a negative ratio keeps that
     * dimension as it is. For example, a 1080x1920 display with rWidth 0.8 and rHeight -1 gets
     * width 864 and keeps its height; a null window changes nothing.
     */
    public static void setupWindowSize(Context mContext, Window window, float rWidth, float rHeight) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            Point outSize = new Point();
            d.getSize(outSize);
            lp.width = rWidth < 0 ? lp.width : (int) (outSize.x * rWidth); // 宽度为屏幕的固定比例
            lp.height = rHeight < 0 ? lp.height : (int) (outSize.y * rHeight); // 高度为屏幕的固定比例
            window.setAttributes(lp);
        }
    }
}
