/*
 * Holds one plate switch of a menu page: its id, name and checked state.
 */
package com.galrero.uimanager.data;

/** A plate (sector) switch of a stock menu page. */
public class PbStockMenuPlateData {
    public int plateId;
    public String plateName;
    public boolean plateChecked;
}
