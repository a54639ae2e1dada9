/*
 * Holds a login's market support settings: a trade-support flag that starts false, a market list
 * that starts empty, and a quote-type string left null until set.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbLogintMarkets {
    public  boolean   tradeSupport;
    public   ArrayList<String>  markets;
    public  String  supportHQType;
    public PbLogintMarkets(){
        tradeSupport = false;
        markets = new ArrayList<String>();
    }

    public boolean isTradeSupport() {
        return tradeSupport;
    }
    public ArrayList<String> getMarkets() {
        return markets;
    }

    public String getSupportHQType() {
        return supportHQType;
    }
}
