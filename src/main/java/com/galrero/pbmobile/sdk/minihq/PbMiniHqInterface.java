/*
 * Reads return strings, getHQPriceDecimal and hqQueryHistory return ints, and hqSubscribe returns
 * nothing; pushed data goes to the nested OnDataReceived callback.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 精要行情接口：读取行情、交易数据，订阅行情和历史数据
 */
public interface PbMiniHqInterface {
    String getHQDetail(String market, String code);

    int getHQPriceDecimal(String market, String code);

    String getHQZLHY(int marketId);

    String getTradeHoldStock(int currentCid);

    String getTradeMoney(int currentCid);

    String getTradeCurrentConnectionCID();

    String getSelfStock(int defSelMarketID);

    /**
     * Takes the price decimal count first, as hqSubscribe also does.
     */
    int hqQueryHistory(int mUsPriceDecimal, String strContractID, int xlength, String xPeriod);

    void hqSubscribe(int mUsPriceDecimal, String strContractID);

    String getNameTable(int market);

    /**
     * 宿主应用接收推送数据的回调
     */
    interface OnDataReceived {
        /**
         * Has the same two signatures as OnDataRespond.
         */
        void onHQDataPush(String data);

        void onHistoryDataPush(String data);
    }
}
