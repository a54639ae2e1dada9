/*
 * Static helpers for the contract detail screens. Some read and write preferences in the
 * "MySettingConfig" store (K-line width, landscape sub-view flag, price band). Others pick a
 * black-theme or plain drawable from PbThemeManager, or build trade-direction labels. One merges
 * minute K-line bars into longer bars. The rest convert quote, deal, K-line and trend times in
 * place for markets that PbDataTools reports as WP markets. No state is kept: each call reads the
 * singletons it needs, and the time-zone methods change the records passed in rather than
 * returning new ones.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * 商品详情相关的工具类
 */

public class PbContractDetailUtil {

    /**
     * 保存K线界面宽度
     */
    public static void saveKLineWidthAfterScale(int width) {
        // getKLineWidthAfterScale reads this same key back.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", width);
    }


    /**
     * 获取保存的K线界面宽度
     */

    public static int getKLineWidthAfterScale() {
        // Until a width has been saved, this returns 15.
        return PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", 15);
    }

    /**
     * 关闭横屏下的选中明细视图
     */
    public static void closeLandscapeSubView() {
        // Writes false to the flag that isLandscapeSubViewShow reads; openLandscapeSubView writes
        // true to the same key.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", false);
    }

    /**
     * 打开横屏下的选中明细视图
     */
    public static void openLandscapeSubView() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    /**
     * 横屏下的选中明细视图是否显示
     */
    public static boolean isLandscapeSubViewShow() {
        // Defaults to true, so the sub-view counts as shown until closeLandscapeSubView has run
        // once.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }


    /**
     * 获取期权图标
     */
    public static int getBeiIconResId() {
        // This getter and the ones below pick the black variant when the current theme is black
        // and the plain drawable otherwise; the choice is made on each call, so callers must fetch
        // again after a theme switch.
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_position_bei_black : R.drawable.pb_position_bei;
    }

    public static int getQiIconResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_position_qi_black : R.drawable.pb_position_qi;
    }

