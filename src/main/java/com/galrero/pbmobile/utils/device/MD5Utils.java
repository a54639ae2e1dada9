/*
 * Gives the MD5 of a string by passing it to PbMD5Util.
 */
package com.galrero.pbmobile.utils.device;

import com.galrero.uimanager.data.cloudtrade.PbMD5Util;

/**
 * MD5 摘要
 */
public class MD5Utils {

    /**
     * 字符串（UTF-8）的MD5，小写十六进制；null 按空串计
     */
    public static String getMD5String(String content) {
        return PbMD5Util.MD5(content);
    }
}
