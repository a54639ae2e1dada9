/*
 * Plain model filled by PbLineTradeInterface.parseLineTrades. String fields default to empty, so
 * neither a parsed model nor a newly made one holds null strings, and numeric fields default to 0.
 */
package com.galrero.uimanager.data.cloudtrade;

/**
 * 一笔画线下单(云端条件单)：合约、触发条件与委托参数。
 */
public class PbLineTradeModel {
    public String id = "";
    public String tjdName = "";
    public String contractName = "";
    public String tradeMarket = "";
    public String tradeCode = "";
    public String direction = "";
    public String kpbz = "";
    public int volume;
    public String operator = "";
    public String value = "";
    public String limitPrice = "";
    public String limitPriceType = "";
    public int limitPriceOffset;
    public int timeCondition;
    public String status = "";

    @Override
    public String toString() {
        // Joins operator and value with no space, so ">=" and "3500" print as ">=3500"; price
        // shows limitPriceType and limitPriceOffset, not limitPrice.
        return "PbLineTradeModel{id=" + id + ", name=" + tjdName + ", market=" + tradeMarket + ", code=" + tradeCode
                + ", direction=" + direction + ", kpbz=" + kpbz + ", volume=" + volume + ", condition=" + operator + value
                + ", price=" + limitPriceType + "+" + limitPriceOffset + ", status=" + status + "}";
    }
}
