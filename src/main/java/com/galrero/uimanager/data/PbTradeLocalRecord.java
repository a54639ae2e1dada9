/*
 * Mutable order holder that screens reset with clear() and duplicate with copy(); clear() keeps
 * every string field non-null, and the three char codes use '0' as their unset value.
 */
package com.galrero.uimanager.data;

/**
 * An order as the trade screens build and track it: contract, side (MMLB), open/close (KPBZ),
 * price, volume, accounts and, once the server answers, the order number and status.
 */
public class PbTradeLocalRecord {
    public String mMarketCode;
    public String mStockCode;
    public String mStockMC;
    public String contractName;
    public char mMMLB;
    public char mKPBZ;
    public char mSJType;
    public String mTBBZ;
    public int mBDFlag;
    public String mWTPrice;
    public String mWTSL;
    public String mGDZH;
    public String mXWH;
    public String mWTBH;
    public String mWTSHJ;
    public String mWTZT;
    public String mWTZTMC;
    public String mXDXW;
    public String mKZZD;
    public String mBiaodiCode;
    public String mBiaodiMC;

    /**
     * Runs clear() so a new record never holds null strings; this matters because copy() passes
     * references straight across.
     */
    public PbTradeLocalRecord() {
        clear();
    }

    /**
     * Resets every field to the unset state: empty strings, '0' for the three char codes and 0 for
     * mBDFlag. Any field added to the class must be reset here and copied in copy().
     */
    public void clear() {
        mMarketCode = "";
        mStockCode = "";
        mStockMC = "";
        contractName = "";
        mMMLB = '0';
        mKPBZ = '0';
        mSJType = '0';
        mTBBZ = "";
        mBDFlag = 0;
        mWTPrice = "";
        mWTSL = "";
        mGDZH = "";
        mXWH = "";
        mWTBH = "";
        mWTSHJ = "";
        mWTZT = "";
        mWTZTMC = "";
        mXDXW = "";
        mKZZD = "";
        mBiaodiCode = "";
        mBiaodiMC = "";
    }

    /**
     * Copies field by field from src, which must not be null. Strings are immutable, so sharing
     * the references is enough, and later changes to src do not reach this record.
     */
    public void copy(PbTradeLocalRecord src) {
        mMarketCode = src.mMarketCode;
        mStockCode = src.mStockCode;
        mStockMC = src.mStockMC;
        contractName = src.contractName;
        mMMLB = src.mMMLB;
        mKPBZ = src.mKPBZ;
        mSJType = src.mSJType;
        mTBBZ = src.mTBBZ;
        mBDFlag = src.mBDFlag;
        mWTPrice = src.mWTPrice;
        mWTSL = src.mWTSL;
        mGDZH = src.mGDZH;
        mXWH = src.mXWH;
        mWTBH = src.mWTBH;
        mWTSHJ = src.mWTSHJ;
        mWTZT = src.mWTZT;
        mWTZTMC = src.mWTZTMC;
        mXDXW = src.mXDXW;
        mKZZD = src.mKZZD;
        mBiaodiCode = src.mBiaodiCode;
        mBiaodiMC = src.mBiaodiMC;
    }
}
