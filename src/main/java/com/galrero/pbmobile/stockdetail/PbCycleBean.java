/*
 * Pairs a numeric chart-cycle code with a display label looked up in a shared static table that is
 * filled once at class load.
 */
package com.galrero.pbmobile.stockdetail;

import java.util.HashMap;

public class PbCycleBean {
    public int viewType;
    public String viewTypeString;
    public static HashMap<Integer, String> typeMap = new HashMap<Integer, String>();

    static {
        typeMap.put(1, "盈亏分析");
        typeMap.put(2, "分时");
        typeMap.put(21, "分时");
        typeMap.put(20, "5日");
        typeMap.put(3, "日K");
        typeMap.put(4, "周K");
        typeMap.put(5, "月K");
        typeMap.put(16, "季K");
        typeMap.put(17, "年K");
        typeMap.put(6, "1分钟");
        typeMap.put(7, "3分钟");
        typeMap.put(8, "5分钟");
        typeMap.put(15, "10分钟");
        typeMap.put(9, "15分钟");
        typeMap.put(10, "30分钟");
        typeMap.put(11, "60分钟");
        typeMap.put(12, "120分钟");
        typeMap.put(13, "240分钟");
        typeMap.put(14, "标的");
    }

    public PbCycleBean(int type) {
        this.viewType = type;
        // A code missing from the table gives a null label.
        this.viewTypeString = typeMap.get(type);
    }

    /**
     * True only for codes 2 and 21, the two codes that share one label in the table.
     */
    public static boolean isQHTrendView(int viewType) {
        if (viewType == 2 ||
                viewType == 21) {
            return true;
        } else {
            return false;
        }
    }
}
