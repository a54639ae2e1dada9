/*
 * Analytics hooks for init, resume and pause whose bodies are empty, so calling them records
 * nothing and sends nothing.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

/**
 * Stand-in for the analytics (usage statistics) service: it records nothing and sends nothing
 * outside the app; the calls are kept so the pages' lifecycle hooks stay in place.
 */
public class PbUmengMonitor {

    public static void initUMmengStatistic(Context context) {
    }

    public static void uMengOnResume() {
    }

    public static void uMengOnPause() {
    }
}
