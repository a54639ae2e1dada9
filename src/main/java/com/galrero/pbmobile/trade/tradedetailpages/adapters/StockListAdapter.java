/*
 * Binds one PbFutureOption per list row into a StockListItem: name, available amount, average open
 * price to two decimals, held quantity, current price and the getFDYK value. Rows whose isQHQQ
 * flag is set also get a due date, remaining days, a rights/obligations mark and possibly a
 * deposit; other rows get a long/short marker instead. bindStockName is a second way to set a
 * row's name from a raw JSON record.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.List;

import net.minidev.json.JSONObject;

public class StockListAdapter extends BaseTradeAdapter<PbFutureOption, StockListItem, FragmentActivity> {
    public StockListAdapter(FragmentActivity context, List<PbFutureOption> dataSets) {
        super(context, dataSets);
    }

    @Override
    public StockListItem getItemViewHolder(FragmentActivity context) {
        return new StockListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockListItem itemViewHolder, @NonNull PbFutureOption value, int position, View convertView, ViewGroup parent) {
        itemViewHolder.setStockName(value.getHyName().toString());

        itemViewHolder.setAvailableAmount(String.valueOf(value.getKyNum()));
        itemViewHolder.setOpenAveragePrice(PbTradeDetailUtils.formatWithDigits(value.getOriginalAveragePrice().toString(), 2));
        itemViewHolder.setStockQuantity(value.getCcNum().toString());
        // isSold decides the rights/obligations mark, whether a deposit shows, and the long/short
        // marker.
        boolean isSold = value.getMMBZ();
        itemViewHolder.setItemFuture(value.isQHQQ());
        // setItemFuture must run before this read, since the branch tests the holder's flag rather
        // than calling value.isQHQQ() again.
        if (itemViewHolder.isItemFuture) {
            String dueDate = value.getDueDate().toString();
            itemViewHolder.setDueDate(dueDate);
            itemViewHolder.setOptionRemainDays(PbTradeDetailUtils.getDaysFromDates(dueDate));
            itemViewHolder.setRightsOrObligations(isSold);
            itemViewHolder.setFutureDepositAvailable(!isSold);
            // The deposit text is set only for unsold rows, the same case in which
            // setFutureDepositAvailable was given true.
            if (!isSold) {
                itemViewHolder.setOptionDeposit(value.getBaoZJ().toString());
            }
        } else {
            itemViewHolder.setFutureDepositAvailable(false);
            // For these rows the deposit is always hidden and the marker receives !isSold as its
            // second argument.
            itemViewHolder.setShortLongDrawableType(false, !isSold, false);
        }
        itemViewHolder.setCurrentPrice(String.valueOf(value.getNowPrice()));
        itemViewHolder.setFloating(String.valueOf(value.getFDYK()));
    }

    public final void bindStockName(StockListItem itemViewHolder, JSONObject stockInfo) {
        String marketId = stockInfo.getAsString("54");
        String stockCode = stockInfo.getAsString("63");
        // The name looked up by market id and code is preferred; an empty or null result falls
        // back to the record's own "64" field.
        String name = StockDataManager.getInstance().getMarketNameFromTradeInfo(marketId, stockCode);
        boolean isBlank = TextUtils.isEmpty(name);
        if (isBlank) {
            name = stockInfo.getAsString("64");
        }
        itemViewHolder.setStockName(name);
    }
}
