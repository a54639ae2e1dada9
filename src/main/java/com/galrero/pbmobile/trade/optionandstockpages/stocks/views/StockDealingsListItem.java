/*
 * Row view for the stock dealings list. It hands StockConfig's dealings array to the shared
 * list-item base class as its column configuration, then switches the cancel button off once the
 * base onFinishInstantiate has run.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockDealingsListItem extends BaseListItemViewHolder<Context> {


    public StockDealingsListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray()
    {
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);
    }
}
