/*
 * A SwipeRefreshLayout that takes its colours from the theme and fans each accepted pull out to
 * every PbRefreshListener registered through the overload. A pull made within 3000 ms of the last
 * accepted one is rejected with a toast. An accepted pull schedules a timeout toast after 5000 ms,
 * and setRefreshing(true) cancels any pending one. Touch interception lets mostly horizontal moves
 * pass through to child views.
 */
package com.galrero.pbmobile.hq.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSwipeRefreshLayout extends SwipeRefreshLayout implements PbOnThemeChangedListener {

    public final int refreshTimeout = 3000;
    public final int MSG_TIMEOUT = 912;
    public long lastRefreshTime = -1L;
    public float downX, downY;
    public ArrayList<OnRefreshListener> refreshListeners = new ArrayList<>();
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * view. The toast goes to the activity currently on top of PbActivityStack and is skipped if
     * there is none.
     */
    public Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg != null && msg.what == MSG_TIMEOUT)
            {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if(activity != null)
                {
                    Toast.makeText(activity, "请求超时", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    public PbSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public PbSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void triggerRefresh(Context context) {
        long currentTime = System.currentTimeMillis();
        // lastRefreshTime starts at -1, so the first pull always passes. Example: a pull accepted
        // at 10000 ms rejects one at 12500 ms and accepts one at 13001 ms. A rejected pull leaves
        // the stored time unchanged.
        if (lastRefreshTime > 0 && currentTime - lastRefreshTime <= 3000) {
            setRefreshing(false);
            Toast.makeText(context, "刷新过快,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            lastRefreshTime = currentTime;
            for(OnRefreshListener listener : refreshListeners)
            {
                listener.onRefresh();
            }
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_TIMEOUT), 5000);
        }
    }


    public final int getThemeColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    public final void initView(Context context) {
        initViewsColor();
        // Takes the single base-class listener slot. Calling the OnRefreshListener overload later
        // would replace triggerRefresh, and registered PbRefreshListeners would then stop being
        // notified.
        setOnRefreshListener(() -> triggerRefresh(context));
        setOnDragListener(((v, event) -> handleDrag(v, event)));
    }

    public void initViewsColor() {
        setColorSchemeColors(getThemeColor("c_1_1"));
        setProgressBackgroundColorSchemeColor(getThemeColor("c_4_3"));
    }

    public static boolean handleDrag(View v, DragEvent event){
        System.out.println("drag...");
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float yDiff = currentY - downY;
                float xDiff = (int) (currentX - downX);
                // A move with vertical travel smaller than horizontal is not intercepted; for
                // example dx 40 and dy 10 gives 0.25. When dx is 0 the ratio is infinite, or NaN
                // if dy is also 0, and the decision falls through to super.
                if (Math.abs(yDiff) / Math.abs(xDiff) < 1) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onThemeChanged() {
        initViewsColor();
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    public static abstract class PbRefreshListener implements OnRefreshListener {
    }

    /**
     * Overload resolution sends PbRefreshListener arguments here instead of to the base setter.
     * They are added to the list, and duplicate additions are each called.
     */
    public void setOnRefreshListener(@Nullable PbRefreshListener listener) {
        refreshListeners.add(listener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if(refreshing)
        {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        super.setRefreshing(refreshing);
    }

}
