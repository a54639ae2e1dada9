/*
 * Plain serializable record for one search entry; its string fields start empty rather than null,
 * and the two group fields start at 0.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/** One searchable contract: market, code, exchange code, name and its short pinyin. */
public class PbStockSearchDataItem implements Serializable {
    public static final long serialVersionUID = 1L;
    public short market;
    public String code = "";
    public String extcode = "";
    public String name = "";
    public String jianpin = "";
    public short groupFlag;
    public short groupOffset;
}
