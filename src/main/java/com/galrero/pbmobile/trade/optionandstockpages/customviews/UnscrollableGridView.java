/*
 * Provides a GridView that sizes itself to the full height of all its rows, so it never needs to
 * scroll itself. Each row's height is the tallest child measured in that row, and the sum of the
 * rows is passed to the grid as an exact height.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class UnscrollableGridView extends GridView {

    public boolean mFlag = false;

    public UnscrollableGridView(Context context) {
        this(context, null);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sum of row heights from the latest measure pass; reset to zero at the start of each pass.
     */
    public int totalHeight = 0;


    // Measures every row of the adapter so the grid takes its full content height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        totalHeight = 0;

        // With no adapter or a negative column count, rows are not summed and the grid gets a
        // large AT_MOST bound instead.
        if ((getNumColumns() < 0) || (getAdapter() == null)) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            return;
        }

        // The adapter must be a BaseAdapter, or this cast throws.
        BaseAdapter listAdapter = (BaseAdapter) getAdapter();

        int rowPosition = 0 ;

        boolean isNext = true;

        while (isNext) {
            int columnPosition = 0;
            int rowHeight = 0;

            while (columnPosition < getNumColumns()) {
                // Example: with 3 columns, row 2, column 1 is adapter position 7.
                int childPosition = (rowPosition * getNumColumns()) + columnPosition;
                if (childPosition < listAdapter.getCount()) {
                    // Each child is created fresh, with no convertView or parent, only to be
                    // measured.
                    View view = listAdapter.getView(childPosition, null, null);

                    if (view == null) {
                        isNext = false;
                        break;
                    }

                    // AT_MOST with Integer.MAX_VALUE >> 2 lets the child report its natural height
                    // while the size still fits the bits a MeasureSpec can hold.
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

                    rowHeight = Math.max(rowHeight, view.getMeasuredHeightAndState());

                } else {
                    // Past the last item the loop ends, but the partial row is still added below;
                    // with 7 items and 3 columns, item 6 alone sets the third row's height.
                    isNext = false;
                    break;
                }
                columnPosition++;
            }
            totalHeight += rowHeight;
            rowPosition++;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));

    }
}
