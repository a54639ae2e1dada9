/*
 * Holds one configured menu page (id, name, target page, quote type, checked state) and its plate
 * switches.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/** One page of the stock quote menu as configured in PbStockMenuSetting.xml. */
public class PbStockMenuSettingData {
    public int id;
    public String name;
    public int pageId;
    public int hqType;
    public boolean checked;
    /**
     * Starts empty, so the menu loader can append plates without a null check.
     */
    public ArrayList<PbStockMenuPlateData> list = new ArrayList<PbStockMenuPlateData>();
}
