/*
 * Lays out a header above a pullable child and shifts both down by a pull distance that grows as
 * the finger drags down. dispatchTouchEvent adds damped finger movement to pullDownY and moves the
 * state between INIT, RELEASE_TO_REFRESH and REFRESHING. Each change calls requestLayout, and
 * onLayout places both children at pullDownY. On release past refreshDist the state becomes
 * REFRESHING, the listener runs and MyTimer starts; its ticks reach updateHandler on the layout's
 * thread and step pullDownY back toward zero. refreshFinish sets DONE and starts that roll-back
 * again.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * 实现下拉刷新的布局
 */
public class PbPullToRefreshLayout extends RelativeLayout {

    public static final String TAG = "PullToRefreshLayout";
    // 初始状态
    public static final int INIT = 0;
    // 释放刷新
    public static final int RELEASE_TO_REFRESH = 1;
    // 正在刷新
    public static final int REFRESHING = 2;
    // 释放加载
    public static final int RELEASE_TO_LOAD = 3;
    // 正在加载
    public static final int LOADING = 4;
    // 操作完毕
    public static final int DONE = 5;
    // 刷新成功
    public static final int SUCCEED = 0;
    // 刷新失败
    public static final int FAIL = 1;
    // 当前状态
    public int state = INIT;
    // 上一个事件点坐标
    public float lastY;
    public float lastX;
    // 下拉的距离。注意：pullDownY和pullUpY不可能同时不为0
    public float pullDownY = 0;
    // 上拉的距离
    public float pullUpY = 0;
    // 释放刷新的距离
    public float refreshDist = 60;
    // 回滚速度
    public float MOVE_SPEED = 8;
    // 自动回滚的Timer
    public PbPullToRefreshLayout.MyTimer timer;

    public GestureDetector gestureDetector = new GestureDetector(new YScrollDetector());

    public View contentView;

    public TextView stateText;
    public TextView lastUpdateText;

    // 可拉动的内容View
    public View pullableView;

    // 按下Y坐标
    public float initialY;

    // 第一次执行布局
    public boolean inited = false;

    // 刷新过程中是否有滑动操作
    public boolean refreshing = false;

    /**
     * Recomputed after every pulled move. It is 2 with no pull and grows as the pull approaches
     * the layout height.
     */
    public float dampingFactor = 2;//下拉阻尼系数

    public boolean pullDownEnabled = true;

    public boolean pullUpEnabled = true;

    /**
     * Formats the "last update" time with the default locale's time format when the state becomes
     * REFRESHING.
     */
    public DateFormat timeFormat = DateFormat.getTimeInstance();

    public PbPullToRefreshLayout(Context context) {
        super(context);
        setFadingEdgeLength(0);
        init(context);
    }

