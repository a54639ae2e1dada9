/*
 * Changes the price of a futures order in two steps: it cancels the existing order, then places a
 * new order for the unfilled quantity at the new price. requestWTCD shows a non-cancelable
 * progress dialog, starts a timeout timer, records the order number and sends the cancel request.
 * The caller then passes the cancel response to onCheDanResponse, which calls requestWt to place
 * the new order. That order goes out either as one request or in background batches, and each
 * request id is added to the caller's list. onWtResponse or the timer closes the dialog, and on
 * timeout a notice dialog is shown.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * 文件说明：期货改价相关计算
 */
public class PbGaijiaRequestUtils {


    /**
     * Reset to false by the constructor and by dismissProgress; nothing in this class sets it
     * true, so callers own raising it.
     */
    public boolean mbNeedWaitForCDState;

    /**
     * Order number of the order most recently sent for cancellation by requestWTCD, exposed
     * through getCurrentCD_WTBH.
     */
    public String currentCDWtbh;

    /**
     * Timeout of the progress dialog in milliseconds, used as the delay of the task scheduled in
     * startTimeoutTimer.
     */
    public int mTimeDelay;

    public Dialog progressDialog;


    public Timer timer;

    public PbGaijiaRequestUtils() {
        // The int field is still 0 here, so the global timeout is always loaded; it is in seconds,
        // e.g. 15 becomes 15000 ms.
        if (mTimeDelay <= 0) {
            mTimeDelay = PbGlobalData.getInstance().getGaijiaTimeout() * 1000;
        }
        this.mbNeedWaitForCDState = false;
    }

