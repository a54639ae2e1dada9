/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class PbDisplayUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
