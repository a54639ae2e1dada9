/*
 * Serves fixed column titles for the entrust, dealing and holding tables, plus default and current
 * column weight lists, from one lazily created instance. The constructor fills every list through
 * initTitleLists unless isInitDisabled returns true, which it does not here, so the getters return
 * ready lists after getInstance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TradeConfManager {
    public List<String> stockTitles;
    public List<String> dealingTitles;
    public List<String> entrustTitles;

    public String[] entrustTitleArray = {"合约", "方向", "委托价格", "已成/挂单", "状态"};
    public String[] dealingTitleArray = {"合约", "方向", "成交价", "成交量", "成交时间"};
    public String[] stockTitleArray = {"当前权益", "总盈亏", "占用保证金", "可用保证金"};
    public float[] defaultColumnWeights = {1.2f, 1, 1, 1};
    public float[] columnWeights = {1.2f, 1, 1, 1};

    public List<Float> defaultWeightList;
    public List<Float> weightList;

    public static volatile TradeConfManager instance;

    /**
     * Double-checked locking on the class with a volatile field, so getInstance creates at most
     * one instance even when threads race.
     */
    public static TradeConfManager getInstance() {
        if (instance == null) {
            synchronized (TradeConfManager.class) {
                if (instance == null) {
                    instance = new TradeConfManager();
                }

            }
        }
        return instance;
    }

    public TradeConfManager() {
        boolean initDisabled = isInitDisabled();
        if (initDisabled) {// 初始化开关
            return;
        }
        this.initTitleLists();
    }

    public final void initTitleLists() {
        // Arrays.asList gives fixed-size lists backed by the arrays: add or remove throws
        // UnsupportedOperationException, and set writes through to the array.
        entrustTitles = Arrays.asList(entrustTitleArray);
        dealingTitles = Arrays.asList(dealingTitleArray);
        stockTitles = Arrays.asList(stockTitleArray);

        // The weights are copied into LinkedLists of four entries each, so these lists can grow or
        // change without touching the arrays.
        defaultWeightList = new LinkedList<Float>();
        weightList = new LinkedList<Float>();
        for (float x : defaultColumnWeights) {
            defaultWeightList.add(x);
        }
        for (float x : columnWeights) {
            weightList.add(x);
        }
    }

    /**
     * 获取委托标题头
     */
    public List<String> getEntrustTitles() {
        return entrustTitles;
    }

    /**
     * 获取持仓标题头
     */
    public List<String> getStockTitles() {
        return stockTitles;
    }

    /**
     * 获取成交记录标题头
     */
    public List<String> getdealingTitles() {
        return dealingTitles;
    }

    public final boolean isInitDisabled() {
        return false;
    }

}
