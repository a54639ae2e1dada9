package com.galrero.pbmobile.constants;

/**
 * 应用级常量
 */
public class PbAppConstants {
    /** 调试模式：开启时收集崩溃日志 */
    public static final boolean DEBUG_MODE = false;
    /** 价格带幅度默认值（百分比） */
    public static final int DEFAULT_BAND_RATE = 10;
    /** 波段N的最小K线根数 */
    public static final int MIN_BAND_KLINE_NUM = 3;
    /** 间隔提醒默认间隔（秒） */
    public static final int DEFAULT_ALERT_INTERVAL = 10;
    /** 注册验证页：未验证用户打开需验证的页面时转到此页 */
    public static final String HOME_VERIFY_URL = "web1/modules/reg/index.html";
}
