/*
 * Runs a two-step order flow for one trading account, with the main leg first and the pair leg
 * after it. setQBFS stores the two records, and processKJFS sends the main leg through
 * placeOrders, which splits it into chunks when a chunk size is configured. processMsg then
 * handles incoming messages. Replies with function 6021 collect order numbers into entrustNos, and
 * once every split order has been sent and answered, onOrdersAccepted starts a timer that cancels
 * orders still open. Messages with function 6019 scan the order list through checkEntrustsDone and
 * send the pair leg once every main order has succeeded. Message id 1002 picks a delay for one
 * more order-list request, and all of this state lives in the single instance returned by
 * getInstance.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 快捷反手管理器
 */
public class PbGjsKJFSManager {
    public static final String LOG_TAG = "PbGjsKJFSManager";
    /**
     * Filled by the constructor's queryModule call; subscribeStockHQ casts its mModuleObj to
     * PbHQService and skips subscribing while that is null.
     */
    public PbModuleObject moduleObject;
    /**
     * Created on the first getInstance call and then shared, together with its records, lists and
     * timers, by every caller going through getInstance.
     */
    public static PbGjsKJFSManager instance;
    /**
     * The leg sent first, set by setQBFS. Its mWTZT drives the flow: "1" means accepted and
     * waiting, "2" means every order succeeded, and "3" means an order failed.
     */
    public PbTradeLocalRecord mainRecord;
    /**
     * Sent only after the main leg succeeds, and only while its mWTZT is empty or "0" and its code
     * is not empty.
     */
    public PbTradeLocalRecord pairRecord;
    /**
     * Order numbers from successful replies for the main leg. checkEntrustsDone removes each one
     * as it succeeds, so the list emptying there means all filled.
     */
    public ArrayList<String> entrustNos;
    /**
     * Request IDs from Request_WT for main-leg orders still awaiting a reply; the 6021 branch
     * removes each ID when its reply arrives.
     */
    public ArrayList<Integer> requestNos;
    // Split orders of the main leg that are queued but not sent yet; the main leg is not complete
    // while any remain.
    public int unsentOrders = 0;
    // Paces split orders, one batch after another, so their pauses never hold the UI thread.
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    /**
     * Used to post each split send back to the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Selects the trade data used by every lookup; it is -1 until processKJFS sets it.
     */
    public int tradeIndex = -1;

    /**
     * Overwritten with the top page id before each request, and passed to the progress timeout's
     * -2000 dispatch.
     */
    public int pageId;
    /**
     * Set to the same top page id as pageId by requestDrwt, placeOrders and cancelEntrust.
     */
    public int subPageId;

    // 委托刷新间隔
    public long refreshDelay = 0;

    /**
     * Created by startRefreshTimer; its tick calls refreshDrwt, which cancels this timer again.
     */
    public Timer refreshTimer = null;

    // 快捷反手待委托
    public boolean kjfsPending = false;

    /**
     * Auto-cancel timer started once the main leg is accepted, and stopped when the leg succeeds
     * or fails.
     */
    public Timer cancelTimer = null;

    /**
     * Supplied by processKJFS; the progress timeout posts its work here and does nothing while
     * this is null.
     */
    public PbHandler handler;

    /**
     * Set false by showKJFSProgress and set true again only when no request IDs and no unsent
     * split orders remain. The timeout reports -2000 only while it is false.
     */
    public boolean requestsDone = true;

    public Dialog progressDialog;
    /**
     * One-shot timeout for the loading dialog; it is replaced on each showKJFSProgress and
     * cancelled by the alert's confirm button.
     */
    public Timer progressTimer = null;

    public PbAlertDialog alertDialog;

