/*
 * Takes a quick option order from request to reply. requestWt checks the volume limit and the
 * trade connection, then passes a trade snapshot to ProfitCheckManager. Its callbacks, or a 9012
 * reply, lead to showOrderConfirm and then to placeOrder. placeOrder either sends one Request_WT
 * or splits a large order into chunks that one worker thread sends CHAIDAN_INTERVAL apart. Replies
 * come back through onDataAllReturn and are matched by request code against lastRequestCode or the
 * mWTRequestCodeArray queue, which both threads lock. A progress dialog with a Timer guards each
 * wait, and after success an incremental or full trade query follows, chosen by increQueryFlag.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the AfterCheck callback for the profit check and as a reply listener for trade requests,
 * so one instance holds the state of the order in flight.
 */
public class PbOptionQuickTradeWTModule implements ProfitCheckManager.AfterCheck, ReferenceHandlerInterface {
    /**
     * Serves twice: as the sleep between split chunks and as extra timeout padding per chunk in
     * showProgress.
     */
    public static final int CHAIDAN_INTERVAL = 200;//200ms发一笔需要拆单的单子
    /**
     * Only one timeout timer exists at a time; each showProgress or showProfitCheckProgress
     * cancels the previous one before scheduling a new one.
     */
    public Timer timer;
    public Dialog progressDialog;
    /**
     * Stays -1 until ensureHandler runs, then keeps the first top page id for the rest of this
     * instance's life.
     */
    public int pageId = -1;
    public Handler handler;
    public PbStockRecord stockRecord = null;
    public PbAlertDialog msgDialog;
    /**
     * Request codes of orders still waiting for a reply. The worker thread adds to it, reply
     * callbacks remove from it, and placeOrder clears it, all under a lock on the list itself.
     */
    public ArrayList<Integer> mWTRequestCodeArray = new ArrayList<>();
    public PbOptionTradeRequestBean requestBean;
    public boolean multiOptionEnabled;
    /**
     * The code of the last single, unsplit order; onDataAllReturn uses it to recognise that
     * order's reply when multiOptionEnabled is false.
     */
    public int lastRequestCode = -1;
    /**
     * When true, showOrderConfirm skips the confirmation dialog and sends the order at once; set
     * through ifShowWtDialog.
     */
    public boolean wtDialogHidden;
    public PbAlertDialog confirmDialog;

    /**
     * Defaults to "2", the full-sync path, until a single-order reply reads the current user's
     * flag.
     */
    public String increQueryFlag = "2";

