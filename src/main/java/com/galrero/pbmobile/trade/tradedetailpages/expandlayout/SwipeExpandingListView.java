/*
 * A ListView that turns flings at its edges into expand or collapse requests on the
 * IExpandingListLayout found through ExpandingUtils. A scroll listener tracks whether the list is
 * at its top or bottom and whether it is idle, and refreshes the adapter when scrolling settles.
 * Every touch event goes to a GestureDetector first; a downward fling at the top collapses an
 * expanded panel and an upward fling at the bottom expands a collapsed one.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeExpandingListView extends ListView {


    /**
     * 上滑或下拉
     */
    public GestureDetector gestureDetector;
    /**
     * Only the scroll listener writes these edge flags; an empty list counts as top and bottom at
     * once, and atBottom holds once the last item is on screen, e.g. first 10 plus 5 visible
     * equals 15 total.
     */
    public boolean        atTop      = true;
    public boolean        atBottom   = false;
    public boolean        expandingFlag = false;
    /**
     * False only while a scroll is in progress away from both edges; flings are ignored then.
     */
    public boolean listIdle = true;

    public IExpandingListLayout expandingDelegate;

    public SwipeExpandingListView(Context context) {
        this(context, null);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs) {
        // The platform list view style attribute is passed to the superclass.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeExpandingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // 上滑，小于0，下拉则 大于0
                expandingDelegate = ExpandingUtils.getParentDelegate(getContext());

                // 无任何处理
                if (expandingDelegate == null) {
                    return false;
                }

                if (!listIdle) return false;

                // velocityY is positive for a downward fling, so this collapses an expanded panel
                // when the list is already at its top; returning true consumes the gesture.
                if (atTop && velocityY > 0 && expandingDelegate.isContentExpanded()) {
                    // 在顶部，且已展开，再下拉
                    expandingDelegate.switchExpanding();
                    return true;
                }

                if (atBottom && velocityY < 0 && !expandingDelegate.isContentExpanded()) {
                    // 在底部，且未展开，再上滑
                    expandingDelegate.switchExpanding();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only logs; the default listener returns false, so scrolling is never consumed
                // here.
                Log.d("SCROLL_TEST", "onScroll: " + distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        // 记录是否滚动到顶部或底部
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 1. not data
                if (totalItemCount == 0) {
                    // 开始即空
                    atTop = true;
                    atBottom = true;
                }else {
                    // 2. at top
                    if (firstVisibleItem == 0) {
                        View firstChild = getChildAt(0);
                        // The first row must also be flush with the list's top edge; a partly
                        // scrolled first row does not count as the top.
                        atTop = firstChild != null && firstChild.getTop() == 0;
                    }else {
                        atTop = false;
                    }

                    // 3. at bottom
                    atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Away from both edges, listIdle follows the scroll state and the adapter is
                // refreshed only once scrolling stops.
                if (!atTop && !atBottom) {
                    listIdle = scrollState == SCROLL_STATE_IDLE;
                    if (listIdle) {
                        // refresh data anyway if fling action start or off
                        ListAdapter adapter = view.getAdapter();
                        if (adapter != null && adapter instanceof BaseAdapter) {
                            ((BaseAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                    return;
                }

                // At either edge the list always counts as idle, and every state change refreshes
                // the adapter.
                listIdle = true;
                // refresh data anyway if fling action start or off
                ListAdapter adapter = view.getAdapter();
                if (adapter != null && adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only BaseAdapter-backed lists are refreshed; other adapters are left alone.
     */
    public final void notifyAdapterDataChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public boolean isContentExpanding() {
        // 获取parent 状态
        expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
        // The delegate is looked up again on each call; without one the list reports not
        // expanding.
        if (expandingDelegate != null) {
            return expandingDelegate.isContentExpanding();
        }

        Log.d("EXPANDING_TEST", "expanding? " + expandingFlag);
        return false;
    }

    public boolean isListIdle() {
        return listIdle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector handles the event, as for an edge fling, ListView's own handling is
        // skipped and false is returned; otherwise the ListView result is returned.
        return !gestureDetector.onTouchEvent(ev) && super.onTouchEvent(ev);
    }
}
