// Stand-in for the maker's client SDK (commutils, not served by any registry): API level checks.
package com.galrero.commutils.fileutils;

import android.os.Build;

public class PbApiVersionUtil {
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
