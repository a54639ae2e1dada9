/*
 * Plain holder used both for a ranking group header and for one contract row; group fields and
 * contract fields sit side by side, and the ones a row does not use keep their defaults.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/** A ranking group (id, name, range, sort field, count) or one ranked contract in it. */
public class PbTopRankData {
    public short id;
    public String name = "";
    public short range;
    public short sortField;
    public int count;
    public boolean isExpand;
    public String code = "";
    public short market;
    public int nLastPrice;
    public int nLastClose;
    public int nLastClear;
    public float fSortValue;
}
