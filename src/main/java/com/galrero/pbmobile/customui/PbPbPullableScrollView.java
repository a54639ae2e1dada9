/*
 * A vertical ScrollView that reports to a PbPullable caller whether it rests at its top or bottom
 * edge, forwards each vertical scroll offset to an optional OnScrollListener, and can also report
 * when scrolling has settled. Settling is found by polling: after a finger lifts, a Handler
 * rechecks the scroll position every 100 ms until it stops changing, then calls onStop. The
 * listener field is shared by onScrollChanged and the touch listener that setCustomScrollListener
 * installs.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PbPbPullableScrollView extends ScrollView implements PbPullable
{
    public   OnScrollListener scrollListener;//滑动距监听

    public PbPbPullableScrollView(Context context)
    {
        this(context,null);
    }

    public PbPbPullableScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PbPbPullableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
    }

    //判断是否垂直滑动
    public float offsetX = 0.0f, offsetY = 0.0f;

    /**
     * Compares this event with the previous one passed here. It returns true when the angle of
     * that movement from the horizontal is above 1.31 radians, meaning the movement is steep
     * enough to count as vertical.
     */
    public final boolean isVerticalMove(MotionEvent ev)
    {
        float dx = Math.abs(ev.getX() - offsetX);
        float dy = Math.abs(ev.getY() - offsetY);
        // The raw touch coordinates become the reference point for
        // the next call.
        offsetX = ev.getX();
        offsetY = ev.getY();
        // If dx is 0 and dy is positive, dy/dx is Infinity and atan gives about 1.571, so the
        // result is true; if both are 0, the result is NaN, the comparison is false, and the move
        // is treated as non-vertical.
        if (Math.atan(dy / dx) > 1.31)
        {
            return true;
        }
        // For a flatter move, this asks ancestor views not to intercept the rest of the gesture,
        // so this view keeps receiving its touch events.
        requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener)
        {
            // Only the new vertical offset t reaches the listener; horizontal offsets are dropped.
            scrollListener.onScroll(t);
        }
    }
    @Override
    public boolean canPullDown()
    {
        boolean canPullDown = false;
        // Pull-down is allowed only when the content is scrolled exactly to its top.
        if (getScrollY() == 0)
        {
            canPullDown = true;
        }
        return canPullDown;
    }

    @Override
    public boolean canPullUp()
    {
        boolean canPullUp = false;
        // Needs a first child. Example: with child height 1500 and view height 1000, pull-up is
        // allowed once scrollY is 500 or more. If the content is shorter than the view, the right
        // side is negative, so this is always true.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
        {
            canPullUp = true;
        }
        return canPullUp;
    }

    /**
     * 初始化滑动距离监听
     */
    public final void initTouchListener()
    {
        // The anonymous listener holds the poll state (lastScrollY, messageWhat) and its own
        // Handler, which polls the scrolled view until it settles.
        setOnTouchListener(new OnTouchListener()
        {
            public Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    View childAt = (View) msg.obj;
                    if (msg.what == messageWhat)
                    {
                        // The scroll counts as stopped when it moved less than 5 px since the last
                        // check. Example: lastScrollY 0, first check 300 → repost; next check 302
                        // → diff 2 → onStop(302).
                        if (Math.abs(lastScrollY - childAt.getScrollY()) < 5)
                        {
                            notifyScrollStop(childAt);
                        } else
                        {
                            handler.sendMessageDelayed(handler.obtainMessage(messageWhat, childAt), 100);
                            lastScrollY = childAt.getScrollY();
                        }
                    }
                }
            };

            public int lastScrollY = 0;
            public int messageWhat = -9983761;//随便数值，防止和已有what值冲突

            public final void notifyScrollStop(Object scrollView)
            {
                ScrollView childAt = (ScrollView) scrollView;
                lastScrollY = childAt.getScrollY();

                if (PbPbPullableScrollView.this.scrollListener != null)
                    PbPbPullableScrollView.this.scrollListener.onStop((childAt.getScrollY()));
            }

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Polling starts only on ACTION_UP, so a fling that continues after the finger
                    // lifts is still tracked until it stops.
                    handler.sendMessageDelayed(handler.obtainMessage(messageWhat, v), 100);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }


    /**
     * 设置滑动距监听
     *
     * @param scrollListener
     */
    public void setCustomScrollListener(OnScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
        // A view has a single OnTouchListener, so each call installs a fresh poller in place of
        // the previous one.
        initTouchListener();
    }

    /**
     * 滚动距离监听
     */
    public interface OnScrollListener {

        /**
         * 滚动距离返回
         *
         * @param scrollY
         */
        void onScroll(int scrollY);

        /**
         * 滚动停止时调用返回当前的滚动距离
         *
         * @param scrollY
         */
        void onStop(int scrollY);
    }
}
