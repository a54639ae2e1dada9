/*
 * ViewFlipper whose detach catches an IllegalArgumentException from the framework detach and stops
 * automatic flipping instead.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper：离开窗口时系统注销其广播接收器可能已被注销而抛异常，这里忽略该异常
 */
public class PbViewFlipper extends ViewFlipper {

    public PbViewFlipper(Context context) {
        super(context);
    }

    public PbViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // Flipping is stopped here because the framework detach ended with the exception.
            stopFlipping();
        }
    }
}
