/*
 * Static helpers with no state of their own. They read the split size from preferences, the top
 * page's handler from PbUIManager and colours from the theme, and they compare or key option
 * records by numbered JSON fields. getCdNum feeds getWTChaiDanHintMsg, compareTradeCode and
 * getSameCodeComparedRet combine in getDefaultComparator, and getTopHandler feeds
 * sendWTTimeoutMsg.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.os.Handler;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Comparator;

import net.minidev.json.JSONObject;

/**
 * Helpers of the option order pages: order splitting, list ordering and the order timeout.
 */
public final class PbOptionTradeUtils {

    /** Largest quantity of one option order ('0' limit price, else market price); 0 sends one order. */
    public static int getCdNum(char sjType) {
        // Limit and market orders keep separate sizes under MySettingConfig; a missing key gives
        // 0.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                sjType == '0' ? "DEFAULT_CHAIDAN_NUM_QQ_XJ" : "DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
    }

    /** The confirm dialog's hint when the quantity will go out as several orders, else "". */
    public static String getWTChaiDanHintMsg(String wtsl, char sjType) {
        int cdNum = getCdNum(sjType);
        int volume = PbSTD.StringToInt(wtsl);
        // No hint when splitting is off (0 or less) or when the volume fits in one order; for
        // example, cdNum 10 and volume 10 give "".
        if (cdNum <= 0 || volume <= cdNum) {
            return "";
        }
        // Ceiling division: cdNum 10 and volume 25 give (25 + 9) / 10 = 3 orders.
        int count = (volume + cdNum - 1) / cdNum;
        return "委托数量超过" + cdNum + "张，将拆分为" + count + "笔委托";
    }

    /** The handler of the page on top, which takes the trade replies. */
    public static Handler getTopHandler() {
        PbUIListener listener = PbUIManager.getInstance().getUIListener(PbUIManager.getInstance().getTopPageId());
        // Null when the top page has no registered listener.
        return listener == null ? null : listener.getHandler();
    }

    /** Reports an order that got no reply in time to the page on top. */
    public static void sendWTTimeoutMsg() {
        Handler handler = getTopHandler();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Only a PbHandler can take the message, and only while there is a current trade account;
        // otherwise the timeout is dropped. The top page id goes out as both owner and receiver,
        // with the account's cid.
        if (handler instanceof PbHandler && tradeData != null) {
            int page = PbUIManager.getInstance().getTopPageId();
            ((PbHandler) handler).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, page, page, tradeData.cid);
        }
    }

    public static int getColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /** Orders two trade records by contract code (field 63). */
    public static int compareTradeCode(JSONObject o1, JSONObject o2) {
        String code1 = o1.getAsString("63");
        String code2 = o2.getAsString("63");
        if (code1 == null || code2 == null) {
            // A null code sorts after any present code, and two nulls are equal; for example, null
            // against "10001" gives 1.
            return code1 == null ? (code2 == null ? 0 : 1) : -1;
        }
        return code1.compareTo(code2);
    }

    /** Orders two records of one contract by direction (field 112), then covered flag (field 125). */
    public static int getSameCodeComparedRet(JSONObject o1, JSONObject o2) {
        // The difference of the parsed values: direction "0" against "1" gives -1, so that
        // direction sorts first; equal directions fall through to field 125 the same way.
        int ret = PbSTD.StringToInt(o1.getAsString("112")) - PbSTD.StringToInt(o2.getAsString("112"));
        return ret != 0 ? ret : PbSTD.StringToInt(o1.getAsString("125")) - PbSTD.StringToInt(o2.getAsString("125"));
    }

    /** Contract code, then direction and covered flag. */
    public static Comparator<JSONObject> getDefaultComparator() {
        return (o1, o2) -> {
            int ret = compareTradeCode(o1, o2);
            // Direction and covered flag only break ties between rows with the same code.
            return ret != 0 ? ret : getSameCodeComparedRet(o1, o2);
        };
    }

    /** Key of a position in the stop-profit map: market, code, direction and covered flag. */
    public static String getOptionMapKey(JSONObject position) {
        // A missing field appears in the key as the text "null", because getAsString returns null
        // and concatenation prints it.
        return position.getAsString("54") + "_" + position.getAsString("63") + "_"
                + position.getAsString("112") + "_" + position.getAsString("125");
    }

    /** Opens the new stop-profit/stop-loss page for a position. */
    public static void processZSZY(JSONObject position) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // Does nothing without an activity on the stack or without a position.
        if (activity == null || position == null) {
            return;
        }
        PbYTZUtils.startZXZYTransactionActivity(activity, false, position.getAsString("54"), position.getAsString("63"),
                "web0/modules/stopProfit/index.html#/slAdd?", position.getAsString("135"), position.getAsString("112"), null);
    }
}
