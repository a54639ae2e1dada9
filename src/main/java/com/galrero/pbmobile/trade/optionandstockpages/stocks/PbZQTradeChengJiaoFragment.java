/*
 * Shows the stock trade list of the day's fills. When the page becomes visible, through onResume
 * or onHiddenChanged, it points the shared trade data manager at this page's handler and sends a
 * query, keeping the returned id. When a reply arrives, onDataAllReturn matches its loadingIndex
 * against that id and copies the cached result's "data" array into the adapter. A theme change
 * rebuilds the adapter after the view colors are reset.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易-证券 成交列表
 */
public class PbZQTradeChengJiaoFragment extends PbTradeBaseFragment<StockDealingsViewHolder> implements PbOnThemeChangedListener {

    public StockDealingsAdapter dealingsAdapter;
    /**
     * Id returned by the latest query; replies whose loadingIndex differs are ignored, so only the
     * newest request updates the list.
     */
    public int dealingsRequestId;

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    public StockDealingsViewHolder getViewHolder() {
        return new StockDealingsViewHolder(getContext());
    }

    public void selfUpdate() {

    }

    @Override
    public void initData() {
        super.initData();
        dealingsAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(dealingsAdapter);
        mThemeChangedListener = this;
    }

    @Override
    public void onDataAllReturn(JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        JSONArray array;

        if (loadingIndex ==  dealingsRequestId) {
            // The reply itself is not read; the rows come from the manager's cached current trade
            // data, and a null cache leaves the list unchanged.
            HashMap result = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            if (result != null) {
                array = (JSONArray) result.get("data");
                dealingsAdapter.setResultData(array);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Set before requesting so the reply to this query is delivered through this page's
            // handler.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            dealingsRequestId = requestDRCJ();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //当前Fragment显示
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // Same steps as onHiddenChanged, guarded by isHidden so a resumed but hidden page
            // sends no query.
            dealingsRequestId = requestDRCJ();
        }
    }

    @Override
    public void onThemeChanged() {
        viewHolder.initViewColors();
        // A new adapter is built after initViewColors so the rows are drawn with the new theme's
        // colors.
        dealingsAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(dealingsAdapter);
    }

    public int requestDRCJ() {
        // The returned id is what onDataAllReturn compares loadingIndex against.
        return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ;
    }
}
