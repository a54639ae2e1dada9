// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout: a FrameLayout
// around one scrolling child; pulling down while that child is at its top starts a refresh (the
// listener's onRefresh), shown by a small progress spinner until setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    private final float mTrigger;
    private float mDownY;
    private boolean mBeingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * context.getResources().getDisplayMetrics().density;
        mSpinner = new ProgressBar(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mSpinner.setVisibility(GONE);
        addViewInLayout(mSpinner, -1, lp, true);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mSpinner) mSpinner.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return mSpinner.getVisibility() == VISIBLE;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        mSpinner.setBackgroundColor(color);
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner && child.canScrollVertically(-1)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isRefreshing() || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mBeingDragged = true;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mBeingDragged) {
            mBeingDragged = false;
            if (ev.getY() - mDownY > mTrigger) {
                setRefreshing(true);
                if (mListener != null) mListener.onRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mBeingDragged = false;
        }
        return true;
    }
}
