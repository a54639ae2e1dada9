/*
 * Shows the position list under a title grid and keeps its quotes live. initData wires
 * StockDataManager to the shared handler, builds both adapters over the manager's stock list, and
 * registers this page for row taps and processed pushes. Showing or resuming subscribes the list
 * to latest market info; the manager then calls onDataPushProcessed on a worker thread, and the
 * list view is updated on the UI thread. Handler messages reload the list or refresh the title
 * grid, and tapping a row selects that contract and opens the order page.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 持仓页面
 */
public class PbQHTradeStockFragment extends PbTradeDetailBaseFragment<StockViewHolder> implements OnDataPushProcessedListener, AdapterView.OnItemClickListener {

    public StockListAdapter stockListAdapter;
    public StockInfoTitleGridAdapter titleGridAdapter;
    /**
     * Id from the latest subscribeMarketInfo call; list updates use the id passed to the callback
     * instead.
     */
    public int subscriptionId;

    public List<PbFutureOption> stockList;

    /**
     * Callers such as onDataPushProcessed run on a worker thread, so the update runnable goes to
     * the UI thread with the list view, adapter and given id.
     */
    public final void updateListView(int subscriptionId) {
        runOnUiThread(new ProportionallyUpdateListViewRunnable(
                viewHolder.getListView(), stockListAdapter, subscriptionId));
    }

    public final void subscribeMarketInfo() {
        // A null list skips subscribing and leaves subscriptionId unchanged.
        if (stockList == null) {
            return;
        }
        subscriptionId = StockDataManager.getInstance().subscribeLatestMarketInfo(
                stockList, mOwner, mReceiver);
    }

    @Override
    public StockViewHolder getViewHolder() {
        return new StockViewHolder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();

        // The manager sends its messages to this handler, which must be a TradeDetailHandler or
        // null for the cast to pass.
        StockDataManager.getInstance().setHandler((TradeDetailHandler) mBaseHandler);
        titleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        viewHolder.setGridAdapter(titleGridAdapter);

        stockList = StockDataManager.getInstance().getAllStockList();
        stockListAdapter = new StockListAdapter(getActivity(), stockList);
        viewHolder.setListAdapter(stockListAdapter);
        viewHolder.getListView().setOnItemClickListener(this);

        StockDataManager.getInstance().setOnDataPushProcessedListener(this);
    }

    @Override
    @WorkerThread
    public void onDataPushProcessed(int subscriptionId) {
        updateListView(subscriptionId);
    }

    public void selfUpdate() {
        if (mTrade != null) {
            mTrade.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            subscribeMarketInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        // An empty list ignores the tap; otherwise position indexes stockList directly, so it must
        // match the adapter's rows.
        if (PbTradeDetailUtils.isListEmpty(stockList)) {
            return;
        }
        PbFutureOption option = stockList.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = option.getHqMarket();
        codeInfo.ContractID = option.getHqCode();
        // The row's quote market and code become the global current option before switching the
        // activity to order page 0.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        activity.setOrderPageChecked(0);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject response, int DataID, int subDataID, int Flag, int errorno, int count, int arg) {
        switch (msg.what) {
            case PbTradeDetailUtils.STOCK_INFO_UPDATED:
                // Reloads the adapter from the manager, refreshes the title grid and subscribes
                // again over stockList.
                stockListAdapter.setResultData(StockDataManager.getInstance().getAllStockList());
                titleGridAdapter.notifyDataSetChanged();
                subscribeMarketInfo();
                break;
            case PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN:
                // 刷新标题栏
                titleGridAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeMarketInfo();
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC;
    }

}
