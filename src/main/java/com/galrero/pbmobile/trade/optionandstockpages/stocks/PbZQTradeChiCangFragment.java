/*
 * Shows the stock trade positions page: a header with fund figures and the total floating gain,
 * and a list of held stocks. Each refresh posts a funds query and a holdings query. The funds
 * reply fills the header from its first row, while the holdings reply is read on workerThread and
 * handed to the list on the main thread. After holdings load, the total floating gain is sent as
 * MSG_FLOATING_GAIN and a quote push subscription is made, and each push with requestID 90000
 * recomputes the total on the worker and redraws the list. holdStockData is the shared state all
 * these steps read.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易-证券-持仓页面
 */
public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder>
        implements PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    /**
     * What code of the local message that carries the floating gain string to onOtherMsgReceived.
     */
    public static final int MSG_FLOATING_GAIN = 222;

    public StockPositionAdapter positionAdapter;
    public StockPositionHeaderAdapter headerAdapter;
    /**
     * Latest holdings rows, written on workerThread by loadHoldStock and read by the list adapter
     * and by every floating gain total.
     */
    public JSONArray holdStockData;
    public PbHQService hqService;
    public int hqPushRequestId;
    /**
     * onDataAllReturn matches each reply's loadingIndex against moneyRequestId and
     * holdStockRequestId to choose which part of the page to refresh.
     */
    public int moneyRequestId;
    public int holdStockRequestId;


    @Override
    public StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    public void selfUpdate() {
        refreshAccountData();
    }

    @Override
    public void initData() {
        super.initData();
        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        // A second setAdapter call of another adapter type: the view holder gets both the list
        // adapter and the header grid adapter.
        viewHolder.setAdapter(headerAdapter);
        // The quote service is looked up once by module name and later passed to every push
        // subscription.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        mThemeChangedListener = this;
    }

    @Override
    public void onDataAllReturn(JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        if (loadingIndex == moneyRequestId) { // 刷新资金查询数据
            HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
            // Only the first funds row is shown in the header; an empty or null list leaves the
            // header as it was.
            ArrayList list = (JSONArray) data.get("data");
            if (list != null && !list.isEmpty()) {
                headerAdapter.setMoneyInfo((JSONObject) list.get(0));
            }
        } else if (loadingIndex == holdStockRequestId) {
            // 异步加载持仓查询数据
            Observable.<JSONArray>create(this::loadHoldStock)
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe(this::onHoldStockLoaded);
        }
    }

    @Override
    public void onDataPush(JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        // Only pushes with requestID 90000 trigger a recompute; the total is computed on
        // workerThread and the list is redrawn on the main thread once the worker emits.
        if (requestID == 90000)
        {
            //使用rx 异步计算浮动盈亏
            Observable.create(this::computeFloatingGain)
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    .subscribe(this::refreshPositionAdapter);
        }
    }

    /**
     * Rx加载持仓数据
     */
    private void loadHoldStock(ObservableEmitter emitter) throws Exception {
        // Runs on workerThread; a null "data" array completes without emitting, so
        // onHoldStockLoaded is not called and the list keeps its previous rows.
        HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockData = (JSONArray) data.get("data");
        if(holdStockData == null) {
            emitter.onComplete();
        } else {
            emitter.onNext(holdStockData);
            emitter.onComplete();
        }
    }

    private void onHoldStockLoaded(JSONArray data) throws Exception{
        // Uses the field rather than the parameter; both hold the same array, since loadHoldStock
        // emits holdStockData itself.
        positionAdapter.setResultData(holdStockData);
        // Deferred through post, after the adapter update, so the total is computed over the rows
        // just set.
        post(()->{
            refreshFloatingGain();
        });
    }

    private void computeFloatingGain(ObservableEmitter emitter) throws Exception{
        // Emitting first schedules the list redraw on the main thread; the total then reaches the
        // header through MSG_FLOATING_GAIN rather than through the stream.
        emitter.onNext(1);
        sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStockData));
        emitter.onComplete();
    }

    private void refreshPositionAdapter(Object obj) throws Exception{
        positionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOtherMsgReceived(Message message, JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        if(message.what == MSG_FLOATING_GAIN) {
            // The message object is the total string passed to sendMsg by computeFloatingGain or
            // refreshFloatingGain.
            String floatingGain = (String) message.obj;
            headerAdapter.setFloatingGain(floatingGain);
        }
    }

    @Override
    public void requestHqPush() {
        post(this::requestHqPushData);
    }

    private void requestHqPushData() {
        hqPushRequestId = OptionStockUtils.requestPositionHQPushData(hqService, mOwner, mReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refreshAccountData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account data is queried again on every resume, even while hidden, but the handler is
        // only redirected when the page is visible.
        refreshAccountData();
        //当前Fragment显示
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public void onThemeChanged() {
        viewHolder.initViewColors();
        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
    }

    private void refreshFloatingGain() {
        sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStockData));
        // Subscribing to quote pushes after the first total lets later pushes keep the header and
        // list current through onDataPush.
        hqPushRequestId = OptionStockUtils.requestPositionHQPushData(hqService, mOwner, mReceiver);
    }


    public final void refreshAccountData() {
        // Both queries are posted together; their replies may arrive in either order, since each
        // branch of onDataAllReturn only updates its own part of the page.
        post(this::requestAccountData);
    }

    private void requestAccountData() {
        //请求资金
        moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        //请求持仓
        holdStockRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }
}
