/*
 * A plain rule record holding three parallel arrays with one entry per leg. filter3vResult reads
 * them by the same index, so cpList, strikeSteps and mmlbList must have equal lengths.
 */
package com.galrero.pbmobile.trade.threev.data;

/**
 * The strategy a market view and a volatility view lead to: its option legs, each a kind (0 call,
 * 1 put), a strike offset from the at-the-money strike and a side ("0" buy, "1" sell).
 */
public class ThreeVRules {
    public String panShiID;
    public String boDongID;
    public String mTitle;
    public byte[] cpList;
    public int[] strikeSteps;
    public String[] mmlbList;

    /**
     * Stores the arrays as given, without copying them.
     */
    public ThreeVRules(String panShiID, String boDongID, String title, byte[] cpList, int[] strikeSteps, String[] mmlbList) {
        this.panShiID = panShiID;
        this.boDongID = boDongID;
        this.mTitle = title;
        this.cpList = cpList;
        this.strikeSteps = strikeSteps;
        this.mmlbList = mmlbList;
    }
}
