/*
 * Application entry point that hands all startup work to PbMobileApplication.init on creation.
 */
package com.galrero.pbmobile;

import android.app.Application;

public class PbApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new PbMobileApplication(this).init();
    }
}
