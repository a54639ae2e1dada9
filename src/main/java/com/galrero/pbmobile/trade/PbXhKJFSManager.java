/*
 * Runs a two-step order sequence in which the primary record's order is sent, possibly split, and
 * its fills are confirmed before the secondary record's order is sent. processKJFS starts a run
 * and sets busy. processMsg, fed by trade-module messages, matches order replies against
 * requestNos, collects entrust numbers in pendingEntrustNos, and on function 6019 asks
 * checkEntrustStatus whether the secondary may go out. Once every primary request is answered, a
 * cancel timer later cancels entrusts that are still pending, and a poll timer re-requests the
 * entrust list when getRetryDelay finds a suggestive quote. State lives in public fields of one
 * lazily created instance, reached from the UI thread, the worker executor and Timer threads;
 * setQBFS must run before processKJFS.
 */
package com.galrero.pbmobile.trade;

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
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXhKJFSManager {
    public static final String TAG = "PbXhKJFSManager";
    /**
     * Set by the first getInstance call and returned to every later caller.
     */
    public static PbXhKJFSManager instance = null;

    /**
     * Filled by the constructor's module lookup; subscribeQuote sends subscriptions only when its
     * mModuleObj is non-null.
     */
    public PbModuleObject moduleObject = null;

    /**
     * Page ids passed with every trade request; processKJFS stores its arguments here, but
     * placeOrder immediately replaces both with the current top page id.
     */
    public int pageIdMain;
    public int pageIdSub;
    /**
     * Selects the trade data used for status checks and send intervals; stays -1 until processKJFS
     * sets it.
     */
    public int tradeDataIndex = -1;
    /**
     * Poll period in milliseconds chosen by getRetryDelay; startPollTimer does nothing while it is
     * zero or below.
     */
    public long retryDelay = 0;
    public Timer pollTimer = null;
    /**
     * Guards against overlapping runs; cleared on an error reply to a primary order, on primary
     * failure, after the secondary is sent, by fillRecordFromEntrust and by the cancel timer.
     */
    public boolean busy = false;

    public Timer cancelTimer = null;

    public PbAlertDialog alertDialog;

    /**
     * Entrust numbers of the primary's orders not yet confirmed filled; added by successful
     * primary replies and mergeNewEntrusts, removed by checkEntrustStatus as fills arrive.
     */
    public ArrayList<String> pendingEntrustNos = new ArrayList<>();
    /**
     * Request numbers of primary orders sent but not yet answered; a matching 6021 reply marks
     * that reply as part of this run and removes the number.
     */
    public ArrayList<Integer> requestNos = new ArrayList<>();
    // Split orders of the primary that are queued but not sent yet; the primary is not complete
    // while any remain.
    public int unsentOrders = 0;
    // Paces split orders, one batch after another, so their pauses never hold the UI thread.
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The order sent first; markPendingAndSchedule sets its mWTZT to "1", and checkEntrustStatus
     * moves it to "2" or "3".
     */
    public PbTradeLocalRecord primaryRecord;
    /**
     * Sent only after the primary completes, and only while its mWTZT is empty or "0" and its
     * stock code is set; after sending, its mWTZT becomes "1", which blocks a second send.
     */
    public PbTradeLocalRecord secondaryRecord;
    /**
     * Snapshot of cancellable entrusts taken by loadCdList; mergeNewEntrusts compares against it
     * and does nothing while it is null.
     */
    public JSONArray cdList;

    public static PbXhKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbXhKJFSManager();
        }
        return instance;
    }

    /**
     * Looks up the quote module once; subscribeQuote depends on the object this fills.
     */
    public PbXhKJFSManager() {
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
    }

    /**
     * Must run before mergeNewEntrusts, which uses this snapshot as its baseline.
     */
    public final void loadCdList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        cdList = tradeData.GetDRWT_CD();
    }

    /**
     * Adds numbers that differ between the snapshot and the current cancellable list to
     * pendingEntrustNos, skipping ones already there; the snapshot is not refreshed, so repeated
     * calls compare against the same baseline.
     */
    public final void mergeNewEntrusts() {
        if (cdList == null) return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray latest = tradeData.GetDRWT_CD();

        List<String> oldList = extractEntrustNos(cdList);
        List<String> newList = extractEntrustNos(latest);
        // Numbers found in only one of the two lists are returned: old [A, B] and new [B, C] give
        // A and C, so a number that left the list is added as well.
        List<String> addedNos = diffStringLists(oldList, newList);

        for (String no : addedNos) {
            if (!pendingEntrustNos.contains(no)) {
                pendingEntrustNos.add(no);
            }
        }
    }

    /**
     * Counts the lists each number appears in and keeps those counted once. The first loop stores
     * 1 regardless of repeats, so duplicates in oldList collapse, while a number repeated in
     * newList reaches 2 and is dropped even if oldList lacks it. Result order follows the HashMap
     * and is not stable.
     */
    public final List<String> diffStringLists(List<String> oldList, List<String> newList) {
        Map<String, Integer> map = new HashMap<>(oldList.size() + newList.size());
        List<String> diffList = new ArrayList<>();

        for (String entrustNo : oldList) {
            map.put(entrustNo, 1);
        }

        for (String entrustNo : newList) {
            Integer count = map.get(entrustNo);
            if (count != null) {
                map.put(entrustNo, count + 1);
            } else {
                map.put(entrustNo, 1);
            }
        }

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                diffList.add(entry.getKey());
            }
        }
        return diffList;
    }

    /**
     * Reads field "65" of each entry and skips entries without it; a null array gives an empty
     * list, and every element must be a JSONObject or the cast fails.
     */
    public final ArrayList<String> extractEntrustNos(JSONArray array) {
        ArrayList<String> entrustNoList = new ArrayList<>();
        if (array == null) {
            return entrustNoList;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject jo = (JSONObject) array.get(i);
            String entrustNo = jo.getAsString("65");
            if (entrustNo != null) {
                entrustNoList.add(entrustNo);
            }
        }
        return entrustNoList;
    }

    /**
     * Returns the wait before re-requesting the entrust list: 3000 ms when field "127" starts with
     * anything other than '0' or '\0', 2000 ms when the quote checks below pass, otherwise 0.
     */
    public final long getRetryDelay(JSONObject entrust, PbStockRecord stock) {
        char wtzt = '0';
        String cdzt = entrust.getAsString("127");
        if (cdzt != null && cdzt.length() > 0) {
            wtzt = cdzt.charAt(0);
        }
        // A missing or empty field "127" leaves wtzt at '0', so the quote checks run.
        if ('0' != wtzt && '\0' != wtzt) {
            return 3 * 1000;
        }

        float mmlb = PbSTD.StringToValue(entrust.getAsString("117"));
        // Field "117" equal to 0 takes the second branch, checked against the best ask; any other
        // value takes the first, checked against the best bid.
        int direction = mmlb == 0 ? 1 : 0;
        float wtPrice = PbSTD.StringToValue(entrust.getAsString("129"));
        float price = PbViewTools.getPriceByFieldNo(5, stock);
        float jgjjPrice = (float) stock.HQRecord.currentCJAveragePrice;
        if (direction == 0) {
            // A best bid below 1 returns 0 before any price comparison, so no polling follows.
            if (stock.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            float cjDeviation = price - wtPrice;
            float jjDeviation = jgjjPrice - wtPrice;
            // Because && binds tighter than ||, this reads cj > eps || (jj > eps && average != 0).
            // Example: last price 10.5 and entrust price 10.0 give cjDeviation 0.5, so 2000 ms is
            // returned without consulting the average.
            if ((cjDeviation > 0.00009f) ||
                    (jjDeviation > 0.00009f) && (jgjjPrice != 0)) {
                return 2 * 1000;
            } else if (((cjDeviation <= 0.00009f) && (cjDeviation > -0.00009f)) ||
                    ((jjDeviation <= 0.00009f) && (jjDeviation > -0.00009f)) && (jgjjPrice != 0)) {
                // Prices equal within 0.00009 count only when currentCJ is positive; otherwise the
                // method falls through to 0.
                if (stock.HQRecord.currentCJ > 0) {
                    return 2 * 1000;
                }
            }
        } else {
            if (stock.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // The deviations are reversed here, so an entrust price above the last or average
            // price triggers polling.
            float cjDeviation = wtPrice - price;
            float jjDeviation = wtPrice - jgjjPrice;
            if ((cjDeviation > 0.00009f) ||
                    (jjDeviation > 0.00009f) && (jgjjPrice != 0)) {
                return 2 * 1000;
            } else if (((cjDeviation <= 0.00009f) && (cjDeviation > -0.00009f)) ||
                    ((jjDeviation <= 0.00009f) && (jjDeviation > -0.00009f)) && (jgjjPrice != 0)) {
                if (stock.HQRecord.currentCJ > 0) {
                    return 2 * 1000;
                }
            }
        }
        return 0;
    }

    /**
     * Schedules refreshEntrust after retryDelay and replaces any earlier poll timer; the task
     * stops the timer before requesting, so each start yields one refresh rather than a repeating
     * poll.
     */
    public final void startPollTimer() {
        if (retryDelay <= 0) {
            return;
        }

        stopPollTimer();
        pollTimer = new Timer();
        pollTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        refreshEntrust();
                    }
                },
                retryDelay,
                retryDelay);
    }

    public final void stopPollTimer() {
        if (null != pollTimer) {
            pollTimer.cancel();
        }
        pollTimer = null;
    }

    public final void refreshEntrust() {
        stopPollTimer();
        requestDRWT();
    }

    /**
     * Returns true only when every pending entrust number has been confirmed filled. Status "2" on
     * the primary record means already completed, "3" means failed, and "1" means still waiting.
     * While split orders of the primary are still unsent or unanswered, it is false.
     */
    public final boolean checkEntrustStatus() {
        // Outstanding request numbers or unsent split orders mean more primary entrust numbers may
        // still arrive, so completion cannot be judged yet.
        if (pendingEntrustNos.size() == 0 || requestNos.size() > 0 || unsentOrders > 0) {
            return false;
        }

        if (primaryRecord.mWTZT.equals("2")) {
            return true;
        } else if (primaryRecord.mWTZT.equals("3")) {
            return false;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
        if (tradeData == null) {
            return false;
        }
        HashMap<String, Object> hashMap = tradeData.GetDRWT();
        if (hashMap == null) {
            return false;
        }

        JSONArray entrusts = (JSONArray) hashMap.get("data");
        if (entrusts == null) {
            return false;
        }
        for (int i = 0; i < entrusts.size(); i++) {
            JSONObject entrust = (JSONObject) entrusts.get(i);
            String wtbh = entrust.getAsString("65");
            String contractId = entrust.getAsString("63");
            // Only entrusts whose number is pending and whose contract matches the primary stock
            // code are examined; their field "156" gives the status.
            for (int j = 0; j < pendingEntrustNos.size(); j++) {
                if (wtbh.equals(pendingEntrustNos.get(j)) &&
                        contractId.equalsIgnoreCase(primaryRecord.mStockCode)) {
                    String cdzt = entrust.getAsString("156");
                    if (PbDataTools.isTradeSucceed(cdzt)) {
                        // The removal comes right before the break, so index j is not reused.
                        // Example: with pending [A, B], a fill of A leaves [B] and scanning
                        // continues; the method returns true only when B also fills and the list
                        // empties.
                        pendingEntrustNos.remove(j);
                        if (pendingEntrustNos.size() == 0) {
                            primaryRecord.mWTZT = "2";
                            stopCancelTimer();
                            return true;
                        }
                    } else if (!PbDataTools.isCDStatusEnabled(cdzt)) {
                        primaryRecord.mWTZT = "3";
                        stopCancelTimer();
                        setBusy(false);
                    } else {
                        // Any other status means the entrust is still live; a later match in the
                        // same scan can overwrite mWTZT.
                        primaryRecord.mWTZT = "1";
                    }
                    break;
                }
            }
        }
        return false;
    }

    public final void requestDRWT() {
        // Both ids take the current top page, as placeOrder does before sending.
        pageIdMain = PbUIManager.getInstance().getTopPageId();
        pageIdSub = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, pageIdMain, pageIdSub);
    }

    /**
     * 快捷反手
     */
    public void processKJFS(int PageId, int PageId2, int TradeDataIndex) {
        // A second run is refused with a toast while one is active, because starting it would
        // clear the first run's pendingEntrustNos.
        if (busy) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        pendingEntrustNos.clear();
        // The run starts only when the secondary has not been sent and has a stock code; otherwise
        // nothing happens and busy stays unchanged. The primary is placed with recordReqNo true so
        // its replies are tracked.
        if ((secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0")) && !secondaryRecord.mStockCode.isEmpty()) {
            pageIdMain = PageId;
            pageIdSub = PageId2;
            tradeDataIndex = TradeDataIndex;
            busy = true;
            placeOrder(primaryRecord,true);
        } else {
            return;
        }
    }

    public void processMsg(Message msg) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
        // Without trade data for the selected index, nothing is handled, not even the quote
        // subscription.
        if (tradeData == null) return;

        // Every handled message first refreshes the secondary's quote subscription while a run is
        // active.
        subscribeQuote();

        switch (msg.what) {
            case 1000:
                if (secondaryRecord == null || primaryRecord == null) {
                    return;
                }

                Bundle extra = msg.getData();
                if (extra == null) {
                    return;
                }

                int moduleId = extra.getInt("moduleId");
                // Only replies from module 90002 for a user whose login type is "10" are handled;
                // all others are ignored.
                if (moduleId != 90002) {
                    return;
                }

                int reservedId = extra.getInt("reservId");
                PbUser user = PbJYDataManager.getInstance().getUserByCid(reservedId);
                if (user == null || !user.getLoginType().equals("10")) {
                    return;
                }

                int requestNo = extra.getInt("requestNO");
                int functionNo = extra.getInt("functionNO");
                JSONObject jData = (JSONObject) extra.getSerializable("jData");

                if (jData == null) {
                    return;
                }

                if (functionNo == 6021) {
                    boolean isXHWT = false;
                    // A reply whose request number is listed belongs to this run's primary;
                    // removing it lets the last reply be recognised once the list is empty.
                    if (requestNos.size() > 0) {
                        if (requestNos.contains(requestNo)) {
                            isXHWT = true;
                            requestNos.remove(requestNos.indexOf(requestNo));
                        }
                    }

                    int nStatus = PbSTD.StringToInt(jData.getAsString("1"));
                    // A negative field "1" means failure; for this run's order it also ends the
                    // run, and for any order field "2" is shown in a dialog.
                    if (nStatus < 0) {
                        /* error */
                        if (isXHWT) {
                            setBusy(false);
                        }
                        String msgInfo = jData.getAsString("2");
                        showEntrustDialog(msgInfo);
                    } else {
                        // Any successful order reply triggers a new entrust list request.
                        requestDRWT();

                        JSONArray jArrayData = (JSONArray) jData.get("data");
                        JSONObject jWTData;
                        String orderSn = "";
                        if (jArrayData != null && jArrayData.size() > 0) {
                            jWTData = (JSONObject) jArrayData.get(0);
                            if (jWTData != null) {
                                // The entrust number comes from field "65" of the first data entry
                                // and stays empty when no data came back.
                                orderSn = jWTData.getAsString("65");
                            }
                        }

                        String msgInfo = String.format("委托编号：%s", orderSn);
                        Toast.makeText(PbActivityStack.getInstance().currentActivity(), msgInfo, Toast.LENGTH_SHORT).show();

                        if (isXHWT == true) {
                            busy = true;
                            pendingEntrustNos.add(orderSn);
                            // The cancel timer starts only after the last chunk's reply. With
                            // three chunks, the first reply leaves unsentOrders at 2 even though
                            // requestNos is empty, so nothing starts until the third reply finds
                            // both at zero.
                            if (requestNos.size() == 0 && unsentOrders == 0) {
                                markPendingAndSchedule(secondaryRecord, primaryRecord);
                            }
                        }
                    }
                } else if (functionNo == 6019) {
                    // Each 6019 message re-checks the fills; once all are filled, the secondary is
                    // sent and the run ends, and setting its mWTZT to "1" blocks a repeat on later
                    // messages.
                    boolean okWTCD = checkEntrustStatus();
                    if (okWTCD && (secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0")) && !secondaryRecord.mStockCode.isEmpty()) {
                        placeOrder(secondaryRecord,false);
                        secondaryRecord.mWTZT = "1";//发送反手委托
                        setBusy(false);//恢复free状态
                    }
                }
                break;
            case 1002:
                if (secondaryRecord == null || primaryRecord == null) {
                    return;
                }

                // Scans cancellable entrusts for either record's market and contract; the first
                // freshly updated quote that yields a positive delay starts the poll timer and
                // ends handling.
                JSONArray entrusts = tradeData.GetDRWT_CD();
                if (entrusts == null) {
                    return;
                }

                // One stock record is reused across lookups; each getData call refills it.
                PbStockRecord stock = new PbStockRecord();
                for (int i = 0; i < entrusts.size(); i++) {
                    JSONObject jo = (JSONObject) entrusts.get(i);
                    String marketCode = jo.getAsString("54");
                    String contractId = jo.getAsString("63");
                    int marketId = PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractId);

                    if ((marketCode.equalsIgnoreCase(primaryRecord.mMarketCode) &&
                            contractId.equalsIgnoreCase(primaryRecord.mStockCode)) ||
                            (marketCode.equalsIgnoreCase(secondaryRecord.mMarketCode) &&
                                    contractId.equalsIgnoreCase(secondaryRecord.mStockCode))) {
                        if (PbHQDataManager.getInstance().getHQData_Other().getData(stock, (short) marketId, contractId, true) &&
                                stock.HQRecord.bNewUpdated) {
                            long delay = getRetryDelay(jo, stock);
                            if (delay > 0) {
                                retryDelay = delay;
                                startPollTimer();
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Subscribes quotes for the secondary record only, while a run is active. Trade market and
     * code are converted to quote ones and sent as an object whose key "1" holds entries with "2"
     * for the market and "3" for the code.
     */
    public final void subscribeQuote() {
        if (busy == false || primaryRecord == null || secondaryRecord == null) {
            return;
        }

        String marketCode = secondaryRecord.mMarketCode;
        String contractID = secondaryRecord.mStockCode;

        StringBuffer buffer1 = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        int mrketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractID, buffer1, buffer2);
        String strID = buffer1.toString();

        PbCodeInfo codeInfo = new PbCodeInfo((short) mrketID, strID);
        ArrayList<PbCodeInfo> stockArray = new ArrayList<PbCodeInfo>();
        stockArray.add(codeInfo);

        PbJSONArray jayArray = new PbJSONArray();
        for (int i = 0; i < stockArray.size(); i++) {
            PbCodeInfo codeInfo2 = stockArray.get(i);
            PbJSONObject jobj3 = new PbJSONObject();
            String strMarket = PbSTD.IntToString(codeInfo2.MarketID);
            jobj3.put("2", strMarket, false);
            jobj3.put("3", codeInfo2.ContractID, false);
            jayArray.add(jobj3.getString());
        }
        PbJSONObject jobj = new PbJSONObject();
        jobj.put("1", jayArray.getString(), true);
        String strStockList = jobj.toJSONString();
        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQSubscribe(-1, -1, 1, strStockList);
        }
    }

    /**
     * The quantity is read from the record being placed. With a split size N set and N below
     * that quantity, the order goes out in chunks of
     * N. Example: N=3, quantity 8 gives 3, 3, 2. Otherwise it is sent whole.
     */
    public final void placeOrder(PbTradeLocalRecord record, boolean recordReqNo) {
        // Split size from settings; the default 0, or any value not below the quantity, sends a
        // single order.
        int nNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);

        // The quantity is truncated to an int for splitting, so "8.7" splits as 8; the unsplit
        // path sends mWTSL unchanged.
        int wtsl = (int) PbSTD.StringToValue(record.mWTSL);
        pageIdMain = PbUIManager.getInstance().getTopPageId();
        pageIdSub = PbUIManager.getInstance().getTopPageId();
        if (nNumber > 0 && nNumber < wtsl) {
            if (requestNos == null) {
                requestNos = new ArrayList<Integer>();
            }
            // Clearing drops the request numbers of any earlier order, and this also happens when
            // the secondary is placed.
            requestNos.clear();
            do {
                int chaidan_wtsl = 0;
                if (wtsl > nNumber) {
                    chaidan_wtsl = nNumber;
                } else {
                    chaidan_wtsl = wtsl;
                }
                wtsl -= chaidan_wtsl;
                String chaidan_wtslStr = PbSTD.IntToString(chaidan_wtsl);
                if (recordReqNo) {
                    // unsentOrders is raised for every chunk on the calling thread before any
                    // chunk is sent, so quantity 8 with N=3 takes it to 3 at once; it drops by one
                    // as each posted send runs.
                    unsentOrders++;
                }
                // Each order is sent and its request number kept on the UI thread, before its reply
                // can be handled there; only the pause between orders runs on workerThread.
                workerThread.execute(() -> {
                    mainHandler.post(() -> {
                        int reqNo = PbJYDataManager.getInstance().Request_WT(-1, pageIdMain, pageIdSub,
                                record.mMarketCode, record.mStockCode,
                                record.mMMLB, record.mKPBZ, chaidan_wtslStr,
                                record.mWTPrice,
                                record.mGDZH, record.mXWH,
                                record.mBDFlag, record.mSJType, "3");

                        // For the secondary, recordReqNo is false, so its request number is
                        // discarded and its replies are not matched to the run.
                        if (recordReqNo) {
                            requestNos.add(reqNo);
                            unsentOrders--;
                        }
                    });
                    try {
                        // Pauses between split orders for the account's entrust interval.
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
            }
            while (wtsl > 0);
        } else {
            if (requestNos == null) {
                requestNos = new ArrayList<Integer>();
            }
            requestNos.clear();
            int reqNo = PbJYDataManager.getInstance().Request_WT(-1, pageIdMain, pageIdSub,
                    record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, record.mWTSL,
                    record.mWTPrice,
                    record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, "3");
            if (recordReqNo) {
                requestNos.add(reqNo);
            }
        }
    }

    /**
     * Finds the entrust with the given number, copies its fields into outRecord and sends a cancel
     * request for it. If its status no longer allows cancelling, it returns without sending.
     */
    public final void fillRecordFromEntrust(PbTradeLocalRecord outRecord, String wtbh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
        HashMap<String, Object> hashMap = tradeData.GetDRWT();
        JSONArray jsDRWTArray = (JSONArray) hashMap.get("data");
        pageIdMain = PbUIManager.getInstance().getTopPageId();
        pageIdSub = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < jsDRWTArray.size(); i++) {
            JSONObject jo = (JSONObject) jsDRWTArray.get(i);
            String listWTBH = jo.getAsString("65");
            if (!listWTBH.equalsIgnoreCase(wtbh)) {
                continue;
            }
            // The stock code is written even when the entrust can no longer be cancelled.
            outRecord.mStockCode = jo.getAsString("63");
            String cdzt = jo.getAsString("156");
            if (!PbDataTools.isCDStatusEnabled(cdzt)) {
                return;
            }
            outRecord.mWTBH = jo.getAsString("65");
            outRecord.mWTSHJ = jo.getAsString("160");
            // The account and seat fields keep the record's own values rather than taking them
            // from the entrust.
            outRecord.mGDZH = outRecord.mGDZH;
            outRecord.mMarketCode = jo.getAsString("54");
            outRecord.mXWH = outRecord.mXWH;
            outRecord.mXDXW = jo.getAsString("162");
            outRecord.mWTZTMC = jo.getAsString("157");
            outRecord.mBiaodiCode = jo.getAsString("121");
            outRecord.mBiaodiMC = jo.getAsString("122");
            outRecord.mWTPrice = jo.getAsString("129");
            outRecord.mWTSL = jo.getAsString("130");

            // By this point outRecord describes this entrust, price and quantity included; when
            // the cancel timer passes primaryRecord, that record is rewritten this way.
            PbJYDataManager.getInstance().Request_WTCD(-1, pageIdMain, pageIdSub, outRecord.mWTBH, outRecord.mWTSHJ,
                    outRecord.mGDZH, outRecord.mMarketCode, outRecord.mStockCode, outRecord.mXWH, outRecord.mXDXW, null);

            break;
        }

        // If the number was not found, the record's earlier mWTBH is checked instead; the early
        // return for a non-cancellable entrust skips this step.
        if (pendingEntrustNos.contains(outRecord.mWTBH)) {
            setBusy(false);
        }

    }

    /**
     * Must run before processKJFS and processMsg, which need both records; recordBigger becomes
     * the primary that is sent first.
     */
    public void setQBFS(PbTradeLocalRecord recordBigger, PbTradeLocalRecord recordSmaller) {
        primaryRecord = recordBigger;
        secondaryRecord = recordSmaller;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The dialog cannot be dismissed except by its button, which only cancels the poll timer and
     * leaves the pollTimer field set.
     */
    public final void showEntrustDialog(String msg) {
        alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("委托")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(
                        "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pollTimer != null) {
                                    pollTimer.cancel();
                                }
                            }
                        });
        alertDialog.setMsg(msg).show();
    }

    public final void markPendingAndSchedule(PbTradeLocalRecord recordBigger, PbTradeLocalRecord recordSmaller) {
        // Does nothing unless both records are set; otherwise it marks the primary as waiting and
        // starts the cancel countdown.
        if (primaryRecord == null || secondaryRecord == null) {
            return;
        }

        primaryRecord.mWTZT = "1";
        startCancelTimer();
    }

    public final void startCancelTimer() {
        stopCancelTimer();
        // Delay in seconds from settings, default 10; any value below 10 is raised to 10, so a
        // setting of 5 still waits 10 s.
        int nTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_XH", 10);
        if (nTime <= 10) {
            nTime = 10;
        }
        cancelTimer = new Timer();
        cancelTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The task cancels its own timer first, so it runs once despite the
                        // period; it runs on the Timer thread, and the cancel requests and pauses
                        // below run there too.
                        cancelTimer.cancel();
                        setBusy(false);
                        // Nothing is cancelled when no entrust is pending, the account is logged
                        // out, or the primary is not waiting; busy is already cleared in each
                        // case.
                        if (pendingEntrustNos.size() <= 0) return;

                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex);
                        if (tradeData.mTradeLoginFlag == false || !primaryRecord.mWTZT.equals("1")) return;

                        PbLog.d(TAG,"WTBHSIZE:"+pendingEntrustNos.size());
                        // Each pending entrust gets its own cancel request, spaced by the
                        // account's entrust interval, and fillRecordFromEntrust rewrites
                        // primaryRecord from each one.
                        for (int i = 0; i < pendingEntrustNos.size(); i++) {
                            String wtbh = pendingEntrustNos.get(i);
                            PbLog.d(TAG,"WTBH:"+wtbh);
                            fillRecordFromEntrust(primaryRecord, wtbh);
                            try {
                                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeDataIndex).m_wtIntervalTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        setBusy(false);
                    }
                },
                nTime * 1000L,
                nTime * 1000L);
    }

    /**
     * Works whether or not a timer exists; nulling the field lets startCancelTimer create a fresh
     * one.
     */
    public final void stopCancelTimer() {
        if (null != cancelTimer) {
            cancelTimer.cancel();
        }
        cancelTimer = null;
    }
}
