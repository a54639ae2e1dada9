/*
 * Keeps the app's open activities in one static Stack and offers ways to look them up, finish them
 * and shut the app down. Activities are pushed with addActivity and removed with removeActivity or
 * the finishActivity overloads. currentActivity also drops finishing activities it finds on top.
 * The exit path starts at AppExit, which broadcasts an exit action and then either shows a confirm
 * dialog or calls killProcess directly. Confirming the dialog also ends in killProcess, which
 * finishes every tracked activity and then ends the process unless PbSDKModular reports modular
 * mode.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.sdk.PbSDKModular;
import com.galrero.pbmobile.utils.PbWeakArrayList;
import com.galrero.platform.PbPlatMainController;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理
 *
 */
public class PbActivityStack extends PbWeakArrayList<Activity> {
    public static final String LOG_TAG = "ActivityStack";
    /**
     * Set on the first getInstance call and reused after that.
     */
    public static PbActivityStack INSTANCE;
    /**
     * Static, so every instance shares one stack. It stays null until addActivity or
     * removeActivity creates it, which is why each reader checks for null first.
     */
    public static Stack<Activity> activities;

    public static PbActivityStack getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new PbActivityStack();
        }
        return INSTANCE;
    }

    public void AppExit(boolean prompt) {
        Intent intent = new Intent();
        intent.putExtra("123454321", "1");//123454321为关闭标志
        intent.setAction("ACTION_APP_EXIT");
        // The broadcast goes out through the application-wide LocalBroadcastManager before either
        // exit path runs.
        LocalBroadcastManager.getInstance(PbMobileApplication.getInstance()).sendBroadcast(intent);

        if (prompt) {
            // 显示退出提示窗
            showExitDialog();
        } else {
            killProcess();
        }
    }

    /**
     * There is no duplicate check, so adding the same activity twice puts it on the stack twice,
     * and removeActivity takes out only its first occurrence.
     */
    public void addActivity(Activity activity) {
        if (null == activities) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    public void closeHQConnection() {
        PbModuleObject pMOInput = new PbModuleObject();
        // queryModule is asked for the "PbModuleHQ" module only while the holder has no object. If
        // it still has none afterwards, nothing is disconnected.
        if (pMOInput.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, pMOInput);
        }

        if (pMOInput.mModuleObj != null) {
            PbHQService pHQService = (PbHQService) pMOInput.mModuleObj;
            //断开所有连接
            pHQService.HQDisconnect(-1);
            PbLog.d("killProcess", " disconnect all connection");
        }
    }

    public Activity currentActivity() {
        if (null == activities || activities.size() == 0) {
            return null;
        }
        Activity activity = activities.lastElement();
        // Finishing activities are dropped from the top until a live one is found. Example: with
        // [A, B finishing, C finishing], C and B are removed and A is returned. If every entry is
        // finishing, the stack ends up empty and the last one checked is returned.
        while (activity.isFinishing()) {
            activities.remove(activity);
            if (activities.size() > 0) {
                activity = activities.lastElement();
            } else {
                break;
            }
        }
        return activity;
    }

    public void finishActivity() {
        if (null == activities || activities.isEmpty()) {
            return;
        }
        // lastElement would throw on an empty stack, so that case returns above.
        Activity activity = activities.lastElement();
        finishActivity(activity);
    }

    public void finishAllActivity() {
        if (null == activities) {
            return;
        }
        int size = activities.size();
        // Null entries are skipped. Finishing does not empty the stack by itself, so clear()
        // afterwards leaves it empty whatever finish() does.
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public int getActivityCount() {
        if (activities == null) {
            return 0;
        }
        return activities.size();
    }

    public PbBaseActivity getMainActivity() {
        if (null == activities) {
            return null;
        }
        // Iterates from the bottom of the stack, so the earliest-added PbBaseMainActivity is the
        // one returned.
        for (Activity activity : activities) {
            if (activity instanceof PbBaseMainActivity) {
                return (PbBaseActivity) activity;
            }
        }
        return null;
    }

    /**
     * Does nothing. It is the listener for the negative button in showExitDialog.
     */
    public static void ignoreClick(View view) {
        return;
    }

    private void confirmExit(View view) {
        killProcess();
    }

    public final void killProcess() {
        try {
            PbLog.d(LOG_TAG, "killProcess is calling");
            finishAllActivity();

            ActivityManager activityMgr = (ActivityManager) PbMobileApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            PbLog.d(LOG_TAG, "killing bg process");
            PbLog.d(LOG_TAG, "os killing process");
            PbLog.d(LOG_TAG, "exit(0)");
            // In modular mode the activities are finished but System.exit is not called, so the
            // process keeps running. Any exception on this path is printed, not thrown.
            if (!PbSDKModular.getInstance().isModularBoolean()) {
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void cancelNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) PbMobileApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted.
        mNotificationManager.cancelAll();
    }

    public void killAppProcess() {
        // 注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager mActivityManager = (ActivityManager) PbMobileApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        // Every running process other than this one is killed first, and only then this process,
        // following the comment above.
        for (ActivityManager.RunningAppProcessInfo rapi : mList) {
            if (rapi.pid != Process.myPid()) {
                Process.killProcess(rapi.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public final void showExitDialog() {
        final Activity activity = currentActivity();
        // With no live activity there is nothing to host the dialog, so the app exits without
        // asking.
        if (null == activity) {
            killProcess();
            return;
        }
        // The dialog cannot be dismissed by back or by tapping outside. The positive button
        // reaches killProcess through confirmExit, and the negative button does nothing.
        new PbAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.IDS_TuiChuChengXu)).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(activity.getResources().getString(R.string.IDS_QueDing), view -> confirmExit(view))
                .setNegativeButton(activity.getResources().getString(R.string.IDS_QuXiao), view -> ignoreClick(view)).show();
    }

    public void removeActivity(Activity activity) {
        if (null == activities) {
            // The stack is created here even though this only removes, so later calls see a
            // non-null stack. A null activity is ignored.
            activities = new Stack<>();
        }
        if (activity != null) {
            activities.remove(activity);

        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed from the stack first. finish() is called only if the
            // activity is not already finishing, so a repeated call does not finish it twice.
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        if (null == activities) {
            return;
        }
        // 遍历副本，finishActivity 会从栈中移除元素
        for (Activity activity : new ArrayList<>(activities)) {
            // Only the exact class matches, so instances of subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

}
