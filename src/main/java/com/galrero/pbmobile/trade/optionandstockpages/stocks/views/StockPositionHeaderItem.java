/*
 * Header row for the stock position list that keeps all behavior of OptionQQPositionHeaderItem and
 * only swaps in the stock-specific layout resource.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.qqtrade.views.OptionQQPositionHeaderItem;

public class StockPositionHeaderItem extends OptionQQPositionHeaderItem
{
    public StockPositionHeaderItem(Context context)
    {
        super(context);
    }

    @Override
    public int getViewResId()
    {
        return R.layout.pb_stock_position_header_item;
    }
}
