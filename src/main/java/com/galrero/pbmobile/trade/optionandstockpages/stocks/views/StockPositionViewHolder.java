/*
 * Holder for the stock position screen that reuses the option position holder but reads
 * StockConfig's position array. It shows the header grid in three columns with zero side margins
 * and accepts a stock header adapter for that grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.galrero.pbmobile.trade.qqtrade.adpter.OptionQQPositionAdapter;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class StockPositionViewHolder extends OptionQQPositionViewHolder<Context> {
    public StockPositionViewHolder(Context c) {
        super(c);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }
    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // Set after the base setup, so these values override any the base applied to the header
        // grid.
        getHeaderGridView().setNumColumns(3);

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) getHeaderGridView().getLayoutParams();
        linearLayoutParams.rightMargin = PbViewTools.dip2px(mActivity, 0.0F);
        linearLayoutParams.leftMargin = PbViewTools.dip2px(mActivity, 0.0F);

        getHeaderGridView().setLayoutParams(linearLayoutParams);
    }

    @Override
    public void setAdapter(OptionQQPositionAdapter adapter) {
        getContentList().setAdapter(adapter);
    }

    /**
     * Overload for the header grid; it calls notifyDataSetChanged right after attaching so the
     * grid draws from the adapter's current data.
     */
    public void setAdapter(StockPositionHeaderAdapter adapter) {
        getHeaderGridView().setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
