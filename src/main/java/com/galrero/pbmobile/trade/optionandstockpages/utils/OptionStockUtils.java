/*
 * Shared helpers for the option and stock pages: they format an entrust's price with its market's
 * decimals, pick gravity and rise/fall colours for list cells, read latest prices from quote
 * records, sum the floating gain of holdings and subscribe the quotes of the current account's
 * holdings. Holdings are trade-side JSON objects. PbTradeData turns their fields 54 and 63 into a
 * quote market and code before any quote data is read or subscribed. All methods are static and
 * keep no state of their own. checkIfMainThread only logs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.optionandstockpages.ConfigFields;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Helpers shared by the option and stock position, entrust and deal pages.
 */
public final class OptionStockUtils {

    /** Logs when a method meant for a worker thread runs on the main thread. */
    public static void checkIfMainThread(String message) {
        // Logs only on the main thread. A thread without a looper gets null from myLooper, which
        // never equals the main looper, so nothing is logged there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PbLog.d(message);
        }
    }

    /**
     * Null, a zero-length CharSequence, an empty Collection or an empty Map count as empty. Any
     * other object, arrays included, is never empty.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        return false;
    }

    /** "left", "middle" or "right" of a column config, as a horizontal gravity. */
    public static int getGravity(String pos) {
        // Calling equalsIgnoreCase on the constant tolerates a null pos. Null falls through to the
        // centre like any other unknown value.
        if (ConfigFields.GRAVITY_LEFT.equalsIgnoreCase(pos)) return Gravity.LEFT;
        if (ConfigFields.GRAVITY_RIGHT.equalsIgnoreCase(pos)) return Gravity.RIGHT;
        return Gravity.CENTER_HORIZONTAL;
    }

    /** The up colour for a positive number, the down colour for a negative one, else the equal colour. */
    public static int getColorByNumber(String number) {
        // A value of exactly zero gets the equal colour. So does NaN, which is neither above nor
        // below zero.
        float value = PbSTD.StringToValue(number);
        if (value > 0) return PbThemeManager.getInstance().getUpColor();
        if (value < 0) return PbThemeManager.getInstance().getDownColor();
        return PbThemeManager.getInstance().getEqualColor();
    }

    /** The entrust price (field 129) with the precision of its market, or "市价" for a market order. */
    public static String getPrice(JSONObject entrust) {
        // A null entrust shows the placeholder without consulting the market tables.
        if (entrust == null) return "----";
        StringBuffer code = new StringBuffer();
        StringBuffer market = new StringBuffer();
        // The call fills code and market from the entrust and returns the market id. The id and
        // code together choose how many decimals the price keeps.
        int marketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(entrust, code, market);
        return PbTradeDetailUtils.getPrice(entrust, PbTradeDetailUtils.getMarketReservedDecimal(marketID, code.toString()));
    }

    public static String getStockPrice(JSONObject entrust) {
        return getPrice(entrust);
    }

    /** Latest price (quote field 5) of a record. */
    public static BigDecimal getStockNowPrice(PbStockRecord record) {
        // The float goes through String.valueOf, so the BigDecimal holds its short decimal form.
        // For example, 3.1f becomes 3.1, not the long binary expansion that new BigDecimal(3.1f)
        // would give.
        return new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5, record)));
    }

    /** Latest price as shown: the placeholder while the record has no price yet. */
    public static String getShownStockNowPrice(PbStockRecord record) {
        float price = PbViewTools.getPriceByFieldNo(5, record);
        // A price of exactly 0 is taken as no quote yet, so a real zero price also shows the
        // placeholder.
        return price == 0 ? "----" : String.valueOf(price);
    }

    /**
     * Sum of the floating gains of the held stocks: (latest price - cost price, field 139) times the
     * held quantity (field 135), over the holdings whose quote is known.
     */
    public static String calStockFloatingGainTotal(JSONArray holdStocks) {
        // A null array, or one with no usable holding, yields "0".
        BigDecimal total = BigDecimal.ZERO;
        if (holdStocks == null) return total.toPlainString();
        for (Object o : holdStocks) {
            JSONObject hold = (JSONObject) o;
            StringBuffer code = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(hold.getAsString("54"), hold.getAsString("63"), code, null);
            PbStockRecord record = new PbStockRecord();
            String cost = hold.getAsString("139");
            // A holding without a cost, or without quote data in the local cache, is skipped
            // rather than counted as zero.
            if (TextUtils.isEmpty(cost) || !PbHQDataManager.getInstance().getHQData_Other().getData(record, (short) market, code.toString(), false)) {
                continue;
            }
            // A cost or quantity that is not a number drops only that holding. Sums already added
            // stay in the total.
            try {
                // Example: latest 10.5, cost 10.2 and quantity 1000 give 0.3 x 1000 = 300.0 added
                // to the total. BigDecimal keeps the subtraction exact where floats would not.
                total = total.add(getStockNowPrice(record).subtract(new BigDecimal(cost)).multiply(new BigDecimal(hold.getAsString("135"))));
            } catch (NumberFormatException e) {
                PbLog.d("floating gain skipped: " + e.getMessage());
            }
        }
        // toPlainString keeps very large or very small sums out of exponent notation.
        return total.toPlainString();
    }

    /**
     * Subscribes the quotes of the current account's held stocks; returns the request id, or -9
     * without a quote service.
     */
    public static int requestPositionHQPushData(PbHQService hqService, int owner, int receiver) {
        // Returns -9 before any request is built when there is no service.
        if (hqService == null) return -9;
        PbJSONArray array = new PbJSONArray();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject holdings = tradeData == null ? null : tradeData.GetHoldStock();
        // With no current account or no holdings the list stays null, and an empty subscription
        // list is still sent.
        JSONArray list = holdings == null ? null : (JSONArray) holdings.get("data");
        if (list != null) {
            for (Object o : list) {
                JSONObject hold = (JSONObject) o;
                StringBuffer code = new StringBuffer();
                int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(hold.getAsString("54"), hold.getAsString("63"), code, null);
                PbJSONObject item = new PbJSONObject();
                // Each item carries the quote market under "2" and the quote code under "3", both
                // as strings.
                item.put("2", PbSTD.IntToString(market), false);
                item.put("3", code.toString(), false);
                array.add(item.getString());
            }
        }
        PbJSONObject param = new PbJSONObject();
        // The list of items goes under "1" of the request parameters.
        param.put("1", array.getString(), true);
        // The result of HQSubscribe is returned to the caller unchanged.
        return hqService.HQSubscribe(owner, receiver, 0, param.toJSONString());
    }
}
