/*
 * Fills a grid of summary cells, each showing a title from TradeConfManager's stock title list
 * and, for the first four positions, a figure read from StockDataManager when the cell is bound.
 * The constructor also copies the "data" array of the current trade data's hold-stock map into
 * holdStocks when both exist. setValues later replaces that array and asks the grid to redraw.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeConfManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockTitleGridItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONArray;

public class StockInfoTitleGridAdapter extends BaseTradeAdapter<String, StockTitleGridItem, FragmentActivity> {
    public StockInfoTitleGridAdapter(FragmentActivity activity) {
        super(activity);
        dataSets = TradeConfManager.getInstance().getStockTitles();

        // If either source is missing, holdStocks stays null; the titles are already set by then,
        // so the grid can still show its cells.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        HashMap holdStockMap = tradeData.GetHoldStock();
        if (holdStockMap == null) {
            return;
        }
        holdStocks = (JSONArray) holdStockMap.get("data");
    }

    public void setValues(JSONArray message) {
        this.holdStocks = message;
        notifyDataSetChanged();
    }

    public JSONArray holdStocks;

    @Override
    public StockTitleGridItem getItemViewHolder(FragmentActivity context) {
        return new StockTitleGridItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockTitleGridItem itemViewHolder, @NonNull String value, int position, View convertView, ViewGroup parent) {
        itemViewHolder.setName(value);
        // Cells are chosen by position, not by title text, so the order of getStockTitles must
        // match these cases; positions past 3 keep only their title.
        switch (position) {
            case 0:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getCurrentEquity(2)));
                break;
            case 1:
                String totalFloating = StockDataManager.getInstance().getTotalFloating();
                boolean isNumeric = PbTradeDetailUtils.isNumeric(totalFloating);
                // A total that isNumeric rejects shows "--" and gets no color argument.
                if (!isNumeric) {
                    itemViewHolder.setValue("--");
                } else {
                    double totalValue = PbSTD.StringToDouble(totalFloating);
                    // Only a strictly positive total gets a "+" prefix and pb_color20; e.g. 12.5
                    // becomes "+" plus its two-decimal currency text, while 0 or -3 keep their own
                    // text and take pb_color21.
                    String formatValue = totalValue > 0 ? "+" + PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(totalFloating, 2))
                            : PbTradeDetailUtils.formatCurrency(PbTradeDetailUtils.formatWithDigits(totalFloating, 2));
                    itemViewHolder.setValue(formatValue, totalValue > 0 ? R.color.pb_color20 : R.color.pb_color21);
                }
                break;
            case 2:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getUsedMargin(2)));
                break;
            case 3:
                itemViewHolder.setValue(PbTradeDetailUtils.formatCurrency(StockDataManager.getInstance().getFreeMargin(2)));
                break;
        }
    }
}
