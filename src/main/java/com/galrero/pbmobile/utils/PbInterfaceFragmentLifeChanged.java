/*
 * Callback for a fragment's visibility change; the host-pause hook is optional and does nothing by
 * default.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * 片段可见状态及宿主暂停回调
 */
public interface PbInterfaceFragmentLifeChanged {
    void onFragmentResumeChanged(boolean bCur);

    default void onActivityPause(Activity activity) {
    }
}
