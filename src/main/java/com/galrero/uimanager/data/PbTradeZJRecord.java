/*
 * Holder for one fund row; mStepVaules always has exactly two slots, one for each field id.
 */
package com.galrero.uimanager.data;

/** A fund (ZJ) row of the trade screen: its title and the two field ids its value is read from. */
public class PbTradeZJRecord {
    public String mTitle = "";
    public int[] mStepVaules = new int[2];
}
