/*
 * Holds one tick as public fields; the class is Serializable, with serialVersionUID fixed at 1.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/** One tick of the deal (time and sales) list. */
public class PbDealRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    public int time;
    public int now;
    public double volume;
    public double totalVolume;
    public double ccl;
    public byte inoutflag;
}
