/*
 * checkThread throws a RuntimeException when called from the main thread, so network requests must
 * run on another thread.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import android.os.Looper;

public class utils {
    public static void checkThread(){
        // 检查是否为主线程
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 抛出异常，通知开发人员错误使用API
            throw new RuntimeException("Network request in main thread");
        }
    }
}
