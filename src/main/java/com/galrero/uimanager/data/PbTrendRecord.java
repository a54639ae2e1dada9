/*
 * Serializable per-minute trend bar. Prices and average are scaled ints, while volume, amount and
 * ccl are doubles.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/** One minute of a trend (time-sharing) chart; prices scaled like the quote record. */
public class PbTrendRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    public int date;
    public int time;
    public int tradeDate;
    public int open;
    public int high;
    public int low;
    public int now;
    public int lastClose;
    public int lastClear;
    public double volume;
    public double amount;
    public double ccl;
    public int average;
}
