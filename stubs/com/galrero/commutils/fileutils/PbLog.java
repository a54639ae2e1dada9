// Stand-in for the maker's client SDK (commutils, not served by any registry): logging over
// android.util.Log, switched off by setLogCat(false).
package com.galrero.commutils.fileutils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class PbLog {
    public static final String TAG = "PbLog";
    public static boolean logCat = true;

    public static void setLogCat(boolean on) {
        logCat = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logCat) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logCat) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (logCat) Log.i(tag, String.valueOf(msg));
    }

    /** Appends a line to PbMobile/Log/pblog.txt under the external storage folder. */
    public static void saveLogToFiles(String msg) throws java.io.IOException {
        File dir = new File(PbFileService.getSDCardDirectory() + "/PbMobile/Log");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "pblog.txt"), true)) {
            w.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (Exception e) {
            Log.w(TAG, "saveLogToFiles: " + e.getMessage() + " " + msg);
        }
    }
}
