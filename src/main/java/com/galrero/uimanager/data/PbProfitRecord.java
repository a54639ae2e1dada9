/*
 * Holds one point of an option profit table: the underlying price and the profit, profit-rate and
 * probability values at that price.
 */
package com.galrero.uimanager.data;

/** One point of an option profit/loss table: underlying price, profit, profit rate, probability. */
public class PbProfitRecord {
    public float price;
    public double sy;
    public float syl;
    public float rate;
}
