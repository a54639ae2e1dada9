/*
 * Runs initStockList on the shared StockDataManager, ignoring the JSON it was given, then reports
 * through the handler with STOCK_INFO_UPDATED instead of the base class's default message code.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class StockInfoUpdateRunnable extends BaseRunnable<JSONObject> {

    public StockInfoUpdateRunnable(TradeDetailHandler handler, JSONObject data) {
        super(handler, data);
    }

    @Override
    public int doRun(JSONObject data) {
        // 初始化数据
        StockDataManager.getInstance().initStockList();
        // BaseRunnable.run ignores this return value.
        return 0;
    }
    @Override
    public int setMsgWhat() {
        return PbTradeDetailUtils.STOCK_INFO_UPDATED;
    }
}
