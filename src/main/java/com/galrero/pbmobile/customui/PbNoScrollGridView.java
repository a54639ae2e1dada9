/*
 * A GridView that takes the full height of all its rows, for use where an outer container does the
 * scrolling.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PbNoScrollGridView extends GridView {

    public PbNoScrollGridView(Context context) {
        super(context);
    }

    public PbNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PbNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 高度以AT_MOST和一个很大的值测量，使所有行都能显示出来
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size within the 30 bits that MeasureSpec
        // leaves beside its two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
