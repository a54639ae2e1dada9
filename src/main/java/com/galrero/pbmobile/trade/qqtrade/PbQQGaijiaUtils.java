/*
 * Cancels an option order and re-places its unfilled quantity at a new price, with a blocking
 * progress dialog guarded by a timeout. requestWTCD builds a local record from the order JSON,
 * shows the dialog, stores the order number in currentCdWtbh and sends the cancel request. When
 * the cancel answer arrives, onCheDanResponse calls placeCdOrders, which sends one new order or,
 * when a per-order cap is below the remaining quantity, several capped orders from a background
 * thread. The order numbers are collected in the caller's list, and onWtResponse or the timer
 * closes the dialog.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class PbQQGaijiaUtils {

    public Dialog progressDialog;
    public Timer timer;
    public int mTimeDelay;
    public boolean mbNeedWaitForCDState;
    public String currentCdWtbh;

    public PbQQGaijiaUtils() {
        // mTimeDelay is still 0 here, so it takes the global order timeout in seconds scaled to
        // milliseconds, e.g. 10 becomes 10000.
        if (mTimeDelay <= 0) {
            mTimeDelay = PbGlobalData.getInstance().getWtTimeout() * 1000;
        }
        mbNeedWaitForCDState = false;
    }

    public static void sendOrdersInBatches(int remainingQty, int mwc, PbTradeLocalRecord record, ArrayList<Integer> list) {
        // Example: remainingQty 250 and mwc 100 send orders for 100, 100 and 50, appending three
        // order numbers. A cap of 0 or less would never reduce remainingQty, which is why
        // placeCdOrders only batches when mwc > 0.
        while (remainingQty > 0) {
            int batchQty = Math.min(remainingQty, mwc);
            remainingQty -= batchQty;

            String wtsl = PbSTD.IntToString(batchQty);
            int wtbh = PbJYDataManager.getInstance().Request_WT(
                    -1,
                    PbQQGaiJiaView.GAI_JIA_OWENER,
                    PbQQGaiJiaView.GAI_JIA_OWENER,
                    record.mMarketCode,
                    record.mStockCode,
                    record.mMMLB,
                    record.mKPBZ,
                    wtsl,
                    record.mWTPrice,
                    record.mGDZH,
                    record.mXWH,
                    record.mBDFlag,
                    record.mSJType,
                    "1"
            );
            list.add(wtbh);
            try {
                // Pauses for the trade data's interval between orders, also after the last one, so
                // the whole call blocks its thread.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendOrdersAsync(ArrayList<Integer> list, int val, int mwc, PbTradeLocalRecord record) {
        // A new single-thread executor is created for each call and shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Returns at once; the order numbers land in list later, from the executor's thread.
        executor.execute(() -> {
            sendOrdersInBatches(val, mwc, record, list);
        });
        // shutdown lets the submitted batch finish and lets the thread end afterwards.
        executor.shutdown();
    }

    public final PbTradeLocalRecord buildTradeLocalRecord(JSONObject mOrder) {
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        mOrder.getAsString("65");
        record.mStockCode = mOrder.getAsString("63");
        record.mMarketCode = mOrder.getAsString("54");
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer1 = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode, record.mStockCode, buffer, buffer1);
        // The contract name comes from the quote-side lookup and falls back to field "64", then to
        // "".
        String smc = buffer1.toString();
        if (smc.isEmpty()) {
            smc = mOrder.getAsString("64");
            record.mStockMC = TextUtils.isEmpty(smc) ? "" : smc;
        } else {
            record.mStockMC = smc;
        }
        record.mWTBH = mOrder.getAsString("65");
        record.mWTSHJ = mOrder.getAsString("160");
        record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        record.mXDXW = mOrder.getAsString("162");
        record.mWTZT = mOrder.getAsString("156");
        record.mWTZTMC = mOrder.getAsString("157");
        record.mBiaodiCode = mOrder.getAsString("121");
        record.mBiaodiMC = mOrder.getAsString("122");
        float price = PbSTD.StringToValue(OptionStockUtils.getPrice(mOrder));
        record.mWTPrice = String.valueOf(price);
        record.mKZZD = mOrder.getAsString("44");
        int wtslTotal = 0;
        String wtslStr = mOrder.getAsString("130");
        if (wtslStr != null) {
            // A null or empty count counts as 0.
            wtslTotal = (int) PbSTD.StringToValue(wtslStr.length() == 0 ? "0" : wtslStr);
        }
        int countSuccess = 0;
        String wtthsl = mOrder.getAsString("113");
        if (wtthsl != null) {
            countSuccess = (int) PbSTD.StringToValue(wtthsl.length() == 0 ? "0" : wtthsl);
        }
        // Unfilled quantity: total "130" minus filled "113", e.g. 10 and 3 give "7".
        record.mWTSL = String.valueOf(wtslTotal - countSuccess);
        return record;
    }


    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The timer is cancelled even when no dialog is showing; the timeout task itself calls
        // this method before showing its toast.
        cancelTimeoutTimer();
        mbNeedWaitForCDState = false;
    }


    public final void placeCdOrders(JSONObject mOrder, PbStockRecord stockorder, boolean isCall,
                               int orderType, ArrayList<Integer> list,
                               String price) {
        // Quantity to re-place is total minus filled, e.g. 10 and 3 give 7.
        int countTotal = PbSTD.StringToInt(mOrder.getAsString("130"));
        int countSuccess = PbSTD.StringToInt(mOrder.getAsString("113"));
        int val = countTotal - countSuccess;
        String direction = mOrder.getAsString("112");
        String offset = mOrder.getAsString("117");
        char mmlb = '0';
        char kpbz = '0';
        // Only "1" sets sell or close; every other value, including null, leaves '0'.
        if ("1".equals(direction)) {
            mmlb = '1';
        }
        if ("1".equals(offset)) {
            kpbz = '1';
        }
        int bd_flag = 0;
        if (1 == PbSTD.StringToValue(mOrder.getAsString("125"))) {
            bd_flag = 1;
        }
        // With no contract nothing is sent and list is left untouched.
        if(stockorder == null)
        {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockorder.MarketID, stockorder.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        int mwc = PbOptionTradeUtils.getCdNum(getOrderTypeCode(orderType, isCall));
        // Batching applies only when a positive cap is smaller than the quantity, e.g. 7 with cap
        // 5 sends 5 and then 2 asynchronously after clearing list. A cap of 0 or one of at least 7
        // sends a single order for 7 and appends to list without clearing it.
        if (mwc > 0 && mwc < val) {
            list.clear();
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = tradeMarket;//市场代码
            record.mStockCode = stockorder.ContractID;//证券代码
            record.mMMLB = mmlb;//买卖类别
            record.mKPBZ = kpbz;//开平标志
            record.mWTPrice = price;//委托价格
            record.mGDZH = gdzh;//股东账户
            record.mXWH = xwh;//席位号
            record.mBDFlag = bd_flag;
            record.mSJType = getOrderTypeCode(orderType, isCall);
            sendOrdersAsync(list, val, mwc, record);
        } else {
            int wtbh = PbJYDataManager.getInstance().Request_WT(
                    -1,
                    PbQQGaiJiaView.GAI_JIA_OWENER,
                    PbQQGaiJiaView.GAI_JIA_OWENER,
                    tradeMarket,
                    stockorder.ContractID,
                    mmlb,
                    kpbz,
                    PbSTD.IntToString(val),
                    price,
                    gdzh,
                    xwh,
                    bd_flag,
                    getOrderTypeCode(orderType, isCall),
                    ""
            );
            list.add(wtbh);
        }
    }


    public final void showProgress() {
        if (progressDialog == null) {
            // The dialog is created once against the activity current at that moment, then reused
            // by later calls.
            progressDialog = new android.app.Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Each show restarts the timeout, so the dialog closes after mTimeDelay unless
        // dismissProgress runs first.
        startTimeoutTimer();
    }

    public String getCurrentCD_WTBH() {
        return currentCdWtbh;
    }


    public final void startTimeoutTimer() {
        // A previous timer is cancelled first so that only one timeout is pending at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the toast is posted to the current activity's UI
                // thread, and no toast appears if there is no current activity.
                dismissProgress();
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(PbMobileApplication.getInstance(), "请求超时", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }
            }
        };
        timer.schedule(mTimerTask, mTimeDelay);
    }

    public final void cancelTimeoutTimer() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****=============================Actual Requests===========================*****/

    //撤单请求
    public int requestWTCD(final JSONObject mOrder)
    {
        // The connection check comes before the null check, so a disconnected channel shows its
        // toast even for a null order; both cases return -1 without showing the dialog.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            ToastUtils.showToast("交易通道断开，请稍后再试!");
            return -1;
        }
        if (mOrder == null) {
            return -1;
        }
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        PbTradeLocalRecord record = buildTradeLocalRecord(mOrder);
        showProgress();
        // Stored so the cancel answer can be matched through getCurrentCD_WTBH.
        currentCdWtbh = record.mWTBH;
        return PbJYDataManager.getInstance().Request_WTCD(cid, 6666, 6666, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);

    }

    /*****============-----**********多步操作*************------*******------=================*****/
    public void onCheDanResponse(JSONObject mOrder, PbStockRecord stockorder, boolean isCall, int orderType, ArrayList<Integer> list, String price) {
        placeCdOrders(mOrder, stockorder, isCall, orderType, list, price);
    }

    public void onWtResponse() {
        dismissProgress();
    }

    /**
     * 根据委托类型返回委托的市价类型
     */
    public final char getOrderTypeCode(int orderType, boolean isCall) {
        // The listed order types take precedence over isCall; an unlisted type gives 'q' when
        // isCall is true and '0' otherwise, e.g. type 6 always gives 'p'.
        if (orderType == 5) {
            return 'o';
        } else if (orderType == 6) {
            return 'p';
        } else if (orderType == 7) {
            return 'r';
        } else if (orderType == 15) {
            return 's';
        } else if (orderType == 16) {
            return 't';
        } else if (orderType == 17) {
            return 'u';
        } else if (orderType == 18) {
            return 'v';
        } else if (orderType == 19) {
            return 'w';
        } else if (isCall) {
            return 'q';
        } else {
            return '0';
        }
    }
}
