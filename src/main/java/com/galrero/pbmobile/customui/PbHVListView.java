/*
 * A ListView whose rows and header can be dragged sideways together. A horizontal drag is
 * intercepted, turned into offsetX, and applied with scrollTo to mListHead and to the view with id
 * itemId inside every attached row. layoutChildren reapplies offsetX after each layout, so rows
 * that come into view or are rebound line up with the header. Until setWidth supplies a width
 * larger than the list, offsetX stays 0.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可横向滑动的列表：横向拖动时，表头 mListHead 和每一行中 id 为 itemId 的部分一起横向滚动
 */
public class PbHVListView extends ListView {
    /**
     * Assigned directly by the owner; while it is null, only the rows move.
     */
    public View mListHead;
    public int contentWidth;
    public int itemId = View.NO_ID;
    public int screenItemNum = 1;
    public int offsetX;
    public float lastX, downX, downY;
    public boolean horizontalMoving;
    public int touchSlop;

    public PbHVListView(Context context) {
        this(context, null);
    }

    public PbHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 可横向滚动部分的总宽度 */
    public void setWidth(int width) {
        contentWidth = width;
    }

    public void setItemId(int id) {
        itemId = id;
    }

    /** 一屏显示的列数 */
    public void setScreenItemNum(int num) {
        screenItemNum = num;
    }

    public void resetToDefaultPos() {
        scrollColumns(0);
    }

    public final void scrollColumns(int x) {
        // Clamped to 0..contentWidth minus the view width; a contentWidth of 1200 in a 720-wide
        // list allows 0..480.
        offsetX = Math.max(0, Math.min(x, Math.max(0, contentWidth - getWidth())));
        if (mListHead != null) {
            mListHead.scrollTo(offsetX, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Rows without a view of that id are skipped, and so is every row while itemId is
            // NO_ID.
            View part = itemId == View.NO_ID ? null : getChildAt(i).findViewById(itemId);
            if (part != null) {
                part.scrollTo(offsetX, 0);
            }
        }
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        scrollColumns(offsetX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            horizontalMoving = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // A drag counts as horizontal once it passes touchSlop and moves more in x than in y.
            // Vertical drags are left to ListView.
            horizontalMoving = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (horizontalMoving) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Moving the finger left makes lastX - x positive and raises offsetX; a 40 px move
                // to the left shifts the columns 40 px left.
                scrollColumns(offsetX + (int) (lastX - ev.getX()));
                lastX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                horizontalMoving = false;
            }
            // Every event of a horizontal drag is consumed here, so the list never scrolls
            // vertically during one.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
