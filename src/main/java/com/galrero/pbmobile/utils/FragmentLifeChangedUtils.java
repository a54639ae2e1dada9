/*
 * Provides a static hook for a fragment listener's activity pause; the body returns without acting
 * on its arguments.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

public final class FragmentLifeChangedUtils {
    public static void dispatchFragmentActivityPause(PbInterfaceFragmentLifeChanged listener, Activity activity) {
    }
}
