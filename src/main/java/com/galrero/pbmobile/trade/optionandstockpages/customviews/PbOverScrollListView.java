/*
 * ListView that reports each overscroll step's scrollY and deltaY to an optional
 * PbOverScrollViewHelper. It then lets the list handle the scroll with its vertical overscroll
 * limit forced to 0.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PbOverScrollListView extends ListView {
    public PbOverScrollViewHelper overscrollHelper;

    public PbOverScrollListView(Context context) {
        this(context, null);
    }

    public PbOverScrollListView(Context context, AttributeSet attrs) {
        // Defaults to the platform listViewStyle, so the list keeps standard ListView styling when
        // no style is given.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PbOverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPbOverScrollViewHelper(PbOverScrollViewHelper helper) {
        overscrollHelper = helper;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if(overscrollHelper != null){
            overscrollHelper.overScrollBy(scrollY,deltaY);
        }
        // A maxOverScrollY of 0 keeps the list content from scrolling past its top or bottom edge;
        // only the helper receives the overscroll amounts.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }
}
