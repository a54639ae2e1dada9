/*
 * Static helpers for the eligibility flow: an emptiness check for collections and maps, two checks
 * that read server flag strings, and a dismiss that accepts either an Android Dialog or a
 * PbAlertDialog.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;
import android.text.TextUtils;

import com.galrero.pbmobile.customui.PbAlertDialog;

import java.util.Collection;
import java.util.Map;

/**
 * 通用辅助工具
 */
public class Utils {

    /**
     * 判空，非集合且非Map的对象视为空
     *
     * @param obj 判空
     * @return true 为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            Collection<?> collection = (Collection) obj;
            return collection.size() < 1;
        }
        if (obj instanceof Map) {
            Map<?, ?> map = (Map) obj;
            return map.size() < 1;
        }
        // Any other type counts as empty, so isEmpty("x") returns true.
        return true;
    }

    /**
     * Returns true only for the exact value "1"; null, empty and any other value give false.
     */
    public static boolean forceQuit(String field975) {
        if (TextUtils.isEmpty(field975)) {
            return false;
        }
        return field975.equals("1");
    }

    /**
     * 是否要求bypass风险确认书业务
     *
     * @param result 服务端返回评估结果
     * @return true 评估结果为"1"，不可跳过签名；否则 false
     */
    public static boolean requireBypassInvestAgreement(String result) {
        // Returns true only for "1"; null, empty, "0" and any other value return false.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // 可跳过签名评估书 不弹出风险提示
        if ("0".equals(result)) {
            return false;
        }
        // 不可跳过签名评估书 弹出风险提示
        return "1".equals(result);
    }

    public static void dismissDialog(Object dialog) {
        if (dialog == null) {
            return;
        }
        // An Android Dialog is dismissed only while it is showing; a PbAlertDialog is dismissed
        // without that check.
        if (dialog instanceof Dialog) {
            Dialog d = ((Dialog) dialog);
            if (!d.isShowing()) {
                return;
            }
            d.dismiss();
            return;
        }
        if (dialog instanceof PbAlertDialog) {
            ((PbAlertDialog) dialog).dismiss();
        }
    }
}
