/*
 * Keeps the Application object in static fields and runs the app's one-time setup; getInstance
 * refuses to return it until init has run. reInitApp repeats that setup and restarts the startup
 * screen in a fresh task.
 */
package com.galrero.pbmobile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.sdk.sdkwrapper.PbBoRuiSdkWrapper;
import com.galrero.pbmobile.sdk.sdkwrapper.PbPingAnSdkWrapper;
import com.galrero.pbmobile.startup.PbStartupActivity;

public class PbMobileApplication {
    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;
    /**
     * Starts at 0, the killed value, until something sets it to APP_STATUS_NORMAL.
     */
    public static int APP_STATUS;
    public static Application application;
    public static boolean initialized = false;

    /**
     * Stores the application only; the initialized flag is not touched.
     */
    public PbMobileApplication(final Application application) {
        PbMobileApplication.application = application;
    }

    public static Application getInstance() {
        if (!initialized) {
            throw new RuntimeException("PbMobileApplication init() is not called in application");
        }
        return application;
    }

    public static boolean isAppNormal() {
        return APP_STATUS == APP_STATUS_NORMAL;
    }

    static public void reInitApp() {
        PbMobileApplication app = new PbMobileApplication(application);
        app.init();

        /* 返回首页，起动首页Activity */
        Intent intent = new Intent(application, PbStartupActivity.class);
        // Clearing the task removes all existing activities, so the app starts over from the
        // startup screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    public void init() {
        // Set before anything else because the following lines call getInstance, which throws
        // while the flag is false.
        initialized = true;

        PbGlobal.getInstance().init(getInstance());

        NotificationManager notify = (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all notifications this app has posted.
        notify.cancelAll();

        PbLog.setLogCat(false);

        PbBoRuiSdkWrapper.onApplicationCreate(application);
        PbPingAnSdkWrapper.onApplicationCreate(application);
    }
}
