/*
 * A plain ViewPager subclass with only the two constructors; the AttributeSet one is the one
 * layout inflation calls.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the analysis pages, declared in their layouts.
 */
public class PbMyViewpager extends ViewPager {
    public PbMyViewpager(Context context) {
        super(context);
    }

    public PbMyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
