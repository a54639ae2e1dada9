/*
 * Rescans its view tree depth-first on every layout into scrollViews and listViews, so indexes 0
 * and 1 are the first two horizontal scrollers found and 0 to 2 the first three lists. The scan
 * does not descend into a scroller or list it has found. Touches are watched in dispatchTouchEvent
 * without being consumed, and the first move past touchSlop fixes a single direction for the
 * gesture. Horizontal stops are debounced through scrollStop, which the scroll listeners repost on
 * every scroll change once the finger has lifted.
 */
package com.galrero.pbmobile.hq.views.tlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Layout of a T-quote: it finds its first two horizontal scrollers and first three lists and tells
 * its listener when they are laid out again, when a touch starts scrolling them and when they stop,
 * so the adapters bind only the visible columns and rows.
 */
public class PbTListLinearLayout extends LinearLayout {

    /**
     * When this is null, dispatchTouchEvent does no gesture tracking at all.
     */
    public PbTListScrollListener partRefreshListener;
    public ArrayList<HorizontalScrollView> scrollViews = new ArrayList<>();
    public ArrayList<ListView> listViews = new ArrayList<>();
    public float downX;
    public float downY;
    /**
     * A raw pixel distance compared directly with event coordinates; it is not scaled by screen
     * density.
     */
    public int touchSlop = 16;
    /**
     * horizontal and vertical are reset on each down, up and cancel, and at most one of them is
     * set during a gesture.
     */
    public boolean horizontal;
    public boolean vertical;

    /** Tells the listener the scrollers stopped: 100 ms after the touch ends and the fling that may follow it. */
    public final Runnable scrollStop = () -> {
        // Needs both scrollers because the listener always receives two.
        if (partRefreshListener != null && scrollViews.size() >= 2) {
            partRefreshListener.onHorizontalScrollStop(scrollView(0), scrollView(1));
        }
    };

    public PbTListLinearLayout(Context context) {
        super(context);
    }

    public PbTListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPartRefreshListener(PbTListScrollListener listener) {
        partRefreshListener = listener;
    }

    public final void collect(View view) {
        // A found scroller or list is not searched further, so a list nested inside a scroller is
        // never collected.
        if (view instanceof HorizontalScrollView) {
            scrollViews.add((HorizontalScrollView) view);
        } else if (view instanceof ListView) {
            listViews.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    public final HorizontalScrollView scrollView(int index) {
        // Out-of-range indexes give null, so the start-scroll and vertical listener calls may
        // receive null views.
        return index < scrollViews.size() ? scrollViews.get(index) : null;
    }

    public final ListView listView(int index) {
        return index < listViews.size() ? listViews.get(index) : null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared and rebuilt on each layout, so views added or removed since the last layout are
        // reflected.
        scrollViews.clear();
        listViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            collect(getChildAt(i));
        }
        for (HorizontalScrollView scrollView : scrollViews) {
            // setOnScrollChangeListener replaces any earlier listener, so repeated layouts add no
            // duplicates.
            scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                // While a horizontal drag is under the finger, scroll changes schedule nothing;
                // after the lift, each change during a fling pushes the stop report 100 ms later.
                if (!horizontal) {
                    removeCallbacks(scrollStop);
                    postDelayed(scrollStop, 100);
                }
            });
        }
        // Reported only when the bounds changed and at least two scrollers exist.
        if (changed && partRefreshListener != null && scrollViews.size() >= 2) {
            partRefreshListener.onLayoutChanged(scrollView(0), scrollView(1));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (partRefreshListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    horizontal = false;
                    vertical = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                    // Direction is fixed once per gesture: with touchSlop 16, dx 20 and dy 10
                    // picks horizontal, and a tie such as dx 20, dy 20 picks vertical.
                    if (!horizontal && !vertical && Math.max(dx, dy) > touchSlop) {
                        if (dx > dy) {
                            horizontal = true;
                            partRefreshListener.onHorizontalStartScroll(scrollView(0), scrollView(1));
                        } else {
                            vertical = true;
                            partRefreshListener.onVerticalStartScroll(listView(0), listView(1), listView(2));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A horizontal end waits 100 ms so a fling can continue first; a vertical end
                    // is reported at once.
                    if (horizontal && scrollViews.size() >= 2) {
                        removeCallbacks(scrollStop);
                        postDelayed(scrollStop, 100);
                    } else if (vertical) {
                        partRefreshListener.onVerticalScrollStop(listView(0), listView(1), listView(2));
                    }
                    horizontal = false;
                    vertical = false;
                    break;
                default:
                    break;
            }
        }
        // Events always go on to the children, so this layout only observes gestures and never
        // takes them.
        return super.dispatchTouchEvent(ev);
    }
}
