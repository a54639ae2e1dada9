/*
 * Masks a customer id for display, keeping its first character.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 真实账户名：12345678
     * 隐藏账户名：1*****678
     * */
    public static String hideCustomerId(String customerId) {
        if (TextUtils.isEmpty(customerId)) {
            return "";
        }
        String prefix = customerId.substring(0, 1);
        // For "12345678" (length 8) the five stars are followed by the substring from index 5,
        // giving "1*****678". For "123456" it gives "1***456".
        String stars = customerId.length() > 6 ? "*****" : "***";
        String suffix = customerId.substring(stars.length(), customerId.length());

        return prefix + stars + suffix;
    }

}
