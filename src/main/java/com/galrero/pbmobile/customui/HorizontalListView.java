/*
 * A horizontal adapter view that creates a view for every adapter item up front, measures them
 * side by side, and attaches only those overlapping the visible width. offset is the number of
 * pixels scrolled from the left edge. Drags, flings and scrollToIndex all change it through
 * scrollToOffset, which clamps it and requests a layout. onLayout then rebuilds the attached
 * children from itemViews, so child i always shows adapter position firstPosition + i.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向列表：按适配器的数据从左到右排列，只挂载可见的项，可拖动、惯性滑动和点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    public ListAdapter adapter;
    /**
     * Holds one view per adapter item, in adapter order, built with no convertView, so nothing is
     * recycled.
     */
    public final ArrayList<View> itemViews = new ArrayList<>();
    /**
     * Kept within 0..getMaxOffset by scrollToOffset and again in onLayout.
     */
    public int offset;
    /**
     * The sum of the measured item widths from the last onMeasure.
     */
    public int contentWidth;
    /**
     * -1 until a layout attaches at least one item, and again after a layout that attaches none.
     */
    public int firstPosition = -1;
    /**
     * Set only by setSelection; nothing here updates it when items move.
     */
    public int selectedPosition = INVALID_POSITION;
    public Scroller scroller;
    public GestureDetector gestureDetector;
    public OnScrollStateChangedListener scrollStateListener;
    public OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    public float downX;
    public int touchSlop;

    /**
     * Any data change or invalidation drops and recreates every item view but keeps offset;
     * onLayout clamps it if the content shrank.
     */
    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger going down stops a running fling where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // distanceX is positive when the finger moves left, which raises offset and moves
                // the content left; a 30 px drag to the left adds 30.
                scrollToOffset(offset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated for the same reason, and the fling is bounded to
                // 0..getMaxOffset. computeScroll then advances it frame by frame.
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children sit left to right in position order, so the first child whose span
                    // contains the tap x gives position firstPosition + i.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter stops notifying this view before the new one registers, so only one
        // adapter triggers rebuilds.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        offset = 0;
        rebuildItems();
    }

    public final void rebuildItems() {
        // Views detached here are attached again by the next onLayout, after requestLayout has
        // measured the new views.
        removeAllViewsInLayout();
        itemViews.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                itemViews.add(adapter.getView(i, null, this));
            }
        }
        requestLayout();
        invalidate();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    public final void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // Repeated states are filtered out, so the listener sees each transition once.
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public View getSelectedView() {
        // With selectedPosition 7, firstPosition 3 and four children, index is 4 and falls outside
        // the children, so the result is null.
        int index = selectedPosition - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With three attached children starting at position 5, this returns 7.
        return firstPosition < 0 ? -1 : firstPosition + getChildCount() - 1;
    }

    public final int getMaxOffset() {
        // A contentWidth of 1000 in a 400-wide view gives 600; content narrower than the view
        // gives 0, so nothing scrolls.
        return Math.max(0, contentWidth - getWidth());
    }

    public final void scrollToOffset(int newOffset) {
        // Clamped first, so 700 becomes 600 with the numbers above. An unchanged offset skips the
        // layout pass.
        newOffset = Math.max(0, Math.min(newOffset, getMaxOffset()));
        if (newOffset != offset) {
            offset = newOffset;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 滚动到使第 index 项完整可见
     */
    public void scrollToIndex(final int index) {
        // Before the first layout the width is 0 and measured widths are unknown, so the call
        // retries after a post. An index outside the items is dropped.
        if (getWidth() == 0 || index < 0 || index >= itemViews.size()) {
            if (getWidth() == 0) {
                post(() -> scrollToIndex(index));
            }
            return;
        }
        int left = 0;
        for (int i = 0; i < index; i++) {
            left += itemViews.get(i).getMeasuredWidth();
        }
        int right = left + itemViews.get(index).getMeasuredWidth();
        // Scrolls only as far as needed. With widths 100, 150 and 200, a 400-wide view and offset
        // 0, index 2 spans 250..450, so offset becomes 50. An item that is already fully visible
        // leaves offset alone.
        if (left < offset) {
            scrollToOffset(left);
        } else if (right > offset + getWidth()) {
            scrollToOffset(right - getWidth());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        contentWidth = 0;
        for (View item : itemViews) {
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // Adapter views may arrive without layout params, so defaults are attached before
            // lp.width and lp.height are read.
            if (lp == null) {
                lp = generateDefaultLayoutParams();
                item.setLayoutParams(lp);
            }
            // Only a positive fixed width is enforced. WRAP_CONTENT and MATCH_PARENT both let the
            // item take its natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            contentWidth += item.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
        }
        // resolveSize caps the requested content width at the parent's limit, so the view can end
        // up narrower than contentWidth; that difference is what scrolls.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamped again because the width or the content may have changed since the last scroll.
        offset = Math.max(0, Math.min(offset, getMaxOffset()));
        // Views scrolled out are detached but stay in itemViews.
        removeAllViewsInLayout();
        firstPosition = -1;
        int x = -offset;
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < itemViews.size(); i++) {
            View item = itemViews.get(i);
            int w = item.getMeasuredWidth();
            // An item is visible when it overlaps 0..width. With offset 120, widths 100, 150 and
            // 200 and a width of 200, item 0 ends at -20 and is skipped. Item 1 spans -20..130 and
            // becomes firstPosition, and item 2 starts at 130 and is added.
            if (x + w > 0 && x < r - l) {
                if (firstPosition < 0) {
                    firstPosition = i;
                }
                addViewInLayout(item, -1, item.getLayoutParams(), true);
                // Remeasured at its own width and the full inner height, so every attached item
                // fills the row.
                item.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                item.layout(x, getPaddingTop(), x + w, getPaddingTop() + height);
            }
            // x advances for hidden items too, which keeps later items at their content positions.
            x += w;
        }
    }

    @Override
    public void computeScroll() {
        // Each fling frame moves offset to the scroller's x and schedules the next frame until the
        // scroller is done.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            // Once a fling has run out, the state returns to idle.
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The down event is passed to the detector here because a child may consume it; in
            // that case onTouchEvent never sees the start of the gesture.
            gestureDetector.onTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // Only a move of more than touchSlop along x takes the gesture from the children, so
            // taps still reach them.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // After a plain drag the state goes idle when the finger lifts. After a fling the
            // scroller is still running, so computeScroll sets idle when it ends.
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled || super.onTouchEvent(ev);
    }
}
