/*
 * Row view for the stock entrust list, built like the dealings row. It supplies StockConfig's
 * entrust array as the column configuration and hides the cancel button only after the base
 * class's onFinishInstantiate has finished.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

public class StockEntrustListItem extends BaseListItemViewHolder<Context> {


    public StockEntrustListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray()
    {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);
    }
}
