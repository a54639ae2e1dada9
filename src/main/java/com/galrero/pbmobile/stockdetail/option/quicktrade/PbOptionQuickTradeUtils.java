/*
 * Helpers for an option quick-trade screen. They read positions and step-deal rows from the
 * current trade data in PbJYDataManager, and build buy and sell order price strings from quote
 * fields according to a price mode. Those prices feed Request_KMSL calls, whose returned values
 * are written into an int array the caller supplies. On a quote push,
 * predictWtStatusChangedWithHQPush schedules runTradeStatusCheck, which derives a delay for the
 * first eligible pending order and schedules refreshTradeStatus. Other helpers attach a lifecycle
 * fragment to an activity and install touch listeners that close a popup.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbInterfaceActivityLifeChanged;
import com.galrero.pbmobile.utils.PbLifecycleFragment;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权极速交易使用的方法
 */
public class PbOptionQuickTradeUtils {

    /**
     * getPriceEditContent returns this placeholder when the quote field it needs is null, empty or
     * already the placeholder, so callers can compare against it to detect that no price is
     * available.
     */
    public static final String DEFAULT_PRICE_STR = "----";
    /**
     * Price modes read by getPriceEditContent; that method also handles modes 3 and 4 and the
     * value -1 without named constants, and getSJType maps further numeric modes.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * Returns false whenever either side is null or empty, so two empty fields never count as a
     * match; otherwise compares ignoring case.
     */
    public static boolean isEqualIgnoreCaseNonEmpty(String s1, String s2) {
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        } else {
            return s1.equalsIgnoreCase(s2);
        }
    }


    /**
     * Without a record, a precision of 4 decimals is used, so price formatting still has a value
     * to work with.
     */
    public static short getPriceDecimal(PbStockRecord stockRecord) {
        if (stockRecord != null) {
            return stockRecord.PriceDecimal;
        } else {
            //没有合约时使用默认精度
            return 4;
        }
    }

    /**
     * Returns an empty JSONObject rather than null when there is no current trade data, so
     * getKePingNum can call get on it directly; that empty object simply has no "data" entry.
     */
    public static JSONObject getCCData() {
        JSONObject holdStock = new JSONObject();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            holdStock = tradeData.getHoldStock_Original();
        }
        return holdStock;
    }

    /**
     * Returns field "137" as is unless it equals the sentinel "-99999999". In that case the value
     * is recomputed as field "135" minus the two frozen counts from the current trade data,
     * clamped at zero. Example: 135 = 10, dj = 3, xqDj = 2 gives "5"; with dj = 9 the result is
     * clamped to "0". A null row gives "0".
     */
    public static String getChicangKeyongNum(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "0";
        }
        String keyongnum = jsonObject.getAsString("137");
        if (keyongnum.equalsIgnoreCase("-99999999")) {
            String szMarket = jsonObject.getAsString("63");
            String szContract = jsonObject.getAsString("54");
            // The boolean argument is true only when field "112" parses to 0, the same value
            // getKePingNum treats as a sell row.
            int dj = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(szMarket, szContract, ((PbSTD.StringToValue(jsonObject.getAsString("112")) == 0) ? true : false));
            int xqDj = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(szMarket, szContract);
            int sl = (int) PbSTD.StringToValue(jsonObject.getAsString("135")) - dj - xqDj;
            if (sl < 0) {
                sl = 0;
            }
            keyongnum = PbSTD.IntToString(sl);
        }
        return keyongnum;
    }

    /**
     * Returns three counters: index 0 sums non-备兑 sell rows, index 1 sums non-备兑 buy rows, and
     * index 2 sums 备兑 buy rows. 备兑 sell rows are not counted at all. Returns null when the record
     * or the "data" array is missing, and all zeros when no row matches the record's quote market
     * and contract.
     */
    public static int[] getKePingNum(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return null;
        }
        JSONObject hold = getCCData();
        JSONArray records = (JSONArray) hold.get("data");
        if (records == null) {
            return null;
        }
        int[] kepingNum = {0, 0, 0};
        for (int i = 0; i < records.size(); i++) {
            JSONObject jsonObject = (JSONObject) records.get(i);
            String szContractCode = jsonObject.getAsString("54");
            String szMarketCode = jsonObject.getAsString("63");
            StringBuffer szHQMarket = new StringBuffer();
            // The row's trade market and code are mapped to a quote market ID and quote code so
            // they can be compared with stockRecord.HQRecord; the mapped code then replaces
            // szContractCode.
            short HQMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szContractCode, szMarketCode, szHQMarket, null);
            szContractCode = szHQMarket.toString();
            if (stockRecord.HQRecord != null
                    && stockRecord.HQRecord.MarketID == HQMarketID
                    && stockRecord.HQRecord.ContractID.equalsIgnoreCase(szContractCode)) {
                float fBuySell = PbSTD.StringToValue(jsonObject.getAsString("112"));
                float fPosiDirection = PbSTD.StringToValue(jsonObject.getAsString("125"));
                boolean isSell = fBuySell == 0.0f;//0卖
                boolean isBC = fPosiDirection == 1;//备兑
                // Counts from several matching rows accumulate. Example: two non-备兑 sell rows with
                // 5 and 3 available give kepingNum[0] = 8.
                String keyongnum = getChicangKeyongNum(jsonObject);
                if (isBC && !isSell) {
                    kepingNum[2] += PbSTD.StringToInt(keyongnum);
                } else if (!isBC) {
                    if (isSell) {
                        kepingNum[0] += PbSTD.StringToInt(keyongnum);
                    } else {
                        kepingNum[1] += PbSTD.StringToInt(keyongnum);
                    }
                }
            }
        }
        return kepingNum;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Returns null when hold
     * data is missing or its "data" list is empty. Otherwise it asks getHQData_QQ().getData for
     * quote data for every row's mapped market and contract, then returns the same list object it
     * read.
     */
    @WorkerThread
    public static synchronized JSONArray getMoenyData() {
        OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
        HashMap europeOptionData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (europeOptionData == null) {
            return null;
        }
        JSONArray positionList = (JSONArray) europeOptionData.get("data");
        if ((positionList == null) || (positionList.size() == 0)) {
            return null;
        }

        // Walks the list from the last row to the first.
        for (int i = positionList.size() - 1; i > -1; i--) {
            JSONObject positionData = (JSONObject) positionList.get(i);
            float listCount = PbSTD.StringToValue(positionData.getAsString("112"));
            boolean hasHold = listCount > 0;

            PbStockRecord stockRecord = new PbStockRecord();
            String szMarketCode = positionData.getAsString("63");
            String szContractCode = positionData.getAsString("54");
            StringBuffer szRefreshContractID = new StringBuffer();
            StringBuffer szHQMarketCode = new StringBuffer();
            // Converts the trade market and code into the quote market ID and the quote contract
            // code that getData expects.
            short newMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szContractCode, szMarketCode, szRefreshContractID, szHQMarketCode);
            String contractId = szRefreshContractID.toString();

            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, newMarket, contractId, false);
        }
        return positionList;
    }


    /**
     * With a null stock it returns "". When priceMode is -1 and isOptionPriceChange is false, it
     * returns currPrice as text. When isOptionPriceChange is true, modes 0 to 2 pick a quote field
     * and move it by firstPrice through getPriceByStep. When it is false, modes 0 to 2 return the
     * raw field, modes 3 and 4 read fields 70 and 71, and other modes return "市价".
     */
    public static String getPriceEditContent(char buySellFlag, PbStockRecord stock
            , boolean isOptionPriceChange, int priceMode, float firstPrice, CharSequence currPrice) {
        String value = "";
        if (stock == null) return value;

        // When isOptionPriceChange is true but the mode is -1 or anything other than 0, 1 or 2,
        // none of the inner branches runs and value stays "".
        if (priceMode != -1 || isOptionPriceChange) {
            if (isOptionPriceChange) {//委托价编辑，当前价合并
                // In this mode the sell side starts from field 72 and the buy side from field 73;
                // the GDJ branch below swaps the two fields. In every stepped branch the direction
                // flag is false for sell and true for buy.
                if (priceMode == PRICE_MODE_DSJ) {//档手价
                    if (buySellFlag == '1') {//卖
                        value = PbViewTools.getStringByFieldID(stock, 72);//卖1价
                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            // The record's decimal count is passed so the stepped price keeps the
                            // contract's precision.
                            value = PbViewTools.getPriceByStep(value, firstPrice, false, getPriceDecimal(stock));
                        } else {
                            return DEFAULT_PRICE_STR;
                        }
                    } else {//买
                        value = PbViewTools.getStringByFieldID(stock, 73);//买1价
                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            value = PbViewTools.getPriceByStep(value, firstPrice, true, getPriceDecimal(stock));
                        } else {
                            return DEFAULT_PRICE_STR;
                        }
                    }

                } else if (priceMode == PRICE_MODE_ZXJ) {//最新价
                    value = PbViewTools.getStringByFieldID(stock, 5);//最新价
                    if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                        if (buySellFlag == '1') {//卖
                            value = PbViewTools.getPriceByStep(value, firstPrice, false, getPriceDecimal(stock));
                        } else {//买
                            value = PbViewTools.getPriceByStep(value, firstPrice, true, getPriceDecimal(stock));
                        }
                    } else {
                        return DEFAULT_PRICE_STR;
                    }
                } else if (priceMode == PRICE_MODE_GDJ) {//挂单价
                    if (buySellFlag == '1') {//卖
                        value = PbViewTools.getStringByFieldID(stock, 73);//买一价
                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            value = PbViewTools.getPriceByStep(value, firstPrice, false, getPriceDecimal(stock));
                        } else {
                            return DEFAULT_PRICE_STR;
                        }
                    } else {//买
                        value = PbViewTools.getStringByFieldID(stock, 72);//卖一价
                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase(DEFAULT_PRICE_STR)) {
                            value = PbViewTools.getPriceByStep(value, firstPrice, true, getPriceDecimal(stock));
                        } else {
                            return DEFAULT_PRICE_STR;
                        }
                    }
                }
            } else if (priceMode == PRICE_MODE_DSJ) {//档手价
                if (buySellFlag == '1') {//卖
                    value = PbViewTools.getStringByFieldID(stock, 72);//卖一价
                } else {//买
                    value = PbViewTools.getStringByFieldID(stock, 73);//买一价
                }
            } else if (priceMode == PRICE_MODE_ZXJ) {//最新价
                value = PbViewTools.getStringByFieldID(stock, 5);//最新价
            } else if (priceMode == PRICE_MODE_GDJ) {//挂单价
                if (buySellFlag == '1') {//卖
                    value = PbViewTools.getStringByFieldID(stock, 73);//买一价
                } else {//买
                    value = PbViewTools.getStringByFieldID(stock, 72);//卖一价
                }
            } else if (priceMode == 3) {
                value = PbViewTools.getStringByFieldID(stock, 70);
            } else if (priceMode == 4) {
                value = PbViewTools.getStringByFieldID(stock, 71);
            } else {
                // Any other non -1 mode, for example 5, yields the literal text "市价" instead of a
                // number.
                value = "市价";
            }
        } else {
            // String.valueOf turns a null currPrice into the text "null".
            value = String.valueOf(currPrice);
        }
        return value;
    }

    /**
     * An increment flag of "1" sends an incremental query with the JSON {"3":6016}, and "2" calls
     * wtSynFlash. Any other flag, or no current user, only writes the log line.
     */
    public static void refreshTradeStatus() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            if ("1".equals(user.getIncreQueryFlag())) {
                JSONObject encrypt = new JSONObject();
                encrypt.put("3", 6016);
                PbJYDataManager.getInstance().tradeIncreaseQuery(encrypt.toJSONString());
            } else if ("2".equals(user.getIncreQueryFlag())) {
                PbJYDataManager.getInstance().wtSynFlash();
            }
        }
        PbLog.d("根据行情判断可能成交==");
    }

    /**
     * Entry point used by the task that predictWtStatusChangedWithHQPush schedules.
     */
    public static void runTradeStatusCheck() {
        scheduleTradeStatusCheck();
    }

    /**
     * Maps priceMode and isOption to a price-type letter through getSJType and forwards the call.
     * buySell is passed as the inner method's isOptionPriceChange argument, so it decides whether
     * the quote prices are stepped by stepValue.
     */
    public static void requestQuickTradeQuantity(PbStockRecord stock
            , int priceMode, boolean isOption, boolean buySell, int[] orderQuantities, String orderPrice, float stepValue) {
        requestQuickTradeQuantityInner(stock, getSJType(priceMode, isOption), buySell, priceMode, orderQuantities, orderPrice, stepValue);
    }

    /**
     * Dismisses a showing popup only on a release whose Y is smaller than the given y, i.e. above
     * it in view coordinates. Returns false in every case.
     */
    public static boolean dismissMarketPopupOnTouch(float y, PopupWindow popupWindow, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (y > event.getY()) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same release check and dismissal as dismissMarketPopupOnTouch, used by the main activity's
     * listener.
     */
    public static boolean dismissMainPopupOnTouch(float y, PopupWindow popupWindow, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (y > event.getY()) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing without a current user or when the increment flag is "0". Otherwise it hands
     * PbFrequencyControlUtils a task built with 12, a runnable for runTradeStatusCheck, and 1000.
     */
    public static void predictWtStatusChangedWithHQPush() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null || "0".equals(user.getIncreQueryFlag())) {
            return;
        }
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(
                new PbFrequencyControlUtils.MyTask(12,
                        () -> runTradeStatusCheck(), 1000, false));
    }

    /**
     * Returns null for a null stock. Otherwise it returns a pair whose defaults are replaced by
     * fields "280" and "245" of the first matching step-deal row. A row matches when field "54"
     * equals the trade market and either field "1001" equals the quote ContractID or field "63"
     * equals ExchContractID.
     */
    public static float[] refreshDWBZJ(PbStockRecord stock) {
        if (stock == null) {
            return null;
        }
        // Defaults returned when there is no deal list, no quote record, or no matching row: 0 and
        // 0.0001.
        float[] value = new float[]{0, 1f / 10000};
        String optionMarket = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupFlag);
        JSONArray deals = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (deals == null) {
            return value;
        }
        if (stock.HQRecord == null) {
            return value;
        }
        int size = deals.size();
        for (int i = 0; i < size; i++) {
            JSONObject stepDeal = (JSONObject) deals.get(i);
            final String stepDealMarket = stepDeal.getAsString("54");
            final String stepDealContract = stepDeal.getAsString("63");
            if ((isEqualIgnoreCaseNonEmpty(stepDeal.getAsString("1001"), stock.HQRecord.ContractID) || stepDealContract.equalsIgnoreCase(stock.ExchContractID)) && stepDealMarket.equalsIgnoreCase(optionMarket)) {// 处理一行数据
                value[0] = PbSTD.StringToValue(stepDeal.getAsString("280"));
                value[1] = PbSTD.StringToValue(stepDeal.getAsString("245"));
                // Stops at the first match, so later rows for the same contract are ignored.
                break;

            }
        }

        return value;
    }

    /**
     * Skips records with an empty ContractID. The request is posted through postTaskAtInterval
     * with 241 and 500, and the lambda keeps a reference to the quantities array, so the results
     * are written into it when the task runs.
     */
    public static void requestKMMSL(PbStockRecord stockRecord, int priceMode, boolean isOption, boolean buySell, int[] quantities, String orderPrice, float stepValue) {
        if (stockRecord != null && !stockRecord.ContractID.isEmpty()) {
            PbOptionRequestUtils.postTaskAtInterval(241, () -> {
                requestQuickTradeQuantity(stockRecord, priceMode, isOption, buySell, quantities, orderPrice, stepValue);
            }, 500, false);
        }
    }

    /**
     * Modes 5, 6, 7 and 15 to 19 map to fixed letters whatever isStep is. Any other mode gives 'q'
     * when isStep is true and '0' otherwise. Example: mode 2 with isStep true gives 'q'; mode 6
     * gives 'p' either way.
     */
    public static char getSJType(int mode, boolean isStep) {
        if (mode == 5) {
            return 'o';
        } else if (mode == 6) {
            return 'p';
        } else if (mode == 7) {
            return 'r';
        } else if (mode == 15) {
            return's';
        } else if (mode == 16) {
            return 't';
        } else if (mode == 17) {
            return 'u';
        } else if (mode == 18) {
            return 'v';
        } else if (mode == 19) {
            return 'w';
        } else if (isStep) {
            return'q';
        }
        return '0';
    }

    /**
     * Does nothing without trade data or while mTradeLoginFlag is false. It builds a buy price
     * with flag '0' and a sell price with flag '1', then issues one Request_KMSL for each side.
     * The results go into quantities[6] and quantities[8], so the array needs at least nine slots.
     */
    public static void requestQuickTradeQuantityInner(PbStockRecord stockRecord
            , char sjType, boolean isOptionPriceChange, int priceMode, int[] quantities, String orderPrice, float stepValue) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null || !data.mTradeLoginFlag) {
            return;
        }
        // The quote market and GroupFlag are turned into the trade market code that the GDZH and
        // XWH lookups and both requests use.
        String szMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String szGDZH = data.GetGDZHFromMarket(szMarketCode, "");
        String szXWH = data.GetXWHFromMarket(szMarketCode);
        // stepValue is passed as the step amount and orderPrice as the fallback price text used
        // when the mode is -1.
        String orderPriceBuy = getPriceEditContent('0', stockRecord, isOptionPriceChange, priceMode, stepValue, orderPrice);
        String orderPriceSell = getPriceEditContent('1', stockRecord, isOptionPriceChange, priceMode, stepValue, orderPrice);
        // The current top page ID is passed as both page arguments of both requests.
        int topPageID = PbUIManager.getInstance().getTopPageId();
        quantities[6] = PbJYDataManager.getInstance().Request_KMSL(-1, topPageID, topPageID, szMarketCode, stockRecord.ContractID, '0', '0', orderPriceBuy, szGDZH, szXWH, 0, sjType);
        quantities[8] = PbJYDataManager.getInstance().Request_KMSL(-1, topPageID, topPageID, szMarketCode, stockRecord.ContractID, '1', '0', orderPriceSell, szGDZH, szXWH, 0, sjType);
    }


    //region 注册生命周期监听
    public static void setActivityLifeCallback(Activity activity, PbInterfaceActivityLifeChanged callback) {
        // Each call adds another PbLifecycleFragment under the tag "empty". commit() only
        // schedules the transaction, so the listener is attached before the fragment's lifecycle
        // callbacks can run.
        PbLifecycleFragment lifecycleFragment = new PbLifecycleFragment();
        final FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
        beginTransaction.add(lifecycleFragment, "empty").commit();
        lifecycleFragment.setActivityLifeChangedListener(callback);
    }
    //endregion

    //region 委托值改变通知刷新行情按钮状态
    public static long getRefreshIntervalMs(final JSONObject jsonObject, PbStockRecord stockRecord) {
        // The order status is the first character of field "127", and an empty status counts as
        // '0'. Any other status gets a fixed 2000 ms. For status '0', a field "117" value of 0
        // selects the sell branch, where 0 is returned when sellPrice[0] < 1. Otherwise 1000 is
        // returned when the order price is above the current price or the nonzero average trade
        // price by more than 0.00009. It also returns 1000 when the price is within ±0.00009 of
        // either and currentCJ > 0. The buy branch mirrors this with buyPrice[0] and the
        // differences reversed. Example: a sell at 1.2000 against a current price of 1.1990 gives
        // 1000.
        final String szOrderStatus = jsonObject.getAsString("127");
        char orderStatus;
        if (szOrderStatus != null && szOrderStatus.length() > 0) {
            orderStatus = szOrderStatus.charAt(0);
        } else {
            orderStatus = '0';
        }

        // 状态不为'0'的委托固定2秒后再查
        if (('0' != orderStatus && '\0' != orderStatus)) {
            return 2000L;
        }

        boolean buySell = PbSTD.StringToValue(jsonObject.getAsString("117")) == 0.0f;
        final float price = PbSTD.StringToValue(jsonObject.getAsString("129"));

        final float phone_current_price = PbViewTools.getPriceByFieldNo(5, stockRecord);
        // Requires stockRecord.HQRecord to be non-null; scheduleTradeStatusCheck only calls this
        // after getData succeeded and HQRecord was read.
        final float currentCJPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;

        // 0卖
        if (buySell) {
            int nSellPrice1 = stockRecord.HQRecord.sellPrice[0];
            if (nSellPrice1 < 1) {
                return 0;
            }

            // 0.00009 is the tolerance for float price comparisons: a difference above it counts
            // as strictly higher, and one within ±0.00009 counts as equal.
            boolean abs_phoneOrderEquToHQCurrentPrice = price - phone_current_price > 0.00009f;
            boolean abs_phoneOrderEquToHQCurrentCJPrice = price - currentCJPrice > 0.00009f && currentCJPrice != 0;
            if (abs_phoneOrderEquToHQCurrentPrice || abs_phoneOrderEquToHQCurrentCJPrice) {
                return 1000;
            } else {
                boolean abs_phoneOrderEquToHQCurrentPrice2 = price - phone_current_price <= 0.00009f
                        && price - phone_current_price > -0.00009f;
                boolean abs_phoneOrderEquToHQCurrentCJPrice2 = price - currentCJPrice <= 0.00009f
                        && price - currentCJPrice > -0.00009f && currentCJPrice != 0;

                if (abs_phoneOrderEquToHQCurrentPrice2 || abs_phoneOrderEquToHQCurrentCJPrice2) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
            }
        }
        //买
        else {
            int nBuyPrice1 = stockRecord.HQRecord.buyPrice[0];
            if (nBuyPrice1 < 1) {
                return 0;
            }

            boolean abs_phoneOrderEquToHQCurrentPrice = phone_current_price - price > 0.00009f;
            boolean abs_phoneOrderEquToHQCurrentCJPrice = currentCJPrice - price > 0.00009f && currentCJPrice != 0;
            if (abs_phoneOrderEquToHQCurrentPrice || abs_phoneOrderEquToHQCurrentCJPrice) {
                return 1000;
            } else {
                boolean abs_phoneOrderEquToHQCurrentPrice2 = phone_current_price - price <= 0.00009f
                        && phone_current_price - price > -0.00009f;
                boolean abs_phoneOrderEquToHQCurrentCJPrice2 = currentCJPrice - price <= 0.00009f
                        && currentCJPrice - price > -0.00009f && currentCJPrice != 0;
                if (abs_phoneOrderEquToHQCurrentPrice2 || abs_phoneOrderEquToHQCurrentCJPrice2) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Walks the GetDRWT_CD order list and loads quote data for each row into one shared record.
     * Rows whose lookup fails or whose quote is not newly updated are skipped. The first row with
     * a positive interval schedules refreshTradeStatus with task 11 and returns, so at most one
     * refresh is queued per call.
     */
    public static void scheduleTradeStatusCheck() {
        ArrayList delegationsList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // This one record is reused and overwritten by every getData call in the loop.
        PbStockRecord stockRecord = new PbStockRecord();
        for (int i = 0; i < delegationsList.size(); i++) {
            final JSONObject jsonObject = (JSONObject) delegationsList.get(i);
            final String szContractCode = jsonObject.getAsString("54");
            final String szMarketCode = jsonObject.getAsString("63");
            int newMarket = PbTradeData.GetHQMarketFromTradeMarket(szContractCode, szMarketCode);
            boolean result = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) newMarket, szMarketCode, true);
            if (!result || !stockRecord.HQRecord.bNewUpdated) {
                continue;
            }
            long oormsec = getRefreshIntervalMs(jsonObject, stockRecord);
            if (oormsec > 0) {
                // Floor of 200 ms; with the 1000 and 2000 values getRefreshIntervalMs returns, the
                // floor never changes the interval.
                if (oormsec < 200) {
                    oormsec = 200;
                }
                PbFrequencyControlUtils.getInstance().addTaskAtIntervals(
                        new PbFrequencyControlUtils.MyTask(11,
                                () -> refreshTradeStatus(), (int) oormsec));
                return;
            }
        }
    }

    /**
     * The listener is installed only if the popup is showing at that moment; it keeps the popup
     * and touchY for later dismissal checks.
     */
    public static void setKeyboardTouchEvent(PbMarketDetailActivity activity, PopupWindow popupWindow, int touchY) {
        if (activity != null && popupWindow != null && popupWindow.isShowing()) {
            activity.setTouchListener((event) -> {
                return dismissMarketPopupOnTouch(touchY, popupWindow, event);
            });
        }
    }

    /**
     * Same as the overload above, for the main activity, using dismissMainPopupOnTouch.
     */
    public static void setKeyboardTouchEvent(PbFirstMainActivity activity, PopupWindow popupWindow, int touchY) {
        if (activity != null && popupWindow != null && popupWindow.isShowing()) {
            activity.setTouchListener((event) -> {
                return dismissMainPopupOnTouch(touchY, popupWindow, event);
            });
        }
    }
    //endregion
}
