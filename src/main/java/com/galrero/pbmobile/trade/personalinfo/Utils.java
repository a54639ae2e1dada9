/*
 * Holds the message code the personal-info page sends itself when its user-info query times out.
 */
package com.galrero.pbmobile.trade.personalinfo;

public class Utils {
    /*定时检测，查询失败*/
    public static final int TIME_OUT = -9887;
}
