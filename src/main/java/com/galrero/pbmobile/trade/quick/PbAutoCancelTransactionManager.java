/*
 * Cancels open orders in the background after a per-trade-type delay. emmitToCancelQueue schedules
 * a delayed task, submitCancel queues a cancel and a pause on one thread so cancels run one at a
 * time, and the deprecated startZDCDWhile polls a shared list every half second; the last two end
 * in cancelTransaction, which looks for the order in the trade data's DRWT list, refetching and
 * retrying while it is absent, and sends the cancel request. Delays come from the static
 * zdcdTimeMap filled at construction, and ownerId and receiverId from setOwnerAndReceiver go with
 * every request.
 */
package com.galrero.pbmobile.trade.quick;

import android.support.annotation.MainThread;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbAutoCancelTransactionManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile PbAutoCancelTransactionManager sInstance;
    /**
     * Runs only the polling loop of startZDCDWhile.
     */
    public final ExecutorService zdcdExecutor;
    /**
     * One thread, so queued cancels and their pauses run strictly in submission order.
     */
    public final ExecutorService cancelExecutor;
    /**
     * Runs the delayed tasks from emmitToCancelQueue, up to five at once.
     */
    public final ScheduledExecutorService scheduledExecutor;
    /**
     * Non-null once the polling loop has started, which makes later startZDCDWhile calls only
     * refresh data.
     */
    public Runnable zdcdRunnable;
    /**
     * Delay in seconds keyed by trade type; static, so shared by every instance.
     */
    public static HashMap<String, Integer> zdcdTimeMap;
    /**
     * Sent with every DRWT and cancel request; both stay 0 until setOwnerAndReceiver is called.
     */
    public int ownerId;
    public int receiverId;

    public PbAutoCancelTransactionManager() {
        zdcdExecutor = Executors.newSingleThreadExecutor();
        scheduledExecutor = Executors.newScheduledThreadPool(5);
        cancelExecutor = Executors.newSingleThreadExecutor();
        initZDCDTimeConfig();
    }



    // =========== common ===================
    public static PbAutoCancelTransactionManager getInstance() {
        if (sInstance == null) {
            synchronized (PbAutoCancelTransactionManager.class) {
                if (sInstance == null) {
                    sInstance = new PbAutoCancelTransactionManager();
                }
            }
        }
        return sInstance;
    }




    // ======= queneCancel================
    public final void cancelTransaction(String loginFlag, String wtbh) {
        this.cancelTransactionRetry(loginFlag, wtbh, 0);
    }

    /**
     * Each call raises retryCount and stops once it reaches 20, so starting from 0 at most 19
     * passes do any work. A pass uses the first cid of the login type; if the DRWT data is empty,
     * or no entry's field "65" matches wtbh ignoring case, it requests fresh DRWT data, sleeps 250
     * ms on the calling thread and recurses. A match whose status is not cancellable ends the
     * attempt without retrying.
     */
    public final void cancelTransactionRetry(String loginFlag, String wtbh, int retryCount) {
        PbLog.d("PbQuickTrade", " request wt cd:" + wtbh);
        retryCount++;
        if (retryCount == 20) {
            return;
        }
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginFlag);
        if (cidArray.size() < 1) {
            return;
        }
        int jyid = cidArray.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(jyid);
        if (tradeData == null) {
            return;
        }
        HashMap drwtHashmap = tradeData.GetDRWT();
        if (drwtHashmap == null) {
            return;
        }
        JSONArray drwtArray = (JSONArray) drwtHashmap.get("data");
        if (drwtArray == null || drwtArray.size() < 1) {
            PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
            try {//稍等再重新获取数据
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.cancelTransactionRetry(loginFlag, wtbh, retryCount);
            return;
        }
        JSONObject wt;
        for (int i = 0; i < drwtArray.size(); i++) {
            wt = (JSONObject) drwtArray.get(i);
            String wtbhg = wt.getAsString("65");
            // A fresh record per entry; mStockCode is filled before the match test, so the matched
            // entry's own code is kept.
            PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();
            tradeLocalRecord.mStockCode = wt.getAsString("63");
            if (wtbhg.equalsIgnoreCase(wtbh)) {
                String wtzt = wt.getAsString("156");

                boolean canCancel = PbDataTools.isCDStatusEnabled(wtzt);
                if (!canCancel) {
                    PbLog.d("PbQuickTrade", "cancel status is not enable. give up cd");
                    return;
                }

                String marketCode = wt.getAsString("54");
                tradeLocalRecord.mMarketCode = marketCode;
                String zhlb = wt.getAsString("119");
                String shddm = wt.getAsString("52");
                if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                    return;
                }
                //匹配记录
                //gdzh
                String gdzh = PbTradeData.getGDZH(marketCode, zhlb, shddm);
                //xwh
                String zhh = wt.getAsString("161");
                String xwh = PbTradeData.getXWH(marketCode, zhh);
                //xdxw
                String xdxw = wt.getAsString("162");

                // The cancel request below is built from this record plus field "44", and is sent
                // for the first matching entry only, after which the loop stops.
                tradeLocalRecord.mWTBH = wt.getAsString("65");
                tradeLocalRecord.mWTSHJ = wt.getAsString("160");
                tradeLocalRecord.mGDZH = gdzh;
                tradeLocalRecord.mXWH = xwh;
                tradeLocalRecord.mXDXW = xdxw;
                tradeLocalRecord.mWTZT = wt.getAsString("156");
                tradeLocalRecord.mWTZTMC = wt.getAsString("157");
                tradeLocalRecord.mBiaodiCode = wt.getAsString("121");
                tradeLocalRecord.mBiaodiMC = wt.getAsString("122");
                tradeLocalRecord.mWTPrice = wt.getAsString("129");
                tradeLocalRecord.mWTSL = wt.getAsString("130");

                String optionCode = wt.getAsString("44");
                PbJYDataManager.getInstance().Request_WTCD(jyid, ownerId, receiverId,
                        tradeLocalRecord.mWTBH, tradeLocalRecord.mWTSHJ, tradeLocalRecord.mGDZH,
                        tradeLocalRecord.mMarketCode, tradeLocalRecord.mStockCode, tradeLocalRecord.mXWH,
                        tradeLocalRecord.mXDXW, optionCode);
                break;
            } else {
                if (i == drwtArray.size() - 1) {//如果没遍历到但是数组遍历完了，重新获取数据
                    PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
                    try {//稍等再重新获取数据
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.cancelTransactionRetry(loginFlag, wtbh, retryCount);
                    return;
                }
            }
        }
    }

    /**
     * Pause queued after each cancel by submitCancel; since cancelExecutor has one thread, the
     * next cancel waits intervalMs. An interrupt ends the pause early and is only logged.
     */
    public static class cancelRequestInterval implements Runnable {
        public long intervalMs;

        public cancelRequestInterval(long interval) {
            this.intervalMs = interval;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing for null input, a login type with no cid, trade data that is missing or not
     * logged in, or a delay of zero or less. Otherwise the delay in seconds comes from zdcdTimeMap
     * and m_wtIntervalTime goes to the task; a delay of 10 runs the task 10 seconds later on
     * scheduledExecutor.
     */
    @MainThread
    public void emmitToCancelQueue(PbEntrustNum entrust) {
        if (entrust == null) {
            return;
        }
        //先重新获取数据
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrust.loginType);
        if (cidArray == null || cidArray.size() < 1) return;
        int jyid = cidArray.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(jyid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        int wticd = zdcdTimeMap.get(entrust.loginType);
        if (wticd <= 0) {
            return;
        }
        int intervalMs = tradeData.m_wtIntervalTime;
        Runnable orderCancelTask = new QueueCancelTransRunnable(entrust, intervalMs);
        scheduledExecutor.schedule(orderCancelTask, wticd, TimeUnit.SECONDS);
        PbLog.d("PbQuickTrade", "schedule a cancel wt runnable. cancel delay:" + wticd);
    }


    /**
     * Returns this so the call can be chained onto getInstance().
     */
    public PbAutoCancelTransactionManager setOwnerAndReceiver(int ownerId, int receiverId) {
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        return this;
    }


    /**
     * Cancel and pause go in as two tasks on the one-thread executor, so two calls run as cancel,
     * pause, cancel, pause; intervalInMs is the gap before the next cancel starts.
     */
    public void submitCancel(PbEntrustNum entrust, int intervalInMs) {
        cancelExecutor.execute(new cancelRequest(entrust));
        cancelExecutor.execute(new cancelRequestInterval(intervalInMs));
    }

    /**
     * Runs the cancel on cancelExecutor's thread, so the retry sleeps in cancelTransactionRetry
     * hold up later queued tasks rather than the submitting thread.
     */
    public static class cancelRequest implements Runnable {
        public PbEntrustNum entrust;

        public cancelRequest(PbEntrustNum entrust) {
            this.entrust = entrust;
        }

        @Override
        public void run() {
            getInstance().cancelTransaction(entrust.loginType, entrust.wtbh);
        }
    }







    // ===========  Auto cancel while ==========================

    @Deprecated
    public void startZDCDWhile() {
        // Each call refreshes DRWT data, but the loop is created and started only on the first
        // call.
        PbJYDataManager.getInstance().requestDRWT(ownerId, receiverId);
        if (zdcdRunnable != null) {
            return;
        }
        zdcdRunnable = new Runnable() {
            public int cachedInterval = 10;
            @Override
            public void run() {
                // Each 500 ms tick adds one to each counted entry's time, so an entry is due when
                // time reaches twice its delay: a delay of 10 fires on the 20th tick, about 10
                // seconds after counting began. Entries with no cid or no logged-in trade data are
                // skipped without counting.
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<PbEntrustNum> zdcdArrays = PbQuickTradeManager.getInstance().mZDCDArrays;
                    ListIterator<PbEntrustNum> iterator = zdcdArrays.listIterator();
                    while (iterator.hasNext()) {
                        PbEntrustNum next = iterator.next();
                        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(next.loginType);
                        if (cidArray == null || cidArray.size() < 1) continue;
                        int jyid = cidArray.get(0);
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(jyid);
                        if (tradeData == null || !tradeData.mTradeLoginFlag) {
                            continue;
                        }
                        int wticd = (Integer) getZdcdTimeMap().get(next.loginType);
                        cachedInterval = wticd;

                        next.time++;

                        // 计时达到撤单时间（每次循环0.5秒）后撤单并移出队列
                        if (next.time >= wticd * 2 && wticd > 0) {
                            // Only entries flagged isZDCD are cancelled; others are removed
                            // without a request, and after a cancel the loop waits
                            // m_wtIntervalTime before the next entry.
                            boolean isZDCD = next.isZDCD;
                            if (isZDCD) {

                                cancelTransaction(next.loginType, next.wtbh);
                                try {
                                    Thread.sleep(tradeData.m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The list is copy-on-write: its iterator walks a snapshot and
                            // cannot remove, so the entry is removed through the list.
                            zdcdArrays.remove(next);
                        }
                    }
                }
            }
        };
        zdcdExecutor.execute(zdcdRunnable);
    }



    /**
     * Only supported trade types get an entry, so a lookup for any other type returns null. Type
     * "8" defaults to 0 seconds, which turns its cancel off, while "7", "6", "10" and "9" default
     * to 10; the static map is reused, so a later call overwrites values without clearing others.
     */
    public void initZDCDTimeConfig() {
        if (zdcdTimeMap == null) {
            zdcdTimeMap = new HashMap<>();
        }
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int kjfsZdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "KJFS_ZDCD_TIME_QH_NEW", 0);
            zdcdTimeMap.put("8", kjfsZdcdTime);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int qhGJsdcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "KMKM_ZDCD_TIME_GJS", 10);
            zdcdTimeMap.put("7", qhGJsdcdTime);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int qhQqcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "KMKM_ZDCD_TIME_QQ", 10);
            zdcdTimeMap.put("6", qhQqcdTime);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int kmXhcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "KMKM_ZDCD_TIME_XH", 10);
            zdcdTimeMap.put("10", kmXhcdTime);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int kmWpcdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "KMKM_ZDCD_TIME_WP", 10);
            zdcdTimeMap.put("9", kmWpcdTime);
        }
    }



    /**
     * Returns the shared map itself, raw-typed, so values need a cast to Integer as in the polling
     * loop.
     */
    public static HashMap getZdcdTimeMap() {
        return zdcdTimeMap;
    }
}
