/*
 * ViewPager subclass that only forwards the two standard constructors and changes no paging
 * behaviour.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 下单页底部的分页视图
 */
public class PbViewPager extends ViewPager {

    public PbViewPager(Context context) {
        super(context);
    }

    public PbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
