/*
 * A plain id and title pair. Ids are compared with equals and parsed as numeric indexes into title
 * tables.
 */
package com.galrero.pbmobile.trade.threev.data;

/**
 * One 3V choice: a market view, a volatility view or a time-value view, by id and title.
 */
public class ThreeVCeLveData {
    public String mID;
    public String mTitle;

    public ThreeVCeLveData(String id, String title) {
        mID = id;
        mTitle = title;
    }
}
