/*
 * Static helpers that build and refine multi-leg option strategies. getStrategyConfigList turns
 * the global strategy JSON into PbStrategyBean objects, and getAllStrategyDatas or
 * getCustomStrategyDatas fill each leg's option map and its month and price lists from option
 * market data. getDefaultSelectOption then picks a first-leg strike closest to a price of the
 * underlying and, through getOtherOptions, narrows the other leg's months and strikes by the
 * strategy's condition string. subscribeOptionHq and requestHqPush subscribe quotes for the
 * underlying and its options, the second through a rate-limited task. The order multiplier and the
 * user's last strategy are read from and written to preferences.
 */
package com.galrero.pbmobile.fenxi.strategy;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.TreeMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbStrategyUtils
{
    /**
     * 比较两个对象之间的条件
     * @param option1 基准
     * @param option2 对比
     * @param operater 符号
     * @param condition 条件
     * @return 结果
     */
    public static boolean compareOptionRecords(PbStockRecord option1,PbStockRecord option2,String operater,String condition)
    {
        // Returns whether option2 stands in the given relation to option1. For example, option1
        // strike 3.0, option2 strike 3.1 and ">" give true. Any other operator or condition falls
        // through to false.
        if("行权价".equals(condition)){
            if(">".equals(operater)){
                if(option2.OptionRecord.StrikePrice>option1.OptionRecord.StrikePrice){
                    return true;
                }
                return false;
            }
            else if("<".equals(operater)){
                if(option2.OptionRecord.StrikePrice<option1.OptionRecord.StrikePrice){
                    return true;
                }
                return false;
            }
            else if ("==".equals(operater)){
                if(option2.OptionRecord.StrikePrice == option1.OptionRecord.StrikePrice){
                    return true;
                }
                return false;
            }
        }
        else if("月份".equals(condition)){
            // The whole year and month is compared, so 202312 comes before 202401.
            int mm1 = option2.OptionRecord.StrikeDateNoDay;
            int mm2 = option1.OptionRecord.StrikeDateNoDay;
            if(">".equals(operater)){
                if(mm1>mm2){
                    return true;
                }
                return false;
            }
            else if("<".equals(operater)){
                if(mm1<mm2){
                    return true;
                }
                return false;
            }
            else if ("==".equals(operater)){
                if(mm1 == mm2){
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 获取默认下单数量倍数
     * @return 张数
     */
    public static int getDefaultOrderCount()
    {
        // The value is read from MySettingConfig and is 1 when nothing has been stored.
        String key = "DefaultOrderCount_QQ";
        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig",key,1);

        return count;
    }

    /**
     * 转换字符串类型的样式
     *
     * @param string     字符串
     * @param colorID1   第一个颜色
     * @param colorID2   第二个颜色
     * @param isCellText 分隔字符
     * @return 结果
     */
    public static SpannableString convertStringStyle(String string,String colorID1,String colorID2,String isCellText)
    {
        // The separator must occur in string, because indexOf returns -1 otherwise and setSpan
        // rejects a negative start. For "3.1/2.9" with "/" the index is 3, so characters 0 to 2
        // take colorID1, the slash takes theme color c_1_6 and the rest takes colorID2.
        int indexOf = string.indexOf(isCellText);
        SpannableString sb = new SpannableString(string);
        // With a null colorID1, the text before the separator keeps its default color.
        if (colorID1 != null){
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorID1));
            sb.setSpan(colorSpan, 0, indexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        sb.setSpan(colorSpan, indexOf, indexOf + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorID2));
        sb.setSpan(colorSpan, indexOf + 1, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * 订阅期权行情
     * @param underlyingCodeInfo 标的
     * @param optionList 期权列表
     * @param moduleObject 模块对象
     */
    public static void subscribeOptionHq(PbCodeInfo underlyingCodeInfo, ArrayList optionList,PbModuleObject moduleObject)
    {
        // Each entry is a JSON string with the market under key 2 and the contract under key 3.
        // The underlying comes first when given, then one entry per option.
        PbJSONArray jsonArray = new PbJSONArray();
        if(underlyingCodeInfo != null){
            PbJSONObject object = new PbJSONObject();
            object.put("2", String.valueOf(underlyingCodeInfo.MarketID), false);
            object.put("3", String.valueOf(underlyingCodeInfo.ContractID), false);
            jsonArray.add(object.getString());
        }
        PbStockRecord stockRecord;
        // optionList must be non-null and hold only PbStockRecord items, since each element is
        // cast.
        for (int i=0;i<optionList.size();i++){
            stockRecord = (PbStockRecord) optionList.get(i);
            PbJSONObject object = new PbJSONObject();
            object.put("2", String.valueOf(stockRecord.MarketID), false);
            object.put("3", String.valueOf(stockRecord.ContractID), false);
            jsonArray.add(object.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        // The whole array is nested under key 1 to form the request text.
        jsonObject.put("1", jsonArray.getString(), true);
        String sendString = jsonObject.toJSONString();

        // The module object must wrap a PbHQService, and the subscription is made for the strategy
        // analysis page.
        PbHQService hqService = (PbHQService) moduleObject.mModuleObj;
        hqService.HQSubscribe(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY,PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY,0,sendString);

    }

    /**
     * 获取所有自定义和系统策略的数据
     * @param bean axtet所在的bean
     * @param codeStr 标的
     * @param marketID meeketID
     */
    public static boolean getAllStrategyDatas(PbStrategyBean bean,String codeStr,short marketID)
    {
        // Returns true when at least one leg was loaded, and false for a bean with no legs.
        boolean isAvailable = false;
        ArrayList<PbStrategyBean.PbStrategyItemBean> beans = bean.itemBeans;
        int count = getDefaultOrderCount();
        if (beans != null){
            for (PbStrategyBean.PbStrategyItemBean b:beans) {
                // A leg's quantity is its default count times the user's multiplier, so
                // defaultNum_X 2 with multiplier 3 gives wtNum "6".
                b.wtNum = String.valueOf(PbSTD.StringToInt(String.valueOf(b.defaultNum_X))*count);
                getSingleStrategyDatas(codeStr,marketID,b);
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Loads a single custom leg. Unlike getAllStrategyDatas, its quantity is the multiplier alone,
     * and all months are appended to the available months without clearing them first.
     */
    public static boolean getCustomStrategyDatas(PbStrategyBean.PbStrategyItemBean bean,String codeStr,short marketID)
    {
        boolean isAvailable = false;
        if(bean != null){
            getSingleStrategyDatas(codeStr,marketID,bean);
            bean.wtNum = String.valueOf(getDefaultOrderCount());
            bean.monthList_available.addAll(bean.monthList_total);
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Walks the first leg's expiry keys in ascending order and, for each month, takes the strike
     * closest to the underlying's price. A single-leg strategy then gets its lists rebuilt, while
     * otherwise getOtherOptions constrains the other leg. A month whose constraint fails is reset
     * and the next month is tried. Returns false when there are no legs, no options or no workable
     * month.
     */
    public static boolean getDefaultSelectOption(PbStrategyBean bean)
    {
        // These checks guard filters.firstKey(), which throws on an empty map.
        if(bean.itemBeans.size() == 0){
            return false;
        }
        if(bean.itemBeans.get(0).filterList.size() == 0){
            return false;
        }
        PbStrategyBean.PbStrategyItemBean itemBean = bean.itemBeans.get(0);
        TreeMap<Integer,ArrayList<PbStockRecord>> filters = itemBean.filterList;
        int firstKey = filters.firstKey();
        PbStockRecord filterRecord = filters.get(firstKey).get(0);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataQiQuan qiQuanInfo = PbHQDataManager.getInstance().getHQData_QQ();
        // Fills stockRecord with the underlying found from the first option's StockMarket and
        // StockCode. It is the price reference for every month below.
        qiQuanInfo.searchBiaoDi(stockRecord,filterRecord.OptionRecord.StockMarket,filterRecord.OptionRecord.StockCode);

        ArrayList<PbStockRecord> filterList = null;
        boolean rst = false;
        // TreeMap keys iterate in ascending order, so the earliest month that yields a valid
        // combination wins.
        for (Integer date:filters.keySet()){
            filterList = filters.get(date);
            if(filterList.size()>0){
                int position = getPingPosition(stockRecord,filterList);
                if(position<filterList.size()){
                    PbStockRecord rightRecord = filterList.get(position);
                    itemBean.setSelectedPrice(String.format("%.3f",rightRecord.OptionRecord.StrikePrice),false,stockRecord);
                    itemBean.mSelectOption = rightRecord;
                    // StrikeDate%10000/100 extracts the month, so 20240315 gives 315, then 3, and
                    // the label "3月".
                    itemBean.setSelectedMonth(rightRecord.OptionRecord.StrikeDate%10000/100 + "月",true,stockRecord);
                    // With one leg there is nothing to constrain: every month stays available, and
                    // the prices are all strikes of the chosen month.
                    if(bean.itemBeans.size()<2){
                        rst = true;
                        itemBean.monthList_available.clear();
                        itemBean.monthList_available.addAll(itemBean.monthList_total);
                        itemBean.priceList_available.clear();
                        itemBean.priceList_total.clear();
                        ArrayList<PbStockRecord> tmpList = itemBean.filterList.get(rightRecord.OptionRecord.StrikeDate);
                        ListIterator<PbStockRecord> it = tmpList.listIterator();
                        while (it.hasNext()){
                            PbStockRecord record1 = it.next();
                            itemBean.priceList_total.add(String.format("%.3f",record1.OptionRecord.StrikePrice));
                        }
                        itemBean.priceList_available.addAll(itemBean.priceList_total);
                    }
                    else{
                        rst = getOtherOptions(bean,itemBean);
                    }
                    // On failure, this leg's selection is reset before the next month is tried.
                    if(!rst){
                        itemBean.resetSelection();
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取期权的delta
     * @param stockRecord 标的对象
     * @param optionRecord 期权对象
     * @return delta
     */
    public static double getOptionDelta(PbStockRecord stockRecord,PbStockRecord optionRecord)
    {
        // Returns 0 when either record, its quote part or its option part is missing.
        if(stockRecord == null
                || optionRecord == null
                || stockRecord.HQRecord == null
                || optionRecord.OptionRecord == null){
            return 0;
        }
        // The last price is divided by PriceRate, so 35000 with PriceRate 10000 gives 3.5.
        double deltaStockPrice = stockRecord.HQRecord.getnLastPrice()*1d/stockRecord.PriceRate;
        float deltaExceute = optionRecord.OptionRecord.StrikePrice;
        double deltaTime = PbViewTools.getYearsDruationFromToday(optionRecord.OptionRecord.StrikeDate);
        // Delta is computed from the option's OptionCP value, spot price, strike, historical
        // volatility, the shared risk-free rate and years to expiry.
        double delta = PbFinanceModel.GetOptionDelta(optionRecord.OptionRecord.OptionCP, 0,
                deltaStockPrice, deltaExceute,
                optionRecord.OptionRecord.HisVolatility,
                PbViewTools.m_dRateWithoutRisk, deltaTime);

        return delta;
    }

    /**
     * 获取其他期权列表
     * @param bean 策略
     * @param nowItem 当前选择的项目
     */
    public static boolean getOtherOptions(PbStrategyBean bean,PbStrategyBean.PbStrategyItemBean nowItem)
    {
        // Narrows the leg other than nowItem to months and strikes that satisfy bean.condition
        // relative to nowItem's selected option, and narrows nowItem's own month and price choices
        // to match. The condition is a comma-separated list whose entries look like A<B.月份 or
        // A>B.行权价. The method returns inside the loop, so only the first other leg is handled. It
        // returns false with no condition, no selection on nowItem, or no matching month.
        if(bean.condition == null) return false;

        String[] conditionArray = bean.condition.split(",");
        //最后筛选出来的结果
        TreeMap<Integer,ArrayList<PbStockRecord>> savedFilterDatas = new TreeMap<>();
        //第一个选择的期权
        PbStockRecord firstOption = nowItem.mSelectOption;
        if(firstOption == null) return false;
        //是否为第一项(各条件比较时先要判断)
        boolean isFirst;

        // isFirst flips every comparison below, so the same condition is read from either leg's
        // side.
        if(bean.itemBeans.indexOf(nowItem) == 0){
            isFirst = true;
        }
        else{
            isFirst = false;
        }

        // nowItem's month choices are rebuilt from the other leg's dates below.
        nowItem.monthList_available.clear();

        //开始处理其他项目的数据
        for (PbStrategyBean.PbStrategyItemBean b:bean.itemBeans){
            //自己则跳过此处理
            if(b.equals(nowItem)) {
                continue;
            }
            //======================================================================================
            //根据condition判断,先循环一遍条件,获取,日期的选中项目
            int nowItemSelMonth;
            int nowMonthSel;
            // The other leg's current date, or -1, is kept as its choice if it still qualifies.
            if(b.mSelectOption!=null){
                nowMonthSel = b.mSelectOption.OptionRecord.StrikeDate;
            }
            else{
                nowMonthSel = -1;
            }

            if(bean.condition.contains("月份")){
                nowItemSelMonth = -1;
                for (String condition:conditionArray){
                    if(condition.contains("月份")){
                        String symbol = condition.replace(".月份","");
                        // For A<B seen from the first leg, the other leg keeps its dates after
                        // firstOption's date; when nowItem is not first, it keeps the dates before
                        // it. The chosen date is the earliest kept date unless the other leg's
                        // current date is kept. For example, firstOption 20240320 with dates
                        // 20240320, 20240420 and 20240520 and no selection keeps the last two and
                        // chooses 20240420.
                        if("A<B".equals(symbol)
                                || "B>A".equals(symbol)){
                            for (ListIterator<Integer> it1 = new ArrayList<>(b.filterList.keySet()).listIterator();it1.hasNext();){
                                Integer key1 = it1.next();
                                //根据是否第一项来做整理
                                if (isFirst && key1>firstOption.OptionRecord.StrikeDate ||
                                        (!isFirst && key1<firstOption.OptionRecord.StrikeDate)){
                                    savedFilterDatas.put(key1,b.filterList.get(key1));
                                    if(nowItemSelMonth == -1){
                                        nowItemSelMonth = key1;
                                    }
                                    if(nowMonthSel == key1){
                                        nowItemSelMonth = nowMonthSel;
                                    }
                                }
                            }
                            //重置其他项目的期权日期数据源

                            for (ListIterator<Integer> it1 = new ArrayList<Integer>(b.filterList.keySet()).listIterator();it1.hasNext();){
                                Integer value1 = it1.next();
                                //根据是否第一项来做整理
                                if ((isFirst && value1<nowItemSelMonth) ||
                                        (!isFirst && value1>nowItemSelMonth)){
                                    nowItem.monthList_available.add(value1%10000/100 + "月");
                                }
                            }
                        }
                        else if("A>B".equals(symbol)
                                || "B<A".equals(symbol)){
                            // For A>B the side flips. The chosen date is the other leg's current
                            // date if it is kept, otherwise the last kept date in ascending order.
                            boolean isBefore = true;
                            for (ListIterator<Integer> it1 = new ArrayList<>(b.filterList.keySet()).listIterator();it1.hasNext();){
                                Integer key1 = it1.next();
                                //根据是否第一项来做整理
                                if (isFirst && key1<firstOption.OptionRecord.StrikeDate ||
                                        (!isFirst && key1>firstOption.OptionRecord.StrikeDate)){
                                    savedFilterDatas.put(key1,b.filterList.get(key1));
                                    //到达该项已选中的月份,则以此为准,不再更新
                                    if(nowMonthSel == key1){
                                        nowItemSelMonth = nowMonthSel;
                                        isBefore = false;
                                    }
                                    if(isBefore){
                                        nowItemSelMonth = key1;
                                    }
                                }
                            }
                            //重置其他项目的期权日期数据源

                            for (ListIterator<Integer> it1 = new ArrayList<>(b.filterList.keySet()).listIterator();it1.hasNext();){
                                Integer value1 = it1.next();
                                //根据是否第一项来做整理
                                if ((isFirst && value1>nowItemSelMonth) ||
                                        (!isFirst && value1<nowItemSelMonth)){
                                    nowItem.monthList_available.add(value1%10000/100 + "月");
                                }
                            }
                        }
                        else if(symbol.contains("==")){
                            //等于时添加全部项目
                            savedFilterDatas.putAll(b.filterList);
                            nowItemSelMonth = nowItem.mSelectOption.OptionRecord.StrikeDate;
                            //重置其他项目的期权日期数据源

                            for (ListIterator<Integer> it1 = new ArrayList<Integer>(b.filterList.keySet()).listIterator();it1.hasNext();){
                                Integer value1 = it1.next();
                                nowItem.monthList_available.add(value1%10000/100 + "月");
                            }
                        }
                        else if(symbol.contains("!=")){
                            //不等于时不做处理
                        }
                    }
                }
            }
            else{
                // Without a month condition, the other leg must use firstOption's date.
                nowItemSelMonth = firstOption.OptionRecord.StrikeDate;
                savedFilterDatas.put(nowItemSelMonth,b.filterList.get(nowItemSelMonth));
            }
            //======================================================================================
            //如果筛选之后没有数据,则返回错误
            if(savedFilterDatas.size() == 0){
                return false;
            }

            String nowItemSelectPrice = "";
            if(b.mSelectOption!=null){
                // Strikes are matched as text with three decimals, so 3.1 becomes "3.100".
                nowItemSelectPrice = String.format("%.3f",b.mSelectOption.OptionRecord.StrikePrice);
            }
            nowItem.priceList_available.clear();
            //处理当前项目的行权价格
            String saveBeforePrice = null;
            for (String condition:conditionArray) {
                if(condition.contains("行权价")){
                    b.priceList_available.clear();
                    // Strikes are read only from the options of the chosen month.
                    ListIterator<PbStockRecord> it = savedFilterDatas.get(nowItemSelMonth).listIterator();
                    String symbol = condition.replace(".行权价","");
                    //最终日期rightPrice
                    if("A<B".equals(symbol)
                            || "B>A".equals(symbol)){
                        while (it.hasNext()){
                            PbStockRecord record1 = it.next();
                            //根据是否第一项来做整理
                            if ((isFirst && record1.OptionRecord.StrikePrice> firstOption.OptionRecord.StrikePrice) ||
                                    (!isFirst && record1.OptionRecord.StrikePrice<firstOption.OptionRecord.StrikePrice)){
                                if (saveBeforePrice == null){
                                    saveBeforePrice = String.format("%.3f",record1.OptionRecord.StrikePrice);
                                }
                                //当前项目中添加可用数据
                                String price1Str = String.format("%.3f",record1.OptionRecord.StrikePrice);
                                b.priceList_available.add(price1Str);
                                if(price1Str.equals(nowItemSelectPrice)){
                                    saveBeforePrice = nowItemSelectPrice;
                                }
                            }
                        }
                        //重置其他项目的期权日期数据源
                        double dd = PbSTD.StringToDouble(saveBeforePrice);
                        for (String pri:nowItem.priceList_total){
                            double price = PbSTD.StringToDouble(pri);
                            //根据是否第一项来做整理
                            if ((isFirst && dd > price) ||
                                    (!isFirst && dd < price)){
                                nowItem.priceList_available.add(pri);
                            }
                        }
                    }
                    else if("A>B".equals(symbol)
                            || "B<A".equals(symbol)){
                        // From the first leg, strikes above firstOption's are offered to nowItem
                        // and strikes below it go to the other leg; the sides reverse when nowItem
                        // is not first, and an equal strike goes to neither. The other leg keeps
                        // its selection once that strike is met, otherwise it takes the last
                        // qualifying strike. nowItem also gets its total strikes above that
                        // choice, or below it when not first.
                        boolean isBefore = true;
                        while (it.hasNext()){
                            PbStockRecord record1 = it.next();
                            //根据是否第一项来做整理
                            if ((isFirst && record1.OptionRecord.StrikePrice> firstOption.OptionRecord.StrikePrice) ||
                                    (!isFirst && record1.OptionRecord.StrikePrice<firstOption.OptionRecord.StrikePrice)){
                                nowItem.priceList_available.add(String.format("%.3f",record1.OptionRecord.StrikePrice));
                                continue;
                            }
                            if ((isFirst && record1.OptionRecord.StrikePrice< firstOption.OptionRecord.StrikePrice) ||
                                    (!isFirst && record1.OptionRecord.StrikePrice>firstOption.OptionRecord.StrikePrice)){
                                //当前项目中添加可用数据
                                String priceString = String.format("%.3f",record1.OptionRecord.StrikePrice);
                                b.priceList_available.add(priceString);
                                //到达该项已选中的价格,则以此为准,不再更新
                                if(priceString.equals(nowItemSelectPrice)){
                                    saveBeforePrice = nowItemSelectPrice;
                                    isBefore = false;
                                }
                                if(isBefore){
                                    saveBeforePrice = priceString;
                                }
                            }
                        }
                        //重置其他项目的期权日期数据源
                        double dd = PbSTD.StringToDouble(saveBeforePrice);
                        for (String pri:nowItem.priceList_total){
                            double price = PbSTD.StringToDouble(pri);
                            //根据是否第一项来做整理
                            if ((isFirst && dd < price) ||
                                    (!isFirst && dd > price)){
                                nowItem.priceList_available.add(pri);
                            }
                        }
                    }
                    else if(symbol.contains("==")){
                        //等于情况,必须得有nowItem的选择价格
                        while (it.hasNext()){
                            PbStockRecord record1 = it.next();
                            b.priceList_available.add(String.format("%.3f",record1.OptionRecord.StrikePrice));
                        }
                        //正常来说 两个是一样的了
                        nowItem.priceList_available.addAll(b.priceList_available);
                        saveBeforePrice = String.format("%.3f",firstOption.OptionRecord.StrikePrice);
                    }
                    else if(symbol.contains("!=")){
                        // The other leg gets every strike except firstOption's. If it already
                        // holds a different strike, that strike is kept and nowItem is offered all
                        // the others. Otherwise it takes the strike listed right after
                        // firstOption's. For example, strikes 3.0, 3.1 and 3.2 with firstOption
                        // 3.1 and no selection give the other leg 3.0 and 3.2 and select "3.200",
                        // while nowItem is offered "3.000" and "3.100".
                        String beforePrice = String.format("%.3f",firstOption.OptionRecord.StrikePrice);
                        //该项已选中与第一项不同的价格时,沿用其选中价格
                        boolean isReachPrice = true;
                        if (!TextUtils.isEmpty(nowItemSelectPrice) && !nowItemSelectPrice.equals(beforePrice)){
                            isReachPrice = false;
                        }
                        boolean isFlag = false;
                        while (it.hasNext()){
                            PbStockRecord record1 = it.next();
                            String priceString = String.format("%.3f",record1.OptionRecord.StrikePrice);
                            // isFlag means the previous strike was firstOption's, so this strike
                            // becomes the selection and is not offered to nowItem.
                            if(isFlag){
                                isFlag = false;
                                saveBeforePrice = priceString;
                            }
                            else if ((!isReachPrice && !nowItemSelectPrice.equals(priceString))||
                                    TextUtils.isEmpty(nowItemSelectPrice)){
                                nowItem.priceList_available.add(priceString);
                            }
                            // The strikes are compared here as floats, while the existing
                            // selection is matched by text.
                            if(record1.OptionRecord.StrikePrice != firstOption.OptionRecord.StrikePrice){
                                b.priceList_available.add(priceString);
                            }
                            else{
                                if(isReachPrice){
                                    isFlag = true;
                                }
                                if(!isReachPrice){
                                    saveBeforePrice = nowItemSelectPrice;
                                }
                            }
                        }
                    }
                }
            }
            // The other leg's months are replaced by the kept dates, its price is set before its
            // month, and the method returns after this first other leg.
            if (savedFilterDatas.size()>0){
                b.monthList_available.clear();
                for (Integer i:savedFilterDatas.keySet()){
                    b.monthList_available.add(i%10000/100+"月");
                }
                b.setSelectedPrice(saveBeforePrice,false,null);

                b.setSelectedMonth(nowItemSelMonth%10000/100+"月",true,null);

                return true;
            }
        }
        return false;
    }


    /**
     * 获取平值的位置
     * @param stockRecord 标的
     * @param options 期权日期列表
     * @return 位置
     */
    public static int getPingPosition(PbStockRecord stockRecord,ArrayList<PbStockRecord> options)
    {
        if(stockRecord == null){
            return -1;
        }
        // Prices are converted through their decimal text into BigDecimal, so the subtraction is
        // exact before the difference is turned into a float.
        BigDecimal basePrice = new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5,stockRecord)));

        // Returns 0 for an empty list and -1 for a null underlying.
        int index = 0;
        float diffTemp = -1;
        for (int i=0;i<options.size();i++){
            PbStockRecord record = options.get(i);
            BigDecimal executePrice = new BigDecimal(String.valueOf(record.OptionRecord.StrikePrice));
            float disPrice1 = Math.abs(executePrice.subtract(basePrice).floatValue());
            if(diffTemp<0){
                diffTemp = disPrice1;
                index = i;
                continue;
            }
            // Using <= lets a later strike win ties, so a price of 3.05 with strikes 3.0 and 3.1
            // gives index 1.
            if(disPrice1<=diffTemp){
                diffTemp = disPrice1;
                index = i;
            }
        }
        return index;
    }

    /**
     * 获取已经保存了的策略
     * @return 保存的策略
     */
    public static String getSavedStrategy()
    {
        // Returns the JSON written by saveUserStrategy, or an empty string when nothing has been
        // saved.
        String savedStrategy = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "userStrategy", "");
        return savedStrategy;
    }

    /**
     * 获取单个策略完整数据
     * @param strCurSymbol 当前标的
     * @param marketID marketID
     * @param itemBean itemBean
     */
    public static void getSingleStrategyDatas(String strCurSymbol,short marketID,PbStrategyBean.PbStrategyItemBean itemBean)
    {
        PbHQDataQiQuan instance = PbHQDataManager.getInstance().getHQData_QQ();
        TreeMap<Integer,ArrayList<PbStockRecord>> optionMap;

        // Fetches the options for this underlying, market and the leg's CorP_X, keyed by date.
        optionMap = instance.getOptionMap(strCurSymbol,marketID,0,itemBean.CorP_X,10000);

        // The map is cleared and refilled rather than replaced, so the leg keeps its own TreeMap
        // instance. convertDatas then derives the month and price totals from it.
        itemBean.filterList.clear();
        itemBean.filterList.putAll(optionMap);

        itemBean.convertDatas(itemBean.filterList,itemBean.monthList_total,itemBean.priceList_total);
    }

    /**
     * 根据id获取某策略的bean
     * @param strategyId 策略id
     * @return 结合
     */
    public static PbStrategyBean getStrategyById(String strategyId)
    {
        // An empty id and an unknown id both give the first non-null strategy. null comes back
        // only when the list holds no strategy.
        ArrayList<PbStrategyBean> strategyConfigList = getStrategyConfigList();
        if (TextUtils.isEmpty(strategyId)) {
            if (strategyConfigList.size() > 0) {
                //默认获取第一个策略
                return getFirstStrategy(strategyConfigList);
            }
        } else {
            for (PbStrategyBean bean : strategyConfigList) {
                if (bean != null && strategyId.equals(bean.imageId)) {
                    return bean;
                }
            }
        }
        return getFirstStrategy(strategyConfigList);
    }

    private static PbStrategyBean getFirstStrategy(ArrayList<PbStrategyBean> list)
    {
        // This skips the null group entries that getStrategyConfigList inserts.
        for (PbStrategyBean bean : list) {
            if (bean != null) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 获取策略的list
     * @return list
     */
    public static ArrayList<PbStrategyBean> getStrategyConfigList()
    {
        // Each group object holds a groupName and a strategyArray, and entries that are not
        // objects are skipped.
        ArrayList strategyJson = PbGlobalData.getInstance().getOptionStrategyJson();
        ArrayList<PbStrategyBean> beans = new ArrayList<>();

        // groupname item
        for (Object obj : strategyJson){
            if (obj instanceof JSONObject){
                JSONObject jsonBean = (JSONObject) obj;
                String groupName = jsonBean.getAsString("groupName");
                PbStrategyBean itemBean = null;
                // A null entry is added before each group's strategies, so readers of the returned
                // list must skip nulls.
                beans.add(itemBean);
                JSONArray strategyArray = (JSONArray) jsonBean.get("strategyArray");

                for (Object obj1 : strategyArray){
                    if (obj1 instanceof JSONObject){
                        JSONObject strategyJsonBean = (JSONObject) obj1;
                        PbStrategyBean strategyBean = new PbStrategyBean();
                        strategyBean.strategyName = strategyJsonBean.getAsString("strategyName");
                        strategyBean.specification = strategyJsonBean.getAsString("specification");
                        strategyBean.imageId = strategyJsonBean.getAsString("imageId");
                        strategyBean.condition = strategyJsonBean.getAsString("condition");
                        strategyBean.groupName = groupName;
                        String[] array = null;

                        // contractSymbol holds a bracketed list such as ["A","B"]. Quotes are
                        // stripped, the text between the brackets is split on commas, and each
                        // symbol becomes one leg.
                        String json = strategyJsonBean.getAsString("contractSymbol");
                        if (json != null){
                            json = json.replace("\"","");
                            json = json.substring(json.indexOf("[")+1,json.indexOf("]"));
                            array = json.split(",");
                        }
                        if(array != null){
                            for (String symbol:array){
                                PbStrategyBean.PbStrategyItemBean strategyItemBean = new PbStrategyBean.PbStrategyItemBean();
                                symbol = symbol.replace("\"","");
                                strategyItemBean.contractSymbol = symbol;
                                // Leg fields are read from keys suffixed with the symbol, such as
                                // CorP_A. CorP_X is 0 when that text contains 购 and 1 otherwise,
                                // so the key must exist because contains is called on its value.
                                String mmlbStr = strategyJsonBean.getAsString("CorP_"+symbol);
                                strategyItemBean.CorP_X = (byte) ((mmlbStr.contains("购"))?0:1);
                                strategyItemBean.mmlb_X = strategyJsonBean.getAsString("mmlb_"+symbol);
                                strategyItemBean.bdbz_X = strategyJsonBean.getAsString("bdbz_"+symbol);
                                strategyItemBean.defaultNum_X = strategyJsonBean.getAsString("defaultNum_"+symbol);
                                strategyItemBean.wtNum = String.valueOf(PbSTD.StringToInt(String.valueOf(strategyItemBean.defaultNum_X))*PbStrategyUtils.getDefaultOrderCount());
                                strategyBean.itemBeans.add(strategyItemBean);
                            }
                        }

                        itemBean = strategyBean;
                        beans.add(itemBean);
                    }
                }
            }
        }

        return beans;
    }


    /**
     * 获取最上层的handler
     * @return handler
     */
    @Nullable
    public static Handler getTopHandler()
    {
        // Uses the handler of the topmost page's listener, and creates a new PbHandler when that
        // page has no listener.
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(topPageId);
        Handler handler;
        if(uiListener != null){
            handler = uiListener.getHandler();
        }
        else{
            handler = new PbHandler();
        }
        return handler;
    }

    /**
     * 请求行情的推送(频率控制)
     * @param fxModuleObject 分析模块
     * @param underlyingCodeInfo 标的
     * @param optionList 期权日期列表
     */
    public static void requestHqPush(PbModuleObject fxModuleObject,PbCodeInfo underlyingCodeInfo,ArrayList<PbStockRecord> optionList)
    {
        // 添加任务，控制期权推送请求的频率
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(8866, () -> {
            // This runs when the frequency controller executes task 8866. The list is captured by
            // reference, so its contents at run time are what get subscribed.
            subscribeOptionHq(underlyingCodeInfo,optionList,fxModuleObject);
        },0,false));
    }

    /**
     * 持久化保存策略
     * @param bdIndex 标黑index
     * @param selectedBean 选中的策略
     */
    public static void saveUserStrategy(int bdIndex,PbStrategyBean selectedBean)
    {
        // A null bean saves nothing. Otherwise the bean is saved only when it has no legs or its
        // first leg is a system strategy.
        if (selectedBean == null || (
                selectedBean.itemBeans.size()>0 && !selectedBean.itemBeans.get(0).isSystemStrategy)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bdIndex",bdIndex);
        jsonObject.put("strategyId",selectedBean.imageId);

        // wtsl joins each leg's quantity with a trailing "-", so quantities 2 and 4 give "2-4-".
        String wtNums = new String();
        for (PbStrategyBean.PbStrategyItemBean b:selectedBean.itemBeans) {
            wtNums += b.wtNum + "-";
        }
        jsonObject.put("wtsl",wtNums);

        // The result is stored under userStrategy, the same key that getSavedStrategy reads.
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "userStrategy", jsonObject.toJSONString());
    }
}
