/*
 * Indicator calculators take candlestick records and return one value array per output line.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;

import java.util.ArrayList;

/**
 * K线指标计算：对 records 中从 start 起的 count 根K线算出各条输出线，每条线一个数组
 */
public interface IndexInterface {
    double[][] getIndexData(int start, int count, ArrayList<PbKLineRecord> records, int offset);
}
