/*
 * A horizontal scroll view that reports its scroll state to a listener and passes its scroll
 * offsets through the current activity's PbTradeManager, so that linked views scroll together.
 * Touching it makes it that manager's touch view, and only the touch view forwards its offsets;
 * the others scroll normally. State tracking needs setHandler. A finger move reports state 2 and
 * cancels polling. Lifting the finger starts scrollCheckRunnable, which reads getScrollX every
 * checkDelay ms, reports 1 while the offset changes, and reports 0 once two reads match.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.PbActivityStack;

public class PbTradeHrScrollView extends HorizontalScrollView {

    //滚动类型
    public enum ScrollType {
        /**空闲*/IDLE,
        /**触摸后滚动*/TOUCH_SCROLL,
        /**fling后滚动*/FLING
    }

    public interface ScrollViewListener {
        /**
         * 滚动监听
         * @param state 滚动状态 0 空闲、1 fling 2 手指滚动；
         */
        public void onScrollChanged(int state);
    }

    public Handler handler;
    public ScrollViewListener scrollListener;
    /**
     * A sentinel far outside normal offsets, so the very first poll sees a change and reports 1
     * before it can report 0.
     */
    public int lastScrollX = -9999999;
    public int scrollState = ScrollType.IDLE.ordinal();
    public int checkDelay = 50;  //checkDelay位50ms

    public View keyView;

    public PbTradeHrScrollView(Context context) {
        super(context);
    }

    public PbTradeHrScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTradeHrScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        PbTradeManager manager = PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity());
        if (manager.mTouchView == this) {
            // The manager looks up followers under this view, so setKeyView lets this scroller
            // drive the followers registered under another view.
            View view = keyView == null ? this : keyView;
            manager.onScrollChanged(view, l, t, oldl, oldt);
        } else {
            // Views other than the touched one keep the default handling; the touched one hands
            // its offset to the manager instead of calling super.
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PbTradeManager manager = PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity());
        // Every touch event, not only ACTION_DOWN, claims the touch-view role, so the last
        // scroller touched is the one that forwards offsets.
        manager.mTouchView = this;

        if (handler != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:   //onTouch 手指滑动
                    scrollState = 2;
                    scrollListener.onScrollChanged(2);
                    handler.removeCallbacks(scrollCheckRunnable);
                    break;
                case MotionEvent.ACTION_UP:   //手指拖离屏幕，快速滑动时为fling
                    // Posted, so the first comparison runs after this event has been handled.
                    handler.post(scrollCheckRunnable);
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == handler) {
                return;
            }
            // Example with checkDelay 50: successive polls reading 120, 180, 180 report 1, 1 and
            // then 0, and polling stops.
            if (getScrollX() == lastScrollX) {
                scrollState = 0;
                if (null != scrollListener) {
                    scrollListener.onScrollChanged(scrollState);
                }
                handler.removeCallbacks(this);
            } else {
                scrollState = 1;
                if (null != scrollListener) {
                    scrollListener.onScrollChanged(scrollState);
                }
                lastScrollX = getScrollX();
                handler.postDelayed(this, checkDelay);
            }
        }
    };

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        scrollListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Cancels a pending poll so it stops reposting itself, for example when the view goes away.
     */
    public void removeCallback() {
        if (null != handler) {
            handler.removeCallbacks(scrollCheckRunnable);
        }
    }

    public void setKeyView(View keyView) {
        this.keyView = keyView;
    }
}