    /**
     * Splits sumCount into orders of at most perCount and sleeps the account's order interval
     * after each one, including the last. For example, 25 with perCount 10 sends 10, 10, then 5.
     * perCount must be positive, or the loop never ends. A sumCount of 0 or less sends nothing. An
     * interrupted sleep is only logged and the loop continues.
     */
    public static void sendWtInBatches(int sumCount, int perCount, PbTradeLocalRecord traderecord, char flag, char timeCondition, char volumeCondition, char dtflag, String dtMind, ArrayList<Integer> list) {
        int batchSize = 0;
        while (sumCount > 0) {

            batchSize = sumCount > perCount ? perCount : sumCount;
            sumCount -= batchSize;

            String wtsl = PbSTD.IntToString(batchSize);

            int cdresponseCid = PbJYDataManager.getInstance().Request_WT(-1, 8888, 8888, traderecord.mMarketCode, traderecord.mStockCode, traderecord.mMMLB, traderecord.mKPBZ, wtsl, traderecord.mWTPrice,
                    traderecord.mGDZH, traderecord.mXWH, traderecord.mBDFlag, traderecord.mSJType, flag, timeCondition, volumeCondition, dtflag, dtMind, "5");
            // Request ids are appended in send order, one per batch.
            list.add(cdresponseCid);

            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the batching on a new single-thread executor, so the sleeps do not block the caller.
     * shutdown still lets the submitted task finish. The ids reach list from the worker thread
     * after this method has returned.
     */
    public final void sendWtInBatchesAsync(ArrayList<Integer> list, int sumCount, int perCount, PbTradeLocalRecord traderecord, char flag, char timeCondition, char volumeCondition, char dtflag, String dtMind) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            sendWtInBatches(sumCount, perCount, traderecord, flag, timeCondition, volumeCondition, dtflag, dtMind, list);
        });
        executorService.shutdown();
    }

    /**
     * 撤单并且改价进度条
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The timer is cancelled and the wait flag cleared even when no dialog is showing, so this
        // also ends a pending timeout on its own.
        cancelTimeoutTimer();
        this.mbNeedWaitForCDState = false;
    }

    /**
     * 显示进度条
     */
    public final void showProgress() {
        // The dialog is built once against the activity that is current at that moment and then
        // reused. Back cannot close it, so only a response or the timeout closes it.
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Every show starts a timeout, so the timer covers the whole cancel-and-reorder cycle
        // until onWtResponse or dismissProgress cancels it.
        startTimeoutTimer();
    }

    /**
     * 开启超时倒计时
     */
    public final void startTimeoutTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer's thread after mTimeDelay. The notice is posted to the UI
        // thread of whichever activity is current when the timer fires. Two calls without a cancel
        // in between schedule two tasks on the same timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissProgress();
                Activity activity = PbActivityStack.getInstance().currentActivity();
                activity.runOnUiThread(() -> showTimeoutDialog());
            }
        }, mTimeDelay);
    }

    /**
     * 取消计时器
     */
    public final void cancelTimeoutTimer() {
        if (null != timer) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 已取消的Timer无法再调度任务，下次需重新创建
            timer = null;
        }
    }

    /**
     * 展示超时弹窗
     */
    private void showTimeoutDialog() {
        // Timeout notice that cannot be dismissed by back or by touching outside; the user must
        // press the confirm button.
        PbAlertDialog customAlertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("提示")
                .setMsg("发送数据超时");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCanceledOnTouchOutside(false);
        customAlertDialog.setPositiveButton("确认", view -> {
            onTimeoutConfirm(view);
        });
        customAlertDialog.show();
    }

    private void onTimeoutConfirm(View view) {
        return;
    }

    public String getCurrentCD_WTBH() {
        return this.currentCDWtbh;
    }

    /**
     * 进行撤单响应
     *
     * @param wtData
     */
    public void onCheDanResponse(JSONObject wtData, double dtType, boolean bIsVolumeCV, boolean bIsIOCOrder, ArrayList<Integer> list, String wtPrice) {
        //进行委托下单
        requestWt(wtData, dtType, bIsVolumeCV, bIsIOCOrder, list, wtPrice);
    }

    /**
     * Final step of the cycle: the new order's response closes the dialog and stops the timer.
     */
    public void onWtResponse() {
        dismissProgress();
    }

    /**
     * 提交撤单请求
     *
     * @param wtData 原始的撤单数据
     */
    public int requestWTCD(JSONObject wtData) {
        // Returns -1 without showing the dialog when wtData or the current trade data is missing.
        // Otherwise it returns the id from Request_WTCD.
        if (null == wtData) {
            return -1;
        }
        PbTradeLocalRecord traderecord = new PbTradeLocalRecord();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return -1;
        }
        traderecord.mGDZH = tradeData.GetGDZHFromMarket(wtData.getAsString("54"), wtData.getAsString("119"));

        int tradeIndex = PbJYDataManager.getInstance().getCurrentCid();
        String wtbh = wtData.getAsString("65");
        String orderRef = wtData.getAsString("160");

        String marketcode = wtData.getAsString("54");
        String stockcode = wtData.getAsString("63");

        String gdzh = PbTradeData.getGDZH(wtData.getAsString("54"), wtData.getAsString("119"), wtData.getAsString("52"));
        String xwh = PbTradeData.getXWH(marketcode, wtData.getAsString("161"));

        String buyOrSell = wtData.getAsString("162");

        String wtPrice = wtData.getAsString("44");

        // The dialog and timer start before the request is sent, so a cancel that never answers
        // still ends in the timeout notice.
        showProgress();

        // Stored before sending, so the order number is already readable when the cancel response
        // arrives.
        currentCDWtbh = wtbh;

        // The cancel carries the original order's price; the new price only enters later, through
        // requestWt's wtPrice.
        int cdresponseCid = PbJYDataManager.getInstance().Request_WTCD(tradeIndex, 8888, 8888, wtbh, orderRef, gdzh, marketcode, stockcode, xwh, buyOrSell, wtPrice);

        return cdresponseCid;
    }

    /**
     * 委托下单
     *
     * @param jsonObject 拿的是撤单的数据
     * @param orderType  委托类型
     * @param isCV       ioc的情况分类
     * @param isAV       ioc的情况分类
     */


    public void requestWt(JSONObject jsonObject, double orderType, boolean isCV, boolean isAV, ArrayList<Integer> list, String wtPrice) {
        //获取设置页的默认拆单数
        int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        // The new order covers only the unfilled part. For example, 30 ordered and 12 filled gives
        // wtsl 18.
        int CDFWTSL = PbSTD.StringToInt(jsonObject.getAsString("130"));
        int CDFCJSL = PbSTD.StringToInt(jsonObject.getAsString("113"));
        //委托数量 = 委托数量 - 成交数量
        int wtsl = CDFWTSL - CDFCJSL;

        // Default when no branch changes it: good-for-day with any volume. Types 9, 22, 28 and 20
        // switch to IOC; 26, 29 and 21 stay good-for-day. classify is 0x31, 0x33 or 0x47 depending
        // on the type pair.
        char timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
        char volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
        int classify = 0;
        if (orderType == 9.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x31;
        } else if (orderType == 22.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x31;
        } else if (orderType == 26.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x31;
        } else if (orderType == 28.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x33;
        } else if (orderType == 29.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x33;
        } else if (orderType == 20.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x47;
        } else if (orderType == 21.0) {
            timeCondition = PbJYDefine.POBO_TRADE_TC_GFD;
            volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            classify = 0x47;
        } else {
            // Any other order type gets classify 0x32. isCV wins over isAV, and when neither is
            // set the good-for-day default stays.
            if (isCV) { // 全部成交或者撤单
                timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
                volumeCondition = PbJYDefine.POBO_TRADE_VC_CV;
            } else if (isAV) {  // 任意数量或者撤单
                timeCondition = PbJYDefine.POBO_TRADE_TC_IOC;
                volumeCondition = PbJYDefine.POBO_TRADE_VC_AV;
            }
            classify = 0x32;
        }

        PbTradeLocalRecord traderecord = new PbTradeLocalRecord();
        traderecord.mMarketCode = jsonObject.getAsString("54");
        traderecord.mStockCode = jsonObject.getAsString("63");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Both early returns send nothing and leave list unchanged.
        if (tradeData == null) {
            return;
        }
        if (TextUtils.isEmpty(traderecord.mStockCode)) {
            return;
        }
        traderecord.mGDZH = tradeData.GetGDZHFromMarket(jsonObject.getAsString("54"), jsonObject.getAsString("119"));
        traderecord.mXWH = tradeData.GetXWHFromMarket(traderecord.mMarketCode);

        String buyOrSell = jsonObject.getAsString("112");
        // The buy/sell and open/close fields must be non-empty strings, since only their first
        // character is used.
        traderecord.mMMLB = buyOrSell.charAt(0);
        String kpbz = jsonObject.getAsString("117");
        traderecord.mKPBZ = kpbz.charAt(0);

        traderecord.mWTSL = String.valueOf(wtsl);
        traderecord.mWTPrice = wtPrice;
        //获取下单类型,1.即成剩撤  0.其他
        traderecord.mSJType = getOrderFlag(orderType);
        traderecord.mBDFlag = 0;

        // One order is sent when splitting is off or the split size covers the whole quantity; for
        // example, a split of 20 with wtsl 18 sends one order of 18. A split of 5 instead sends 5,
        // 5, 5, 3 in the background, so list fills after this method returns.
        if (chaidanNum <= 0 || chaidanNum >= wtsl) {
            int cdresponseCid = PbJYDataManager.getInstance().Request_WT(-1, 8888, 8888, traderecord.mMarketCode, traderecord.mStockCode, traderecord.mMMLB, traderecord.mKPBZ, traderecord.mWTSL, traderecord.mWTPrice,
                    traderecord.mGDZH, traderecord.mXWH, traderecord.mBDFlag, traderecord.mSJType, (char) classify, timeCondition, volumeCondition, '1', "0", "5");
            list.add(cdresponseCid);

        } else {
            //新建立线程进行拆单处理
            sendWtInBatchesAsync(list, wtsl, chaidanNum, traderecord, (char) classify, timeCondition, volumeCondition, '1', "0");
        }
    }

    /**
     * Only order type 9.0 yields 0x31; every other value yields 0x30.
     */
    public final char getOrderFlag(double dtType) {
        char flag = (char) 0x30;
        if (dtType == 9.0) {
            flag = (char) 0x31;
        } else {
            flag = (char) 0x30;
        }
        return flag;
    }
}