    public PbPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        init(context);
    }

    public PbPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
        init(context);
    }

    public final void init(Context context) {
    }

    /**
     * Needs contentView to be set, so it is called only from the first onLayout. Both text views
     * are looked up inside the header.
     */
    public final void initStateViews() {
        stateText = ((TextView) contentView.findViewById(R.id.state_tv));
        lastUpdateText = ((TextView) contentView.findViewById(R.id.state_zh));
    }

    /**
     * Re-enables both pull directions. Runs at each ACTION_DOWN and whenever the content cannot be
     * pulled down.
     */
    public final void resetPullFlags() {
        pullDownEnabled = true;
        pullUpEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // Every branch ends in the default dispatch, so children still receive each event. In
            // some cases the event is first rewritten to a cancel.
            final int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A new touch resets the reference point, stops any running roll-back, and
                    // clears the multi-touch skip and the pull locks.
                    lastY = initialY = ev.getY();
                    lastX = ev.getX();
                    //停止正在自动回滚的操作
                    if (timer != null) {
                        timer.cancelTask();
                    }
                    touchState = STATE_NORMAL;
                    resetPullFlags();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // atan(|dy/dx|) is the move's angle from horizontal in radians. Below 1.31
                    // (about 75 degrees) the move counts as sideways and goes straight to the
                    // children. Example: dx=10, dy=20 gives about 1.11, which is passed through. A
                    // purely vertical move divides by zero, giving infinity and an angle of pi/2,
                    // so it counts as a pull.
                    if (Math.atan(Math.abs((ev.getY() - lastY) / (ev.getX() - lastX))) < 1.31) {
                        lastY = ev.getY();
                        lastX = ev.getX();
                        return super.dispatchTouchEvent(ev);
                    }
                    if (touchState == STATE_NORMAL) {
                        //是否可以下拉
                        if (((PbPullable) pullableView).canPullDown() && pullDownEnabled
                                && state != LOADING) {
                            // Finger movement is divided by the damping factor. A 30 px move with
                            // factor 2 adds 15 px, and an upward move subtracts.
                            pullDownY = pullDownY + (ev.getY() - lastY) / dampingFactor;
                            // A pull that drops below 0 snaps to 0 and locks pull-down for the
                            // rest of this gesture.
                            if (pullDownY < 0) {
                                pullDownY = 0;
                                pullDownEnabled = false;
                                pullUpEnabled = true;
                            }
                            // Caps the pull at the refresh distance, so the header never travels
                            // further than its first child's height.
                            if (pullDownY > refreshDist) {
                                pullDownY = refreshDist;
                            }
                            // A second cap keeps the pull within the layout's own height.
                            if (pullDownY > this.getMeasuredHeight()) {
                                pullDownY = this.getMeasuredHeight();
                            }
                            // Records a drag during an active refresh; updateHandler then skips
                            // pinning the header.
                            if (state == REFRESHING) {
                                refreshing = true;
                            }
                        } else {
                            // When the content is not at its top, the pull locks are cleared and
                            // the move only updates lastY.
                            resetPullFlags();
                        }
                    } else {
                        // After a second finger goes down or up, this move only restores the
                        // normal state and skips the pull step. lastY still updates, so the next
                        // move does not jump.
                        touchState = STATE_NORMAL;
                    }
                    // The damping is recomputed from the total pull as a fraction of the height.
                    // With height 1000 and pull 500 it is 2+2*tan(pi/4)=4, so later moves count
                    // one quarter.
                    lastY = ev.getY();
                    // 根据下拉距离改变比例
                    dampingFactor = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
                    // 刷新布局
                    requestLayout();
                    // Both checks can fire on the same move. At pullDownY == refreshDist in
                    // RELEASE_TO_REFRESH, the state drops to INIT here and the next check sets it
                    // back to RELEASE_TO_REFRESH.
                    if (pullDownY <= refreshDist && state == RELEASE_TO_REFRESH) {
                        setState(INIT);
                    }
                    // 如果下拉距离达到刷新的距离且当前状态是初始状态刷新
                    if (pullDownY >= refreshDist && state == INIT) {
                        setState(RELEASE_TO_REFRESH);
                    }
                    // Past 8 px of pull, the rewritten cancel event is what reaches the default
                    // dispatch at the end of this method.
                    if (pullDownY + Math.abs(pullUpY) > 8) {
                        // 防止下拉过程中误触发长按事件和点击事件
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // Clears the during-refresh drag flag when the release happens at or beyond
                    // the refresh distance.
                    if (pullDownY >= refreshDist) {
                        refreshing = false;
                    }
                    // The listener is called synchronously, and the roll-back timer starts right
                    // after it returns.
                    if (state == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        if(mRefreshListener != null){
                            mRefreshListener.onRefresh(this);
                        }
                        finishRefresh();

                    } else if (pullDownY < refreshDist && state == INIT) {
                        // 还没有执行刷新，重置
                        pullDownY = 0;
                        requestLayout();
                    }
                    break;
                // Marks the next ACTION_MOVE to be consumed without pulling, as handled in the
                // move branch.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // 多点触控时跳过下一次移动的下拉计算
                    touchState = -1;
                    break;
                //其他动作直接忽略
            }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only INIT, RELEASE_TO_REFRESH and REFRESHING change the label. Other states, such as DONE,
     * keep the previous text.
     */
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                stateText.setText("释放刷新...");
                break;
            case REFRESHING:
                stateText.setText("更新中...");
                // The timestamp is taken when the refresh starts, not when it finishes.
                lastUpdateText.setText("最后更新:" + timeFormat.format(new Date()));
                break;
            case INIT:
                stateText.setText("下拉刷新...");
                break;
        }
    }

    /**
     * The pointer branch sets touchState to -1, and the next move sets it back to this value.
     */
    private static final int STATE_NORMAL = 0;//手指未触屏

    public int touchState = STATE_NORMAL;

    /**
     * Reports a scroll as handled when it is closer to horizontal than about 75 degrees, the same
     * threshold the touch dispatch uses.
     */
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (Math.atan(Math.abs(distanceY / distanceX)) < 1.31) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Runs once. Child 0 must be the header ViewGroup and child 1 the pullable content.
        if (!inited) {
            contentView = getChildAt(0);
            pullableView = getChildAt(1);
            inited = true;
            initStateViews();
            // Fixes the refresh distance at the header's first child height as measured at the
            // first layout.
            refreshDist = ((ViewGroup) contentView).getChildAt(0).getMeasuredHeight();
        }
        // 根据下拉距离改变子控件的布局
        contentView.layout(0, (int) pullDownY - contentView.getMeasuredHeight(),
                contentView.getMeasuredWidth(), (int) pullDownY);
        // The header's bottom and the content's top both sit at pullDownY. With a 200 px header
        // and a 40 px pull, the header spans -160..40 and the content starts at 40.
        pullableView.layout(0, (int) pullDownY, pullableView.getMeasuredWidth(), (int) pullDownY
                + pullableView.getMeasuredHeight());
    }

    /*
     * 自动回弹控制类
     */
    public class MyTimer {
        /**
         * Ticks are delivered through this handler, so the roll-back runs on the handler's thread.
         */
        public Handler handler;
        public java.util.Timer timer;
        public PbPullToRefreshLayout.MyTimer.MyTask mTask;

        public MyTimer(Handler handler) {
            this.handler = handler;
        }

        /**
         * Cancels any running task and reuses one java.util.Timer, created lazily. Calling this
         * twice restarts the ticking rather than doubling it.
         */
        public void schedule(long period) {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (timer == null) {
                timer = new java.util.Timer();
            }
            mTask = new MyTask(handler);
            // No initial delay, then a repeat every period milliseconds on the Timer's own thread.
            timer.schedule(mTask, 0, period);
        }

        /**
         * Stops only the current task; the Timer and its thread stay available for the next
         * schedule.
         */
        public void cancelTask() {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        }

        public class MyTask extends java.util.TimerTask {
            public Handler handler;

            public MyTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                // Only posts an empty message, because layout changes must happen on the handler's
                // thread rather than the timer thread.
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    /**
     * 完成刷新操作
     */
    public void refreshFinish(int refreshResult) {
        Handler handler;

        // The no-argument Handler binds to the calling thread's Looper, so callers need a thread
        // with one. The message runs on a later loop pass, not inside this call.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // DONE is neither REFRESHING nor LOADING, so the restarted ticks roll the header
                // up to zero and then set INIT.
                setState(DONE);
                finishRefresh();
            }
        };

        handler.sendEmptyMessageDelayed(SUCCEED, 0);
    }

    /**
     * Lazily creates one MyTimer tied to updateHandler, then ticks every 2 ms.
     */
    public final void finishRefresh(){
        if (timer == null) {
            timer = new MyTimer(updateHandler);
        }
        timer.schedule(2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Adds nothing; the pull handling lives in dispatchTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }


    // 执行自动回滚的handler
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The step grows with the pull: 8 px at rest, and 8+5*tan(pi/4)=13 px at half the
            // layout height.
            MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY
                    + Math.abs(pullUpY))));
            // Without a drag during the refresh, a REFRESHING header at or inside the refresh
            // distance is set to it and the timer is cancelled. The rest of this tick still runs.
            if (!refreshing) {
                if (state == REFRESHING && pullDownY <= refreshDist) {
                    pullDownY = refreshDist;
                    timer.cancelTask();
                }else if (state == LOADING) {
                    timer.cancelTask();
                }
            }
            // Only one direction steps per tick, pull-down first.
            if (pullDownY > 0) {
                pullDownY -= MOVE_SPEED;
            } else if (pullUpY < 0) {
                pullUpY += MOVE_SPEED;
            }
            // Overshooting below zero is clamped. The state returns to INIT unless a refresh or
            // load is active, and the ticking stops.
            if (pullDownY < 0) {
                // 已完成回弹
                pullDownY = 0;
                if (state != REFRESHING && state != LOADING) {
                    setState(INIT);
                }
                timer.cancelTask();

            }

            // Mirrors the pull-down finish for the pull-up distance.
            if (pullUpY > 0) {
                // 已完成回弹
                pullUpY = 0;
                if (state != REFRESHING && state != LOADING) {
                    setState(INIT);
                }
                timer.cancelTask();
            }
            // 刷新布局,会自动调用onLayout
            requestLayout();
        }

    };

    // 刷新回调监听
    public OnRefreshListener mRefreshListener;

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnRefreshListener(OnRefreshListener listener){
        mRefreshListener = listener;
    }
    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {

        public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout);
    }
}
