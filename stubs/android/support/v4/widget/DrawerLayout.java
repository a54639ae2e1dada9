// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// first child is the content and whose children with a left/right (start/end) layout_gravity are
// drawers, kept hidden until opened; a touch outside an open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override public void onDrawerSlide(View drawerView, float slideOffset) { }
        @Override public void onDrawerOpened(View drawerView) { }
        @Override public void onDrawerClosed(View drawerView) { }
        @Override public void onDrawerStateChanged(int newState) { }
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private DrawerListener mListener;
    private int mScrimColor = 0x99000000;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int drawerGravity(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        return g == -1 ? 0 : Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int g = drawerGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && drawerGravity(child) == g) return child;
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) child.setVisibility(GONE);
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    private List<DrawerListener> listeners() {
        List<DrawerListener> all = new ArrayList<>(mListeners);
        if (mListener != null) all.add(mListener);
        return all;
    }

    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawers();
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && isDrawerView(drawer) && drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerOpen(int drawerGravity) {
        return isDrawerOpen(findDrawer(drawerGravity));
    }

    public void openDrawer(View drawer) {
        if (drawer == null || !isDrawerView(drawer) || drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener l : listeners()) {
            l.onDrawerSlide(drawer, 1f);
            l.onDrawerOpened(drawer);
            l.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        openDrawer(drawer);
    }

    public void closeDrawer(View drawer) {
        closeDrawer(drawer, true);
    }

    public void closeDrawer(View drawer, boolean animate) {
        if (drawer == null || !isDrawerView(drawer) || drawer.getVisibility() != VISIBLE) return;
        drawer.setVisibility(GONE);
        for (DrawerListener l : listeners()) {
            l.onDrawerSlide(drawer, 0f);
            l.onDrawerClosed(drawer);
            l.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        closeDrawer(drawer);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) closeDrawer(getChildAt(i));
    }

    private View openDrawerAt(float x, float y) {
        View open = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) open = child;
        }
        if (open == null) return null;
        boolean inside = x >= open.getLeft() && x < open.getRight() && y >= open.getTop() && y < open.getBottom();
        return inside ? null : open;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawerView(child)) {
            for (int i = 0; i < getChildCount(); i++) {
                if (isDrawerOpen(getChildAt(i))) {
                    canvas.drawColor(mScrimColor);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return openDrawerAt(ev.getX(), ev.getY()) != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && openDrawerAt(ev.getX(), ev.getY()) != null) {
            closeDrawers();
        }
        return true;
    }
}