    //批量委托
    public boolean sending = true;
    /**
     * A single-thread executor, so split batches queue behind each other instead of running at
     * once.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * Sends chunks of at most everyCdNum until maxqq is used up. For example, maxqq 45 with
     * everyCdNum 20 sends 20, 20 and 5, each followed by a 200 ms sleep. The loop also stops early
     * once sending turns false, which a failed batch reply sets.
     */
    private void sendSplitOrders(int maxqq, int everyCdNum, PbTradeLocalRecord localRecord, ArrayList array) {
        int remainVolume = maxqq;
        while (remainVolume > 0 && sending) {
            int cdVolume;
            if (remainVolume > everyCdNum) {
                cdVolume = everyCdNum;
            } else {
                cdVolume = remainVolume;
            }
            remainVolume = remainVolume - cdVolume;
            String wtsl = PbSTD.IntToString(cdVolume);
            // The top page is read again for each chunk, so replies are tagged with whichever page
            // is on top at that moment.
            int pageID = PbUIManager.getInstance().getTopPageId();
            int requestCodeOld = PbJYDataManager.getInstance().Request_WT(-1, pageID, pageID,
                    localRecord.mMarketCode, localRecord.mStockCode,
                    localRecord.mMMLB, localRecord.mKPBZ,
                    wtsl,
                    localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, "1");
            // The reply thread may remove codes from this list while chunks are still being sent,
            // hence the lock.
            synchronized (array) {
                array.add(requestCodeOld);
            }
            try {
                Thread.sleep(CHAIDAN_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets sending to true before queuing the work, so a stop left over from an earlier failed
     * batch does not end the new one at once.
     */
    public final void dispatchSplitOrders(ArrayList<Integer> recordArray, int maxqq, int everyCdNum, PbTradeLocalRecord localRecord) {
        sending = true;
        workerThread.execute(() -> PbOptionQuickTradeWTModule.this.sendSplitOrders(maxqq, everyCdNum, localRecord, recordArray));
    }

    /**
     * Set to false by showProgress and to true once a reply, or the last batch reply, arrives; the
     * timeout in showProgress reports only while it is still false.
     */
    public boolean requestFinished = true;//是否已收到委托结果

    /**
     * Uses the last online cid for the stock's trade login type and makes it current, because the
     * account and seat lookups below read the current trade data. The method returns without
     * sending when no online cid exists or that account is not logged in.
     */
    public final void placeOrder(String wtPrice) {
        String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> array = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (array == null || array.isEmpty()) {
            return;
        }
        int cid = array.get(array.size() - 1);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) return;

        int currentCid = tradeData.cid;
        PbJYDataManager.getInstance().setCurrentCid(currentCid);//设置当前cid

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        // Splitting happens only when a positive split size is below the order volume. For
        // example, with cdNum 20 and volume 45 the order is split, while with volume 20 or cdNum 0
        // it goes out as one request.
        int cdNum = PbOptionTradeUtils.getCdNum(getSjType());//先在快速交易下单时判断是否需要拆单
        int maxqq = PbSTD.StringToInt(this.requestBean.wtsl);
        if (cdNum > 0 && cdNum < maxqq) {
            //委托前重置委托编号队列
            synchronized (mWTRequestCodeArray) {
                // Clearing before the first chunk is sent keeps codes from an earlier batch out of
                // the completion check.
                mWTRequestCodeArray.clear();
            }
            PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
            localRecord.mMarketCode = tradeMarket;
            localRecord.mStockCode = stockRecord.ContractID;
            localRecord.mMMLB = requestBean.mmlb;
            localRecord.mKPBZ = requestBean.kpbz;
            localRecord.mWTPrice = wtPrice;
            localRecord.mGDZH = gdzh;
            localRecord.mXWH = xwh;
            localRecord.mBDFlag = requestBean.isBeiDui ? 1 : 0;
            localRecord.mSJType = getSjType();

            // Integer division gives the chunk count used to stretch the timeout; 45 / 20 gives 2,
            // which adds 400 ms.
            showProgress(maxqq / cdNum, false);
            dispatchSplitOrders(mWTRequestCodeArray, maxqq, cdNum, localRecord);
        } else {
            int pageID = PbUIManager.getInstance().getTopPageId();
            int requestCodeOld = PbJYDataManager.getInstance().Request_WT(-1, pageID, pageID,
                    tradeMarket, stockRecord.ContractID,
                    this.requestBean.mmlb, this.requestBean.kpbz,
                    this.requestBean.wtsl,
                    wtPrice,
                    gdzh, xwh, requestBean.isBeiDui ? 1 : 0, getSjType(), "");
            this.lastRequestCode = requestCodeOld;
            // In multi-option mode a single order is also tracked in the queue, because
            // onDataAllReturn then handles its reply in the batch branch instead of the
            // lastRequestCode branch.
            if (multiOptionEnabled) {
                synchronized (mWTRequestCodeArray) {
                    mWTRequestCodeArray.add(requestCodeOld);
                }
            }
            // A count of 0 means the timeout is just the configured wait, with no split padding.
            showProgress(0, false);
        }
    }

    /**
     * Reuses one dialog. If it is already showing, only the text is swapped, so a second error
     * replaces the first instead of stacking a new window. Nothing is shown when there is no
     * current activity.
     */
    public final void showMessageDialog(String msg) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        if (msgDialog == null) {
            msgDialog = new PbAlertDialog(activity).builder();
        }

        if (msgDialog.isShowing()) {
            msgDialog.setMsg(msg);
        } else {
            msgDialog.setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", this::onDialogDismissClick)
                    .show();
        }
    }

    /**
     * Confirming the message also tears down any progress dialog and its timer.
     */
    private void onDialogDismissClick(View i) {
        dissmissProgress();
    }

    /**
     * Registers this module as the AfterCheck, so ProfitCheckManager later calls onProfitChecking
     * and onCheckFinished. The currentOption argument carries the underlying record that requestWt
     * built.
     */
    public final void startPriceCheck(ProfitCheckManager.PbTradeInfo tradeInfo, PbStockRecord currentOption) {

        int topPageId = PbUIManager.getInstance().getTopPageId();
        ProfitCheckManager.getInstance().startPriceCheck(topPageId, this, stockRecord, currentOption, tradeInfo);
    }

    /**
     * Cancels the timer first so a pending timeout cannot fire after the wait has ended. The
     * dialog is nulled so the next show builds a fresh one with the wanted layout.
     */
    public void dissmissProgress() {
        if (timer != null) {
            timer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Entry point for a quick order. The bean and its option are stored for later use by
     * showOrderConfirm, placeOrder and the reply handler, so another call before the reply arrives
     * overwrites them.
     */
    public void requestWt(PbOptionTradeRequestBean requestBean) {
        PbLog.d("wt", requestBean.toString());

        ensureHandler();
        this.requestBean = requestBean;
        this.stockRecord = requestBean.currentOption;

        // Fills a separate record with the underlying contract named by the option's StockMarket
        // and StockCode; this record goes to the profit check as currentOption.
        PbStockRecord biaodiStockRecord = new PbStockRecord();
        PbHQDataQiQuan qiquan = PbHQDataManager.getInstance().getHQData_QQ();
        qiquan.getBiaoDiData(biaodiStockRecord, requestBean.currentOption.OptionRecord.StockMarket,
                requestBean.currentOption.OptionRecord.StockCode, false);


        Activity activity = PbActivityStack.getInstance().currentActivity();
        boolean isTradeLogins = true;

        //首先判断是否超过委托手数上限
        int wtSLDefault = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);

        if (!TextUtils.isEmpty(requestBean.wtsl)) {
            // wtsl must be numeric here; a non-numeric string throws NumberFormatException. With
            // the default limit of 500, a request for 600 shows the limit message and stops.
            int WT_SL = Integer.parseInt(requestBean.wtsl);

            if (wtSLDefault < WT_SL) {
                showMessageDialog("单笔上限不能超过" + wtSLDefault + "张");
                return;
            }
        }
        // The connection check runs only when an activity exists; without one the flow goes on to
        // the profit check.
        if (activity != null) {
            isTradeLogins = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
            if (!isTradeLogins) {
                Toast.makeText(activity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // The snapshot copies the bean's fields and the average price of the current holding,
        // which stays empty when no matching position is found.
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = requestBean.wtsl;
        tradeInfo.averagePrice = getAveragePrice();
        tradeInfo.wtPrice = requestBean.wtPrice_textView_;
        tradeInfo.BDFlag = requestBean.isBeiDui ? 1 : 0;
        tradeInfo.KPBZ = requestBean.kpbz;
        tradeInfo.MMLB = requestBean.mmlb;
        tradeInfo.sjType = requestBean.sjType;
        startPriceCheck(tradeInfo, biaodiStockRecord);
    }

    //委托前风控检查

    @Override
    public void onCheckFinished() {
        // Clears the profit-check progress before the confirmation dialog opens on top.
        dissmissProgress();

        showOrderConfirm(requestBean.btnIndex);
    }

    @Override
    public void onProfitChecking() {
        showProfitCheckProgress();
    }

    /**
     * Chooses the action label, title colour and direction flag from btnIndex. Both 107 and 109
     * use c_1_2 and flag '0'; both 1010 and 108 use c_1_3 and flag '1'. Any other index leaves the
     * labels empty and the flag 0.
     */
    public final void showOrderConfirm(int btnIndex) {
        char entrustFlag = 0;
        String entrustActionName = "";
        String confirmInfo = "";
        int titleColor = PbThemeManager.getInstance().getColorById("c_1_6");

        if (btnIndex == 1010) {
            titleColor = PbThemeManager.getInstance().getColorById("c_1_3");
            confirmInfo = "确认卖出平仓";
            entrustActionName = "卖出平仓";
            entrustFlag = '1';
        } else if (btnIndex == 107) {
            titleColor = PbThemeManager.getInstance().getColorById("c_1_2");
            confirmInfo = "确认买入开仓";
            entrustActionName = "买入开仓";
            entrustFlag = '0';

        } else if (btnIndex == 108) {
            titleColor = PbThemeManager.getInstance().getColorById("c_1_3");
            confirmInfo = "确认卖出开仓";
            entrustActionName = "卖出开仓";
            entrustFlag = '1';
        } else if (btnIndex == 109) {
            titleColor = PbThemeManager.getInstance().getColorById("c_1_2");
            confirmInfo = "确认买入平仓";
            entrustActionName = "买入平仓";
            entrustFlag = '0';
        }

        //备兑操作需要进行显示
        if (this.requestBean.isBeiDui) {
            entrustActionName = entrustActionName + "(备兑)";
        }

        String BZJ = null;
        // When no margin figure is available this small default is what getPriceEditContent
        // receives.
        float dhbzj = 0.0001F;
        // 评估保证金的显示处理
        if (btnIndex == 108 && !requestBean.isBeiDui) {
            float[] bzjarray = PbOptionQuickTradeUtils.refreshDWBZJ(requestBean.currentOption);
            if (bzjarray != null) {
                BZJ = String.format("%.2f", bzjarray[0] * PbSTD.StringToValue(requestBean.wtsl));
                dhbzj = bzjarray[1];
            }
        }

        String wtPrice = PbOptionQuickTradeUtils.getPriceEditContent(entrustFlag, requestBean.currentOption, requestBean.isChaoYiUsed, requestBean.wtPriceMode,// 委托价格和限价单位
                dhbzj, requestBean.wtPrice_textView_);

        String marketPriceAction = "全额成交或撤销";
        boolean isMarketPrice = false;
        // Price modes 5, 6, 7 and 15 to 19 count as market orders and show a fixed action text.
        // Any other mode shows the computed limit price, with " FOK" added when fok is set.
        if (requestBean.wtPriceMode == 5) {
            isMarketPrice = true;
            marketPriceAction = "市价剩余转限价";
        } else if (requestBean.wtPriceMode == 6) {
            isMarketPrice = true;
            marketPriceAction = "市价剩余撤销";
        } else if (requestBean.wtPriceMode == 15) {
            isMarketPrice = true;
            marketPriceAction = "对手方最优";
        } else if (requestBean.wtPriceMode == 16) {
            isMarketPrice = true;
            marketPriceAction = "本方最优";
        } else if (requestBean.wtPriceMode == 17) {
            isMarketPrice = true;
            marketPriceAction = "即时成交剩余撤销";
        } else if (requestBean.wtPriceMode == 18) {
            isMarketPrice = true;
            marketPriceAction = "最优五档即时成交剩余撤销";
        } else if (requestBean.wtPriceMode == 7 || requestBean.wtPriceMode == 19) {
            isMarketPrice = true;
            marketPriceAction = "全额成交或撤销";
        } else {
            if (requestBean.fok) {
                marketPriceAction = wtPrice + " FOK";
            } else {
                marketPriceAction = wtPrice;
            }
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        // The market or limit suffix is only added when an activity exists, which is also the only
        // case where the dialog can be shown.
        if (activity != null) {
            if (isMarketPrice) {
                marketPriceAction += "(市价)";
            } else {
                marketPriceAction += "(限价)";
            }
        }

        // The dialog appears only when it is not hidden, the Is_XDCDFS_Set_QQ preference is on (it
        // defaults to true) and an activity exists. If the first two hold but there is no
        // activity, neither a dialog nor an order results.
        if (!wtDialogHidden) {//如果委托提示启用了是否显示快速委托提示
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {

                if (activity != null) {
                    String title = "委托确认";
                    int daysTo = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                    confirmDialog = new PbAlertDialog(activity).builder();
                    confirmDialog.clear();
                    String hint = PbOptionTradeUtils.getWTChaiDanHintMsg(requestBean.wtsl, getSjType());
                    //下单时进行近期合约判断，提示合约剩余N天到期
                    int confirmDays = PbPreferenceEngine.getInstance().getInt("MySettingConfig","pref_key_qq_near_deadline",7);
                    // The expiry warning needs a non-negative day count no larger than the
                    // preference (default 7) and btnIndex 100, 107 or 108. For example, 3 days
                    // left under the default adds the "剩余3天到期" line.
                    if (daysTo >= 0 && daysTo<=confirmDays
                            && (btnIndex == 100 || btnIndex == 107 || btnIndex == 108)) {//确认弹窗新增期权合约临近到期提示
                        // The confirm button captures the already formatted wtPrice, so the order
                        // uses the same price the dialog shows.
                        confirmDialog.setTitle(title)
                                .setCDHint(hint)
                                .setMsg1(String.format("该合约剩余%d天到期！", daysTo), -2873818)
                                .setOptionInfo(stockRecord.ContractName, stockRecord.OptionRecord.ContractID, marketPriceAction, requestBean.wtsl, entrustActionName, titleColor)
                                .setOptionBZJ(BZJ)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton(confirmInfo, v -> onNearDeadlineConfirm(wtPrice, v))
                                .setNegativeButton("取消", PbOptionQuickTradeWTModule::onCancelNearDeadline)
                                .show();
                    } else {
                        confirmDialog.setTitle(title)
                                .setCDHint(hint)
                                .setOptionInfo(stockRecord.ContractName, stockRecord.OptionRecord.ContractID, marketPriceAction, requestBean.wtsl, entrustActionName, titleColor)
                                .setOptionBZJ(BZJ)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton(confirmInfo, v -> onConfirmOrder(wtPrice, v))
                                .setNegativeButton("取消", PbOptionQuickTradeWTModule::onCancelDefault)
                                .show();
                    }
                }
            } else {//如果委托提示不启用显示快速委托提示
                // With the preference off, the order is sent straight away using the computed
                // price.
                placeOrder(wtPrice);
            }
        } else {//wtDialogHidden为true，不显示委托提示
            placeOrder(wtPrice);
        }
    }

    private void onNearDeadlineConfirm(String wtPrice, View v) {
        placeOrder(wtPrice);
    }

    private void onConfirmOrder(String wtPrice, View v) {
        placeOrder(wtPrice);
    }

    public static void onCancelDefault(View v) {
    }

    public static void onCancelNearDeadline(View v) {
    }

    public static void onCancelOrderClick(View v) {
    }

    private void onConfirmClick(View v) {
        onCheckFinished();
    }

    /**
     * Derived on each call from the bean's price mode and FOK flag, so the single and split paths
     * use the same value, as does the split hint.
     */
    public final char getSjType() {
        return PbOptionQuickTradeUtils.getSJType(requestBean.wtPriceMode, requestBean.fok);
    }

    /**
     * Looks for the holding whose converted market and code match the current option's quote
     * record. Only a row whose field 112 is zero returns field 136, formatted with the option's
     * price decimals; every other case returns "".
     */
    public final String getAveragePrice() {
        if (stockRecord == null) {
            return "";
        }
        JSONObject istuckObj = getHoldStockData();
        // The cast expects "data" to be a JSONArray; a missing key gives null and an empty result.
        JSONArray itemArray = (JSONArray) istuckObj.get("data");
        if (itemArray == null) {
            return "";
        }
        for (int i = 0; i < itemArray.size(); i++) {
            JSONObject item = (JSONObject) itemArray.get(i);
            String avgPrice = "";
            // 市场
            String gdMarket = item.getAsString("54");
            // 代码
            String gdCode = item.getAsString("63");
            // 服务器返回的市场与代码，转换为软件中使用的市场和代码
            StringBuffer sbHQCode = new StringBuffer();
            // The trade-side market and code are converted to quote-side values so they can be
            // compared with stockRecord.HQRecord; the code arrives through sbHQCode.
            short nHQMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(gdMarket, gdCode, sbHQCode, null);
            String hqCode = sbHQCode.toString();
            PbHQRecord currentHq = stockRecord.HQRecord;
            if (currentHq != null && currentHq.MarketID == nHQMarket && currentHq.ContractID.equalsIgnoreCase(hqCode)) {
                float ljqk = PbSTD.StringToValue(item.getAsString("112"));
                PbSTD.StringToValue(item.getAsString("125"));
                boolean isZero = ljqk == 0;
                if (isZero) {
                    PbStockRecord stockData = new PbStockRecord();
                    PbHQDataQiQuan qiquan = PbHQDataManager.getInstance().getHQData_QQ();

                    int wtMarket = PbTradeData.GetHQMarketFromTradeMarket(gdMarket, gdCode);

                    qiquan.getData(stockData, (short) wtMarket, gdCode, false);
                    avgPrice = item.getAsString("136");
                    // 价格格式处理
                    short dec = stockData.PriceDecimal;

                    // With 4 decimals the format becomes "%.4f", so "0.1234567" turns into
                    // "0.1235". With 0 decimals the raw string is returned unchanged.
                    if (dec != 0) {
                        // 小数位数不为0的时候，按行情的小数位数格式化
                        String fmt = String.format("%%.%df", dec);
                        avgPrice = String.format(fmt, PbSTD.StringToValue(avgPrice));
                    }
                    return avgPrice;
                }
            }
        }
        return "";
    }

    /**
     * Falls back to an empty JSONObject when there is no current trade data, so getAveragePrice
     * finds no "data" array and returns "".
     */
    public final JSONObject getHoldStockData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject holdStock = new JSONObject();
        if (tradeData != null) {
            holdStock = tradeData.getHoldStock_Original();
        }

        return holdStock;
    }

    /**
     * Unlike showProgress, this timeout has no split padding, does not look at requestFinished,
     * and reports a timeout whenever it fires while an activity is alive.
     */
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int topId = PbUIManager.getInstance().getTopPageId();
                // The timer thread only posts work to the top page's Handler; the dialog is closed
                // from that Handler's thread, half a second later.
                Handler handler = PbUIManager.getInstance().getUIListener(topId).getHandler();
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (handler != null) {
                    handler.postDelayed(() -> onTimeout(activity),
                            500);
                }
            }

            private void onTimeout(Activity activity) {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                dissmissProgress();
                PbOptionTradeUtils.sendWTTimeoutMsg();
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * For example, a 10 s configured timeout with cdCount 2 fires after 10 000 + 400 ms. The check
     * then runs another 500 ms later on the page Handler, and a timeout is reported only if no
     * final reply has set requestFinished.
     */
    public void showProgress(int cdCount, boolean bThirdStock) {
        dissmissProgress();
        //全部收到后设置为true
        requestFinished = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            // bThirdStock picks the pb_sending_request layout instead of pb_send_loading; the
            // calls in this class always pass false.
            if (bThirdStock) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int topId = PbUIManager.getInstance().getTopPageId();
                Handler handler = PbUIManager.getInstance().getUIListener(topId).getHandler();
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (handler != null) {
                    handler.postDelayed(() -> onTimeout(activity), 500);
                }
            }

            private void onTimeout(Activity activity) {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                dissmissProgress();
                if (!requestFinished) {//没有收到结果则报超时
                    PbOptionTradeUtils.sendWTTimeoutMsg();
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000 + cdCount * CHAIDAN_INTERVAL);
    }

    /**
     * Once enabled it stays on for this instance. Single orders are then also tracked in the queue
     * and answered through the batch branch.
     */
    public void enableMultiOptionTrade() {
        multiOptionEnabled = true;
    }

    /**
     * Caches the page id and its Handler only on the first call. onBatchRequestDone posts through
     * this Handler, so requestWt must have run before batch replies arrive.
     */
    public final void ensureHandler() {
        if (pageId == -1) {
            pageId = PbUIManager.getInstance().getTopPageId();
            handler = PbUIManager.getInstance().getUIListener(pageId).getHandler();
        }
    }

    /**
     * Push and status callbacks are ignored here; only onDataAllReturn reacts to replies.
     */
    @Override
    public void onDataPush(int nCurPageId, int nReqNo, int nFunctionNo, long lResult, int nErrCode, JSONObject json) {
    }

    @Override
    public void onDataCurStatus(int nCurPageId, int nReqNo, int nFunctionNo, long lResult, int nErrCode, JSONObject json) {
    }

    @Override
    public void onOtherMessage(int cmdType, Bundle bundle) {
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Hands the raw message to ReferenceMessageHelper together with this module.
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    @Override
    public void onDataAllReturn(int nCurPageId, int nReqNo, int nFunctionNo, long lResult, int nErrCode, JSONObject json) {
        if (json == null) return;
        if (!multiOptionEnabled && nFunctionNo == 6021 && nReqNo == lastRequestCode) {
            requestFinished = true;
            dissmissProgress();
            if (lResult < 0) {
                String iResultInfo = json.getAsString("2");
                showMessageDialog(iResultInfo);
                return;
            }
            JSONArray dataset = (JSONArray) json.get("data");

            PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
            if(null != pbUser)
            {
                // The current user's flag replaces the default. "1" leads to an incremental query
                // and "2" to a delayed full sync; any other value triggers neither.
                increQueryFlag = pbUser.getIncreQueryFlag();//查询增量委托标志（1：增量查询 2：同步查询）
            }

            if ("1".equals(increQueryFlag))
            {
                wtIncreQuery();
            }
            else if ("2".equals(increQueryFlag))
            {
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, () -> scheduleSynFlash(), 600));
            }

            // The order number is read from field 65 of the first data row; without rows the toast
            // shows an empty number.
            String entrustNo = "";
            if (dataset != null && dataset.size() > 0) {
                JSONObject entrustItem = (JSONObject) dataset.get(0);
                if (entrustItem != null) {
                    entrustNo = entrustItem.getAsString("65");
                }
            }
            String msg = String.format("委托编号：%s", entrustNo);
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), msg, Toast.LENGTH_SHORT).show();
        } else if (nFunctionNo == 6021) {
            boolean containsRequestId;
            synchronized (mWTRequestCodeArray) {
                // The cast makes ArrayList.remove(Object) remove the code by value instead of
                // treating nReqNo as an index. The boolean records whether this reply belonged to
                // the current batch.
                containsRequestId = mWTRequestCodeArray.remove((Integer) nReqNo);
            }

            //批量委托返回，延时检查是否全部返回
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, new RequestReturnTask(PbOptionQuickTradeWTModule.this, containsRequestId, nReqNo, lResult), 600));

            if (lResult < 0) {
                String iResultInfo = json.getAsString("2");
                if (iResultInfo == null || iResultInfo.isEmpty()) {
                    iResultInfo = "委托失败";
                }
                // One failed chunk ends the whole batch: the loop in sendSplitOrders stops at its
                // next check, and the error text, or "委托失败" if none is given, is shown.
                requestFinished = true;
                sending = false;
                dissmissProgress();
                showMessageDialog(iResultInfo);
            }
        } else if (nFunctionNo == 9012) {
            dissmissProgress();

            JSONArray dataset = (JSONArray) json.get("data");
            if(dataset != null && dataset.size()>0)
            {
                JSONObject jo = (JSONObject) dataset.get(0);
                // Field 480 equal to 1 asks for the extra cost confirmation; any other value, or
                // an empty data set, goes straight to the order confirmation.
                int canMyPay = PbSTD.StringToInt(jo.getAsString("480"));

                if (1 == canMyPay)   //需要弹框进行二次确认
                {
                    Activity activity = PbActivityStack.getInstance().currentActivity();
                    // Confirming goes through onConfirmClick to onCheckFinished, the same path a
                    // passed check takes; cancelling does nothing and the order is dropped.
                    PbAlertDialog confirmDialog = new PbAlertDialog(activity).builder()
                            .setMsg("该笔交易将无法覆盖交易成本，确定下单吗？")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", this::onConfirmClick)
                            .setNegativeButton("取消", PbOptionQuickTradeWTModule::onCancelOrderClick);
                    confirmDialog.show();
                }
                else
                {
                    onCheckFinished();
                }
            }
            else
            {
                onCheckFinished();
            }
        }
    }

    /**
     * A static entry point that routes to the private batch completion handler for the given
     * module.
     */
    public static void forwardBatchRequestDone(PbOptionQuickTradeWTModule self, boolean containsRequestId, int nRequestNo, long lResult) {
        self.onBatchRequestDone(containsRequestId, nRequestNo, lResult);
    }

    private boolean isWTQueueEmpty() {
        synchronized (mWTRequestCodeArray) {
            return mWTRequestCodeArray.isEmpty();
        }
    }

    /**
     * Acts only when this reply belonged to the batch and the queue is now empty, so only the last
     * reply in a batch shows "委托已发送" and stops the progress. The follow-up query runs only if that
     * last reply itself succeeded.
     */
    private void onBatchRequestDone(boolean containsRequestId, int nRequestNo, long lResult){
        if (isWTQueueEmpty() && containsRequestId) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + nRequestNo);
            if (isWTQueueEmpty()) {
                requestFinished = true;
                ToastUtils.showToast("委托已发送");
                dissmissProgress();

                if (lResult >= 0) {
                    if ("1".equals(increQueryFlag)) {
                        wtIncreQuery();
                    } else if ("2".equals(increQueryFlag)) {
                        // The full sync is posted through the cached page Handler, so it runs 600
                        // ms later on that Handler's thread.
                        handler.postDelayed(this::scheduleSynFlashDelayed, 600);
                    }
                }
            }
        }
    }

    private void scheduleSynFlash() {
        wtsynflash();
    }

    private void scheduleSynFlashDelayed() {
        wtsynflash();
    }


    /**
     * Static, so queued tasks can start the full order sync without holding a module reference.
     */
    public static void runFullQuery() {
        PbJYDataManager.getInstance().wtSynFlash();
        PbLog.d("调用全量查询", " wtsynflash");
    }

    public void ifShowWtDialog(boolean bShowWtDialog) {
        wtDialogHidden = !bShowWtDialog;
    }

    /**
     * Does not query directly; it queues runFullQuery through PbFrequencyControlUtils with a 400
     * delay argument.
     */
    public void wtsynflash() {
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(
                new PbFrequencyControlUtils.MyTask(18, () -> runFullQuery(), 400));

    }

    /**
     * Builds a request body whose field 3 is 6020 and sends it as an incremental trade query.
     */
    public void wtIncreQuery()
    {
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(bodyObj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    /**
     * Carries one order request from the quick-trade UI. wtsl is the volume as a string,
     * wtPriceMode picks market or limit handling, btnIndex picks the action labels and colours,
     * and wtPrice_textView_ is the entered price passed to the profit check and to price
     * formatting.
     */
    public static class PbOptionTradeRequestBean {
        public int btnIndex;
        public PbStockRecord currentOption;
        public boolean fok;
        public boolean isBeiDui;
        public boolean isChaoYiUsed;
        public char kpbz;
        public char mmlb;
        public char sjType;
        public int wtPriceMode;
        public String wtPrice_textView_;
        public String wtsl;

        @Override
        public String toString() {
            return "PbOptionTradeRequestBean{currentOption=" + currentOption + ", wtsl='" + wtsl
                    + "', wtPrice_textView_='" + wtPrice_textView_ + "', wtPriceMode=" + wtPriceMode + ", mmlb=" + mmlb
                    + ", kpbz=" + kpbz + ", isBeiDui=" + isBeiDui + ", btnIndex=" + btnIndex + ", isChaoYiUsed="
                    + isChaoYiUsed + ", sjType=" + sjType + ", fok=" + fok + "}";
        }
    }
}
