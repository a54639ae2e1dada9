/*
 * Holds the views of the pb_jy_qh_cc_fragment layout: an info grid and a stock list, each filled
 * by a BaseTradeAdapter that the caller supplies through setGridAdapter or setListAdapter.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;

public class StockViewHolder  extends BaseViewHolder<FragmentActivity>{
    public List<String> titles;
    public GridView infoGridView;
    public ListView stockListView;

    public StockViewHolder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_qh_cc_fragment;
    }

    @Override
    public void assignViews(View view) {

        infoGridView = (GridView) findViewById(R.id.pb_info_view);

        // Only these two views are looked up here, so the adapters can be set only after
        // assignViews has run.
        stockListView = (ListView) findViewById(R.id.lv_stock);
    }

    public void setGridAdapter(BaseTradeAdapter adapter) {
        infoGridView.setAdapter(adapter);
    }
    public void setListAdapter(BaseTradeAdapter adapter) {
        this.stockListView.setAdapter(adapter);
    }
    public ListView getListView(){
        return stockListView;
    }
}
