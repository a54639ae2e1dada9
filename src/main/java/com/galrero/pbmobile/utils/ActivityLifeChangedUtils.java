/*
 * Provides a static activity-pause dispatch hook whose body returns without using either argument.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

public final class ActivityLifeChangedUtils {
    public static void dispatchActivityPause(PbInterfaceActivityLifeChanged listener, Activity activity) {
    }
}
