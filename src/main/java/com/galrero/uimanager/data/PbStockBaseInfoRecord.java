/*
 * Holds a stock's company base data (capital figures, earnings and net assets per share) with a
 * copy method.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/** Company base data of a stock: capital (in 10^4 shares), earnings and net assets per share. */
public class PbStockBaseInfoRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    public short MarketID;
    public String ContractID = "";
    public double TotalCapital;
    public double FlowCapital;
    public float ForecastAvgProfit;
    public float AvgNetAssets;

    public void copyData(PbStockBaseInfoRecord src) {
        MarketID = src.MarketID;
        // A null ContractID in src leaves the current value, so this field starts as "" and never
        // becomes null through copyData.
        if (src.ContractID != null) ContractID = src.ContractID;
        TotalCapital = src.TotalCapital;
        FlowCapital = src.FlowCapital;
        ForecastAvgProfit = src.ForecastAvgProfit;
        AvgNetAssets = src.AvgNetAssets;
    }
}
