/*
 * Horizontal scroll view that takes a gesture away from its children only once setChildTitleCounts
 * has reported more than five titles.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PbTradeHorizontalScrollView extends HorizontalScrollView {
    public int childTitleCounts;

    public PbTradeHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the default 0 or any count up to 5 this always returns false, so a drag that starts
        // on a child stays with that child.
        return childTitleCounts > 5 && super.onInterceptTouchEvent(ev);
    }

    public void setChildTitleCounts(int counts) {
        this.childTitleCounts = counts;
    }
}
