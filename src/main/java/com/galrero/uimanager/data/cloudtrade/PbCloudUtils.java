/*
 * Static helpers for cloud trade code: one refuses to run on the Android main thread, one closes
 * several resources while swallowing errors, and one tests arrays and collections for emptiness.
 * close uses isEmpty to skip a null or empty argument list.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PbCloudUtils {
    //判断是否是主线程
    public static void checkThread() throws Exception {
        checkThread("");
    }
    //判断是否是主线程
    public static void checkThread(String msg) throws Exception {
        // Compares the calling thread with the main looper's thread and throws a RuntimeException
        // carrying msg when they match. The no-argument form passes "".
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException(msg);
        }
    }

    public static void close(Object... closeAbles) {
        if (isEmpty(closeAbles)) {
            return;
        }
        for (Object o : closeAbles) {
            if (o == null) {
                continue;
            }
            // An IOException is printed and the loop goes on to the next object. Objects that are
            // neither Closeable nor HttpURLConnection are skipped.
            if (o instanceof Closeable) {
                try {
                    ((Closeable) o).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (o instanceof HttpURLConnection) {
                ((HttpURLConnection) o).disconnect();
            }
        }
    }

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }

        if (object instanceof Object[]) {
            return ((Object[]) object).length > 0 ? false : true;
        }

        if (object instanceof Set) {
            return ((Set) object).size() != 0 ? false : true;
        }

        if (object instanceof List) {
            return ((List) object).size() != 0 ? false : true;
        }

        if (object instanceof Map) {
            return ((Map) object).size() != 0 ? false : true;
        }

        // Any other non-null object, including an empty String, counts as not empty.
        return false;
    }
}
