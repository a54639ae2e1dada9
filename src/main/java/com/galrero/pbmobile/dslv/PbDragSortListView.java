/*
 * Lets rows be reordered by dragging their handle. On ACTION_DOWN over a visible drag_handle,
 * onInterceptTouchEvent calls startDrag, which hides the row and creates a float view of the same
 * size. onTouchEvent then moves the float, and dispatchDraw paints it over the children at
 * floatTop. ACTION_UP or ACTION_CANCEL calls stopDrag, which shows the row again and reports the
 * positions to dropListener. The list never changes its adapter, so the reordering itself is left
 * to the listener.
 */
package com.galrero.pbmobile.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * 可拖动排序的列表：按住行内的拖动把手（id 为 drag_handle）上下拖动，松手后把起止位置交给 DropListener
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        /**
         * Both positions are given without the header rows. A cancelled drag calls this with from
         * equal to to.
         */
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * 拖动时跟随手指的浮层
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point position, Point touch);

        void onDestroyFloatView(View floatView);
    }

    public DropListener dropListener;
    public RemoveListener removeListener;
    /**
     * If onCreateFloatView returns null, the drag does not start.
     */
    public FloatViewManager floatViewManager = new PbSimpleFloatViewManager(this);
    public boolean dragEnabled = true;

    /**
     * A non-null floatView means a drag is in progress. dragFrom is the list position with headers
     * included, and it stays INVALID_POSITION otherwise.
     */
    public View floatView;
    public View draggedChild;
    public int dragFrom = INVALID_POSITION;
    public int floatTop;
    public int touchOffset;
    public final Point floatPoint = new Point();
    public final Point touchPoint = new Point();

    public PbDragSortListView(Context context) {
        this(context, null);
    }

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag can start only on the down event. Returning true takes the gesture from the
        // children, so the remaining events go to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragEnabled && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 按下点落在某行的拖动把手上时开始拖动
     */
    public final boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        // Header rows can never be dragged, and a touch outside any row starts nothing.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()) {
            return false;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        View handle = child == null ? null : child.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        // The handle's rect is in the handle's own coordinates, so it is moved into list
        // coordinates before being tested against the touch.
        offsetDescendantRectToMyCoords(handle, rect);
        if (!rect.contains(x, y)) {
            return false;
        }
        // The manager receives the data position, with headers subtracted.
        floatView = floatViewManager.onCreateFloatView(position - getHeaderViewsCount());
        if (floatView == null) {
            return false;
        }
        // Measuring and laying out at exactly the row's size makes the float cover the hidden row
        // pixel for pixel.
        floatView.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, child.getWidth(), child.getHeight());
        dragFrom = position;
        draggedChild = child;
        draggedChild.setVisibility(INVISIBLE);
        // For example, a press at y 130 on a row whose top is 100 gives an offset of 30, so the
        // row keeps its grip point under the finger.
        touchOffset = y - child.getTop();
        floatTop = child.getTop();
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With an offset of 30, a move to y 200 puts the float's top at 170. It is clamped
                // so the float stays inside the list: no higher than 0 and no lower than the
                // height minus the float's height.
                floatTop = Math.max(0, Math.min(y - touchOffset, getHeight() - floatView.getHeight()));
                floatPoint.set(0, floatTop);
                touchPoint.set((int) ev.getX(), y);
                floatViewManager.onDragFloatView(floatView, floatPoint, touchPoint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(targetPosition(y));
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(dragFrom);
                break;
        }
        // Every event is consumed while dragging, so the list does not scroll under the float.
        return true;
    }

    /**
     * 松手位置对应的数据位置
     */
    public final int targetPosition(int y) {
        // Probing at the middle of the width makes the result depend only on y.
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            // A miss above the first child counts as the first visible row, and any other miss,
            // such as below the last row, counts as the last visible row.
            position = getChildCount() > 0 && y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // Clamped to data rows. For example, with 1 header, 10 items and 1 footer, getCount is 12,
        // so the result lies between 1 and 10.
        return Math.max(getHeaderViewsCount(), Math.min(position, getCount() - getFooterViewsCount() - 1));
    }

    public final void stopDrag(int to) {
        floatViewManager.onDestroyFloatView(floatView);
        floatView = null;
        draggedChild.setVisibility(VISIBLE);
        draggedChild = null;
        // Headers are subtracted so the listener gets data positions; with one header, list
        // position 3 is reported as 2.
        int from = dragFrom - getHeaderViewsCount();
        dragFrom = INVALID_POSITION;
        invalidate();
        if (dropListener != null) {
            dropListener.drop(from, to - getHeaderViewsCount());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The float is drawn after the children so that it appears above them.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
