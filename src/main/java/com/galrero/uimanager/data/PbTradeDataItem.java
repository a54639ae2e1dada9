/*
 * Holds one trade-to-quote code mapping with margin and minimum-price text. The strings start
 * empty and hqMarket starts at 0.
 */
package com.galrero.uimanager.data;

public class PbTradeDataItem {
    public String tradeMarket;//交易市场
    public String tradeCode;//交易代码
    public String hqCode;//代码
    public String strDWBZJ; // 代位保证金

    public String strMinPrice; // 最小单位

    public PbTradeDataItem() {
        tradeMarket = new String();
        tradeCode = new String();
        hqCode = new String();
        strDWBZJ = new String();
        strMinPrice = new String();
        hqMarket = 0;
    }

    public int hqMarket;

    /**
     * Two items are equal when tradeMarket, hqCode, strDWBZJ and strMinPrice all match. tradeCode
     * and hqMarket are ignored, so items that differ only in those compare equal. The other item's
     * fields are dereferenced, so a null field there throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PbTradeDataItem) {
            PbTradeDataItem item = (PbTradeDataItem) obj;
            return item.tradeMarket.equals(this.tradeMarket) && item.hqCode.equals(this.hqCode)
                    && item.strDWBZJ.equals(this.strDWBZJ) && item.strMinPrice.equals(this.strMinPrice);
        }
        return false;
    }

    @Override
    public String toString() {
        return "PbTradeDataItem{" +
                "tradeMarket='" + tradeMarket + '\'' +
                ", hqCode='" + hqCode + '\'' +
                ", strDWBZJ='" + strDWBZJ + '\'' +
                ", strMinPrice='" + strMinPrice + '\'' +
                ", hqMarket='" + hqMarket + '\'' +
                '}';
    }
}
