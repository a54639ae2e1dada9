/*
 * Wraps another click listener and drops any click that arrives less than 200 ms after the last
 * click that got through.
 */
package com.galrero.pbmobile.customui;

import android.view.View;

public class OneTimeClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 200;

    public long lastClickTime;

    public View.OnClickListener delegate;

    public OneTimeClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL)
            return;

        // Only accepted clicks reset the timer, so a burst of rapid taps cannot stretch the
        // blocked window.
        lastClickTime = System.currentTimeMillis();

        if (null != delegate) {
            delegate.onClick(view);
        }
    }
}
