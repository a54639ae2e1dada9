/*
 * Supplies the grid of extra fields shown when an order row expands. It reads the same StockConfig
 * entrust JSON as StockEntrustAdapter, so the list and its expanded grid share one field layout.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustExtraInfoAdapter extends BaseExtraInfosAdapter
{
    public StockEntrustExtraInfoAdapter(Context c, GridView gridView, JSONObject jsonObject)
    {
        super(c, gridView, jsonObject);
    }

    @Override
    public JSONArray getConfigJson()
    {
        return StockConfig.getInstance().getEntrustJson();
    }
}
