/*
 * Horizontal scroller meant to be paired with another instance. It takes over gestures that are
 * more horizontal than vertical. When touched, it stops the paired view's motion by reaching that
 * view's internal OverScroller through reflection. It can also scroll back to its left or right
 * edge after a delay, with the edge chosen by leftToRight.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * 可与关联控件联动的横向滑动控件
 */

public class PbTHScrollView extends PbHScrollView {
    /**
     * Set by setRelatedScrollView. Pairing is one-way unless the other view is also given this
     * one.
     */
    public PbTHScrollView relatedScrollView = null;

    /**
     * Fetched lazily by syncScroller from the superclass field mScroller.
     */
    public OverScroller scroller;

    public float lastX;
    public float lastY;
    public boolean selfTouched = false;
    public boolean leftToRight = true;
    public ScrollType scrollType = ScrollType.IDLE;

    /**
     * Feeds an event into the parent class's normal dispatch, so this view's onInterceptTouchEvent
     * and onTouchEvent still handle it.
     */
    public void onTouch(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    public PbTHScrollView(Context context) {
        this(context, null);
    }

    /**
     * Calls the superclass directly, so setFadingEdgeLength(0) runs only with the three-argument
     * constructor.
     */
    public PbTHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public PbTHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFadingEdgeLength(0);
    }

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    private void scrollToLeftEdge() {
        fullScroll(View.FOCUS_LEFT);
    }

    private void scrollToRightEdge() {
        fullScroll(View.FOCUS_RIGHT);
    }

    private void scrollToLeftEdgeDelayed() {
        fullScroll(View.FOCUS_LEFT);
    }

    private void scrollToRightEdgeDelayed() {
        fullScroll(View.FOCUS_RIGHT);
    }

    public void setRelatedScrollView(PbTHScrollView view) {
        relatedScrollView = view;
    }

    @Override
    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollObserver.addOnScrollChangedListener(listener);
    }

    /**
     * Looks up the declared field mScroller on the class two levels above the runtime class, and
     * returns null when that class does not exist.
     */
    public Field getScrollerField() throws NoSuchFieldException {
        Class<?> clazz = this.getClass().getSuperclass();
        try {
            if (clazz != null && clazz.getSuperclass() != null) {
                return clazz.getSuperclass().getDeclaredField("mScroller");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            if (clazz != null && clazz.getSuperclass() != null) {
                return clazz.getSuperclass().getDeclaredField("mScroller");
            }
        }

        return null;
    }

    /**
     * The first call only fetches the scroller; a failed lookup leaves it null, so the next call
     * tries again. Later calls abort a running fling or scroll animation.
     */
    public final void syncScroller() {
        if (scroller == null) {
            Field f = null;
            try {
                f = getScrollerField();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (f != null) {
                f.setAccessible(true);
                try {
                    scroller = (OverScroller) f.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } else if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    //如果是竖直方向的移动,让父控件拦截处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // lastX and lastY are set only on down, so each move is measured from the start of the
        // touch. For example, down at (100, 100) and a move to (130, 110) give |10| < |30|, so the
        // gesture is intercepted.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Record the last touch coordinates
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Difference between the last touch coordinates and the current ones
                float currentY = ev.getY();
                float deltaY = currentY - lastY;
                float currentX = ev.getX();
                // Truncated to whole pixels before the comparison.
                float deltaX = (int) (currentX - lastX);
                if (Math.abs(deltaY) < Math.abs(deltaX))
                    return true;
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selfTouched = true;
        //另一个控件的滚动事件停止
        if (relatedScrollView != null) {
            relatedScrollView.selfTouched = false;
            relatedScrollView.syncScroller();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls to the edge for the current direction after 300 ms.
     */
    public void resetToDefaultPos() {
        if (leftToRight) {
            postDelayed(this::scrollToLeftEdge, 300);
        } else {
            postDelayed(this::scrollToRightEdge, 300);
        }
    }

    /**
     * Works like resetToDefaultPos, but with a delay given by the caller.
     */
    public void resetToDefaultPosWithDelay(int delayMillis) {
        if (leftToRight) {
            postDelayed(this::scrollToLeftEdgeDelayed, delayMillis);
        } else {
            postDelayed(this::scrollToRightEdgeDelayed, delayMillis);
        }
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }
}
