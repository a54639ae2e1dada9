/*
 * Holds one rule's four selectors as given; PbGlobalData.readUserMarkets fills them from rule
 * attributes, so a missing attribute arrives as an empty string.
 */
package com.galrero.uimanager.data;

/** Picks contracts of a market by category, group code or code. */
public class PbCUserMarketMenuRule {
    public String mMarketID;
    public String mCategory;
    public String mGroupCode;
    public String mCode;

    public PbCUserMarketMenuRule(String marketID, String category, String groupCode, String code) {
        mMarketID = marketID;
        mCategory = category;
        mGroupCode = groupCode;
        mCode = code;
    }
}
