/*
 * Static helpers for trade detail pages: BigDecimal arithmetic for floating profit, its percentage
 * and position value, number and date formatting through two lazily created static formatters,
 * buy/sell and open/close text with theme colors taken from order JSON fields, price text with
 * order-condition suffixes, and market lookups through the quote name table. The formatting
 * helpers share the static caches. Each method that needs the date format creates it on demand, so
 * callers need no setup call.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbTradeDetailUtils {

    /**
     * Cache of DecimalFormat objects keyed by the number of decimal places. It stays null until
     * getDecimalFormat first runs and is shared by all callers.
     */
    public static SparseArray<DecimalFormat> decimalFormats;
    /**
     * Stays null until initDateFormat runs. Both getDaysFromDates overloads call initDateFormat
     * before they use it.
     */
    public static SimpleDateFormat dateFormat;

    // 避免频繁创建Format对象
    public static DecimalFormat getDecimalFormat(int bits) {
        // Creates the cache on first use, so no initialization step is needed before calling this
        // method.
        if (decimalFormats == null) {
            decimalFormats = new SparseArray<>();
        }
        DecimalFormat decimalFormat = decimalFormats.get(bits);
        if (decimalFormat != null) {
            return decimalFormat;
        }
        // Builds a pattern of "0." followed by one zero per place, for example "0.00" for bits 2.
        // That pattern always shows the integer digit and exactly that many decimals.
        String bitStr = "0.";
        for (int i = 0; i < bits; i++) {
            bitStr += "0";
        }
        DecimalFormat format = new DecimalFormat(bitStr);
        decimalFormats.put(bits, format);
        return format;
    }

    /**
     * @noinspection SpellCheckingInspection
     */
    public static void initDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }

    /**
     * 判断数组是否为空
     *
     * @param datas 要判断数组
     * @return false:数组不为空   true:数组为空
     */
    public static boolean isListEmpty(Object[] datas) {
        // Returns true for a null array or an array with no elements.
        return datas == null || datas.length == 0;
    }

    /**
     * 判断集合是否为空
     *
     * @param datas 要判断的集合
     * @return false:不为空 true:为空
     */
    public static boolean isListEmpty(List datas) {
        // Like the array overload: a null list or one with no elements counts as empty.
        return datas == null || datas.size() < 1;
    }


    public static void sortArray(JSONArray datas, Comparator<Object> comparator) {
        // Sorts the JSONArray in place, since it is a List, with whatever ordering the comparator
        // defines.
        Collections.sort(datas, comparator);
    }

    public static void sortListByKey(JSONArray datas, final String key, final String sortType) {
        // Delegates to PbDataTools, which sorts the array by the value under the given key, using
        // the given sort type.
        PbDataTools.sortListByKey(datas, key, sortType);
    }

    public static void sortDealListByTime(JSONArray datas) {
        // Sorts by key "116" with sort type "66" through sortListByKey.
        String holdFieldId = "116";
        String sortType = "66";
        sortListByKey(datas, holdFieldId, sortType);
    }

    /**
     * 计算币币浮动盈亏
     */
    public static String calFloatingGain(boolean syl, String CostPrice,
                                         String LastPrice, int Volume, String marketID) {
        // Unlike the String-volume overload, a non-numeric argument here throws
        // NumberFormatException to the caller instead of returning "--".
        BigDecimal costPriceBD = new BigDecimal(CostPrice);
        BigDecimal LastBD = new BigDecimal(LastPrice);
        BigDecimal volumeBD = new BigDecimal(Volume);
        BigDecimal marketIDBD = new BigDecimal(marketID);
        BigDecimal charge = null;

        // When syl is set the sign flips to cost minus last. Example: cost 10, last 12, volume
        // 100, marketID 1 gives "200" without syl and "-200" with it.
        if (syl) {
            charge = costPriceBD.subtract(LastBD);
        } else {
            charge = LastBD.subtract(costPriceBD);
        }
        return charge.multiply(volumeBD).multiply(marketIDBD).toPlainString();
    }

    // 计算浮动盈亏
    public static String calFloatingGain(boolean syl, String CostPrice,
                                         String LastPrice, String Volume, String marketID) {
        // Any parse failure, including a null or non-numeric string, falls through to the "--"
        // placeholder below.
        try {
            BigDecimal costPriceBD = new BigDecimal(CostPrice);
            BigDecimal LastBD = new BigDecimal(LastPrice);
            BigDecimal volumeBD = new BigDecimal(Volume);
            BigDecimal marketIDBD = new BigDecimal(marketID);
            BigDecimal charge = null;

            if (syl) {
                charge = costPriceBD.subtract(LastBD);
            } else {
                charge = LastBD.subtract(costPriceBD);
            }
            return charge.multiply(volumeBD).multiply(marketIDBD).toPlainString();
        } catch (Exception e) {
            // 数值无法解析时返回占位符
        }

        return "--";

    }

    public static String calFloatingGainPercent(boolean syl, String CostPrice,
                                                String LastPrice) {
        // The percentage divides by the last price, not by the cost, so a zero or negative last
        // price returns "-" before any division happens.
        BigDecimal LastBD = new BigDecimal(LastPrice);
        //避免除数为0的情况发生
        if (LastBD.equals(BigDecimal.ZERO) || LastBD.doubleValue() <= 0) {
            return "-";
        }
        BigDecimal costPriceBD = null;
        BigDecimal charge = null;
        if (syl) {
            costPriceBD = new BigDecimal(CostPrice);
            charge = costPriceBD.subtract(LastBD);
        } else {
            costPriceBD = new BigDecimal(CostPrice);
            charge = LastBD.subtract(costPriceBD);
        }

        // Result is scaled to two places, rounding half up. Example: cost 10, last 12, syl false
        // gives 2*100/12 = 16.666..., returned as "16.67".
        return charge.multiply(new BigDecimal(100))
                .divide(LastBD, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // 计算市值
    public static String calShiZhi(boolean syl, String LastPrice, int Volume,
                                   String marketID) {
        BigDecimal LastBD = new BigDecimal(LastPrice);
        BigDecimal volumeBD = new BigDecimal(String.valueOf(Volume));
        BigDecimal marketIDBD = new BigDecimal(marketID);

        // Returns last price times volume times marketID, negated when syl is false. Example: last
        // 12, volume 100, marketID 1 gives "1200", or "-1200" without syl.
        return LastBD
                .multiply(volumeBD)
                .multiply(marketIDBD)
                .multiply(new BigDecimal(syl ? "1" : "-1"))
                .toPlainString();

    }

    /**
     * 格式化货币
     *
     * @noinspection SpellCheckingInspection
     */
    public static String formatCurrency(String value) {
        // Groups thousands and keeps at most two decimals, dropping trailing zeros. Example:
        // 1234567.891 becomes "1,234,567.89" and 5.10 becomes "5.1".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(PbSTD.StringToDouble(value));
    }

    /**
     * 格式化小数，保留n位小数
     *
     * @param value 小数字符串
     * @param n     保留的小数点位数
     */
    public static String formatWithDigits(String value, int n) {
        if (TextUtils.isEmpty(value)) { //value为空直接返回
            return "";
        } else if (n < 0 || !isNumeric(value) || value.equalsIgnoreCase("null")) { //value不为null，不为数字，保留的小数位数不正确（为负数），直接返回原值
            return value;
        }
        // A zero value always returns "0.00", whatever n is, so n 0 or n 4 still yields two
        // decimals here.
        if (PbSTD.StringToValue(value) == 0) { //值为零的时候
            return "0.00";
        }

        try {
            // With n 0 the fraction is cut off, not rounded: "12.99" becomes "12".
            if (n == 0) { //当小数位数为零的时候，直接截取整数
                return roundDecimal(value);
            } else {
                // For n above zero the cached pattern applies DecimalFormat's default half-even
                // rounding. Example: "3.14159" with n 2 gives "3.14".
                return getDecimalFormat(n).format(PbSTD.StringToDouble(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }

    }

    /**
     * 判断字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A string must start with an optional minus sign and at least one digit to match. Empty
        // or null input was already rejected above.
        Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断两个日期中间相差的天数
     *
     * @param fData 开始时间
     * @param sData 结束时间
     * @return int型的天数，解析失败返回-1
     */
    public static int getDaysFromDates(String fData, String sData) {
        int days = 0;
        try {
            initDateFormat();
            // Both strings must be in yyyy-MM-dd form; a parse failure returns -1.
            Date fDate = dateFormat.parse(fData);
            Date sDate = dateFormat.parse(sData);
            days = (int) ((sDate.getTime() - fDate.getTime()) / 1000 / 60 / 60 / 24);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Returns the negated difference, that is fData minus sData in whole days. Example: when
        // sData is three days after fData the result is -3.
        return -days;
    }

    /**
     * Compares the given date against today's date, so a date five days in the past yields -5.
     */
    public static int getDaysFromDates(String date) {
        initDateFormat();
        String today = dateFormat.format(new Date());
        return getDaysFromDates(date, today);
    }

    /**
     * tradeinfo 市场号转换成 hq marketID
     */
    public static int getMarketInfoFromTradeInfo(JSONObject jsonData,
                                                 StringBuffer marketBuffer,
                                                 StringBuffer codeBuffer) {
        // Returns 0 when either buffer is null or when the "63" or "54" field is empty. Otherwise
        // the result comes from PbTradeData, which receives both buffers.
        if (marketBuffer == null || codeBuffer == null) {
            return 0;
        }
        String codeTag = jsonData.getAsString("63");
        String marketTag = jsonData.getAsString("54");
        if (!TextUtils.isEmpty(codeTag) && !TextUtils.isEmpty(marketTag)) {
            return PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketTag, codeTag,
                    marketBuffer, codeBuffer);
        }

        return 0;
    }

    /**
     * 获取数据位数
     */
    public static int getMarketReservedDecimal(int market, String code) {
        PbNameTable table = PbHQDataManager.getInstance()
                .getNameTable((short) market);
        if (table == null) {
            return 3;
        }
        // Scans the name table in order and returns the PriceDecimal of the first entry whose
        // market and contract both match. Three decimals is the fallback when there is no table or
        // no match.
        for (int i = 0; i < table.mCodeTableList.size(); i++) {
            PbNameTableItem item = table.mCodeTableList.get(i);
            if (item.MarketID == market && item.ContractID.equals(code)) {
                return item.PriceDecimal;
            }
        }
        return 3;
    }

    public static boolean isFutureOrOption(String market, String code){
        PbNameTableItem item = new PbNameTableItem();
        StringBuffer mhqcodebuff = new StringBuffer();
        // Only the code buffer is passed, so the converted quote code is read from mhqcodebuff
        // while the converted market comes back as the return value.
        int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, mhqcodebuff, null);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqmarket);
        if (nameTable == null) {
            return false;
        }

        // Fills the local item for the converted market and code. Its GroupFlag then decides the
        // result through PbDataTools.isStockQHQiQuan.
        nameTable.getItemData(item, hqmarket, mhqcodebuff.toString());
        boolean isQiHuo = PbDataTools.isStockQHQiQuan(hqmarket,item.GroupFlag);
        return isQiHuo;
    }

    /**
     * 获取带颜色的买卖方向
     */
    public static CharSequence getTradeDirection(JSONObject csOrder, Context context) {
        boolean isBuy;
        // Only the string "0" under "112" counts as a buy. A missing field yields null, which
        // falls to the sell branch.
        String bs = csOrder.getAsString("112");
        String tradeType = getTransactionType(csOrder.getAsString("117"));
        String title = "";
        if (String.valueOf('0').equalsIgnoreCase(bs)) {
            isBuy = true;
            title = "买";
        } else {
            isBuy = false;
            title = "卖";
        }
        int color = isBuy
                ? PbThemeManager.getInstance().getUpColor()
                : PbThemeManager.getInstance().getDownColor();
        // The text becomes the direction plus the open/close word, for example "买开". The WP-login
        // branch below replaces it fully with "买入" or "卖出" and drops the transaction type.
        title += tradeType;
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (isBuy) {
                title = "买入";
            } else {
                title = "卖出";
            }
        }
        SpannableString string = new SpannableString(title);
        // The color span covers the whole title.
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return string;
    }

    /**
     * 获取买卖
     */
    public static String getTradeDirection(JSONObject csOrder) {
        // Returns the same text as the colored overload, such as "卖平今", only without the color
        // span.
        String bs = csOrder.getAsString("112");
        String tradeType = csOrder.getAsString("117");
        String bsStr = "";
        if (String.valueOf('0').equalsIgnoreCase(bs)) {
            bsStr = "买";
        } else {
            bsStr = "卖";
        }
        String tradeStr = getTransactionType(tradeType);
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (String.valueOf('0').equalsIgnoreCase(bs)) {
                tradeStr = "入";
            } else {
                tradeStr = "出";
            }
        }
        return bsStr + tradeStr;
    }

    @ColorRes
    public static int getTradeDirection(JSONObject csOrder, StringBuilder builder) {
        // Returns -1 before any order field is read when there is no builder to append to.
        if (builder == null) {
            return -1;
        }
        boolean isBuy;
        String bs = csOrder.getAsString("112");
        String tradeType = getTransactionType(csOrder.getAsString("117"));
        String bsStr = "";
        if (String.valueOf('0').equalsIgnoreCase(bs)) {
            isBuy = true;
            bsStr = "买";
        } else {
            isBuy = false;
            bsStr = "卖";
        }
        int color = isBuy
                ? PbThemeManager.getInstance().getUpColor()
                : PbThemeManager.getInstance().getDownColor();
        // Under WP login the transaction word becomes "入" or "出", so the builder receives "买入" or
        // "卖出".
        String value = tradeType;
        if (PbGlobalData.getInstance().isWPLogin()) {
            if (isBuy) {
                value = "入";
            } else {
                value = "出";
            }
            tradeType = value;
        }
        builder.append(bsStr);
        builder.append(tradeType);

        // Returns the theme's up or down color value, the same one getTradeDirectionColor picks
        // for this order.
        return color;
    }

    /**
     * 获取买卖方向颜色
     */
    public static int getTradeDirectionColor(JSONObject csOrder) {
        String bs = csOrder.getAsString("112");
        if (String.valueOf('0').equalsIgnoreCase(bs)) {
            return PbThemeManager.getInstance().getUpColor();
        } else {
            return PbThemeManager.getInstance().getDownColor();
        }
    }

    /**
     * 转换为 "开" "平" "平今" "强平"
     */
    public static String getTransactionType(String tradeType) {
        // Maps "0", "1", "2" and "4" to their labels. Any other value, including "3" and null,
        // yields an empty string, so callers simply get the bare direction.
        String result = "";
        if (String.valueOf('0').equalsIgnoreCase(tradeType)) {
            result = "开";
        } else if (String.valueOf('1').equalsIgnoreCase(tradeType)) {
            result = "平";
        } else if (String.valueOf('2').equalsIgnoreCase(tradeType)) {
            result = "平今";
        } else if (String.valueOf('4').equalsIgnoreCase(tradeType)) {
            result = "强平";
        }
        return result;
    }

    public static String getPrice(JSONObject entrust, int reservedDecimal) {
        if (entrust == null) {
            // Returns "----" for a missing order. A negative reservedDecimal leaves the "129"
            // price unformatted.
            return "----";
        }
        String priceType = entrust.getAsString("40");
        String price = entrust.getAsString("129");
        if (reservedDecimal > -1) {
            price = PbTradeDetailUtils.formatWithDigits(price, reservedDecimal);
        }

        // Without a "40" price type only the formatted price is returned, with no condition
        // suffix.
        if (TextUtils.isEmpty(priceType)) {
            return price;
        }
        String priceCondition = entrust.getAsString("41");
        String volumeCondition = entrust.getAsString("42");

        //标记 市价委托情况
        if (String.valueOf('2').equalsIgnoreCase(priceType)) {
            boolean tcCondition = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(priceCondition);
            boolean fokCondition = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(volumeCondition);
            if (tcCondition && fokCondition) {
                price += " FOK";
            } else {
                boolean fakCondition = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(volumeCondition);
                if (tcCondition && fakCondition) {
                    price += " FAK";
                }
            }
        } else {
            price = "市价";
        }

        return price;
    }

    /**
     * @param tv       要设置的TextView
     * @param csObject 委托数据
     */
    public static void setTextViewDirection(TextView tv, JSONObject csObject) {
        // Does nothing when the view or the order data is null.
        if (tv == null || csObject == null) {
            return;
        }
        tv.setText(PbTradeDetailUtils.getTradeDirection(csObject, tv.getContext()));
    }

    public static void hideSoftInputMethod(EditText ed, Activity activity) {
        // The EditText keeps TYPE_NULL after this call, so a caller that wants typing again must
        // restore the input type itself.
        ed.setInputType(InputType.TYPE_NULL);
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the EditText's window token, and only while the input
        // method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String roundDecimal(String price) {
        // Empty or non-numeric input returns "----". This differs from formatWithDigits, which
        // returns an empty string for empty input.
        if (TextUtils.isEmpty(price) || !isNumeric(price)) {
            return "----";
        }
        String result = price;
        // Keeps the text before the first dot with no rounding. Example: "12.99" gives "12" and
        // "-0.5" gives "-0".
        if (price.indexOf(".") > 0) {
            String[] strs = price.split("\\.");
            result = strs[0];
        }
        return result;
    }

    /**
     * These negative codes differ from the 1000–1004 what-values that TradeDetailHandler switches
     * on. A message carrying them would reach its default branch and onOtherMsgReceived.
     */
    public static final int PUSHED_DATA_PROCESSED_FIN = -555;
    public static final int STOCK_INFO_UPDATED = -666;
}