    /**
     * Returns the shared manager, creating it on the first call; later calls receive the same
     * object with its current state.
     */
    public static PbGjsKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbGjsKJFSManager();
        }
        return instance;
    }

    /**
     * Queries the market-data module by name once, so all later subscriptions reuse this
     * moduleObject.
     */
    public PbGjsKJFSManager() {

        entrustNos = new ArrayList<String>();
        requestNos = new ArrayList<Integer>();
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
    }

    /**
     * Clears the reference only when the dialog is showing, which lets the next showKJFSProgress
     * build a fresh dialog on the current activity.
     */
    public void dissmissKJFSProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns 2000 ms for an order whose field 127 starts with a character other than '0'.
     * Otherwise it returns 1000 ms when the quote has reached the order price (field 129), and 0
     * when no refresh is needed. Example: a buy at 10.5 with last price 10.4 and sell-one price
     * 10.6 gives jg1 = 0.1, which is above 0.00009, so the result is 1000.
     */
    public final long getRefreshDelay(JSONObject jsonObject, PbStockRecord stockRecord) {
        long timeSection = 0;
        String jyzt = jsonObject.getAsString("127");
        char jyztChar = '0';
        if (jyzt != null && jyzt.length() > 0) {
            jyztChar = jyzt.charAt(0);
        }

        // An empty field 127 leaves jyztChar as '0', so it falls through to the price checks.
        if ('0' != jyztChar && '\0' != jyztChar) {
            return 2000;
        }

        boolean isActionBuy = false;

        float triggerPrice = 0;
        float currentPrice = 0;

        // Field 117 equal to 0 marks a buy; any other value takes the sell branch, which mirrors
        // the same comparisons with the subtraction reversed.
        if (PbSTD.StringToValue(jsonObject.getAsString("117")) == 0) {
            isActionBuy = true;
        }

        float zdjHQZJ = PbSTD.StringToValue(jsonObject.getAsString("129"));

        // Price field 5 of the quote is compared with the trigger. The average price jjj counts
        // only when it is not zero.
        currentPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float jjj = (float) stockRecord.HQRecord.currentCJAveragePrice;
        triggerPrice = zdjHQZJ;

        float jg1 = 0;
        float jg2 = 0;
        if (isActionBuy) {
            jg1 = triggerPrice - currentPrice;// 触发>=当前
            jg2 = triggerPrice - jjj;// 触发>=均价

            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                // 卖一价为空
                timeSection = 0;
            } else if (jg1 > 0.00009f || (jg2 > 0.00009f && jjj != 0)) {
                // The trigger lies beyond the last price or the non-zero average by more than
                // 0.00009, so a refresh after one second is chosen.
                timeSection = 1000;
            } else if (((jg1 <= 0.00009f) && (jg1 > -0.00009f))
                    || (((jg2 <= 0.00009f) && (jg2 > -0.00009f)) && jjj != 0)) {
                // Within plus or minus 0.00009 of the trigger, a delay is chosen only when
                // currentCJ is above zero; otherwise 0 keeps the timer off.
                if (stockRecord.HQRecord.currentCJ > 0) {
                    timeSection = 1000;
                } else {
                    timeSection = 0;
                }
            } else {
                timeSection = 0;
            }

        } else {

            // For a sell, a positive gap means the last or average price is above the trigger. A
            // buy-one price below 1 yields 0, the same way the sell-one check does for buys.
            jg1 = currentPrice - triggerPrice;// 当前>=触发
            jg2 = jjj - triggerPrice;// 均价>=触发
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                timeSection = 0;
                // 买一价为空
            } else if (jg1 > 0.00009f || (jg2 > 0.00009f && jjj != 0)) {
                timeSection = 1000;
            } else if (((jg1 <= 0.00009f) && (jg1 > -0.00009f))
                    || (((jg2 <= 0.00009f) && (jg2 > -0.00009f)) && jjj != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    timeSection = 1000;
                } else {
                    timeSection = 0;
                }
            } else {
                timeSection = 0;
            }
        }

        return timeSection;
    }

    /**
     * When called from the refresh timer's own tick, this cancels that timer, so each
     * startRefreshTimer produces one request unless it is started again.
     */
    public final void refreshDrwt() {
        stopRefreshTimer();
        requestDrwt();
    }

    /**
     * 检查是否所有委托都成功
     *
     * @return 所有委托均成交时返回true
     */
    public final boolean checkEntrustsDone() {
        // An empty list means nothing has been sent yet, so it reports not done. While split orders
        // of the main leg are still unsent or unanswered, it reports not done either.
        if (entrustNos.size() == 0 || requestNos.size() > 0 || unsentOrders > 0) {
            // Example: with three split orders and one reply still missing, requestNos holds one
            // ID, so this returns false before reading the order list.
            return false;
        }

        if (mainRecord.mWTZT.equals("2")) {
            // 如果已经查询到了委托成功过，就不用检查了，直接返回成功状态
            return true;
        } else if (mainRecord.mWTZT.equals("3")) {
            // 如果已经查询到了委托失败过，也不用检查了，直接返回失败状态
            return false;
        }

        // Otherwise it scans the order list, matching rows by order number (field 65) and by code
        // (field 63) against the main record's code.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        if (tradeData == null) {
            return false;
        }

        HashMap<String, Object> drwt = tradeData.GetDRWT();
        if (drwt == null) {
            return false;
        }

        JSONArray drwtObjArray = (JSONArray) drwt.get("data");
        if (drwtObjArray == null) {
            return false;
        }

        for (int i = 0; i < drwtObjArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) drwtObjArray.get(i);
            String wtbh = jsonObject.getAsString("65");
            String code = jsonObject.getAsString("63");
            for (int j = 0; j < entrustNos.size(); j++) {
                String entrustNo = entrustNos.get(j);
                // The break after any match means each row updates at most one entry, whether that
                // order succeeded, failed or is still open.
                if (wtbh.equals(entrustNo) && code.equalsIgnoreCase(mainRecord.mStockCode)) {
                    // 找到本次委托单号，检查该委托是否成功
                    String wtzt = jsonObject.getAsString("156");
                    // The removal is followed straight away by the break, so the shifted indices
                    // are never read. Example: with ["A","B"] where only A succeeded, A is removed
                    // and the call returns false; a later scan then sees B alone.
                    if (PbDataTools.isTradeSucceed(wtzt)) {
                        // trade succeeded
                        entrustNos.remove(j);
                        if (entrustNos.size() == 0) {
                            // 所有委托均成功
                            mainRecord.mWTZT = "2";
                            stopCancelTimer();
                            return true;
                        }
                    }
                    else if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                        // 委托失败了，保存一下委托的状态，不用继续检查了
                        mainRecord.mWTZT = "3";
                        stopCancelTimer();
                        setKjfsPending(false);// 重置快捷反手
                    } else {
                        // 委托尚未成交，标记为已委托
                        mainRecord.mWTZT = "1";
                    }
                    break;
                }
            }
        }

        // Reached when some order is still open or a failure was seen. A failure leaves mWTZT at
        // "3", so later calls return false before scanning.
        return false;
    }

    public final void requestDrwt() {
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
        // Asks for the order list after storing the top page id in both pageId and subPageId.
        PbJYDataManager.getInstance().Request_DRWT(-1, pageId, subPageId);
    }

    /**
     * Starts a run for the records stored earlier by setQBFS, and setQBFS must be called first
     * because both records are dereferenced. The handler is stored before the pending check, so
     * even a refused call replaces it.
     */
    public void processKJFS(int pageId1, int subPageId1, int tradeIndex1, PbHandler handler1) {
        handler = handler1;
        if (kjfsPending) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared before the pair checks, so a call that returns early still discards order
        // numbers from the previous run.
        entrustNos.clear();

        if (!pairRecord.mWTZT.isEmpty() && !pairRecord.mWTZT.equals("0")) {
            return;
        }
        if (pairRecord.mStockCode.isEmpty()) {
            return;
        }
        pageId = pageId1;
        subPageId = subPageId1;
        tradeIndex = tradeIndex1;
        // kjfsPending becomes true only when a successful order reply arrives, so until then a
        // repeated call is not refused by the pending check.
        setKjfsPending(false);

        // Passing true makes placeOrders record request IDs and count unsent splits, which the
        // 6021 branch needs in order to tell when the main leg is complete.
        placeOrders(mainRecord, true);
    }

    /**
     * Returns when no trade data exists for tradeIndex. Every other message first calls
     * subscribeStockHQ, which acts only while kjfsPending is set.
     */
    public void processMsg(Message msg) {
        int id = msg.what;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        if (tradeData == null) {
            return;
        }
        subscribeStockHQ();

        // Id 1000 carries a module reply in its bundle; only module 90002 from a user whose login
        // type is "7" goes further.
        if (id == 1000) {
            if (pairRecord == null || mainRecord == null) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            if (moduleId != 90002) {
                return;
            }
            int reservId = bundle.getInt("reservId");
            PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
            if (user == null) {
                return;
            }
            String loginType = user.getLoginType();
            if (!loginType.equals("7")) {
                return;
            }

            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");

            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            if (jsonObject == null) {
                return;
            }
            if (functionNO == 6021) {
                boolean bearCurrentRequest = false;
                // A reply counts toward this run only while its requestNO is still listed, so a
                // duplicate or foreign reply just closes the dialog.
                if (requestNos.size() > 0 && requestNos.contains(requestNO)) {
                    // 清除请求记录
                    requestNos.remove((Integer) requestNO);
                    bearCurrentRequest = true;
                }
                // Example: with three chunks, the first reply leaves two IDs or unsent orders, so
                // requestsDone stays false until the third reply.
                if (requestNos.size() == 0 && unsentOrders == 0) {
                    // 所有的委托都应答完毕了
                    requestsDone = true;
                }

                dissmissKJFSProgress();// 不论成功与否，都取消菊花显示

                // Field 1 is the error code. A negative value ends the run at once and shows the
                // message from field 2.
                int errCode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                if (bearCurrentRequest) {
                    if (errCode < 0) {
                        String errMsg = jsonObject.getAsString("2");
                        setKjfsPending(false);// 委托失败不用等下了，立即允许下次操作

                        showEntrustAlert(errMsg);
                    } else {

                        // Requests the order list straight away so a later scan can see the new
                        // order's status.
                        requestDrwt();

                        // The order number comes from field 65 of the first data row. It stays an
                        // empty string when the reply has no rows, and that value is still added
                        // to entrustNos.
                        JSONArray drwtObjArray = (JSONArray) jsonObject.get("data");
                        String wtbh = "";
                        if (drwtObjArray != null && drwtObjArray.size() > 0) {
                            JSONObject jdataObj = (JSONObject) drwtObjArray.get(0);
                            if (jdataObj != null) {
                                wtbh = jdataObj.getAsString("65");// FIELD_WTBH
                            }
                        }
                        String stringBuff = String.format("委托编号：%s", wtbh);
                        Toast.makeText(PbActivityStack.getInstance().currentActivity(), stringBuff, Toast.LENGTH_SHORT).show();

                        if (bearCurrentRequest) {
                            kjfsPending = true;// 待委托
                            // Example: when a leg is split into three, the first two replies only
                            // add their numbers, and only the third reply, with nothing unsent or
                            // pending, calls onOrdersAccepted.
                            entrustNos.add(wtbh);
                            // Cancel checking waits until every split order has been sent and
                            // has replied. Each reply adds its order number from field 65 to
                            // entrustNos.
                            if (requestNos.size() == 0 && unsentOrders == 0) {
                                // 所有委托均已应答，启动撤单检查
                                onOrdersAccepted(pairRecord, mainRecord);
                            }
                        }
                    }
                }
                return;
            } else if (functionNO == 6019) {
                if (checkEntrustsDone()) {

                    if (!pairRecord.mWTZT.isEmpty() && !pairRecord.mWTZT.equals("0")) {
                        return;
                    }
                    if (pairRecord.mStockCode.isEmpty()) {
                        return;
                    }

                    // 反手
                    placeOrders(pairRecord, false);
                    // Marking the pair leg "1" makes later successful scans, and processKJFS,
                    // return before it is sent again.
                    pairRecord.mWTZT = "1";
                    // Pair orders were placed with false, so their replies add no order numbers
                    // and only close the dialog.
                    setKjfsPending(false);
                }
                return;
            }
            return;
        } else if (id == 1002) {
            if (pairRecord == null || mainRecord == null) {
                return;
            }
            // 行情更新
            ArrayList drwtObjArray = tradeData.GetDRWT_CD();
            if (drwtObjArray == null) {
                return;
            }
            // One record is reused for every row, and getData refills it each time.
            PbStockRecord stockRecord = new PbStockRecord();
            for (int idx = 0; idx < drwtObjArray.size(); ++idx) {
                JSONObject jsonObject = (JSONObject) drwtObjArray.get(idx);
                String gddm = jsonObject.getAsString("54");// FIELD_GDDM,工作站用市场代码
                String goodCode = jsonObject.getAsString("63");// FIELD_HYDM
                int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(gddm, goodCode);
                if ((gddm.equalsIgnoreCase(mainRecord.mMarketCode) && goodCode.equalsIgnoreCase(mainRecord.mStockCode))
                        || (gddm.equalsIgnoreCase(pairRecord.mMarketCode) && goodCode.equalsIgnoreCase(pairRecord.mStockCode))) {
                    boolean success = PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord, (short) hqMarket, goodCode, true);
                    // Only a quote with bNewUpdated set is used, so an unchanged quote leaves the
                    // timer alone.
                    if ((success) && (stockRecord.HQRecord.bNewUpdated)) {
                        long tmpRefreshDelay = getRefreshDelay(jsonObject, stockRecord);
                        if (tmpRefreshDelay > 0) {
                            refreshDelay = tmpRefreshDelay;
                            startRefreshTimer();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 订阅快捷反手的标地行情
     */
    public final void subscribeStockHQ() {
        // Called for every processMsg message, but it subscribes nothing until a successful order
        // reply has set kjfsPending.
        if (!kjfsPending) {
            // 还没有发送委托，不用订阅
            return;
        }

        if (mainRecord == null || pairRecord == null) {
            return;
        }
        // 订阅持仓行情
        String codeid = pairRecord.mStockCode;
        String ccodeid = pairRecord.mMarketCode;// 工作站用市场编号

        ArrayList<PbCodeInfo> stockCodes = new ArrayList<PbCodeInfo>();
        StringBuffer stringBuff = new StringBuffer();
        // Converts the pair leg's trade market and code into a market-data market id, and writes
        // the contract code into stringBuff.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(ccodeid, codeid,
                stringBuff, null);
        String hyCode = stringBuff.toString();
        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket, hyCode);
        stockCodes.add(codeInfo);

        // Each entry holds the market id under "2" and the contract code under "3", and the array
        // text is wrapped under key "1".
        PbJSONArray jsonArray = new PbJSONArray();
        for (int nIndex = 0; nIndex < stockCodes.size(); nIndex++) {
            PbCodeInfo fullCodeInfo = stockCodes.get(nIndex);
            PbJSONObject jsonObj = new PbJSONObject();
            jsonObj.put("2", PbSTD.IntToString(fullCodeInfo.MarketID),
                    false);
            jsonObj.put("3", fullCodeInfo.ContractID, false);
            jsonArray.add(jsonObj.getString());
        }

        PbJSONObject paramJsonData = new PbJSONObject();
        paramJsonData.put("1", jsonArray.getString(), true);

        String reqParam = paramJsonData.toJSONString();
        if (moduleObject.mModuleObj != null) {
            PbHQService hqService = (PbHQService) moduleObject.mModuleObj;
            hqService.HQSubscribe(-1, -1, 1, reqParam);
        }
    }

    /**
     * 批量下单，超过拆单数量时拆分为多笔委托
     */
    public final void placeOrders(PbTradeLocalRecord stockRecord, boolean bearRequestNO) {
        // The chunk size comes from the DEFAULT_CHAIDAN_NUM_GJS setting, which defaults to 0,
        // meaning no splitting.
        int sendMaxNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_GJS", 0);

        // 本次待平或者待开的委托数
        int byKPNum = (int) PbSTD.StringToValue(stockRecord.mWTSL);

        // Request_WT returns the ID that the 6021 branch later matches against requestNO.
        int requestID = -1;
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();

        // A value of zero or less, or one not below the total, sends the whole quantity as a
        // single order. The total comes from stockRecord's quantity.
        if (sendMaxNum <= 0 || sendMaxNum >= byKPNum) {
            // 不需要拆单
            if (requestNos == null) {
                requestNos = new ArrayList<Integer>();
            }
            // Clearing drops the IDs of earlier unanswered orders; pair-leg sends clear the list
            // too.
            requestNos.clear();

            requestID = PbJYDataManager.getInstance()
                    .Request_WT(requestID, pageId, subPageId, stockRecord.mMarketCode,
                            stockRecord.mStockCode, stockRecord.mMMLB, stockRecord.mKPBZ,
                            stockRecord.mWTSL, stockRecord.mWTPrice, stockRecord.mGDZH,
                            stockRecord.mXWH, stockRecord.mBDFlag, stockRecord.mSJType,
                            "3");
            if (bearRequestNO) {
                requestNos.add(requestID);
            }

            // 显示菊花，设置超时
            showKJFSProgress();
            return;
        }

        if (requestNos == null) {
            requestNos = new ArrayList<Integer>();
        }
        requestNos.clear();

        int tmpSendNum = 0;
        // Example: quantity 25 with chunk size 10 queues 10, 10 and 5. When tracked, unsentOrders
        // reaches 3 before any send runs.
        while (byKPNum > 0) {
            if (byKPNum > sendMaxNum) {
                tmpSendNum = sendMaxNum;
            } else {
                tmpSendNum = byKPNum;
            }
            byKPNum = byKPNum - tmpSendNum;
            String entrustAmount = PbSTD.IntToString(tmpSendNum);
            if (bearRequestNO) {
                unsentOrders++;
            }
            // Each order is sent and its request number kept on the UI thread, before its reply
            // can be handled there; only the pause between orders runs on workerThread.
            workerThread.execute(() -> {
                // The next queued task only starts after this one's sleep, so the posts reach the
                // main thread in chunk order, spaced by m_wtIntervalTime.
                mainHandler.post(() -> {
                    int splitRequestID = PbJYDataManager.getInstance().Request_WT(-1, pageId, subPageId,
                            stockRecord.mMarketCode, stockRecord.mStockCode, stockRecord.mMMLB,
                            stockRecord.mKPBZ, entrustAmount, stockRecord.mWTPrice, stockRecord.mGDZH,
                            stockRecord.mXWH, stockRecord.mBDFlag, stockRecord.mSJType,
                            "3");
                    if (bearRequestNO) {
                        // Adding the ID and decrementing unsentOrders happen in the same posted
                        // block, so main-thread code never sees one update without the other.
                        requestNos.add(splitRequestID);
                        unsentOrders--;
                    }
                });

                // This sleep pauses workerThread between sends, once per chunk.
                try {
                    // WT时间间隔
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }

        // 显示菊花，设置超时
        showKJFSProgress();
    }

    /**
     * Finds the row whose field 65 equals wtbh (case ignored), copies its fields into the given
     * record and sends a cancel request. The cancel timer passes the mainRecord field itself, so
     * that record's code, price and quantity are overwritten from the row.
     */
    public final void cancelEntrust(PbTradeLocalRecord mainRecord, String wtbh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex);
        HashMap<String, Object> drwt = tradeData.GetDRWT();
        JSONArray drwtObjArray = (JSONArray) drwt.get("data");

        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < drwtObjArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) drwtObjArray.get(i);
            String wtbh2 = jsonObject.getAsString("65");
            if (!wtbh2.equalsIgnoreCase(wtbh)) {
                continue;
            }
            // This runs only for the matching row.
            mainRecord.mStockCode = jsonObject.getAsString("63");// FIELD_HYDM

            String wtzt = jsonObject.getAsString("156");

            // A status that does not allow cancelling also skips the pending check below.
            if (!PbDataTools.isCDStatusEnabled(wtzt)) {
                return;
            }

            mainRecord.mWTBH = jsonObject.getAsString("65");
            mainRecord.mWTSHJ = jsonObject.getAsString("160");
            mainRecord.mGDZH = mainRecord.mGDZH;
            mainRecord.mMarketCode = jsonObject.getAsString("54");// FIELD_GDDM,工作站用市场编号
            mainRecord.mXWH = mainRecord.mXWH;
            mainRecord.mXDXW = jsonObject.getAsString("162");
            mainRecord.mWTZTMC = jsonObject.getAsString("157");
            mainRecord.mBiaodiCode = jsonObject.getAsString("121");
            mainRecord.mBiaodiMC = jsonObject.getAsString("122");
            mainRecord.mWTPrice = jsonObject.getAsString("129");
            mainRecord.mWTSL = jsonObject.getAsString("130");
            PbJYDataManager.getInstance().Request_WTCD(-1, pageId, subPageId, mainRecord.mWTBH,
                    mainRecord.mWTSHJ, mainRecord.mGDZH, mainRecord.mMarketCode,
                    mainRecord.mStockCode, mainRecord.mXWH, mainRecord.mXDXW, null);
            break;
        }
        // When no row matched, mWTBH keeps its previous value, so whether pending is cleared
        // depends on that earlier number.
        if (entrustNos.contains(mainRecord.mWTBH)) {
            kjfsPending = false;
        }
    }

    /**
     * Must come before processKJFS and processMsg, which read both records.
     */
    public void setQBFS(PbTradeLocalRecord mainRecord, PbTradeLocalRecord pairRecord) {
        this.mainRecord = mainRecord;
        this.pairRecord = pairRecord;
    }

    /**
     * Shows a non-cancelable loading dialog and schedules a one-shot timeout of getWtTimeout()
     * seconds. After that, handler waits another 500 ms and then closes the dialog, dispatching
     * -2000 if replies are still missing. Example: a timeout of 15 fires at 15 s, and the handler
     * work runs about 15.5 s after the call.
     */
    public void showKJFSProgress() {
        dissmissKJFSProgress();
        // When a showing dialog was just dismissed, the field is now null, so a new dialog is
        // built on the current activity.
        Dialog tmpDialog = progressDialog;
        requestsDone = false;
        if (tmpDialog == null) {
            tmpDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            tmpDialog.setContentView(R.layout.pb_send_loading);
            tmpDialog.setCancelable(false);
            progressDialog = tmpDialog;
        }
        progressDialog.show();

        // Cancelling the earlier timer leaves only the latest timeout active.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {// 更新ui操作，要放到主线程处理
                        @Override
                        public void run() {
                            dissmissKJFSProgress();
                            if (!requestsDone) {
                                handler.dispatchNetMsg(-2000,
                                        pageId, subPageId,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }


    /**
     * 重置快捷反手决策
     */
    public final void setKjfsPending(boolean pending) {
        // While true, processKJFS refuses new runs and subscribeStockHQ subscribes. Failures,
        // cancels and the pair send set it back to false.
        kjfsPending = pending;
    }


    public final void showEntrustAlert(String errMsg) {
        // Builds a new alert on each call. Its confirm button closes the loading dialog and
        // cancels the timeout, so no -2000 dispatch follows.
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("委托")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissKJFSProgress();
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                });
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(errMsg);
        } else {
            alertDialog
                    .setMsg(errMsg)
                    .show();
        }
    }

    public final void onOrdersAccepted(final PbTradeLocalRecord taoStockRecord,
                                  final PbTradeLocalRecord huanStockRecord) {
        // Works on the mainRecord field rather than the parameters, and returns when either record
        // is missing.
        if (mainRecord == null | pairRecord == null) {
            return;
        }

        // 委托状态
        mainRecord.mWTZT = "1";// 委托已接受，待成功后再进行后续操作

        // 超时未成功就撤单
        startCancelTimer();
    }

    /**
     * The delay is read in seconds from KJFS_ZDCD_TIME_GJS, defaulting to 10; a value of 0 or less
     * turns auto-cancel off. Example: 10 gives the first run 10 s after the main leg is accepted.
     */
    public final void startCancelTimer() {
        stopCancelTimer();

        // 快捷反手自动撤单时间，秒(默认10秒)
        long timeout = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_GJS", 10);
        if (timeout <= 0) {
            return;
        }

        cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling at the start of the task makes the repeating schedule run once.
                cancelTimer.cancel();

                // Pending is cleared before any check, so a new run becomes possible even when
                // nothing is cancelled.
                setKjfsPending(false);// 重置快捷反手
                if (entrustNos.size() <= 0) {
                    return;
                }

                PbTradeData currentTrade = PbJYDataManager.getInstance().getCurrentTradeData(
                        tradeIndex);
                boolean loginFlag = currentTrade.mTradeLoginFlag;
                if (!loginFlag) {
                    return;
                }

                // Cancels only while the main leg is still "1", because "2" or "3" already settled
                // it. Each cancel is spaced by m_wtIntervalTime on the timer thread.
                if (mainRecord.mWTZT.equals("1")) {
                    // we'd cancel the entrust.
                    PbLog.d(LOG_TAG, "WTBHSIZE:" + entrustNos.size());
                    for (int idx = 0; idx < entrustNos.size(); ++idx) {
                        String wtbh = entrustNos.get(idx);
                        PbLog.d(LOG_TAG, "WTBH:" + wtbh);
                        cancelEntrust(mainRecord, wtbh);

                        try {
                            // WT时间间隔
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeIndex).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    setKjfsPending(false);// 重置快捷反手
                }
            }
        }, timeout * 1000, timeout * 1000);
    }

    public final void startRefreshTimer() {
        // A delay of 0 or less from getRefreshDelay starts nothing and leaves any running timer as
        // it is.
        if (refreshDelay <= 0) {
            return;
        }
        stopRefreshTimer();
        // The first tick comes after refreshDelay ms, and because refreshDrwt stops this timer,
        // one request follows each start.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshDrwt();
            }
        }, refreshDelay, refreshDelay);
    }

    public final void stopCancelTimer() {
        // Clearing the field after cancelling lets startCancelTimer and the status paths call this
        // repeatedly.
        if (cancelTimer != null) {
            cancelTimer.cancel();
        }
        cancelTimer = null;
    }

    public final void stopRefreshTimer() {
        // Clearing the field after cancelling lets refreshDrwt and startRefreshTimer call this
        // repeatedly.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }
}
