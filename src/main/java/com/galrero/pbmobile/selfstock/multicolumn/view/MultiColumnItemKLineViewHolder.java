/*
 * Item holder that puts a K-line chart view into the base cell's chart container.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.ViewGroup;

public class MultiColumnItemKLineViewHolder extends MultiColumnItemViewHolder{
    public KLineViewForMultiColumn kLineViewForMultiColumn;

    public MultiColumnItemKLineViewHolder(ViewGroup parent) {
        super(parent);
        kLineViewForMultiColumn = new KLineViewForMultiColumn(parent.getContext());
        trendChartContainer.addView(kLineViewForMultiColumn);
    }

    /**
     * Asks the chart to redraw everything.
     */
    public void initKLineDraw(){
        kLineViewForMultiColumn.updateAllView();
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();

    }

}
