/*
 * Item holder that puts an intraday trend chart into the base cell's chart container.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.ViewGroup;

public class MultiColumnItemTrendViewHolder extends MultiColumnItemViewHolder {

    public TrendLineViewForMultiColumn trendLineView;

    public MultiColumnItemTrendViewHolder(ViewGroup parent) {
        super(parent);
        trendLineView = new TrendLineViewForMultiColumn(parent.getContext());
        trendChartContainer.addView(trendLineView);
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();
        trendLineView.updateData(null,null);
    }

}
