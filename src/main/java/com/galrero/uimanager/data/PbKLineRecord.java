/*
 * Holds one K-line bar: date, time, open/high/low/close and clear price as ints, volume, amount
 * and ccl as doubles, and rise/fall counts, with a field-by-field copy.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/** One bar of a K-line chart; prices scaled like the quote record. */
public class PbKLineRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    public int date;
    public int time;
    public int open;
    public int high;
    public int low;
    public int close;
    public int clearPrice;
    public double volume;
    public double volSell;
    public double amount;
    public double ccl;
    public int raiseNum;
    public int fallNum;

    /**
     * Copies all thirteen fields one by one. Every field is a primitive, so this record stays
     * independent of src afterwards.
     */
    public void Copy(PbKLineRecord src) {
        date = src.date;
        time = src.time;
        open = src.open;
        high = src.high;
        low = src.low;
        close = src.close;
        clearPrice = src.clearPrice;
        volume = src.volume;
        volSell = src.volSell;
        amount = src.amount;
        ccl = src.ccl;
        raiseNum = src.raiseNum;
        fallNum = src.fallNum;
    }
}
