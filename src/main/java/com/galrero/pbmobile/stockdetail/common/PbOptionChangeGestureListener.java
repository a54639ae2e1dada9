/*
 * A gesture-detector callback that acts only on flings and forwards a qualifying vertical fling to
 * whichever VerticalChange was registered last; with none registered, every fling is declined.
 */
package com.galrero.pbmobile.stockdetail.common;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a vertical fling into a contract switch: a fling downwards calls onDown (previous
 * contract), upwards onUp (next contract). Flings that start inside a disabled area, or mostly
 * horizontal ones, are ignored.
 */
public class PbOptionChangeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static final int MIN_FLING_DISTANCE = 120;
    public static final int MIN_FLING_VELOCITY = 200;

    public VerticalChange verticalChange;

    public interface VerticalChange {
        boolean enableVerticalChange();

        Rect[] getDisableVerticalChangeRect();

        void onDown();

        void onUp();
    }

    public void setVerticalChangeListener(VerticalChange listener) {
        verticalChange = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false reports the fling as unhandled back through the GestureDetector.
        if (verticalChange == null || e1 == null || e2 == null || !verticalChange.enableVerticalChange()) {
            return false;
        }
        Rect[] disabled = verticalChange.getDisableVerticalChangeRect();
        if (disabled != null) {
            for (Rect rect : disabled) {
                // The start point is tested in raw screen coordinates, so the disabled rectangles
                // must be in screen space, unlike the view-local distances below.
                if (rect != null && rect.contains((int) e1.getRawX(), (int) e1.getRawY())) {
                    return false;
                }
            }
        }
        float dy = e2.getY() - e1.getY();
        float dx = e2.getX() - e1.getX();
        // All three checks must pass: dy 150, dx 40, velocityY 300 qualifies, while dy 150 with dx
        // 160 counts as horizontal.
        if (Math.abs(dy) < MIN_FLING_DISTANCE || Math.abs(dy) < Math.abs(dx) || Math.abs(velocityY) < MIN_FLING_VELOCITY) {
            return false;
        }
        if (dy > 0) {
            verticalChange.onDown();
        } else {
            verticalChange.onUp();
        }
        return true;
    }
}
