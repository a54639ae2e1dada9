/*
 * Provides static settings for the self-stock grid. It saves and reads the column count in the
 * MySettingConfig preferences and defines the view type codes. It also forwards type checks to
 * PbViewTools.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 自选股界面 - 本地相关设置
 */

public class PbMultiColumnSettings {
    public static final int defaultColumns = 2;//默认列数

    /**
     * These codes are passed around as viewType by the activity, adapter and data manager.
     */
    public static final int TREND_TYPE = 2;//分时
    public static final int KLINE_TYPE_DAY = 3;//日K
    public static final int KLINE_TYPE_ONE_MIN = 6;//1分钟
    public static final int KLINE_TYPE_FIVE_MIN = 8;//5分钟
    public static final int KLINE_TYPE_FIFTEEN_MIN = 9;//15分钟


    /**
     * 保存自选股页面的显示列数设置
     * @param num 列数 ( 1 或 2 )
     */
    public static void saveColumns(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "SelfStock_MultiColumn_NUM", num);
    }

    /**
     * 自选股页面的显示列数设置
     * @return 列数 ( 1 或 2 )
     */
    public static int getDefaultColumns() {
        // Falls back to defaultColumns (2) when no count has been saved.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "SelfStock_MultiColumn_NUM", defaultColumns);
    }

    /**
     * 自选股页面支持的K线类型集合(keep order)
     */
    public static int[] getColumns() {
        // A new array on each call; its order matches the radio buttons in the activity's
        // onCheckedChanged.
        int[] types = {TREND_TYPE,
                KLINE_TYPE_DAY, KLINE_TYPE_ONE_MIN,
                KLINE_TYPE_FIVE_MIN, KLINE_TYPE_FIFTEEN_MIN};

        return types;
    }

    public static boolean isKLineDerived(int type) {
        return PbViewTools.isDerivedKLineType(type);
    }

    public static boolean isTrendView(int type) {
        return PbViewTools.isTrendViewType(type);
    }

    public static boolean isKLineView(int type) {
        return PbViewTools.isKLineViewType(type);
    }

}
