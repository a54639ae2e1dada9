/*
 * Reuses the detail trend frame, built with all four constructor flags false, as a compact row
 * chart whose text row is hidden right after construction.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.view.View;

import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;

/**
 * 多列自选的小分时图: the detail trend chart without its text row, drawn from the row's own
 * trend records.
 */
public class TrendLineViewForMultiColumn extends PbTrendLineFrame {

    public TrendLineViewForMultiColumn(Context context) {
        super(context, false, false, false, false);
        layoutTrendText.setVisibility(View.GONE);
    }
}
