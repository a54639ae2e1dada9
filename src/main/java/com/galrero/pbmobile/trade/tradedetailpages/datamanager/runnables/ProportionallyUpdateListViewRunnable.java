/*
 * Redraws one list row in place by having the adapter refill that row's existing view, rather than
 * refreshing the whole list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ProportionallyUpdateListViewRunnable implements Runnable {

    public ListView listView;
    public BaseAdapter adapter;
    public int position;

    public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int index) {
        this.listView = listView;
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public void run() {
        if (listView != null && adapter != null) {
            // 获取view
            View convertView = listView.getChildAt(position - listView.getFirstVisiblePosition());
            // getChildAt takes an index among on-screen children, so position 12 with first
            // visible 10 gives child 2; an off-screen row yields null and nothing is redrawn.
            if (convertView == null) return;

            adapter.getView(position, convertView, listView);
        }
    }
}
