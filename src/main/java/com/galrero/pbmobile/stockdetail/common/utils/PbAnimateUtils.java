/*
 * Keeps one shared instance, and each getInstance call replaces its root view. animateSwitch
 * slides the given view in from one full view height away back to its laid-out place. The listener
 * raises mIsAnimating when the slide starts and clears it when it ends, so callers can check the
 * flag before starting another switch.
 */
package com.galrero.pbmobile.stockdetail.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a detail view in when the contract is switched by a vertical fling; mIsAnimating is set
 * while the slide runs so that a second fling waits for it.
 */
public class PbAnimateUtils {

    public enum AnimateDirect {
        UPWARDS, DOWNWARDS
    }

    public static PbAnimateUtils sInstance;

    public View mRootView;
    public boolean mIsAnimating;
    /**
     * Slide length in milliseconds; each animation started after a change uses the new value.
     */
    public long mDuration = 300;

    public static synchronized PbAnimateUtils getInstance(View rootView) {
        if (sInstance == null) {
            sInstance = new PbAnimateUtils();
        }
        sInstance.mRootView = rootView;
        return sInstance;
    }

    /**
     * UPWARDS brings the view in from below (next contract), DOWNWARDS from above.
     */
    public void animateSwitch(View view, AnimateDirect direction) {
        if (view == null) {
            return;
        }
        // The start offset is a multiple of the view's own height: 1 starts one height below, -1
        // starts one height above, and both end at 0.
        float from = direction == AnimateDirect.UPWARDS ? 1f : -1f;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(mDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // The flag is raised when the animation starts running, not when startAnimation is
                // called, so it still reads false until the first animated frame.
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation a) {
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
