/*
 * A PbCHScrollView that reports horizontal scroll state to a ScrollViewListener. Touch down and
 * move report TOUCH_SCROLL. On finger up, startScrollerTask begins polling every scrollCheckDelay
 * ms and reports FLING while getScrollX keeps changing. Once two polls see the same offset, it
 * reports IDLE, then a stop, then which edge was reached, and stops polling.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PbObserverCHScrollView extends PbCHScrollView {

    public static enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public ScrollType scrollType = ScrollType.IDLE;
    // 检测滚动状态的 delay 时间
    public int scrollCheckDelay = 100;
    // 上一次距离左边
    public int lastScrollX = -9999999;
    // 计算子view总宽 标示是否左右滚动到头
    public int childrenWidth = 0;

    public Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // 如果滚动值不扭动说明一个新的状态开始 是空闲状态
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                    // This is checked again because onScrollChanged may clear the listener;
                    // returning at that point also ends polling.
                    if (scrollListener == null) {
                        return;
                    }
                    scrollListener.onScrollStoped();
                    Rect bounds = new Rect();
                    PbObserverCHScrollView.this.getDrawingRect(bounds);
                    // The drawing rect's right edge is scrollX plus the view width. With no
                    // padding, 1000 px of children and a 400 px view, the right edge is reported
                    // at scrollX 600.
                    if (getScrollX() == 0) {
                        scrollListener.onScrollToLeftEdge();
                    } else if (getPaddingLeft() + childrenWidth
                            + getPaddingRight() == bounds.right) {
                        scrollListener.onScrollToRightEdge();
                    } else {
                        scrollListener.onScrollToMiddle();
                    }
                    // Returning without reposting ends the polling loop until the next finger up.
                    return;
                }
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
            }
            // 设置上一次滚动距离
            lastScrollX = getScrollX();
            // 用每隔scrollCheckDelay这么长的时间对自身做一次检查
            postDelayed(scrollerTask, scrollCheckDelay);
        }
    };

    public ScrollViewListener scrollListener;
    
    public int scrollStartX;

    public GestureDetector gestureDetector; 
    public View.OnTouchListener touchListener; 
    
    public PbObserverCHScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
        
    }

    public PbObserverCHScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override 
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
            // Claims the scroll only when horizontal movement exceeds vertical movement.
            if(Math.abs(distanceY)<Math.abs(distanceX)){  
                return true;  
            }  
            return false;  
        }  
    }
    
    // 计算一次子view的宽
    public final void computeChildrenWidth() {
        // Zero children, or children not yet laid out, leave the sum at 0, so it is retried on the
        // next release.
        if (childrenWidth > 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childrenWidth += getChildAt(i).getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);  
    }
    
    /**
     * 监听手指触控、移动和离开
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN falls through, so a touch down reports TOUCH_SCROLL twice.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 手指触控状态
            scrollType = ScrollType.TOUCH_SCROLL;
            if (scrollListener != null) {
                scrollListener.onScrollChanged(scrollType);
            }
            // fall through
        case MotionEvent.ACTION_MOVE:
            scrollType = ScrollType.TOUCH_SCROLL;
            if (scrollListener != null) {
                scrollListener.onScrollChanged(scrollType);
            }
            break;
        case MotionEvent.ACTION_UP:
            // 抬起手指松开 开始滚完检测流程
            startScrollerTask();
            break;
        default:
            break;
        }

        // Events still reach the base class, so it scrolls and flings as usual.
        return super.onTouchEvent(ev);
    }

    public void setOnScrollStopListner(ScrollViewListener listner) {
        this.scrollListener = listner;
    }

    // 开始滚动检测
    public void startScrollerTask() {
        scrollStartX = getScrollX();
        // childrenWidth is computed after posting, but the task first runs scrollCheckDelay ms
        // later, so the width is ready for the edge check.
        postDelayed(scrollerTask, scrollCheckDelay);
        // 计算一次子view的宽
        computeChildrenWidth();
    }

    public interface ScrollViewListener {
        // 滚轴变化状态
        public void onScrollChanged(ScrollType state);

        // 滚动到最左边
        public void onScrollToLeftEdge();

        // 滚动到最右
        public void onScrollToRightEdge();

        // 滚动到中间
        public void onScrollToMiddle();

        public void onScrollStoped();
    }

}
