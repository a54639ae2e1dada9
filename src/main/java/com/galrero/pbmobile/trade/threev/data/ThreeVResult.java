/*
 * A plain result holder. optionList and mmlbList grow together, one entry per leg, so index i of
 * each describes the same leg.
 */
package com.galrero.pbmobile.trade.threev.data;

import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

/**
 * One strategy found for the 3V views: its title and its option legs with the side of each.
 */
public class ThreeVResult {
    public String optionTitle;
    public ArrayList<PbStockRecord> optionList = new ArrayList<>();
    public ArrayList<String> mmlbList = new ArrayList<>();
}
