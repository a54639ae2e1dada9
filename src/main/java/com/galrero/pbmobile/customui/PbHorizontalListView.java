/*
 * Thin subclass of HorizontalListView that only forwards the two standard view constructors and
 * adds no behaviour of its own.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 行情页顶部的横向标题列表
 */
public class PbHorizontalListView extends HorizontalListView {

    public PbHorizontalListView(Context context) {
        super(context);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
