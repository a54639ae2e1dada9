/*
 * Shared constants for the H5 engine: directory names, two key strings for redirects, and two
 * notification limits that are non-final statics, so they can be changed at runtime.
 */
package com.galrero.h5browser.engine.impl.confmanager;

public class PbH5Const {

    public static final String[] JG_CATALOGUE = new String[]{
            "view",
            "stock",
            "res",
            "reg",
            "message",
            "main",
            "js",
            "info",
            "images",
            "future",
            "css",
            "conf"
    };

    public static final String REDI_TO = "REDIRECT_TO";
    public static final String CURR_REDI_COUNT = "CURR_REDI_COUNT";

    /**
     * 通知消息上限长度
     */
    public static int PB_MAX_NOTIFICATION_LIMIT = 20;

    /**
     * 弹窗消息上限长度
     */
    public static int PB_MAX_NOTIFICATION_POPUP_WINDOW = 10;
}
