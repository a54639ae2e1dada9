/*
 * A plain holder of one float, which starts at 0.
 */
package com.galrero.pbmobile.trade.threev.data;

/**
 * Theoretical profit of a strategy at one underlying price, a point of the gain/loss chart.
 */
public class TagLocalTheoryProfitRecord {
    public float mfTheoryProfit;
}
