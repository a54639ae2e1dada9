/*
 * Holds one contract's real-time quote as public fields, and copyData overwrites every field of an
 * existing record from another record. Scalars are plain assignments. The four depth arrays are
 * filled in place, so any code holding a reference to this record's arrays sees the new levels
 * without re-reading the fields.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * Real-time quote of one contract. Prices are integers scaled by the contract's PriceRate and
 * PriceDecimal; the five bid/ask levels are kept in parallel arrays.
 */
public class PbHQRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Fixes the length of all four depth arrays, so index 0 through 4 are the only valid levels.
     */
    public static final int MAX_LEVEL = 5;

    public short MarketID;
    public String ContractID = "";
    public boolean bNewUpdated;
    public boolean bPriceOrVolumeUpdated;
    public byte TradingStatus;
    public int nTradeDate;
    public int nUpdateDate;
    public int nUpdateTime;
    public int nLastClose;
    public int nLastClear;
    public int nOpenPrice;
    public int nHighPrice;
    public int nLowPrice;
    public int nLastPrice;
    public int nClosePrice;
    public int nClearPrice;
    public int nAveragePrice;
    public int nUpperLimit;
    public int nLowerLimit;
    public int nTradeDirect;
    public int nTradeTicks;
    public long nCurrentVolume;
    public double currentCJ;
    public double currentCJAveragePrice;
    public double volume;
    public double amount;
    public double dOpenInterest;
    public double dLastOpenInterest;
    public double dLiquidity;
    public double dWPL;
    public double Avg5Volume;
    public float Min5UpRate;
    /**
     * Level i of the book is buyPrice[i] with buyVolume[i] and sellPrice[i] with sellVolume[i];
     * the arrays are parallel and always MAX_LEVEL long as created here.
     */
    public int[] buyPrice = new int[MAX_LEVEL];
    public long[] buyVolume = new long[MAX_LEVEL];
    public int[] sellPrice = new int[MAX_LEVEL];
    public long[] sellVolume = new long[MAX_LEVEL];

    public int getnLastPrice() {
        return nLastPrice;
    }

    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    /**
     * Turns this record into a field-for-field copy of src without allocating new arrays; src must
     * not be null.
     */
    public void copyData(PbHQRecord src) {
        MarketID = src.MarketID;
        // A null ContractID in src leaves this record's id as it was, so this copy never sets
        // ContractID to null.
        if (src.ContractID != null) ContractID = src.ContractID;
        bNewUpdated = src.bNewUpdated;
        bPriceOrVolumeUpdated = src.bPriceOrVolumeUpdated;
        TradingStatus = src.TradingStatus;
        nTradeDate = src.nTradeDate;
        nUpdateDate = src.nUpdateDate;
        nUpdateTime = src.nUpdateTime;
        nLastClose = src.nLastClose;
        nLastClear = src.nLastClear;
        nOpenPrice = src.nOpenPrice;
        nHighPrice = src.nHighPrice;
        nLowPrice = src.nLowPrice;
        nLastPrice = src.nLastPrice;
        nClosePrice = src.nClosePrice;
        nClearPrice = src.nClearPrice;
        nAveragePrice = src.nAveragePrice;
        nUpperLimit = src.nUpperLimit;
        nLowerLimit = src.nLowerLimit;
        nTradeDirect = src.nTradeDirect;
        nTradeTicks = src.nTradeTicks;
        nCurrentVolume = src.nCurrentVolume;
        currentCJ = src.currentCJ;
        currentCJAveragePrice = src.currentCJAveragePrice;
        volume = src.volume;
        amount = src.amount;
        dOpenInterest = src.dOpenInterest;
        dLastOpenInterest = src.dLastOpenInterest;
        dLiquidity = src.dLiquidity;
        dWPL = src.dWPL;
        Avg5Volume = src.Avg5Volume;
        Min5UpRate = src.Min5UpRate;
        // Copies exactly MAX_LEVEL entries into this record's own arrays, which stay the same
        // objects. A src array shorter than five makes arraycopy throw part-way, after the scalar
        // fields have already been overwritten.
        System.arraycopy(src.buyPrice, 0, buyPrice, 0, MAX_LEVEL);
        System.arraycopy(src.buyVolume, 0, buyVolume, 0, MAX_LEVEL);
        System.arraycopy(src.sellPrice, 0, sellPrice, 0, MAX_LEVEL);
        System.arraycopy(src.sellVolume, 0, sellVolume, 0, MAX_LEVEL);
    }
}
