/*
 * Holds one contract's K-line records with its request bookkeeping. A request counts as in flight
 * only while requesting is set and less than 8 seconds old, so a lost reply stops blocking new
 * requests.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

/**
 * 单个合约的K线数据及请求状态
 */

public class KLineDataBean {
    public ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();
    public ArrayList<PbKLineRecord> basedRecords = new ArrayList<>();
    public PbStockRecord stockRecord;

    //是否正在请求数据
    public boolean requesting = false;
    //请求发起时间
    public long requestTime = 0;
    //缓存数据是否已经刷新
    public boolean refresh = true;

    //避免多次重复刷新
    public boolean loaded = false;

    //存储由分时转换时的条目
    public int mKLineNumFromTrend;

    // 请求超过8秒视为过期
    public final boolean isRequestExpired() {
        // For example, with requestTime 1000 ms and now 9500 ms, the difference is 8500, which is
        // over 8000, so the request is expired; the initial 0 makes it expired from the start.
        return (System.currentTimeMillis() - requestTime) > 8000;
    }

    public boolean inRequestState() {
        return requesting && !isRequestExpired();
    }

    public void setRequest(boolean isRequesting) {
        requesting = isRequesting;
        // The time is stamped on clearing as well as on starting.
        requestTime = System.currentTimeMillis();
    }
}
