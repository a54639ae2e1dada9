/*
 * Static helpers for the combined-strategy option pages. They work on position rows held as
 * JSONObjects keyed by numeric field ids. filterOptionsWithStrategy selects rows for each strategy
 * leg through filterOptionsByCpAndExpiry; for two legs, pairOptionsWithStrategy tests every
 * left/right combination against the match checks and wraps each passing pair under MYKEY0 and
 * MYKEY1. The option getters first read cache keys such as BIAODI or DAOQIRI on the row; if a key
 * is missing, they call loadOptionRecord, which queries quote data and writes those keys back onto
 * the same row. Other helpers filter positions by market according to the top page, search the
 * strategy list kept in the current trade data, build coloured text and dialogs, and forward
 * order-list queries.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyUtils {
    //组合合约中合约1持仓信息的键
    public static String MYKEY0 = "MYKEY0";
     //组合合约中合约2持仓信息的键
    public static String MYKEY1 = "MYKEY1";

    public static final String TIME_OUT_STR = "委托超时";

    /**
     * 根据组合策略中对标的代码的选项得到是否匹配标的代码
     * @param biaodiSet vsam中对标的代码的选项
     * @param leftBean 合约1持仓信息
     * @param rightBean 合约2持仓信息
     * @return 是否匹配标的代码关系
     */
    public static boolean matchStockCode(String biaodiSet, JSONObject leftBean, JSONObject rightBean) {
        //对标的代码的选项是相同
        if ("1".equals(biaodiSet)) {
            // Both rows go through getStockCode, which may run a quote lookup and cache the
            // underlying code on each row. Two failed lookups both give "" and therefore count as
            // the same underlying.
            return getStockCode(leftBean).equals(getStockCode(rightBean));
            //对标的代码的选项是不同
        } else if ("0".equals(biaodiSet)) {
            return !getStockCode(leftBean).equals(getStockCode(rightBean));
            //对标的代码的选项是都可以，不需要判断标的代码
        } else {
            // Any other value, null included, places no constraint on the underlying.
            return true;
        }
    }

    /**
     * 根据组合策略中对单位的选项得到是否匹配单位
     * @param danweiSet vsam中对单位的选项
     * @param leftBean 合约1持仓信息
     * @param rightBean 合约2持仓信息
     * @return 是否匹配单位关系
     */
    public static boolean matchMultiplier(String danweiSet, JSONObject leftBean, JSONObject rightBean) {
        //对单位的选项是相同
        if ("1".equals(danweiSet)) {
            return getMultiplier(leftBean).equals(getMultiplier(rightBean));
            //对单位的选项是不同
        } else if ("0".equals(danweiSet)) {
            return !getMultiplier(leftBean).equals(getMultiplier(rightBean));
            //对单位的选项是都可以，不需要判断单位
        } else {
            // Any value other than "1" or "0", null included, places no constraint on the unit.
            return true;
        }
    }

    /**
     * 根据输入的字符串、颜色名称、颜色名称返回格式化后的SpannableString
     * @param inputStr 输入的字符串
     * @param startColor "/"之前字符的颜色名称
     * @param endColor 从"/"开始的字符的颜色名称
     * @return 格式化后的SpannableString
     */
    public static SpannableString convertStringStyle(String inputStr, String startColor, String endColor) {
        // inputStr must contain "/", because its index is the boundary of both spans. For example,
        // "3/5" colours "3" with startColor and "/5" with endColor.
        int slashIndex = inputStr.indexOf("/");

        SpannableString sp = new SpannableString(inputStr);
        if (startColor != null) {
            sp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(startColor)), 0, slashIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The slash itself takes endColor. It is coloured even when startColor is null.
        sp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(endColor)), slashIndex, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 根据组合策略中对到期日的选项得到是否匹配到期日
     * @param daoqiSet vsam中对到期日的选项
     * @param leftBean 合约1持仓信息
     * @param rightBean 合约2持仓信息
     * @return 是否匹配到期日的关系
     */
    public static boolean matchStrikeDate(String daoqiSet, JSONObject leftBean, JSONObject rightBean) {
        //对到期日的选项是相同
        if ("1".equals(daoqiSet)) {
            return getStrikeDate(leftBean).equals(getStrikeDate(rightBean));
            //对到期日的选项是不同
        } else if ("0".equals(daoqiSet)) {
            return !getStrikeDate(leftBean).equals(getStrikeDate(rightBean));
            //对到期日的选项是都可以，不需要判断到期日
        } else {
            // Any value other than "1" or "0", null included, places no constraint on the expiry.
            return true;
        }
    }
    /**
     * Only the sign of diff matters. Zero requires equal strike prices, a positive value requires
     * the left strike to be below the right, and a negative value requires it to be above. For
     * example, diff 1 with left strike 2.5 and right strike 3.0 gives 2.5 - 3.0 = -0.5 < 0, which
     * is a match. A failed price lookup yields 0, which is compared like any other strike.
     */
    public static boolean matchStrikePriceDiff(double diff, JSONObject leftBean, JSONObject rightBean) {
        boolean isMatch = false;
        if (diff == 0) {
            isMatch = getStrikePrice(leftBean) - getStrikePrice(rightBean) == 0;
        } else if (diff > 0) {
            //左小右大
            isMatch = getStrikePrice(leftBean) - getStrikePrice(rightBean) < 0;
        } else if (diff < 0) {
            //左大右小
            isMatch = getStrikePrice(leftBean) - getStrikePrice(rightBean) > 0;
        }
        return isMatch;
    }

    /**
     * 根据到期日、标的代码、单位和行权价过滤组合合约
     * @param leftDatas 合约1仓位列表
     * @param rightDatas 合约2仓位列表
     * @param strategyBean vsam里某个组合策略的信息
     * @return 过滤后的含有两条腿的组合合约
     */
    public static JSONArray pairOptionsWithStrategy(JSONArray leftDatas, JSONArray rightDatas, JSONObject strategyBean) {
        if (leftDatas == null || rightDatas == null) {
            return null;
        }
        // Fields "759", "760" and "761" hold the expiry, underlying and unit options. For each,
        // "1" means same, "0" means different, and anything else means either.
        String daoqiSet = strategyBean.getAsString("759");
        String biaodiSet = strategyBean.getAsString("760");
        String danweiSet = strategyBean.getAsString("761");
        String left = strategyBean.getAsString("767");
        String right = strategyBean.getAsString("771");
        // The strike relation comes from the leg values "767" minus "771". For example, 1 and 2
        // give -1, so the left strike must be above the right.
        double detail = PbSTD.StringToDouble(left) - PbSTD.StringToDouble(right);
        JSONArray finaldata = new JSONArray();
        // Every left row is tested against every right row, so the result can hold up to
        // leftDatas.size() × rightDatas.size() pairs. A row may appear in several pairs. The &&
        // chain stops at the first failed check, so later getters, and any quote lookups they
        // trigger, are skipped.
        for (int i = 0; i < leftDatas.size(); i++) {
            JSONObject leftBean = (JSONObject) leftDatas.get(i);
            for (int j = 0; j < rightDatas.size(); j++) {
                JSONObject rightBean = (JSONObject) rightDatas.get(j);
                if (matchStrikeDate(daoqiSet, leftBean, rightBean) && matchStockCode(biaodiSet, leftBean, rightBean)
                        && matchMultiplier(danweiSet, leftBean, rightBean) && matchStrikePriceDiff(detail, leftBean, rightBean)) {
                    // Each pair is a new object, but it holds the original row objects, so later
                    // writes to a row show in every pair that contains it.
                    JSONObject dataBean = new JSONObject();
                    dataBean.put(MYKEY1, rightBean);
                    dataBean.put(MYKEY0, leftBean);
                    finaldata.add(dataBean);
                }
            }
        }
        return finaldata;
    }


    /**合约持仓的CC过滤为当前可用开仓的count 大于0的数据
     */
    public static JSONArray filterCCWithNum(JSONArray mAllDatas) {
        // A null input gives an empty array, because the loop guard checks for null. Only rows
        // whose field "135" parses to more than 0 are kept.
        JSONArray new_dataList = new JSONArray();
        for (int i = 0; mAllDatas != null && i < mAllDatas.size(); i++) {
            JSONObject optionBean = (JSONObject) mAllDatas.get(i);
            String ccountKey = "135";
            String ccString = optionBean.getAsString(ccountKey);
            int ccInt = PbSTD.StringToInt(ccString);
            if (ccInt > 0) {
                new_dataList.add(optionBean);
            }
        }
        return new_dataList;
    }

    /**从交易持仓中过滤指定市场的备兑组合
     */
    public static JSONArray filterMarketDBPC(String sMarketName, JSONArray mAllDatas) {
        // Returns a new empty array, not null, for a null or empty input or a null market name.
        if ((null == mAllDatas) || (mAllDatas.size() < 1) || (null == sMarketName)) {
            return new JSONArray();
        }
        JSONArray kMarketDatas = new JSONArray();
        for (int i = 0; i < mAllDatas.size(); i++) {
            JSONObject AData = (JSONObject) mAllDatas.get(i);
            String market = AData.getAsString("54");
            if (sMarketName.equals(market)) {
                //781字段为空或者只含有空格，则不取
                if (!TextUtils.isEmpty(AData.getAsString("781")) && !TextUtils.isEmpty(AData.getAsString("781").trim())) {
                    // The marker is written into the caller's row object itself, so the input
                    // array's row is tagged as well.
                    AData.put("dbzdy", "dbzdy");
                    kMarketDatas.add(AData);
                }
            }
        }
        return kMarketDatas;
    }

    /**从交易持仓的合约中过滤上海或深圳交易所的备兑组合
     */
    public static JSONArray filterMarketDBPCDatas(JSONArray mAllDatas) {
        // Selects the market from the top page: the Shanghai page uses "SHQQ-A" and the Shenzhen
        // page uses "SZQQ-A". Any other page gets an empty array.
        int windowId = PbUIManager.getInstance().getTopPageId();
        if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH == windowId) {
            return filterMarketDBPC("SHQQ-A", mAllDatas);
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ == windowId) {
            return filterMarketDBPC("SZQQ-A", mAllDatas);
        } else {
            return new JSONArray();
        }
    }

    /**从交易持仓中过滤不是组合平仓的其他合约
     *
     * @param sMarketName 交易市场名称
     * @param mAllDatas 所有的交易持仓数据
     * @param zhpcKey 需要排除的策略编码
     */
    @Nullable
    public static JSONArray filterMarketDatas(String sMarketName, JSONArray mAllDatas, String zhpcKey) {
        // Returns a new array in every branch, empty for null or empty input or a null market
        // name.
        if ((null == mAllDatas) || (mAllDatas.size() < 1) || (null == sMarketName)) {
            return new JSONArray();
        }
        JSONArray kMarketDatas = new JSONArray();
        for (int i = 0; i < mAllDatas.size(); i++) {
            JSONObject AData = (JSONObject) mAllDatas.get(i);
            // 排除掉组合平仓类型的数据
            String market = AData.getAsString("54");
            if (sMarketName.equals(market)) {
                // A null zhpcKey keeps every row of the market. Otherwise, rows whose strategy
                // code "757" equals zhpcKey are dropped.
                if ((zhpcKey == null) || (!zhpcKey.equals(AData.getAsString("757")))) {
                    kMarketDatas.add(AData);
                }
            }
        }
        return kMarketDatas;
    }

    /**
     * 根据组合策略过滤持仓合约,
     * 单腿策略直接返回过滤后的合约，两腿策略返回配对后的组合合约
     * strategyBean vsam里某个组合策略的信息
     */
    public static JSONArray filterOptionsWithStrategy(JSONObject strategyBean, JSONArray optionPositionDatas) {
        // Returns null here, unlike the market filters, which return an empty array.
        if (strategyBean == null || optionPositionDatas == null || optionPositionDatas.size() < 1) {
            return null;
        }
        // Field "762" is the leg count. Only "1" and "2" are handled; any other value, null
        // included, returns null.
        String legNumber = strategyBean.getAsString("762");
        if ("1".equals(legNumber)) {
            return filterOptionsByCpAndExpiry(strategyBean.getAsString("765"), strategyBean.getAsString("766"), optionPositionDatas, strategyBean);
        } else if ("2".equals(legNumber)) {
            // Both legs are filtered from the same positions, using "765"/"766" for the left and
            // "769"/"770" for the right. A row can therefore land in both lists. If either list is
            // null, pairOptionsWithStrategy returns null.
            JSONArray leftDatas = filterOptionsByCpAndExpiry(strategyBean.getAsString("765"), strategyBean.getAsString("766"), optionPositionDatas, strategyBean);
            JSONArray rightDatas = filterOptionsByCpAndExpiry(strategyBean.getAsString("769"), strategyBean.getAsString("770"), optionPositionDatas, strategyBean);
            return pairOptionsWithStrategy(leftDatas, rightDatas, strategyBean);
        }
        return null;
    }

    /**
     * 根据cp和目标精确代码获取对应意义的Datas
     *
     * @param leftcp C、P或空格（不限）
     * @param leftoption 目标精确代码
     */
    public static JSONArray filterOptionsByCpAndExpiry(String leftcp, String leftoption, JSONArray optionPositionDatas, JSONObject strategyBean) {
        if (leftcp == null || leftoption == null) {
            return null;
        }
        JSONArray Datas = new JSONArray();
        // "C" maps to "0" and "P" maps to "1"; a single space is a wildcard. Any other value
        // leaves cp empty, so only a row whose call/put value reads as an empty string can pass.
        String cp = "";
        if ("C".equals(leftcp)) {
            cp = "0";
        } else if ("P".equals(leftcp)) {
            cp = "1";
        } else if (" ".equals(leftcp)) {
            cp = " ";
        }
        for (int i = 0; i < optionPositionDatas.size(); i++) {
            JSONObject optionBean = (JSONObject) optionPositionDatas.get(i);
            // Rows whose count field "137" is 0 or less are skipped before any quote lookup is
            // made.
            int ccount = PbSTD.StringToInt(optionBean.getAsString("137"));
            if (ccount <= 0) {
                continue;
            }
            // getOptionCP may call loadOptionRecord, which caches all option fields on the row, so
            // the strike-date read that follows reuses them. A failed lookup gives "-1", which
            // only the wildcard accepts.
            String OptionCP = getOptionCP(optionBean);
            if (OptionCP.equals(cp) || " ".equals(cp)) {
                // The strike date is empty when the quote lookup failed; such positions are skipped.
                String strikeDate = getStrikeDate(optionBean);
                if (TextUtils.isEmpty(strikeDate)) {
                    continue;
                }
                // The strike date must be numeric at this point. parseInt throws
                // NumberFormatException otherwise, and this method does not catch it.
                int time = Integer.parseInt(strikeDate);
                int day = PbViewTools.getDaysDruationFromToday(time);
                String optionname = optionBean.getAsString("112");
                String buysell = optionBean.getAsString("125");
                // A row passes in two cases. When leftoption is "2", the row's "125" must be "1".
                // Otherwise, "125" must not be "1" and the row's "112" must equal leftoption. For
                // example, leftoption "0" keeps a row with "125" = "0" and "112" = "0".
                if (("2".equals(leftoption) || "1".equals(buysell) || !leftoption.equals(optionname)) &&
                        !("2".equals(leftoption) && "1".equals(buysell))) {
                    continue;
                }
                // Field "763" is the minimum number of days left before expiry. For example, 5
                // required with 3 days left skips the row.
                if (PbSTD.StringToInt(strategyBean.getAsString("763")) > day) {
                    //实际到期时间比策略要求的到期时间短，则不显示
                    continue;
                }
                //把策略的一些信息放进数据中
                optionBean.put("757", strategyBean.getAsString("757"));
                optionBean.put("764", strategyBean.getAsString("764"));
                optionBean.put("758", strategyBean.getAsString("758"));
                // The added row is the same object that was just written to, so the caller's
                // position array also carries strategy fields "757", "764" and "758" afterwards.
                Datas.add(optionBean);
            }
        }
        return Datas;
    }


    /**
     * 组合策略下单二次确认对话框的内容
     */
    public static SpannableStringBuilder getConfirmDialogContent(String leftFirstLineStr, String rightFirstLineStr, String number, String operStr) {
        // Null names become empty strings. operStr and number get no null handling.
        if (leftFirstLineStr == null) {
            leftFirstLineStr = "";
        }
        if (rightFirstLineStr == null) {
            rightFirstLineStr = "";
        }
        // Newlines are removed from the names, so a two-line contract name shows on one line.
        SpannableStringBuilder leftStr = new SpannableStringBuilder("合约1名称:" + leftFirstLineStr.replace("\n", ""));
        // The label "合约1名称:" is 6 characters, so 0..6 colours the label with c_1_7 and the rest
        // takes c_1_6.
        leftStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        leftStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 6, leftStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder rightStr = new SpannableStringBuilder("合约2名称:" + rightFirstLineStr.replace("\n", ""));
        rightStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rightStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 6, rightStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The quantity is normalised through PbSTD.StringToInt before being appended to operStr.
        SpannableStringBuilder numberStr = new SpannableStringBuilder(operStr.concat(String.valueOf(PbSTD.StringToInt(number))));

        // Exactly the first 5 characters get the label colour, so operStr is expected to be a
        // 5-character label and the whole string must be at least 5 characters long.
        numberStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        numberStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 5, numberStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Builds a three-line result: leg 1 name, leg 2 name, then operation and quantity.
        leftStr.append("\n");
        leftStr.append(rightStr);
        leftStr.append("\n");
        leftStr.append(numberStr);
        return leftStr;
    }

    /**
     * 在策略清单中查找757字段与CMKey相同的记录，返回其field字段的值
     */
    public static String getEmptyStepFromQDList(String field, String CMKey) {
        // Searches the "data" array in the current trade data's strategy-list map and returns the
        // first record whose "757" equals CMKey. Returns "" when there is no trade data, list,
        // CMKey or match. A matched record without field gives null.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            HashMap m_zhbzjclqd = tradeData.getM_ZHBZJCLQD();
            if (m_zhbzjclqd != null) {
                JSONArray qd = (JSONArray) m_zhbzjclqd.get("data");
                if (qd != null && qd.size() > 0) {
                    if (!TextUtils.isEmpty(CMKey)) {
                        for (int i = 0; i < qd.size(); i++) {
                            JSONObject AData = (JSONObject) qd.get(i);
                            String cm = AData.getAsString("757");
                            if (CMKey.equals(cm)) {
                                return AData.getAsString(field);
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取合约名称，其中期权名称包含购沽标志时需分行
     * 显示规则为：
     * 1、优先使用行情中的名称
     * 2、如果行情名称为空，使用持仓数据中的名称
     * 3、如果持仓数据中的名称也为空，则使用持仓代码
     *
     * @param position  持仓数据
     * @param legIndex  仓位索引
     * @param gcArr     购沽标志关键词集合
     */
    public static String getHYName(JSONObject position, int legIndex, ArrayList<String> gcArr) {
        // Leg 0 uses symbol "786" and name "791"; any other index uses "787" and "792".
        String positionSymbol = position.getAsString(legIndex == 0 ? "786" : "787");//持仓代码
        String market = position.getAsString("54");
        if (TextUtils.isEmpty(positionSymbol) || TextUtils.isEmpty(market)) {
            return "";
        }
        StringBuffer hqMarket = new StringBuffer();
        // Only the fourth buffer is requested here. Its content is what formatContractName then
        // treats as the quote name.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, positionSymbol, null, hqMarket);
        // gcArr is cleared and refilled by formatContractName, so the caller's list reflects this
        // lookup afterwards.
        String hqName = formatContractName(gcArr, hqMarket.toString());
        if (TextUtils.isEmpty(hqName)) {
            String positionName = position.getAsString(legIndex == 0 ? "791" : "792");//持仓名称
            if (!TextUtils.isEmpty(positionName)) {
                hqName = positionName;
            } else {
                hqName = positionSymbol;
            }
        }
        return hqName;
    }

    /**
     * 获取对应腿的行情信息
     *
     * @param position 持仓
     * @param legIndex 根据仓位序号获取腿
     */
    public static PbStockRecord getHYStockRecord(JSONObject position, int legIndex) {
        String market = position.getAsString("54");
        String positionSymbol = position.getAsString(legIndex == 0 ? "786" : "787");//持仓代码
        if (TextUtils.isEmpty(positionSymbol) || TextUtils.isEmpty(market)) {
            return null;
        }
        // Returns a new record filled from the option quote store, or null when the symbol or
        // market is empty. The int market code is narrowed to short for getData.
        PbStockRecord record = new PbStockRecord();
        StringBuffer stockCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, positionSymbol, stockCode, null);
        PbHQDataManager.getInstance().getHQData_QQ().getData(record, (short) hqMarket, String.valueOf(stockCode), false);
        return record;
    }

    /**
     * 查询组合策略说明页面url
     */
    public static String getStrategyExplainUrl() {
        // The Shenzhen page gets the "strategysz" route; every other page, including Shanghai,
        // gets "strategy". The path is relative and is resolved by the engine before loading.
        int windowId = PbUIManager.getInstance().getTopPageId();
        if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH == windowId) {
            return "web0/modules/trade/index.html#/option/strategy";
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ == windowId) {
            return "web0/modules/trade/index.html#/option/strategysz";
        } else {
            return "web0/modules/trade/index.html#/option/strategy";
        }
    }


    /**
     * 解析委托的返回消息
     */
    public static String getWtResponseMsg(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        String msg = "";
        // Any failure, such as a missing "data" key, an empty array or a wrong type, falls back to
        // the same text shown when the order number is empty.
        try {
            JSONArray array = (JSONArray) jsonObject.get("data");
            JSONObject data = (JSONObject) array.get(0);
            // Field "65" is read as the order number and, when present, is prefixed with its
            // label.
            String code = data.getAsString("65");
            if (TextUtils.isEmpty(code)) {
                code = "委托已发送";
            } else {
                code = "委托编号:" + code;
            }
            msg = code;
        } catch (Exception e) {
            msg = "委托已发送";
        }
        return msg;
    }

    /**
     * 根据持仓数据查询合约行情，并把期权信息存入持仓数据
     * @param record
     */
    public static void loadOptionRecord(JSONObject object, PbStockRecord record) {
        // Reads contract code "63" and market "54", converts them to a quote market and code, and
        // then queries the option quote store.
        String hyCode = object.getAsString("63");
        String market = object.getAsString("54");
        StringBuffer stockCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, hyCode, stockCode, new StringBuffer());
        PbHQDataManager.getInstance().getHQData_QQ().getData(record, (short) hqMarket, stockCode.toString(), false);
        int time = record.OptionRecord.StrikeDate;
        // Caches the option attributes on the row under the keys below, so the getters skip later
        // lookups for this row. If getData throws, nothing is written and the next getter call
        // retries.
        object.put(DAOQIRI, time);
        object.put(BIAODI, record.OptionRecord.StockCode);
        object.put(DANWEI, record.OptionRecord.StrikeUnit);
        object.put(XINGQUANJIA, record.OptionRecord.StrikePrice);
        object.put(GOUGU, record.OptionRecord.OptionCP);
        // The cached name is already split into two lines when a call/put marker is found.
        object.put(HQNAME, formatContractName(new ArrayList<>(), record.ContractName));
    }
    //每条数据的期权详细信息
    public static String BIAODI = "BIAODI";
    /**
     * These keys are written by loadOptionRecord and read first by the getters below. Any non-null
     * value short-circuits the quote lookup.
     */
    public static String DANWEI = "DANWEI";
    public static String DAOQIRI = "DAOQIRI";
    public static String XINGQUANJIA = "XINGQUANJIA";
    public static String GOUGU = "GOUGU";
    public static String HQNAME = "HQNAME";

    /**
     * @param bean 从合约的位数据中得到标的代码
     */
    public static String getStockCode(JSONObject bean) {
        // A cached value is returned as-is. Otherwise a lookup runs, and any exception leaves the
        // result "".
        String biaodi = bean.getAsString(BIAODI);
        if (biaodi != null) {
            return biaodi;
        }
        String codeStr = "";
        try {
            PbStockRecord record = new PbStockRecord();
            // loadOptionRecord also caches every other option attribute on bean.
            loadOptionRecord(bean, record);
            codeStr = record.OptionRecord.StockCode;
        } catch (Exception e) {
        }
        return codeStr;
    }

    /**
     * @param bean 从合约的位数据中得到单位
     */
    public static String getMultiplier(JSONObject bean) {
        String danwei = bean.getAsString(DANWEI);
        if (danwei != null) {
            return danwei;
        }
        String multiStr = "";
        try {
            PbStockRecord record = new PbStockRecord();
            loadOptionRecord(bean, record);
            // The uncached path returns record.Multiplier as a string, or "" if the lookup throws.
            multiStr = record.Multiplier + "";
        } catch (Exception e) {
        }
        return multiStr;
    }


    /**
     * @param leftbean 查询合约的行权日
     */
    public static String getStrikeDate(JSONObject leftbean) {
        String strikeDate = leftbean.getAsString(DAOQIRI);
        if (strikeDate != null) {
            return strikeDate;
        }
        String date = "";
        try {
            PbStockRecord record = new PbStockRecord();
            loadOptionRecord(leftbean, record);
            // Returns "" if the lookup throws. filterOptionsByCpAndExpiry skips rows with an empty
            // date.
            date = record.OptionRecord.StrikeDate + "";
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 查询合约的购沽标志，失败时返回"-1"
     */
    public static String getOptionCP(JSONObject leftbean) {
        String optionCP = leftbean.getAsString(GOUGU);
        if (optionCP != null) {
            return optionCP;
        }
        // The default of "-1" equals neither "0" nor "1", so a failed lookup matches only the
        // wildcard.
        String cp = "-1";
        try {
            PbStockRecord record = new PbStockRecord();
            loadOptionRecord(leftbean, record);
            cp = record.OptionRecord.OptionCP + "";
        } catch (Exception e) {
        }
        return cp;
    }

    /**
     * 查询合约的行权价，失败时返回0
     */
    public static double getStrikePrice(JSONObject leftbean) {
        String xingquanStr = leftbean.getAsString(XINGQUANJIA);
        if (xingquanStr != null) {
            // A cached value is stored as a number by loadOptionRecord, read back as a string,
            // then parsed again.
            return PbSTD.StringToDouble(xingquanStr);
        }
        // A failed lookup returns 0, and matchStrikePriceDiff compares it like a real strike.
        double xingquan = 0;
        try {
            PbStockRecord record = new PbStockRecord();
            loadOptionRecord(leftbean, record);
            xingquan = record.OptionRecord.StrikePrice;
        } catch (Exception e) {
        }
        return xingquan;
    }

    /**
     * 合约名称包含购沽标志时拆成两行
     * @param gcSet
     * @param tabName
     */
    public static String formatContractName(ArrayList<String> gcSet, String tabName) {
        // gcSet must be a mutable, non-null list, because it is cleared and then filled by
        // separateStringByGouGuorCP. When that call reports a split, its first two entries are
        // joined with a newline.
        gcSet.clear();
        if (PbDataTools.separateStringByGouGuorCP(tabName, gcSet)) {
            String str1 = gcSet.get(0);
            String str2 = gcSet.get(1);
            tabName = new StringBuffer().append(str1).append("\n").append(str2).toString();
        }
        return tabName;
    }

    /**
     * 获取组合策略名称，posStepName为空时从策略清单中查找
     * @param posStepName
     */
    public static String mapCLName(String templateName, String posStepName) {
        // "ZBD" and "ZXJ" always map to fixed names, whatever posStepName holds.
        if ("ZBD".equals(templateName)) {
            return "普通转备兑";
        } else if ("ZXJ".equals(templateName)) {
            return "备兑转普通";
        }
        // The strategy list is searched only when posStepName is empty. A matching record with an
        // empty "758" is passed over and the scan continues.
        if (TextUtils.isEmpty(posStepName)) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                HashMap m_zhbzjclqd = tradeData.getM_ZHBZJCLQD();
                if (m_zhbzjclqd != null) {
                    JSONArray qd = (JSONArray) m_zhbzjclqd.get("data");
                    if (qd != null && qd.size() > 0) {
                        if (!TextUtils.isEmpty(templateName)) {
                            for (int i = 0; i < qd.size(); i++) {
                                JSONObject AData = (JSONObject) qd.get(i);
                                String cm = AData.getAsString("757");
                                if (templateName.equals(cm)) {
                                    String stepName = AData.getAsString("758");
                                    if (!TextUtils.isEmpty(stepName)) {
                                        return stepName;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When nothing is found, posStepName is returned unchanged, which may be empty or null.
        return posStepName;
    }

    /**
     * 请求一次当日委托
     */
    public static int requestDRWT(int wndId, String key) {
        // The top page id is passed twice, and -1 is passed through. The result is whatever
        // Request_ListQueryDR returns.
        int topUIID = PbUIManager.getInstance().getTopPageId();
        return PbJYDataManager.getInstance().Request_ListQueryDR(wndId, topUIID, topUIID, -1, key);
    }

    /**
     *  请求一次委托
     * @param wndId
     * @param key
     * @return
     */
    public static int requestWT(int wndId,String key){
        // Same shape as requestDRWT, but it calls Request_ListQuery instead.
        int topUIID = PbUIManager.getInstance().getTopPageId();
        return PbJYDataManager.getInstance().Request_ListQuery(wndId, topUIID, topUIID, -1, key);
    }


     /**
     * 将整个字符串设置为指定颜色
     *
     */
    public static  SpannableString setDBStringStyle(String inputStr, String startColor) {
        // A null startColor returns the text with no span.
        int allLength = inputStr.length();

        SpannableString sp = new SpannableString(inputStr);
        if (startColor != null) {
            sp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(startColor)), 0, allLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }


    /**
     * 一个颜色设置多个控件的value使用
     * @param colorId
     */
    public static void setTextsColor(String colorId,TextView... textViews){
        for (TextView textView : textViews) {
            // The colour is looked up once per view; every view gets the same colour id.
            textView.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
        }
   }

    /**
     * 显示二次确认对话框
     * @param str
     * @param optstr
     */
    public static void showConfirmDialog (String str,String optstr, View.OnClickListener listener) {
        // optstr must occur in str, because its first occurrence is highlighted in c_1_1.
        int position  = str.indexOf(optstr);
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), position, position + optstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Activity topActivity = PbActivityStack.getInstance().currentActivity();
        // The dialog opens on the current top activity, cannot be dismissed by back or an outside
        // touch, and the cancel button has no listener.
        new PbAlertDialog(topActivity).builder().setMsg(sp).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", listener).setNegativeButton("取消", null).show();
    }

    /**
     * Shows errorMsg in a non-cancelable dialog on the current activity, with a single confirm
     * button.
     */
    public static void showErrorDialog(String errorMsg) {
        Activity topActivity = PbActivityStack.getInstance().currentActivity();
        new PbAlertDialog(topActivity).builder().setMsg(errorMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", view -> onConfirmClick(view)).show();
    }

    public static void onConfirmClick(View view) {

    }

    /*按当前页面从交易持仓中过滤上海或深圳期权市场的持仓
    * */
    public static JSONArray filterMarketDatas(JSONArray jsonArrayAllData) {
        // The Shanghai page drops rows whose strategy code is "ZXJ". The Shenzhen page keeps every
        // "SZQQ-A" row. Any other page gets an empty array.
        int windowId = PbUIManager.getInstance().getTopPageId();
        if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH == windowId) {
            return filterMarketDatas("SHQQ-A", jsonArrayAllData, "ZXJ");
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ == windowId) {
            return filterMarketDatas("SZQQ-A", jsonArrayAllData, null);
        } else {
            return new JSONArray();
        }
    }
}
