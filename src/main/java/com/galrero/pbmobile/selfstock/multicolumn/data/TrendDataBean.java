/*
 * Holds one contract's trend minutes; refresh starts true, so a new bean counts as needing a
 * request.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * 单个合约的走势数据
 */
public class TrendDataBean {
    public ArrayList<PbTrendRecord> trend = new ArrayList<>();
    //缓存数据是否需要重新请求
    public boolean refresh = true;
}
