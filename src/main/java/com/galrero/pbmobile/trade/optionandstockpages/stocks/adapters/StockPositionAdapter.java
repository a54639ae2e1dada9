/*
 * Renders the rows of a stock position list, turning each position JSON object into styled text
 * for each configured field and wiring each row's buy, sell and market buttons. The column layout
 * comes from the position JSON held by StockConfig. getStringFromField is called per field and
 * combines position values with quote records from PbHQDataManager and colours from
 * PbThemeManager. Button taps go to a per-row OnExtraButtonsClickedListener. It does its lookups
 * on a single background scheduler and hands the result back to the main thread, either as a UI
 * command that opens the quote detail page or as an index passed to the trade activity's order
 * page.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionAdapter extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {

    public StockPositionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigJson() {
        // This is the same position config that StockPositionHeaderAdapter returns, so the header
        // and the rows read one layout.
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject data, String field) {
        // An empty or null field name yields the placeholder without any lookup.
        if (TextUtils.isEmpty(field)) {
            return "----";
        }
        // Profit is (now price − cost price) × quantity and the rate is (now − cost) / cost; both
        // lines share one colour, chosen by the sign of the profit.
        if ("141".equalsIgnoreCase(field)) {// 涨跌盈亏(涨跌率)
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String code = data.getAsString("63");
            String tradeMarket = data.getAsString("54");
            // Fields 63 and 54 are passed as code and trade market to find the name table item,
            // whose PriceDecimal sets the display precision.
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(tradeMarket, code);
            int precision;
            if (item != null) {
                precision = item.PriceDecimal;
            } else {
                precision = 3;
            }
            PbStockRecord stockRecord = new PbStockRecord();
            // A quote is read only when the name table item exists; without it, or when getData
            // reports no record, the two-line placeholder is returned.
            boolean result = item != null && PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
            if (result) {
                BigDecimal nowPrice = OptionStockUtils.getStockNowPrice(stockRecord);
                BigDecimal count = new BigDecimal(data.getAsString("135"));
                String currentCostPrice = data.getAsString("139");
                // Without a cost price neither value can be computed, so the placeholder is shown
                // instead.
                if (TextUtils.isEmpty(currentCostPrice)) {
                    return "----.--\r\n----";
                }
                BigDecimal avgPrice = new BigDecimal(currentCostPrice);

                // Example: cost 10.00, now 10.50 and quantity 200 give 0.50 × 200 = 100.00, shown
                // with the item's PriceDecimal digits.
                BigDecimal profit = (nowPrice.subtract(avgPrice)).multiply(count);
                // 盈亏
                String strProfit = String.valueOf(profit);
                String newstr = PbTradeDetailUtils.formatWithDigits(strProfit, precision);

                SpannableString spannableString = new SpannableString(newstr);
                int color;
                // compareTo ignores scale, so both 0.00 and 0 pick the equal colour.
                if (profit.compareTo(BigDecimal.ZERO) > 0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (profit.compareTo(BigDecimal.ZERO) < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                } else {
                    color = PbThemeManager.getInstance().getEqualColor();
                }

                spannableString.setSpan(new ForegroundColorSpan(color), 0, newstr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                builder.append("\r\n");

                // 涨跌率
                BigDecimal thousand = new BigDecimal(1000);
                // Both prices are scaled by the same 1000, which cancels out in the ratio below.
                BigDecimal avgPriceFlot = avgPrice.multiply(thousand);
                nowPrice = nowPrice.multiply(thousand);
                BigDecimal rising = (nowPrice.subtract(avgPriceFlot));
                String risingStr = "----";
                // The quotient keeps two more digits than the price precision before it is
                // multiplied by 100 and printed with two decimals. Example: with precision 2, 500
                // / 10000 = 0.0500, times 100 is 5.0000, shown as "5.00%".
                precision = precision + 2;
                // A zero cost price leaves the rate as "----", either through this check or
                // through the exception from divide caught below.
                if (!avgPriceFlot.equals(BigDecimal.ZERO)) {
                    try {

                        risingStr = String.format("%." + 2 + "f", rising.divide(avgPriceFlot, precision,
                                BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100))) + "%";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                spannableString = new SpannableString(risingStr);
                spannableString.setSpan(new ForegroundColorSpan(color), 0,
                        spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                return builder;
            } else {
                return "----.--\r\n----";
            }
        } else if ("64".equalsIgnoreCase(field)) {
            String code = data.getAsString("63");
            PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(data.getAsString("54"), code);
            // A missing item is replaced by an empty one so the contract name can be read without
            // a null check; an empty contract name falls back to the position's own field 64
            // value.
            String contractName = (item == null ? new PbNameTableItem() : item).ContractName;
            String name = TextUtils.isEmpty(contractName) ? data.getAsString(field) : contractName;
            // Field 142 becomes the second line, or "--" when it is absent.
            String secondLine = data.getAsString("142");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString secondLineString = new SpannableString(secondLine == null ? "--" : secondLine);
            SpannableString nameString = new SpannableString(name);
            // Only the name gets theme colour "c_1_1"; the second line keeps the default text
            // colour.
            nameString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                    nameString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(nameString).append("\r\n").append(secondLineString);
            return builder;
        } else if ("135".equalsIgnoreCase(field)) {
            // Field 135 is shown unformatted and only recoloured.
            SpannableString spannableString = new SpannableString(data.getAsString(field));
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                    spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("136".equalsIgnoreCase(field)) {
            // 可卖
            StringBuffer codeBuffer = new StringBuffer();
            StringBuffer marketBuffer = new StringBuffer();
            // getMarketInfoFromTradeInfo fills the code buffer and returns a market id; together
            // they decide how many decimals the market reserves.
            int marketStr = PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, codeBuffer, marketBuffer);
            int precision = PbTradeDetailUtils.getMarketReservedDecimal(marketStr, codeBuffer.toString());

            // Field 139 below is rendered from its own value with the same precision and colour.
            String keyMyCash = data.getAsString("136");
            keyMyCash = PbTradeDetailUtils.formatWithDigits(keyMyCash, precision);
            SpannableString spannableString = new SpannableString(keyMyCash);
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                    spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("139".equalsIgnoreCase(field)) {
            StringBuffer codeBuffer = new StringBuffer();
            StringBuffer marketBuffer = new StringBuffer();
            int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, codeBuffer, marketBuffer);
            int precision = PbTradeDetailUtils.getMarketReservedDecimal(marketID, codeBuffer.toString());

            String keyMyCash = data.getAsString("139");
            keyMyCash = PbTradeDetailUtils.formatWithDigits(keyMyCash, precision);
            SpannableString spannableString = new SpannableString(keyMyCash);
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0,
                    spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("138".equalsIgnoreCase(field)) {//最新价
            StringBuffer codeBuffer = new StringBuffer();
            StringBuffer marketBuffer = new StringBuffer();
            // For the latest price, the market id and code extracted here are also used to read
            // the quote record.
            int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, codeBuffer, marketBuffer);
            int precision = PbTradeDetailUtils.getMarketReservedDecimal(marketID, codeBuffer.toString());

            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord,
                    (short) marketID, codeBuffer.toString(), false);

            // Only numeric text is reformatted, so any non-numeric text from getShownStockNowPrice
            // is returned unchanged.
            String fieldValue = OptionStockUtils.getShownStockNowPrice(stockRecord);
            if (PbTradeDetailUtils.isNumeric(fieldValue)) {
                fieldValue = PbTradeDetailUtils.formatWithDigits(fieldValue, precision);
            }
            return fieldValue;
        }else{
            // Any other field uses the base adapter's rendering.
            return super.getStringFromField(data, field);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // While isListViewIdle is false the refresh is dropped, and this override does not queue
        // it, so changes made during scrolling appear only on a later call.
        if (!isListViewIdle) {
            return;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public StockPositionListItem getItemViewHolder(Activity context) {
        return new StockPositionListItem(context);
    }

    /**
     * 在完成getView() 的时候获取view回调完
     */
    @Override
    public void onGetViewFinishedConvertingView(StockPositionListItem item, @NonNull Object data, int position, View convertView, ViewGroup parent) {
        // The base binding runs first. A fresh listener holding this row's position object then
        // replaces the old one, so recycled views act on the data they currently show.
        super.onGetViewFinishedConvertingView(item, data, position, convertView, parent);

        // One listener serves all three buttons and tells them apart by view tag.
        OnExtraButtonsClickedListener lisntener = new OnExtraButtonsClickedListener(c, (JSONObject) data);
        item.setOnBuyClickeListener(lisntener);
        item.setOnSellClickeListener(lisntener);
        item.setOnMarketClickeListener(lisntener);
    }

    @Override
    public boolean onConfigTraversed(StockPositionListItem viewHolder, JSONObject config, Object data, int level) {
        return false;
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem viewHolder, @NonNull JSONObject data) {
        // No extra-info adapter is supplied for position rows.
        return null;
    }

    @Override
    public boolean isListItemExpandable(int position) {
        // Every row reports itself as expandable, whatever its position.
        return true;
    }

    /**
     * Per-row click handler for the buy, sell and market buttons. contractCode, marketId,
     * tradeMarket and stockRecord stay unset until updateFromPosition runs, and both click paths
     * call it before using them.
     */
    public static class OnExtraButtonsClickedListener implements View.OnClickListener {
        public Activity activity;
        public JSONObject positionObject;

        public String contractCode;
        public short marketId;
        public String tradeMarket;

        public PbStockRecord stockRecord;

        public OnExtraButtonsClickedListener(Activity activity, JSONObject positionJsonObj) {
            this.activity = activity;
            this.positionObject = positionJsonObj;
        }


        public void updateFromPosition(JSONObject positionJsonObj) {
            this.positionObject = positionJsonObj;

            contractCode = positionObject.getAsString("63");
            tradeMarket = positionObject.getAsString("54");
            stockRecord = new PbStockRecord();
            // The quote market id is derived from the trade market and the code, then stockRecord
            // is filled from PbHQDataManager.
            marketId = (short) PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractCode);
            PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractCode, false);
        }

        @Override
        public void onClick(View v) {
            // A listener without a position ignores taps.
            if (positionObject == null) {
                return;
            }

            // The tag selects the action, so each button must carry a non-null tag: "marketBtn"
            // opens the detail page and anything else is treated as a trade button.
            String viewTag = v.getTag().toString();
            if("marketBtn".equalsIgnoreCase(viewTag)){
                // Lookups run on Schedulers.single(), and observeOn delivers the command to the
                // main thread, where PbUIManager executes it; when nothing is emitted, no page
                // opens.
                Observable.<PbUICommand>create(emitter -> openDetailPage(emitter))
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.single())
                        .subscribe(command -> {
                            PbUIManager.getInstance().execUICommand(command);
                        });
            }else{
                // Trade taps require the hosting activity to be a PbTradeDetailActivity; otherwise
                // this cast throws.
                PbTradeDetailActivity tradeActivity = (PbTradeDetailActivity)activity;
                // The emitted index, 0 for buy and 1 for sell, is passed to setOrderPageChecked on
                // the main thread.
                Observable.<Integer>create(emitter -> handleTradeButton(viewTag, emitter))
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.single())
                        .subscribe(tradeActivity::setOrderPageChecked);

            }

        }

        /**
         * 打开行情详情页，游客需先注册
         */
        private void openDetailPage(ObservableEmitter emitter) throws Exception {
            // Visitors without a token are sent to the register page when the stock detail page
            // requires registration. The stream then completes with no command, so no navigation
            // happens.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                    PbGlobalData.getInstance()
                            .isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                emitter.onComplete();
                return;
            }

            // Refreshes the code and market id from the position before the name table lookup.
            updateFromPosition(positionObject);

            PbNameTable nametable = PbHQDataManager.getInstance().getNameTable
                    (marketId);
            // Without a name table for the market, the stream completes with nothing to open.
            if (nametable == null) {
                emitter.onComplete();
                return;
            }

            PbNameTableItem item = new PbNameTableItem();
            // getItemData fills item in place, and the intent then carries its market, contract id
            // and group flag.
            nametable.getItemData(item, marketId, contractCode);

            Intent intent = new Intent();
            intent.putExtra("market", item.MarketID);
            intent.putExtra("code", item.ContractID);
            intent.putExtra("groupflag", item.GroupFlag);
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");

            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,
                    activity, intent, false);
            emitter.onNext(uiCommand);
            emitter.onComplete();
        }


        /**
         * 交易按钮点击
         * @param viewTag the tag of the button
         */
        private void handleTradeButton(String viewTag, ObservableEmitter emitter) throws Exception {
            updateFromPosition(positionObject);

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = marketId;
            codeInfo.ContractID = contractCode;
            // The selected contract is stored in PbGlobalData as the current option before any
            // index is emitted.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);

            // Only "buyBtn" and "sellBtn" emit; any other tag emits nothing.
            if("buyBtn".equalsIgnoreCase(viewTag)){
                emitter.onNext(0);
                emitter.onComplete();
            }else if("sellBtn".equalsIgnoreCase(viewTag)){
                emitter.onNext(1);
                emitter.onComplete();
            }
        }
    }


}
