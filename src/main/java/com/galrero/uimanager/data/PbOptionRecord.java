/*
 * Serializable record of one option contract: its identity and underlying, strike terms, contract
 * flags, volatilities and Greeks. copyData overwrites all twenty-five fields from another record.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionRecord implements Serializable {
    /**
     * 序列化作用
     */
    public static final long serialVersionUID = 1L;

    public String ContractID;
    public short MarketID;
    public String TargetSymbol;
    public String StockCode;
    public short StockMarket;
    public byte OptionAttr;
    public byte OptionType;
    public float StrikePrice;
    public int StrikeDate;
    public int StrikeDateNoDay;//去除日后的期权年月
    public int StrikeUnit;
    public byte OptionCP;//看涨看跌标记
    public byte OptionAdjust;
    public byte OptionLife;
    public byte OpenLimit;
    public float HisVolatility;
    public float ImpliedVolatility;
    public float Delta;
    public float Gamma;
    public float Rho;
    public float Theta;
    public float Vega;
    public short AllowTactics;
    public int AutoSplitDate;
    public String StockMarketCode;

    /**
     * Strings start empty rather than null, and OptionCP starts at -1. OptionCP is the only
     * numeric field that is not 0 on a new record.
     */
    public PbOptionRecord() {
        ContractID = new String();
        TargetSymbol = new String();
        StockCode = new String();
        StockMarketCode = new String();

        OptionCP = -1;
    }

    /**
     * Copies primitives directly and strings through new String, giving this record its own String
     * objects. A null string in srcData is skipped, so the target keeps its previous value:
     * copying a source whose StockCode is null leaves this record's StockCode as it was. srcData
     * itself must not be null.
     */
    public void copyData(PbOptionRecord srcData) {
        if (srcData.ContractID != null)
            ContractID = new String(srcData.ContractID);
        MarketID = srcData.MarketID;
        if (srcData.TargetSymbol != null)
            TargetSymbol = new String(srcData.TargetSymbol);
        if (srcData.StockCode != null)
            StockCode = new String(srcData.StockCode);
        StockMarket = srcData.StockMarket;
        if (srcData.StockMarketCode != null)
            StockMarketCode = new String(srcData.StockMarketCode);
        OptionAttr = srcData.OptionAttr;
        OptionType = srcData.OptionType;
        StrikePrice = srcData.StrikePrice;
        StrikeDate = srcData.StrikeDate;
        StrikeDateNoDay = srcData.StrikeDateNoDay;
        StrikeUnit = srcData.StrikeUnit;
        OptionCP = srcData.OptionCP;
        OptionAdjust = srcData.OptionAdjust;
        OptionLife = srcData.OptionLife;
        OpenLimit = srcData.OpenLimit;
        HisVolatility = srcData.HisVolatility;
        ImpliedVolatility = srcData.ImpliedVolatility;
        Delta = srcData.Delta;
        Gamma = srcData.Gamma;
        Rho = srcData.Rho;
        Theta = srcData.Theta;
        Vega = srcData.Vega;
        AllowTactics = srcData.AllowTactics;
        AutoSplitDate = srcData.AutoSplitDate;
    }
}
