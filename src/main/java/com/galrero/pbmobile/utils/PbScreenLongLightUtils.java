/*
 * Stores and applies a keep-screen-on setting: the "IsScreenAutoSleep" preference defaults to
 * true, and keepScreenLongLight adds FLAG_KEEP_SCREEN_ON to an activity's window when it is false
 * and clears it otherwise.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbScreenLongLightUtils
{

    /** 是否自动锁屏 */
    public static boolean isScreenAutoSleep()
    {
        return PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "IsScreenAutoSleep", true);
    }

    /** 屏幕常亮 */
    public static void keepScreenLongLight(Activity activity)
    {
        // The flag belongs to one window, so each activity has to call this itself; the two
        // setters below only change the preference and touch no open window.
        boolean isOpenLight = !isScreenAutoSleep();

        Window window = activity.getWindow();
        if (isOpenLight)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    public static void setScreenAutoSleep()
    {
        PbPreferenceEngine.getInstance()
                          .saveBoolean("MySettingConfig", "IsScreenAutoSleep", true);
    }

    public static void setScreenLongLight()
    {
        PbPreferenceEngine.getInstance()
                          .saveBoolean("MySettingConfig", "IsScreenAutoSleep", false);
    }
}
