/*
 * Adds output line names, index-matched to the arrays from getIndexData.
 */
package com.galrero.pbmobile.customui.indexgraph;

/**
 * K线指标的基类：各输出线的名称与 getIndexData 的数组一一对应
 */
public abstract class BaseIndexImpl implements IndexInterface {

    public abstract String[] getOutPutIds();
}
