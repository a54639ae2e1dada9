/*
 * A ScrollView that re-applies theme backgrounds and reports scrolling to two optional listeners.
 * Every position change is forwarded to scrollListener, while stateListener receives start and
 * stop events. dispatchTouchEvent reports a start once a drag moves the content beyond the touch
 * slop. After the finger lifts, ScrollRunnable polls getScrollY every 100 ms through handler until
 * the position settles, then reports stop. The touch offsets, lastScrollY and the flags are shared
 * by these two paths and are updated only while a state listener is set.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 *
 * @Description:ScrollView，支持滚动监听、主题切换。
 *                 须设置：pbBgColor="c_1_1"
 *                 监听滚动控件的listener：
 *                     void onScrollChanged(int l, int t, int oldl, int oldt);
 *                 监听滚动状态的listener：
 *                     void onScrollStart();//滚动开始
 *                     void onScrollStop();  //滚动结束
 */

public class PbScrollView extends ScrollView implements PbOnThemeChangedListener {
    public String bgColorName;//背景色
    public String bgResourceName;//背景资源

    //触摸时的滚动位置
    public int touchScrollY;
    //防止误判
    public int touchSlop;

    //延时判断是否滚动停止
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    //是否滚动
    public boolean isScrolling = false;
    //上次滚动的位置
    public int lastScrollY;
    //滚动开始
    public boolean scrollStarted = false;

    public PbScrollView(Context context) {
        this(context, null);
    }

    public PbScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != stateListener) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture resets scrollStarted and records its starting offset, so a
                    // start is measured from where this touch began.
                    scrollStarted = false;
                    touchScrollY = getScrollY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Recording the lift offset lets the check tell a fling from no movement.
                    // Removing pending callbacks before posting keeps one polling chain at a time.
                    touchScrollY = getScrollY();
                    if (null == scrollRunnable) {
                        scrollRunnable = new ScrollRunnable();
                    }
                    handler.removeCallbacks(scrollRunnable);
                    handler.postDelayed(scrollRunnable, 100);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scrollStarted) {
                        // Example: with a touch slop of 16px, a drag from offset 200 to 210 does
                        // not count, but 200 to 220 fires onScrollStart; scrollStarted then blocks
                        // repeats for the rest of the gesture.
                        int p = Math.abs(getScrollY() - touchScrollY);
                        if (p > touchSlop) {
                            scrollStarted = true;
                            if (null != stateListener) {
                                stateListener.onScrollStart();
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ScrollRunnable scrollRunnable;

    public class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            // Trace: while the offset differs from both lastScrollY and the lift offset, it is
            // saved and the check reposts itself. When two checks 100 ms apart see the same
            // offset, away from the lift offset, the scroll has ended and stop fires. If the
            // offset still equals the lift offset, no fling happened, and stop is reported only if
            // a start was.
            int scrollY = getScrollY();
            if (scrollY != lastScrollY || scrollY == touchScrollY) {
                if (scrollY != touchScrollY) {
                    lastScrollY = scrollY;
                    isScrolling = true;
                    handler.postDelayed(scrollRunnable, 100);
                } else {//没滚动且页面已结束滚动，机器误差引起
                    if (scrollStarted) {
                        stateListener.onScrollStop();
                    }
                }
            } else {//已滚动且页面已停止
                isScrolling = false;
                stateListener.onScrollStop();
            }
        }
    }


    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (null != typedArray) {
            bgColorName = typedArray.getString(R.styleable.PbThemeView_pbBgColor);
            bgResourceName = typedArray.getString(R.styleable.PbThemeView_pbBgResource);
            if (null != bgColorName) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorName);
            }

            if (null != bgResourceName) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResourceName);
            }

            typedArray.recycle();
        }
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The system touch slop keeps small finger jitter from counting as a scroll start.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * scroll监听
     */
    public onScrollchangedListener scrollListener;

    /**
     * Replaces any earlier listener; passing null stops forwarding position changes.
     */
    public void setOnScrollchangedListener(onScrollchangedListener onScrollchangedListener) {
        this.scrollListener = onScrollchangedListener;
    }

    public PbOnScrollStateChanged stateListener;

    /**
     * Setting this listener is what enables start and stop tracking in dispatchTouchEvent.
     */
    public void setOnScrollStateChangedListener(PbOnScrollStateChanged onScrollStateChangedListener) {
        stateListener = onScrollStateChangedListener;
    }

    @Override
    public void onThemeChanged() {
        if (null != bgColorName) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorName);
        }

        if (null != bgResourceName) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResourceName);
        }
        PbLog.d("PbThemeChange", "view:" + this);
    }


    /**
     * 滚动监听接口
     */
    public interface onScrollchangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    //滚动状态监听
    public interface PbOnScrollStateChanged {
        void onScrollStart();

        void onScrollStop();
    }
}
