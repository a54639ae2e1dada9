/*
 * Constant holder; the values are char literals, so callers compare them with == rather than
 * equals.
 */
package com.galrero.uimanager.data.tools;

/** Order condition codes sent with a trade order. */
public class PbJYDefine {
    // time condition: immediate or cancel / good for the day
    public static final char POBO_TRADE_TC_IOC = '1';
    public static final char POBO_TRADE_TC_GFD = '3';
    // volume condition: any volume / the whole volume
    public static final char POBO_TRADE_VC_AV = '1';
    public static final char POBO_TRADE_VC_CV = '3';
}
