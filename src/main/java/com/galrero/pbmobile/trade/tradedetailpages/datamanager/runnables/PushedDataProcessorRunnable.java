/*
 * Handles one pushed JSON update on a worker thread: the shared StockDataManager runs
 * updateStockList on it, then calculateSumGainLosses, and the base class then sends
 * PUSHED_DATA_PROCESSED_FIN with no payload.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

/**
 * 推送数据处理
 */
public class PushedDataProcessorRunnable extends BaseRunnable<JSONObject> {

    public PushedDataProcessorRunnable(TradeDetailHandler handler, JSONObject data) {
        super(handler, data);
    }

    @Override
    public int doRun(JSONObject data) {

        // 更新数据
        StockDataManager.getInstance().updateStockList(data);

        // 统计浮动盈亏
        StockDataManager.getInstance().calculateSumGainLosses();

        return 0;
    }
}
