/*
 * Adapts fragment lifecycle callbacks to frequency control. Each resume-state change is forwarded,
 * along with the stored utility and fragment, to the static visibility notifier. Activity pauses
 * go to the fragment dispatch helper, with this listener as the source. Both collaborators are
 * fixed at construction.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;

import com.galrero.pbmobile.PbBaseFragment;

/**
 * 实现片段被转换为可见或不可见时，通知修改可见状态。
 */

public final class FrequencyControlFragmentListener implements PbInterfaceFragmentLifeChanged {
    public final PbFrequencyControlUtils frequencyControlUtils;
    public final PbBaseFragment fragment;

    public FrequencyControlFragmentListener(PbFrequencyControlUtils frequencyControlUtils, PbBaseFragment fragment) {
        this.frequencyControlUtils = frequencyControlUtils;
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResumeChanged(boolean z) {
        PbFrequencyControlUtils.notifyFragmentVisibility(frequencyControlUtils, fragment, z);
    }

    @Override
    public void onActivityPause(Activity activity) {
        FragmentLifeChangedUtils.dispatchFragmentActivityPause(this, activity);
    }
}
