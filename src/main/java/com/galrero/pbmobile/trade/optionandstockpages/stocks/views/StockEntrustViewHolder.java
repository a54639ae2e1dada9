/*
 * Reuses the shared option and stock view holder for the stock open orders page, and overrides
 * only where its column config comes from.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * The stock open orders page: column titles above a list, both from the "entrust" section of StockConfig.
 */
public class StockEntrustViewHolder extends BaseOptionStockViewHolder<Context> {
    public StockEntrustViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        // Each call reads the StockConfig singleton again, and nothing is cached in this holder.
        return StockConfig.getInstance().getEntrustJson();
    }
}
