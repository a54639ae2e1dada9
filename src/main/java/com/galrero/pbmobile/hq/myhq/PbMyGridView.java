/*
 * Measures the grid so that it takes as much height as all its rows need instead of scrolling
 * inside itself.
 */
package com.galrero.pbmobile.hq.myhq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that shows all its cells at full height, for grids stacked inside one scroll view.
 */
public class PbMyGridView extends GridView {

    public PbMyGridView(Context context) {
        super(context);
    }

    public PbMyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is large enough never to limit the grid and small enough to leave
        // the spec's mode bits intact; with AT_MOST, GridView adds up the height of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
