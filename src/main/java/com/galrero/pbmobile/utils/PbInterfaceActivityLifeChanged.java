/*
 * Callback for host activity resume, pause and stop; implementers must handle resume and stop,
 * while pause does nothing by default.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

/**
 * 宿主Activity生命周期回调
 */
public interface PbInterfaceActivityLifeChanged {
    void onActivityResume(Activity activity);

    default void onActivityPause(Activity activity) {
    }

    void onActivityStop(Activity activity);
}
