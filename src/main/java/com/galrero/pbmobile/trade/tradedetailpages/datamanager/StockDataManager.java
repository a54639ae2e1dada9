/*
 * Keeps a list of held contracts built from the current trade account's hold data and priced with
 * cached quotes, and reads account money figures from the same trade data. initStockList turns
 * each hold row into a PbFutureOption with icons, quantities, average price and floating gain.
 * updateStockList later reprices every entry from the quote cache, and calculateSumGainLosses adds
 * those gains to the money record's value and stores the result in totalFloating. Registered as a
 * message listener through setHandler, it hands request 56014 replies and module 90000 pushes to
 * runnables on a shared executor. subscribeLatestMarketInfo asks the quote service to push quotes
 * for a list of contracts, and one lazily created instance shares the list and total.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.PushedDataProcessorRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.StockInfoUpdateRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class StockDataManager implements OnHandlerMsgListener {
    /**
     * Rebuilt by initStockList, which clears the existing list instead of replacing it, so a
     * caller holding this reference sees the new rows; a futures option whose quote is not cached
     * is left out, so the list can hold fewer entries than the hold data.
     */
    public List<PbFutureOption> allStockList;//已持仓合约列表

    public boolean stockListUpdated;//stockList数据是否已更新

    /**
     * Set lazily by getInstance with double-checked locking; volatile so a thread that reads it
     * outside the lock sees a fully constructed object.
     */
    public volatile static StockDataManager instance;

    /**
     * Looked up in the module registry under "PbModuleHQ" and used only by
     * subscribeLatestMarketInfo.
     */
    public final PbHQService hqService;//行情服务
    /**
     * Shared pool from PbPublicExecutorServices; the reply and push runnables run here, off the
     * thread that delivers the message.
     */
    public final ExecutorService executorService;

    /**
     * Told the list index of a non-option entry after updateStockList reprices it, and only while
     * handler is also set.
     */
    public OnDataPushProcessedListener dataPushProcessedListener;
    /**
     * Null until calculateSumGainLosses completes once; holds String.valueOf of the double sum,
     * e.g. "154.5".
     */
    public String totalFloating;

    /**
     * Builds the list at once, so the current trade data must already exist with a hold "data"
     * array when the first instance is made.
     */
    public StockDataManager() {
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
        executorService = PbPublicExecutorServices.getPubService();
        initStockList();
    }

    public static StockDataManager getInstance() {
        if (instance == null) {
            synchronized (StockDataManager.class) {
                if (instance == null) {
                    instance = new StockDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set through setHandler, which also registers this object as a listener; passed to the
     * runnables for each reply or push.
     */
    public TradeDetailHandler handler;

    public final PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Expects a non-empty "data" array; an empty one makes get(0) throw IndexOutOfBoundsException,
     * and the equity and margin getters share that precondition.
     */
    public final JSONObject getFirstDataItem(JSONObject money) {
        JSONArray array = (JSONArray) money.get("data");
        return (JSONObject) array.get(0);
    }

    public final int getHoldQuantity(String stockCode, String marketCode) {
        return PbLocalDataAccess.getInstance().getTradeMSSL(stockCode, marketCode);
    }

    /**
     * Synchronized like initStockList and updateStockList, so the sum never reads the list halfway
     * through a rebuild. Each entry's FDYK is added only when numeric, which skips the "----" of
     * entries without a quote, then field 102 of the first money record is added. Example: entries
     * "75.00", "----" and "-20.50" give 54.5, and a field 102 of "100" makes totalFloating
     * "154.5".
     */
    public synchronized void calculateSumGainLosses() {
        List<PbFutureOption> stockList = getAllStockList();

        double sumGl = 0; // 盈亏总值
        for (int i = 0; i < stockList.size(); i++) {
            String gL = stockList.get(i).getFDYK().toString();
            if (PbTradeDetailUtils.isNumeric(gL)) {
                sumGl += PbSTD.StringToDouble(gL);
            }
        }

        // With no money data rows the method returns before writing, so totalFloating keeps its
        // earlier value.
        JSONArray money = (JSONArray) getMoney().get("data");
        if (PbTradeDetailUtils.isListEmpty(money)) return;

        JSONObject moneyData = (JSONObject) money.get(0);
        if (moneyData == null) return;

        String cccyk = null;

        cccyk = moneyData.getAsString("102"); // 持仓盈亏
        if (TextUtils.isEmpty(cccyk) && !PbTradeDetailUtils.isNumeric(cccyk)) {
            cccyk = "0";
        }

        sumGl += PbSTD.StringToDouble(cccyk);
        totalFloating = String.valueOf(sumGl);

    }

    public List<PbFutureOption> getAllStockList() {
        return allStockList;
    }

    /**
     * 获取均价
     */
    public String getAverageBidPrice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Field 136 fixed at two decimals, e.g. "12.5" becomes "12.50"; a null object gives null
        // rather than a formatted zero.
        String price = jsonObject.getAsString("136");
        double value = PbSTD.StringToDouble(price);
        return String.format("%.2f", value);
    }

    /**
     * Field 97 of the first money record, rounded to the given digits by formatWithDigits;
     * getFreeMargin and getUsedMargin do the same with fields 111 and 152.
     */
    public String getCurrentEquity(int digits) {
        JSONObject money = getMoney();
        JSONObject firstDataItem = getFirstDataItem(money);
        String cczj = firstDataItem.getAsString("97"); // 当前权益
        return PbTradeDetailUtils.formatWithDigits(cczj, digits);
    }


    public String getFreeMargin(int digits) {
        JSONObject money = getMoney();
        JSONObject firstDataItem = getFirstDataItem(money);
        String kyzj = firstDataItem.getAsString("111"); // 可用资金
        return PbTradeDetailUtils.formatWithDigits(kyzj, digits);
    }

    public TradeDetailHandler getHandler() {
        return handler;
    }

    /**
     * getHQInfo takes the market first, the reverse of this method's parameters; its string is
     * parsed as JSON and the "HQName" member returned.
     */
    public String getMarketNameFromTradeInfo(String stockCode, String marketCode) {
        String hq_info = PbLocalDataAccess.getInstance().getHQInfo(marketCode, stockCode);
        JSONObject jsonObject_hq_info = (JSONObject) JSONValue.parse(hq_info);
        String hqName = jsonObject_hq_info.getAsString("HQName");
        return hqName;
    }

    /**
     * Fetched anew from the current trade data on every call, so each getter reflects the latest
     * account without caching.
     */
    public JSONObject getMoney() {
        return getCurrentTradeData().GetMoney();
    }

    public String getTotalFloating() {
        return totalFloating;
    }

    public String getUsedMargin(int digits) {
        JSONObject money = getMoney();
        JSONObject firstDataItem = getFirstDataItem(money);
        String zjzh = firstDataItem.getAsString("152"); // 占用保证金
        return PbTradeDetailUtils.formatWithDigits(zjzh, digits);
    }

    /**
     * 初始化持仓列表
     */
    public synchronized void initStockList() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap holdStock = currentTradeData.GetHoldStock();
        ArrayList stocks = (JSONArray) holdStock.get("data");

        if (allStockList == null) {
            allStockList = new ArrayList<PbFutureOption>();
        } else {
            allStockList.clear();
        }

        // 添加已持仓合约
        for (int i = 0; i < stocks.size(); i++) {
            PbFutureOption stockData = new PbFutureOption();
            JSONObject stockI = (JSONObject) stocks.get(i);

            String stockCode = stockI.getAsString("63");        //合约代码
            String stockMarket = stockI.getAsString("54");

            stockData.setTradeCode(stockCode);
            stockData.setTradeMarket(stockMarket);

            StringBuffer hqStockCode = new StringBuffer();
            StringBuffer hqStockName = new StringBuffer();
            // Fills hqStockCode and hqStockName through the buffers and returns the quote market
            // as an int, narrowed to short for the quote calls.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    stockMarket, stockCode, hqStockCode, hqStockName);
            String hqcode = hqStockCode.toString();
            String hqName = hqStockName.toString();
            stockData.setHqMarket((short) hqMarket);
            stockData.setHqCode(hqcode);

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
            short groupFlag = 0;
            // Without a name table groupFlag stays 0 and no group flag is set on the entry; that 0
            // still feeds isStockQHQiQuan.
            if (nameTable != null) {
                PbNameTableItem item = new PbNameTableItem();
                nameTable.getItemData(item, hqMarket, hqcode);
                groupFlag = item.GroupFlag;
                stockData.setGroupFlag(groupFlag);
            }

            // Field 244 is parsed as a float and truncated to int, e.g. "10.0" gives 10.
            int mssl = (int) PbSTD.StringToValue(stockI.getAsString("244"));
            stockData.setMSSL(mssl);
            boolean qhqq = PbDataTools.isStockQHQiQuan(hqMarket, groupFlag);
            stockData.setQHQQ(qhqq);
            String tbbz = stockI.getAsString("119");
            if (tbbz != null && !tbbz.isEmpty()) {
                stockData.setTBBZ(tbbz);
            }
            if (hqName.isEmpty()) {
                hqName = "";
            }
            // The quote name falls back to field 64, and then to field 63 when that is also null
            // or empty.
            if (hqName.isEmpty()) {
                hqName = stockI.getAsString("64");
            }
            if (hqName == null || hqName.isEmpty()) {
                hqName = stockI.getAsString("63");
            }
            // For futures options the name is split by separateStringByGouGuorCP and, when that
            // succeeds, only its first two parts are joined; otherwise the name stays whole.
            if (qhqq) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> list = new ArrayList<String>();
                if (PbDataTools.separateStringByGouGuorCP(hqName, list)) {
                    hqName = sb.append(list.get(0)).append(list.get(1)).toString();
                }
            }
            stockData.setHyName(hqName);

            // Field 112 equal to 0 sets mmbz, which picks the icons and the sign of the gain
            // formulas below.
            boolean mmbz = PbSTD.StringToValue(stockI.getAsString("112")) == 0;
            stockData.setMMBZ(mmbz);

            if (qhqq) {
                // 期货期权
                int image = mmbz ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu;
                stockData.setImage_one(image);
                if (!mmbz) {
                    stockData.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }

                // The hold count from field 135 is stored as an integer string, dropping any
                // fraction, and is reused below as the multiplier mrjg.
                String cc = stockI.getAsString("135"); // 持仓
                stockData.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(cc)));

                PbStockRecord hqData = new PbStockRecord();

                // A futures option whose quote is not cached is not added at all, which is why the
                // list can be shorter than the hold rows and out of step with them.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(hqData, (short) hqMarket, hqcode, false)) {
                    // 期货期权
                    short dot = hqData.PriceDecimal;
                    float sbjg = 0.0f;
                    String avrPrice = "";

                    try {
                        sbjg = PbSTD.StringToValue(stockI.getAsString("136"));
                        // The inner format builds the pattern from the quote's decimals plus one:
                        // PriceDecimal 2 makes "%.3f", so 12.5 shows as "12.500"; on an exception
                        // the average price stays empty.
                        avrPrice = String.format(String.format("%%.%df", dot + 1), sbjg);
                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }
                    stockData.setAveragePrice(avrPrice);
                    stockData.setOriginalAveragePrice(stockI.getAsString("136"));

                    float CJJG = PbViewTools.getPriceByFieldNo(5, hqData);
                    float mrjg = PbSTD.StringToValue(cc);
                    double fdyk = 0;
                    if (hqData.OptionRecord != null) {
                        // Gain is (field-5 price - average) × mssl × count when mmbz is set and
                        // the negative otherwise: average 10, price 12.5, mssl 10 and count 3 give
                        // 75.00 with mmbz and -75.00 without. Without an OptionRecord it stays 0.
                        fdyk = !mmbz ? (double) (sbjg - CJJG) * mssl * mrjg : (double) (CJJG - sbjg) * mssl * mrjg;
                    }

                    String kypc = String.format("%.2f", fdyk);

                    // 浮动盈亏
                    stockData.setFDYK(kypc);

                    stockData.setImage_two(PbContractDetailUtil.getQiIconResId());

                    String strikeDate = "";
                    if (hqData.OptionRecord != null) {
                        strikeDate = PbViewTools.getStringByFieldID(hqData, 308);
                    }
                    stockData.setDueDate(strikeDate);

                    String stockCanshu = stockI.getAsString("137"); // 可用（股份余额）
                    // When field 137 holds "-99999999" the available count is derived instead, as
                    // field 135 minus the frozen count from GetDJSL, clamped at zero; 5 held and 7
                    // frozen gives "0".
                    if (stockCanshu.equalsIgnoreCase("-99999999")) {
                        String djslStr = stockI.getAsString("125"); // 冻结数量
                        int djsl = PbSTD.StringToInt(djslStr);
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, mmbz, djsl);
                        int ky = PbSTD.StringToInt(stockI.getAsString("135")) - djsl;
                        if (ky < 0) {
                            ky = 0;
                        }
                        stockCanshu = PbSTD.IntToString(ky);
                    }

                    stockData.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(stockCanshu)));

                    // 剩余天数
                    int days = -1;
                    if (hqData.OptionRecord != null) {
                        days = PbViewTools
                                .getDaysDruationFromToday(hqData.OptionRecord.StrikeDate);
                    }
                    stockData.setDays(days);

                    // Positive days show the count, zero picks the text by mmbz, and negative
                    // days, including the -1 above, show an empty string.
                    if (days > 0) {
                        stockData.setDueDays(String.format("剩余%d天", days));
                    } else if (days == 0) {
                        if (mmbz) {
                            // 权利方
                            stockData.setDueDays("剩余0天");
                        } else {
                            // 义务方
                            stockData.setDueDays("等待权利方行权");
                        }
                    } else {
                        stockData.setDueDays("");
                    }

                    String bzj = stockI.getAsString("152"); // 占用保证金
                    // Field 152 is shown with two decimals, e.g. "1500" becomes "1500.00".
                    stockData.setBaoZJ(String.format("%.2f", PbSTD.StringToValue(bzj)));

                    allStockList.add(stockData);
                }
            } else {
                // Non-option rows are added whether or not a quote is cached; without one the
                // decimals default to 0 and the gain shows "----".
                PbStockRecord hqData = new PbStockRecord();
                boolean hasHqData = PbHQDataManager.getInstance().getHQData_Other().getData(hqData, (short) hqMarket, hqcode, false);

                int ss_type = 0;

                // Only markets that support PingJin read field 503, and a missing field counts as
                // 2: 2 gives ss_type 2, 1 gives 1, and any other value keeps 0.
                if (PbTradeData.IsTradeMarketSupportPingJin(stockMarket)) {
                    String tempStr = stockI.getAsString("503");
                    int bzz = 2;
                    if (tempStr != null) {
                        bzz = PbSTD.StringToInt(tempStr.toString());
                    }
                    if (bzz == 2) {
                        ss_type = 2;
                    } else if (bzz == 1) {
                        ss_type = 1;
                    }
                }

                // The icon is chosen by the mmbz side and ss_type; this starting value covers an
                // ss_type outside 0 to 2.
                int image = R.drawable.pb_kongcang_qh;
                if (mmbz) {
                    switch (ss_type) {
                        case 0:
                            image = R.drawable.pb_duocang_qh;
                            break;
                        case 1:
                            image = R.drawable.pb_duojin_qh;
                            break;
                        case 2:
                            image = R.drawable.pb_duozuo_qh;
                            break;
                    }
                } else {
                    switch (ss_type) {
                        case 0:
                            image = R.drawable.pb_kongcang_qh;
                            break;
                        case 1:
                            image = R.drawable.pb_kongjin_qh;
                            break;
                        case 2:
                            image = R.drawable.pb_kongzuo_qh;
                            break;
                    }
                }

                stockData.setImage_one(image);

                String cc = stockI.getAsString("135");
                stockData.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(cc)));
                // Field 137 is used as it is here, without the derived count the option branch
                // computes for "-99999999".
                stockData.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(stockI.getAsString("137"))));

                short dot = hasHqData ? hqData.PriceDecimal : 0;
                float sbjg = 0.0f;
                String avrPrice = "";
                try {
                    sbjg = PbSTD.StringToValue(stockI.getAsString("136"));
                    // With no quote dot is 0, so the pattern is "%.1f" and 12.5 shows as "12.5".
                    avrPrice = String.format(String.format("%%.%df", dot + 1), sbjg);
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
                stockData.setAveragePrice(avrPrice);
                stockData.setOriginalAveragePrice(stockI.getAsString("136"));

                float CJJG = 0.0f;
                int mrjg = 0;
                double fdyk = 0.0;
                String fdyks = "----";
                if (hasHqData) {
                    if (ss_type == 1) {
                        sbjg = PbSTD.StringToValue(stockI.getAsString("136"));
                    } else {
                        sbjg = PbSTD.StringToValue(stockI.getAsString("136"));
                    }
                    // The count is parsed here with StringToInt rather than as a float; the same
                    // signed formula as the option branch then gives the gain.
                    mrjg = PbSTD.StringToInt(cc);

                    CJJG = PbViewTools.getPriceByFieldNo(5, hqData);
                    fdyk = !mmbz ? (sbjg - CJJG) * mssl * mrjg : (CJJG - sbjg) * mssl * mrjg;
                    fdyks = String.format("%.2f", fdyk);
                }
                // 浮动盈亏
                stockData.setFDYK(fdyks);

                allStockList.add(stockData);
            }

        }
    }

    public boolean isStockListUpdated() {
        return stockListUpdated;
    }

    /**
     * Only request 56014 is handled: its reply goes with the current handler to a
     * StockInfoUpdateRunnable on the shared executor, so this callback returns at once, and other
     * ids are ignored.
     */
    @Override
    public void onDataAllReturn(JSONObject sourceObject, int moduleId, int dataType, int requestId,
                                int packetIndex,
                                int packetCount, int errorCode) {
        switch (requestId) {
            case 56014: {
                executorService.submit(new StockInfoUpdateRunnable(handler, sourceObject));
                break;
            }
            default:
                break;
        }

    }

    /**
     * Only pushes from module 90000 with request id 10 are handled, each passed with the handler
     * to a PushedDataProcessorRunnable on the executor.
     */
    @Override
    public void onDataPush(JSONObject sourceObject, int moduleId, int dataType, int requestId,
                           int packetIndex,
                           int packetCount, int errorCode) {
        if (moduleId == 90000) {
            switch (requestId) {
                case 10:
                    this.executorService.submit(new PushedDataProcessorRunnable(handler, sourceObject));
                    break;
            }
        }
    }

    /**
     * Replies, time-outs, status updates and other messages are ignored.
     */
    @Override
    public void onDataRepReturn(JSONObject sourceObject, int moduleId, int dataType, int requestId,
                                int packetIndex, int packetCount, int errorCode) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject sourceObject, int moduleId, int dataType, int requestId,
                              int packetIndex, int packetCount, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject sourceObject, int moduleId,
                                      int dataType, int requestId, int packetIndex, int packetCount,
                                      int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject sourceObject, int moduleId, int dataType, int requestId, int packetIndex, int packetCount,
                                   int errorCode) {

    }

    /**
     * Returns true for every message without inspecting it.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject sourceObject, int moduleId, int dataType,
                                   int requestId, int packetIndex, int packetCount, int errorCode) {
        return true;
    }

    /**
     * 获取可平份数列表
     *
     * @return 和原始数组长度相等的JSONArray
     */
    public JSONArray queryQuantityPerHand() {
        // Overwrites field 244 of each hold row with field 244 of the first step-option dealt row
        // that has the same code (63) and market (54), compared ignoring case, and returns the
        // hold array itself, so the change stays in the current trade data. Returns null when the
        // hold data, its data array or the dealt data array is missing, or when there are no hold
        // rows.
        PbTradeData currentTradeData = getCurrentTradeData();

        HashMap holdStock = currentTradeData.GetHoldStock(); // 持仓
        if (holdStock == null) {
            return null;
        }

        // HashMap.clone is shallow, so the copy's "data" is the same array as holdArray and serves
        // only for the size check below.
        JSONObject stockObj = (JSONObject) holdStock.clone(); // 持仓备份
        JSONArray holdArray = (JSONArray) holdStock.get("data"); // 持仓数据
        if (holdArray == null) {
            return null;
        }

        JSONArray allStockList = new JSONArray();

        PbTradeData currentTradeData2 = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject hqJsonObj = currentTradeData2.GetStepOptionDealedList();
        ArrayList hqJsonArr = (JSONArray) hqJsonObj.get("data");
        if (hqJsonArr == null) {
            return null;
        }

        int hq_mssl_int = 0;
        float hq_wtjg_float = 0.0f;

        // The dealt rows are gathered into a local list that the loop below scans by index.
        if (hqJsonArr.size() > 0) {
            allStockList.addAll(hqJsonArr);
        }

        ArrayList stocks = (JSONArray) stockObj.get("data");
        if (stocks != null && stocks.size() > 0) {
            int size = stocks.size();
            for (int j = 0; j < holdArray.size(); j++) {
                JSONObject stockI = (JSONObject) holdArray.get(j);
                String code = stockI.getAsString("63");
                String market = stockI.getAsString("54");
                // hq_mssl_int starts from the row's own value, so a row with no match keeps its
                // quantity; when the dealt list is empty the rows are left unchanged.
                hq_mssl_int = PbSTD.StringToInt(stockI.getAsString("244"));
                int Len = allStockList.size();
                if (Len > 0) {
                    for (int i = 0; i < Len; i++) {
                        JSONObject hqObj = (JSONObject) allStockList.get(i);
                        String hqMarket = hqObj.getAsString("54");
                        if (hqObj.getAsString("63").equalsIgnoreCase(code) && hqMarket.equalsIgnoreCase(market)) {
                            hq_mssl_int = PbSTD.StringToInt(hqObj.getAsString("244"));
                            hq_wtjg_float = PbSTD.StringToValue(hqObj.getAsString("245"));
                            break;
                        }
                    }

                    // Written only when there are dealt rows; a row with no match is written back
                    // with its own value.
                    stockI.put("244", String.valueOf(hq_mssl_int));
                }
            }
            return holdArray;
        }
        return null;
    }

    /**
     * The field is replaced before the checks, so passing null clears it; contains is checked
     * first so the same handler registers this object once.
     */
    public void setHandler(TradeDetailHandler handler) {
        this.handler = handler;
        if (handler == null) return;
        if (handler.contains(this)) return;// 避免重复添加

        this.handler.addOnMsgListeners(this, 0);
    }

    public void setOnDataPushProcessedListener(OnDataPushProcessedListener dataPushProcessedListener) {
        this.dataPushProcessedListener = dataPushProcessedListener;
    }

    /**
     * 订阅行情数据
     *
     * @param stockOptionList 请求数据的合约
     * @return 错误码
     */
    public int subscribeLatestMarketInfo(List<PbFutureOption> stockOptionList, int requestId, int requestLen) {
        // An empty list returns -1 without calling the service.
        if (PbTradeDetailUtils.isListEmpty(stockOptionList)) {
            return -1;
        }

        // Each non-null entry becomes an object with key "2" for its quote market as a string and
        // "3" for its quote code; null entries are skipped, so the request can carry fewer
        // contracts than the list.
        PbJSONArray marketInfoPbArray = new PbJSONArray();

        if (stockOptionList != null && stockOptionList.size() > 0) {
            for (int i = 0; i < stockOptionList.size(); i++) {
                PbFutureOption stockOption = stockOptionList.get(i);
                if (stockOption != null) {
                    PbJSONObject stockInfoPbObj = new PbJSONObject();
                    stockInfoPbObj.put("2", PbSTD.IntToString(stockOption.getHqMarket()), false);
                    stockInfoPbObj.put("3", stockOption.getHqCode(), false);
                    marketInfoPbArray.add(stockInfoPbObj.getString());
                }
            }
        }

        //设置订阅数据对象
        PbJSONObject subObj = new PbJSONObject();
        // The array is wrapped under key "1" and sent as a JSON string with requestId, requestLen
        // and 0; the service's return value is passed back as the error code.
        subObj.put("1", marketInfoPbArray.getString(), true);
        String subMarketContent = subObj.toJSONString();
        return hqService.HQSubscribe(requestId, requestLen, 0, subMarketContent);
    }

    /**
     * 更新实时行情数据
     */
    public synchronized void updateStockList(final JSONObject latestMarketInfoObj) {
        List<PbFutureOption> stockList = getAllStockList();
        // 买卖数量
        JSONArray jsonArray = null;
        // queryQuantityPerHand also rewrites field 244 of the live hold rows that are read below;
        // it runs only when trade data and its hold stock exist.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.GetHoldStock() != null) {
            jsonArray = queryQuantityPerHand();
        }
        // Checked after the query, so an empty list still lets that rewrite happen.
        if (PbTradeDetailUtils.isListEmpty(stockList)) {
            return;
        }

        PbStockRecord hqData;


        for (int i = 0; i < stockList.size(); i++) {
            PbFutureOption stock = stockList.get(i);
            boolean bQhqi = stock.isQHQQ();
            short hqMarket = stock.getHqMarket();
            String hqCode = stock.getHqCode();
            hqData = new PbStockRecord();

            // Gain starts from the raw field 136 kept as the original average price and from the
            // stored hold count, not from the rounded display strings.
            float sbjg = PbSTD.StringToValue(stock.getOriginalAveragePrice().toString());
            float mrjg = PbSTD.StringToValue(stock.getCcNum().toString());
            // Stays 1 when no hold row matches the entry.
            int mssl = 1;

            JSONObject jsonObject = null;
            if (jsonArray != null) {
                // The hold row of the same contract, since initStockList leaves out a futures
                // option whose quote is not cached and the two lists then differ in order.
                for (Object row : jsonArray) {
                    if (stock.getTradeCode().toString().equals(((JSONObject) row).getAsString("63"))
                            && stock.getTradeMarket().toString().equals(((JSONObject) row).getAsString("54"))) {
                        jsonObject = (JSONObject) row;
                        break;
                    }
                }
            }
            if (jsonObject != null) {
                mssl = (int) PbSTD.StringToValue(jsonObject.getAsString("244"));
            }

            stock.setMSSL(mssl);

            // Only the non-option branch below notifies the listener, passing the entry's list
            // index i.
            if (bQhqi) {
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(hqData, hqMarket, hqCode, true)) {
                    final float CJJG = PbViewTools.getPriceByFieldNo(5, hqData);
                    stock.setNowPrice(Float.toString(CJJG));
                    double fdyk = 0;
                    if (hqData.OptionRecord != null) {
                        // Same signed formula as initStockList; without an OptionRecord the gain
                        // becomes "0.00".
                        fdyk = !stock.getMMBZ() ? (double) (sbjg - CJJG) * mssl * mrjg : (double) (CJJG - sbjg) * mssl * mrjg;
                    }
                    stock.setFDYK(String.format("%.2f", fdyk));

                }
            } else {
                // An entry whose quote is not cached keeps its previous price and gain.
                if (PbHQDataManager.getInstance().getHQData_Other().getData(hqData, hqMarket, hqCode, true)) {
                    final float CJJG = PbViewTools.getPriceByFieldNo(5, hqData);
                    stock.setNowPrice(Float.toString(CJJG));
                    double fdyk = !stock.getMMBZ() ? (double) (sbjg - CJJG) * mssl * mrjg : (double) (CJJG - sbjg) * mssl * mrjg;
                    stock.setFDYK(String.format("%.2f", fdyk));
                    // 触发UI刷新
                    if (dataPushProcessedListener != null && handler != null) {
                        dataPushProcessedListener.onDataPushProcessed(i);
                    }

                }
            }
        }

    }
}
