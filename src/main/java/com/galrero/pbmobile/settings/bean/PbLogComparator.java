/*
 * Sorts crash log beans by id in descending order, so the bean with the larger id comes first and
 * equal ids compare as zero.
 */
package com.galrero.pbmobile.settings.bean;

import java.util.Comparator;

/**
 * 奔溃日志Id排序接口
 *
 */
public class PbLogComparator implements Comparator<PbCrashLogBean> {

    @Override
    public int compare(PbCrashLogBean bean1, PbCrashLogBean bean2) {

        if (bean1.id < bean2.id) {
            return 1;
        }

        if (bean1.id > bean2.id) {
            return -1;
        }

        return 0;
    }
}
