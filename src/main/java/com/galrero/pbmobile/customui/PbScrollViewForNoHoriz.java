/*
 * A ScrollView that takes a touch gesture away from its children only when the gesture moves more
 * vertically than horizontally, so horizontal swipes stay with child views. Every constructor
 * attaches the same gesture detector, whose scroll callback decides the direction.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PbScrollViewForNoHoriz extends ScrollView {
    //x-y方向滚动辨识器
    public GestureDetector gestureDetector;

    public PbScrollViewForNoHoriz(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every intercepted event and reports true only for moves judged
        // vertical, so both ScrollView's own check and the direction check must agree before the
        // gesture is taken.
        boolean verticalScroll = gestureDetector.onTouchEvent(ev);
        // 只有纵向滚动才拦截事件，否则不拦截
        return super.onInterceptTouchEvent(ev) && verticalScroll;
    }

    // Return false if we're scrolling in the x direction
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: a move of 3px across and 10px down returns true; equal distances return
            // false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    public PbScrollViewForNoHoriz(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }


    public PbScrollViewForNoHoriz(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }
}
