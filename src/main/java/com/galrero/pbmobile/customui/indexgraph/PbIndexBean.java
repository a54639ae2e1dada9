/*
 * Holds one indicator's definition and the user's settings for it, filled in by PbIndexManager
 * from its definition strings and saved preferences. Parameter values are strings in the same
 * order as the hints, and the user list falls back to the defaults whenever it is unset.
 */
package com.galrero.pbmobile.customui.indexgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个K线指标：id、所在图（0 主图，1 副图，-1 列表中的分节标题）、各参数的前后提示、
 * 默认参数和用户参数。提示中的 "(最小 -- 最大)" 给出参数范围。
 */
public class PbIndexBean {
    /** 已知指标：id、名称 */
    public static final String[][] INDEX_NAMES = {
            {"MA", "MA均线"}, {"EXPMA", "EXPMA指数平均"}, {"BOLL", "BOLL布林线"},
            {"VOL", "VOL成交量"}, {"MACD", "MACD平滑异同平均"}, {"KDJ", "KDJ随机指标"},
            {"RSI", "RSI相对强弱"}, {"WR", "WR威廉指标"}, {"BIAS", "BIAS乖离率"},
            {"CCI", "CCI顺势指标"}, {"OBV", "OBV能量潮"}};

    public String IndexId;
    public int type;
    public List<String> prevHint = new ArrayList<>();
    public List<String> nextHint = new ArrayList<>();
    public List<String> defaultParams = new ArrayList<>();
    /**
     * Null or empty means the user never set it; PbIndexManager.writeUserIndicatorsToLocal saves
     * only beans where this is non-null.
     */
    public List<String> userParams;

    public String getIndexId() {
        return IndexId;
    }

    public void setIndexId(String indexId) {
        IndexId = indexId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPrevHint() {
        return prevHint;
    }

    public List<String> getNextHint() {
        return nextHint;
    }

    public List<String> getDefaultParams() {
        return defaultParams;
    }

    /**
     * 用户未设置过时为默认参数的副本
     */
    public List<String> getUserParams() {
        // A fresh copy each time, so edits to the returned list are lost unless passed back
        // through setUserParams; once set, the stored list itself is returned.
        if (userParams == null || userParams.isEmpty()) {
            return new ArrayList<>(defaultParams);
        }
        return userParams;
    }

    public void setUserParams(List<String> params) {
        // Keeps its own copy, so later changes to the caller's list do not leak in; null clears
        // the setting.
        userParams = params == null ? null : new ArrayList<>(params);
    }

    /**
     * 指标的显示名称；不认识的 id（如分节标题）原样返回
     */
    public static String getIndexNameByIndexId(String indexId) {
        for (String[] item : INDEX_NAMES) {
            if (item[0].equalsIgnoreCase(indexId)) {
                return item[1];
            }
        }
        return indexId;
    }

    /**
     * 该指标是否有可设置的参数
     */
    public static boolean isSetEnable(String indexId) {
        // Goes through the PbIndexManager singleton, which loads definitions on first use; e.g.
        // CCI has one default parameter so it is settable, and an unknown id gives false.
        PbIndexBean bean = PbIndexManager.getInstance().getIndexByID(indexId);
        return bean != null && !bean.defaultParams.isEmpty();
    }
}
