/*
 * Makes an ExpandableListView inside a ScrollView show all of its rows rather than a scrolling
 * window of them. onMeasure swaps the height spec for a very large AT_MOST limit, so the list
 * measures every row and reports their total height to the parent.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

/**
 * Desc: 嵌套在ScrollView中时展开显示全部内容
 **/
public class PbExpandableListViewForScrollView extends ExpandableListView {
    public ScrollView parentScrollView;

    public PbExpandableListViewForScrollView(Context context) {
        super(context);
    }

    public PbExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbExpandableListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in the low 30 bits;
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits, and serves as an
        // effectively unbounded limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Passing false calls requestDisallowInterceptTouchEvent(true), so the parent ScrollView stops
     * taking touch events from this list; parentScrollView must be set before calling.
     */
    private void setParentScrollAble(boolean flag) {
        // flag为false时，让父ScrollView不拦截touch事件
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
