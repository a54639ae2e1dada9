/*
 * Pairs a trade market with an account value; the constructor sets both once and both stay public.
 */
package com.galrero.uimanager.data;

/** A shareholder account (GDZH) and the trade market it belongs to. */
public class PbGdzhData {
    public String mTradeMarket;
    public String mGdzh;

    public PbGdzhData(String tradeMarket, String gdzh) {
        mTradeMarket = tradeMarket;
        mGdzh = gdzh;
    }
}
