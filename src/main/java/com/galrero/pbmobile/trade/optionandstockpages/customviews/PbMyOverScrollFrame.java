/*
 * RelativeLayout that passes every touch event to an optional PbOverScrollViewHelper before normal
 * dispatch. Without a helper it behaves as a plain RelativeLayout. The helper is set from outside
 * with setOverscrollHelper and may be null.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PbMyOverScrollFrame extends RelativeLayout {

    public PbOverScrollViewHelper overscrollHelper;

    public PbMyOverScrollFrame(Context context) {
        this(context, null);
    }

    public PbMyOverScrollFrame(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbMyOverScrollFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passes every argument through unchanged, so overscroll here behaves like a plain
        // RelativeLayout.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    //将触摸事件转交给越界滚动辅助类
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper is called before children get the event, so it sees every event, including
        // ones a child later consumes. Dispatch continues whatever the helper does.
        if(overscrollHelper != null) {
            overscrollHelper.onParentMove(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOverscrollHelper(PbOverScrollViewHelper helper) {
        overscrollHelper = helper;
    }
}
