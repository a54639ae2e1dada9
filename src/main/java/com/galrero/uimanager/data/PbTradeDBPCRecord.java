/*
 * Plain order holder whose fields match PbTradeLocalRecord one for one, plus ZHBH. Strings start
 * empty and the three char codes start at '0', which is the same unset state that
 * PbTradeLocalRecord.clear() produces.
 */
package com.galrero.uimanager.data;

/** An order of a combination (DBPC) or strategy: the order fields plus its combination number. */
public class PbTradeDBPCRecord {
    public String ZHBH = "";
    public String mMarketCode = "";
    public String mStockCode = "";
    public String mStockMC = "";
    public char mMMLB = '0';
    public char mKPBZ = '0';
    public char mSJType = '0';
    public String mTBBZ = "";
    public int mBDFlag;
    public String mWTPrice = "";
    public String mWTSL = "";
    public String mGDZH = "";
    public String mXWH = "";
    public String mWTBH = "";
    public String mWTSHJ = "";
    public String mWTZT = "";
    public String mWTZTMC = "";
    public String mXDXW = "";
    public String mKZZD = "";
    public String mBiaodiCode = "";
    public String mBiaodiMC = "";
}
