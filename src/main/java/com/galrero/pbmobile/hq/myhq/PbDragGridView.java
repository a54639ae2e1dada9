/*
 * Tracks one picked-up cell in dragPosition. The long-click listener sets it and dims the cell.
 * While it is set, the touch handler consumes every event until the finger lifts or the gesture is
 * cancelled, then asks PbDragAdapter to move the item and refresh.
 */
package com.galrero.pbmobile.hq.myhq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;

/**
 * Grid of the selected headers: a long press picks a header up and releasing it over another cell
 * moves it there, so the user orders the headers of "my quotes".
 */
public class PbDragGridView extends PbMyGridView {

    /**
     * INVALID_POSITION means that no drag is in progress.
     */
    public int dragPosition = AdapterView.INVALID_POSITION;

    public PbDragGridView(Context context) {
        this(context, null);
    }

    public PbDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning true consumes the long press; positions the adapter refuses fall through
            // to normal long-click handling.
            if (getAdapter() instanceof PbDragAdapter && ((PbDragAdapter) getAdapter()).canDrag(position)) {
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != AdapterView.INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                // Cleared before the adapter calls, so the next gesture goes back to normal grid
                // handling.
                dragPosition = AdapterView.INVALID_POSITION;
                // A cancel, or a lift outside every cell, moves nothing and only refreshes the
                // grid.
                if (action == MotionEvent.ACTION_UP && dropPosition != AdapterView.INVALID_POSITION) {
                    ((PbDragAdapter) getAdapter()).exchange(from, dropPosition);
                }
                ((PbDragAdapter) getAdapter()).notifyDataSetChanged();
            }
            // Every event during a drag is consumed, so GridView's own scrolling and item clicks
            // are skipped until it ends.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
