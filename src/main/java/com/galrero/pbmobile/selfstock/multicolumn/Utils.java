/*
 * Treats a null collection as empty, the same as size zero.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import java.util.Collection;

/**
 * 项目中使用工具类
 */

public final class Utils {
    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.size() < 1);
    }
}