    public static int getBaoIconResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_position_bao_black : R.drawable.pb_position_bao;
    }


    /**
     * 删除自选按钮资源
     */
    public static int getDeleteSelfBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_detail_button_delete_btn_black : R.drawable.pb_detail_button_delete_btn;
    }

    /**
     * 获取标题栏交易按钮图标资源
     */
    public static int getTradeBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_detail_jy_icon_black : R.drawable.pb_detail_jy_icon;
    }

    /**
     * 获取标题栏分享按钮图标资源
     */

    public static int getShareBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_share_button_black : R.drawable.pb_hq_detail_share_button;
    }

    /**
     * 显示KM KM弹出项背景
     */
    public static int getKMKMPopItemResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_quick_trade_btn_selector_black : R.drawable.pb_quick_trade_btn_selector;
    }


    /**
     * 横屏删除自选按钮
     */
    public static int getLandscapeDeleteSelfBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_landscape_delete_self_black : R.drawable.pb_hq_detail_landscape_delete_self;
    }


    /**
     * 横屏添加自选按钮
     */
    public static int getLandscapeAddSelfBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_landscape_add_self_black : R.drawable.pb_hq_detail_landscape_add_self;
    }

    /**
     * 横屏交易按钮
     */
    public static int getLandscapeTradeBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_landscape_trade_black : R.drawable.pb_hq_detail_landscape_trade;
    }


    /**
     * 更多弹出框背景res
     */
    public static int getMoreBackgroundResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_bottom_menu_bg_black : R.drawable.pb_bottom_menu_bg;
    }

    /**
     * 更多弹出框预警按钮图标
     */
    public static int getMoreAlertBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_yujing_selector_black : R.drawable.pb_hq_detail_yujing_selector;
    }


    /**
     * 更多弹出框添加自选按钮图标
     */
    public static int getMoreAddSelfBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_detail_bottom_pop_delete_self_black : R.drawable.pb_detail_bottom_pop_delete_self;
    }

    /**
     * 更多弹出框条件单按钮图标
     */

    public static int getMoreTJDBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_hq_detail_tiaojiandan_selector_black : R.drawable.pb_hq_detail_tiaojiandan_selector;
    }

    /**
     * 底部更多按钮背景
     */
    public static int getMoreBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_detail_bottom_more_black : R.drawable.pb_detail_bottom_more;
    }

    /**
     * 底部添加自选按钮背景
     */
    public static int getAddSelfBtnResId() {
        return PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_detail_add_self_black : R.drawable.pb_detail_add_self;
    }

    /**
     * 获取画线下单默认委托价格名称
     */
    public static String getLineTradePrice() {
        // Matches the stored default id against the offered items, ignoring case. On a match, the
        // item's own id is saved back, which normalises the stored spelling, and its display name
        // is returned.
        String defaultWTPrice = PbLineTradeUtil.getDefaultWTPrice();
        for (PbChoiceItem item : PbLineTradeUtil.getPriceItems()) {
            if (item.itemId.equalsIgnoreCase(defaultWTPrice)) {
                PbLineTradeUtil.setDefaultWTPrice(item.itemId);
                return item.itemName;
            }
        }
        // With no match, this fixed label is returned and nothing is saved.
        return "画线价(触发价)";
    }


    /**
     * 处理历史分钟分析数据（把周期变为周期整数倍）
     */
    public static ArrayList<PbKLineRecord> processHistoryMinutesKLine(ArrayList<PbKLineRecord> dataList, int anaPeriod, PbStockRecord stockRecord) {
        // Null or empty input, or a missing stock record, gives null rather than an empty list.
        if (dataList == null || dataList.size() <= 0 || stockRecord == null)
            return null;
        int group_num;
        // group_num is how many source bars make one output bar; any period not listed keeps
        // group_num 1, so each output bar holds a single source bar.
        switch (anaPeriod) {
            case 7: {
                group_num = 3;
                break;
            }
            case 9: {
                group_num = 3;
                break;
            }
            case 10: {
                group_num = 6;
                break;
            }
            case 12: {
                group_num = 2;
                break;
            }
            case 13: {
                group_num = 4;
                break;
            }
            case 15: {
                group_num = 2;
                break;
            }

            default:
                group_num = 1;
        }

        ArrayList<PbKLineRecord> groupKLineRecords = new ArrayList<PbKLineRecord>();
        // The first group starts as a copy of bar 0 with volume, amount and volSell zeroed,
        // because the loop then merges bar 0 into it again; without the zeroing, bar 0's totals
        // would be counted twice.
        PbKLineRecord tempGroupKLineRecord = new PbKLineRecord();
        tempGroupKLineRecord.Copy(dataList.get(0));
        tempGroupKLineRecord.volume = 0;
        tempGroupKLineRecord.amount = 0;
        tempGroupKLineRecord.volSell = 0;

        int tempIndex = 0;
        int max = dataList.size();
        for (int i = 0; i < max; i++) {

            // A bar joins the running group only while it is on the same trade day and the group
            // holds fewer than group_num bars. Example: with group_num 3 and seven bars on one
            // day, bars 0-2 merge, bar 3 fails the count test and opens a new group, bars 3-5
            // merge, and bar 6 ends up alone, giving three output bars.
            if (PbKDateTools.same_trade_day(tempGroupKLineRecord, dataList.get(i), stockRecord) && tempIndex < group_num) {


                tempIndex++;
                // Open stays from the group's first bar. Date, time, close and the other
                // latest-value fields take the newest bar's values, high and low widen, and
                // volume, volSell and amount accumulate.
                tempGroupKLineRecord.date = dataList.get(i).date;
                tempGroupKLineRecord.time = dataList.get(i).time;
                tempGroupKLineRecord.close = dataList.get(i).close;
                tempGroupKLineRecord.clearPrice = dataList.get(i).clearPrice;
                tempGroupKLineRecord.ccl = dataList.get(i).ccl;
                tempGroupKLineRecord.high = Math.max(tempGroupKLineRecord.high, dataList.get(i).high);
                tempGroupKLineRecord.low = Math.min(tempGroupKLineRecord.low, dataList.get(i).low);
                tempGroupKLineRecord.volume += dataList.get(i).volume;
                tempGroupKLineRecord.volSell += dataList.get(i).volSell;
                tempGroupKLineRecord.amount += dataList.get(i).amount;
                tempGroupKLineRecord.raiseNum = dataList.get(i).raiseNum;
                tempGroupKLineRecord.fallNum = dataList.get(i).fallNum;

            } else {
                // The bar that closes a group becomes the first member of the next one, which is
                // why tempIndex restarts at 1, not 0.
                groupKLineRecords.add(tempGroupKLineRecord);
                // The next group starts as a copy of the bar, so merging more bars into it leaves
                // dataList unchanged.
                tempGroupKLineRecord = new PbKLineRecord();
                tempGroupKLineRecord.Copy(dataList.get(i));
                tempIndex = 1;
            }
            // The last bar always flushes the current group, whichever branch handled it, so a
            // short final group such as the lone bar 6 in the example is kept.
            if (i >= max - 1) {
                groupKLineRecords.add(tempGroupKLineRecord);
            }

        }
        return groupKLineRecords;
    }


    /**
     * 判断价格带高低价设置是否开启
     */
    public static boolean isBandHighLowPriceOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
    }

    /***
     * 获取价格带幅度
     */
    public static int getBandHighLowPriceBandRate() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "band_highlow_rate_value", PbAppConstants.DEFAULT_BAND_RATE);
    }


    /**
     * 获取JzFlag
     */
    public static String getJzFlagStr(boolean isBuy, boolean isHVS, String tradeMarket, JSONObject tradeFieldData, PbFutureOption pobject) {
        // Returns "----" when the trade market is empty or there is no field data; otherwise
        // pobject must be non-null, because its market is read without a check.
        String jzflag = null;
        if (!TextUtils.isEmpty(tradeMarket) && tradeFieldData != null) {
            // Option and securities markets take their label from pobject alone; isBuy, isHVS and
            // the field data only matter in the last branch.
            if (PbDataTools.isStockQiQuan(pobject.getHqMarket()))//如果是期权
            {
                if (pobject.isBeiDui()) {
                    jzflag = "备兑";
                } else {
                    if (pobject.getMMBZ()) {
                        jzflag = "权利";
                    } else {
                        jzflag = "义务";
                    }
                }
            } else if (PbDataTools.isStockZQ(pobject.getHqMarket()))//如果是证券
            {
                if (pobject.getMMBZ()) {
                    jzflag = "买";
                } else {
                    jzflag = "卖";
                }
            } else {
                // isHVS switches between the rights/obligation labels and the long/short labels,
                // and isBuy picks the side.
                if (isHVS) {
                    if (isBuy) {
                        jzflag = "权利";
                    } else {
                        jzflag = "义务";
                    }
                } else {
                    if (isBuy) {
                        jzflag = "多";
                    } else {
                        jzflag = "空";
                    }
                }

                String pingJinFlag = "";
                // The suffix is added only for markets that PbTradeData reports as supporting it.
                // Field "503" is parsed as an int, and a missing field counts as 2. Example: a
                // non-HVS buy with "503" equal to "1" gives "多今", equal to "2" or absent gives
                // "多昨", and any other value adds nothing.
                if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                    String PingJin = tradeFieldData.getAsString("503");
                    int flag = 2; // 默认是昨平
                    if (PingJin != null) {
                        flag = PbSTD.StringToInt(PingJin);
                    }

                    pingJinFlag = flag == 2 ? "昨" : flag == 1 ? "今" : "";
                }

                jzflag += pingJinFlag;
            }
        } else {
            jzflag = "----";
        }

        return jzflag;
    }

    /**
     * 变更时区
     */
    public static void changeDetailTimeZone(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords) {
        // Acts only for WP markets; any other market, or any null argument, leaves the list
        // unchanged. Each deal time is converted in place in HHMMSS form, using the current date
        // as the reference day.
        if (stockRecord != null && stockRecord.HQRecord != null && dealRecords != null &&
                PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) {
            for (int i = 0;i<dealRecords.size();i++) {
                PbDealRecord records = dealRecords.get(i);
                records.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                        records.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, false, new Date());
            }
        }
    }

    /**
     * 变更K线时区
     */
    public static void changeKLineTimeZone(PbStockRecord stockRecord, ArrayList<PbKLineRecord> KLineRecords) {
        if (stockRecord != null && stockRecord.HQRecord != null && KLineRecords != null &&
                PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) {

            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            for (int i = 0;i<KLineRecords.size();i++) {
                PbKLineRecord records = KLineRecords.get(i);
                // The int date is turned into yyyyMMdd text and parsed so that getZoneTime is
                // given the bar's own day.
                String date = String.valueOf(records.date);
                if (!TextUtils.isEmpty(date)) {
                    try {
                        Date dateValue = sdf.parse(date);
                        if (dateValue != null) {
                            records.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                                    records.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, false, dateValue);
                            // The date is rewritten by formatting dateValue after getZoneTime has
                            // been handed it, so the time and date fields are both updated from
                            // the same Date object.
                            records.date = Integer.parseInt(sdf.format(dateValue));
                        }
                    } catch (Exception e) {
                        // A parse or number failure is logged and skips only this record; earlier
                        // records stay converted and the loop goes on.
                        PbLog.e("TimeZone", "change kline daylight time zone error");
                    }
                }
            }
        }
    }

    /**
     * 变更走势时区
     */
    public static void changeTrendTimeZone(PbStockRecord stockRecord, ArrayList<PbTrendRecord> trendRecords) {
        if (stockRecord != null && stockRecord.HQRecord != null && trendRecords != null &&
                PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            for (int i = 0;i<trendRecords.size();i++) {
                PbTrendRecord records = trendRecords.get(i);
                String date = String.valueOf(records.date);
                if (!TextUtils.isEmpty(date)) {
                    try {
                        Date dateValue = sdf.parse(date);
                        if (dateValue != null) {
                            // The steps match the K-line version, but trend times use HHMM form
                            // instead of HHMMSS.
                            records.time = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                                    records.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, dateValue);
                            records.date = Integer.parseInt(sdf.format(dateValue));
                        }
                    } catch (Exception e) {
                        PbLog.e("TimeZone", "change trend line daylight time zone error");
                    }
                }
            }
        }
    }

    /**
     * 变更行情时区
     */
    public static void changeStockTimeZone(PbStockRecord stockRecord) {
        if (stockRecord != null && stockRecord.HQRecord != null &&
                PbDataTools.isWPMarket(stockRecord.HQRecord.MarketID)) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String date = String.valueOf(stockRecord.HQRecord.nUpdateDate);
            if (!TextUtils.isEmpty(date)) {
                try {
                    Date dateValue = sdf.parse(date);
                    if (dateValue != null) {
                        // The update time uses HHMMSSSSS form with the update date as reference,
                        // and the date field is then rewritten from the same Date object.
                        stockRecord.HQRecord.nUpdateTime = PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                                stockRecord.HQRecord.nUpdateTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSSSSS, false, dateValue);
                        stockRecord.HQRecord.nUpdateDate = Integer.parseInt(sdf.format(dateValue));

                        // Session bounds are converted in HHMM form with no reference date and
                        // narrowed to short; Start and End must each hold at least TradeFields
                        // entries.
                        for (int i=0;i<stockRecord.TradeFields;i++) {
                            stockRecord.Start[i] = (short) PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                                    stockRecord.Start[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, null);
                            stockRecord.End[i] = (short) PbDataTools.getZoneTime(stockRecord.HQRecord.MarketID,
                                    stockRecord.End[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, false, null);
                        }
                        //最后一个交易时段结束时间超过4800时,所有交易时段整体减去2400
                        if (stockRecord.TradeFields > 0 && stockRecord.End[stockRecord.TradeFields - 1] > 4800) {
                            // Example: if the last End becomes 4830, every bound drops by 2400, so
                            // a session from 2530 to 4830 becomes 130 to 2430.
                            for (int i=0;i<stockRecord.TradeFields;i++) {
                                stockRecord.Start[i] -= 2400;
                                stockRecord.End[i] -= 2400;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including an index past the end of Start or End, lands here;
                    // fields converted before the failure keep their new values.
                    PbLog.e("TimeZone", "change hq push daylight time zone error");
                }
            }
        }
    }

}
