/*
 * Runs a two-step reverse trade for the current trade account: it first sends the close order, in
 * chunks when a split size is configured, then sends the open order only after every close order
 * is seen filled in today's order data. The close record, the open record, the pending order
 * numbers and the outstanding request IDs are fields on the shared instance. processMsg feeds
 * server responses, timeouts, disconnects and pushes into that state. A progress dialog with its
 * own timeout stays up while requests are outstanding. Optional timers refresh today's orders and
 * later cancel any close orders still unfilled.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbKJFSManager {

    /**
     * Used in milliseconds: the pause between split chunks, the extra progress time per chunk, and
     * the step for the delay after a progress timeout.
     */
    public static final int WT_INTERVAL_TIME = 200;//委托间隔时间

    /**
     * 平仓委托已发出，尚未全部成交
     */
    public static final String WT_STATUS_PC_DOING_AND_KC = "1";
    /**
     * 表示平仓委托全部成交
     */
    public static final String WT_STATUS_ALL_PC_DONE = "2";
    /**
     * 平仓委托未全部成功
     */
    public static final String WT_STATUS_PC_UNDONE = "3";

    /**
     * Filled by the module query in the constructor.
     */
    public PbModuleObject moduleObject;
    /**
     * 定时刷新当日委托的定时器
     */
    public Timer synTimer;
    /**
     * The close leg of the reverse in progress; null means no close leg is active. Its mWTZT holds
     * one of the status constants above, set by updateCloseStatus.
     */
    public PbTradeLocalRecord closeRecord;
    /**
     * Selects the trade data for every lookup here; set in startKjFs only when the open order has
     * not been sent yet.
     */
    public int tradeCid = -1;
    /**
     * The open leg; an mWTZT of "" or "0" means its order has not been sent, and submitOpenOrder
     * sets it to "1" after sending.
     */
    public PbTradeLocalRecord openRecord;
    /**
     * Kept so that a dialog still on screen is reused by showErrorDialog.
     */
    public PbAlertDialog errorDialog;
    /**
     * Account ID of the last reverse started; with both records non-null and the same current ID,
     * startKjFs refuses a new reverse.
     */
    public int lastCid = -1;
    /**
     * 快捷反手自动撤单定时器
     */
    public Timer autoCancelTimer = null;
    //服务器回包超时时间
    public int timeoutMillis = PbGlobalData.getInstance().getWtTimeout() * 1000;
    /**
     * Created lazily by showKJFSProgress and set to null once it has been dismissed while showing.
     */
    public Dialog progressDialog;
    public Timer progressTimer = null;

    //委托是否开通增量查询
    public String increQueryFlag = "-1";

    /**
     * Chunk size for split orders from preferences; 0 or a value not below the quantity sends one
     * order.
     */
    public int splitNum;
    /**
     * Checked before each split chunk; a rejected order clears it, which stops the chunk loop.
     */
    public boolean splitActive = true;

    /**
     * Order numbers returned for close orders; updateCloseStatus removes each one once it is
     * filled, and cancelPendingCloseOrders cancels the ones left.
     */
    public ArrayList<String> pendingOrderNos = new ArrayList<String>();//平仓委托号列表

    /**
     * Session IDs of close requests still awaiting a response; an empty list means every close
     * response has arrived.
     */
    public ArrayList<Integer> closeRequestNos = new ArrayList<>();
    /**
     * Session IDs of open requests still awaiting a response, used the same way as the close list.
     */
    public ArrayList<Integer> openRequestNos = new ArrayList<>();
    /**
     * Overwritten with the current top page ID before each order or cancel request.
     */
    public int sourcePageId;
    public int targetPageId;
    public static final String TAG = "PbKJFSManager";
    /**
     * Created during class initialization, so the timeout field above is read once at that point.
     */
    public static final PbKJFSManager instance = new PbKJFSManager();
    /**
     * Set by each startKjFs call; split progress and the progress timeout are posted to it, and
     * the timeout work is skipped when it is null.
     */
    public Handler callbackHandler;

    public static PbKJFSManager getInstance() {
        return instance;
    }

    /**
     * Field initializers, including timeoutMillis, run before this body.
     */
    public PbKJFSManager() {
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
    }

    /**
     * The handler is stored even when the call is refused. The close order is sent only when the
     * open record is unsent and has a stock code.
     */
    public void startKjFs(int sourceMenuId, int targetMenuId, PbTradeLocalRecord closeRecord, PbTradeLocalRecord openRecord, int tradeCid, Handler handler) {
        this.callbackHandler = handler;
        // A reverse counts as running while both records are set and it started on the account now
        // current.
        if (this.openRecord != null && this.closeRecord != null && lastCid != -1 && (lastCid == PbJYDataManager.getInstance().getCurrentCid())) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
        } else {
            this.closeRecord = closeRecord;
            this.openRecord = openRecord;
            lastCid = PbJYDataManager.getInstance().getCurrentCid();
            // Resets the split flag and both request lists so that responses to an earlier
            // reverse's session IDs are not matched.
            splitActive = true;
            pendingOrderNos.clear();
            if (closeRequestNos == null)
                closeRequestNos = new ArrayList<>();
            closeRequestNos.clear();
            if (openRequestNos == null)
                openRequestNos = new ArrayList<>();
            openRequestNos.clear();

            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                // Kept from the previous reverse when there is no current user;
                // handleTradeResponse uses "1" or "2" to choose how today's orders are refreshed.
                increQueryFlag = currentUser.getIncreQueryFlag();
            }
            //开仓 委托未发出时才发出
            if ((openRecord.mWTZT.isEmpty() || openRecord.mWTZT.equals("0")) && !openRecord.mStockCode.isEmpty()) {

                this.sourcePageId = sourceMenuId;
                this.targetPageId = targetMenuId;
                this.tradeCid = tradeCid;
                // A stored value of 0 or none disables splitting.
                splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);

                // Only the close order is sent here; the open order follows from submitOpenOrder
                // once updateCloseStatus reports all close orders filled.
                submitOrder(this.closeRecord, true);
            }
        }

    }

    /**
     * 开启自动撤单定时器（时间到的时候发起平仓撤单）
     */
    public final void startAutoCancelTimer() {
        // Returns only when both records are null; with any record present, earlier timers are
        // replaced.
        if (closeRecord == null && openRecord == null) {//平仓记录和开仓记录都为空
            return;
        }
        // Stops timers from an earlier reverse so two sets do not run at once.
        cancelTimers();

        PbLog.d(TAG, "开启自动撤单timer...");
        //获取快捷反手自动撤单时间（秒）
        long autoCancelTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        int splitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
        PbSTD.StringToValue(openRecord.mWTSL);
        // A zero or negative setting leaves no timers running, since the old ones were already
        // cancelled.
        if (autoCancelTime <= 0) {
            return;
        }

        autoCancelTimer = new Timer();
        long timeDelay;
        // Example: a 10 second setting gives 10000 + 3000 = 13000 ms with splitting, or 10050 ms
        // without.
        if (splitCount != 0) {
            timeDelay = autoCancelTime * 1000 + AVOID_GDZH_REPETITION_DELAY;
        } else {
            timeDelay = autoCancelTime * 1000 + 50;
        }
        // 如果时间到了
        autoCancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbLog.d(TAG, "触发平仓撤单timer");
                PbKJFSManager.this.cancelPendingCloseOrders();
            }
        }, timeDelay);

        //开启一个Timer用来定时刷新当日委托，首次执行延时按周期对齐到撤单时间之前
        long circleTime;
        long tempCount = 0;
        // Finds the smallest count of 3000 ms periods that covers timeDelay - 1; for 13000 the
        // count is 5, since 12999 - 4 * 3000 = 999 is still positive.
        while (true) {
            if (timeDelay - 1 - tempCount * AVOID_GDZH_REPETITION_DELAY <= 0) {
                break;
            }
            tempCount++;
        }

        // The first refresh is placed so that one run lands 1 ms before the cancel: for 13000 it
        // is 999, giving runs at 999, 3999 … 12999; for 10050 it is 1049, giving runs up to 10049.
        circleTime = timeDelay - 1 - (tempCount - 1) * AVOID_GDZH_REPETITION_DELAY;

        synTimer = new Timer();
        synTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each period requests a sync of today's orders.
                PbJYDataManager.getInstance().wtSynFlash();
                PbLog.d("反手查当日委托==");
            }
        }, circleTime < 0 ? 1 : circleTime, AVOID_GDZH_REPETITION_DELAY);

    }

    /**
     * Can be called when neither timer is running; both fields are set to null afterwards.
     */
    public final void cancelTimers() {
        if (autoCancelTimer != null) {
            autoCancelTimer.cancel();
        }
        autoCancelTimer = null;

        if (synTimer != null) {
            synTimer.cancel();
        }
        synTimer = null;
    }

    //自动撤平仓单
    public final void cancelPendingCloseOrders() {
        // Stops the periodic refresh first, so no more syncs start while cancels are being sent.
        if (synTimer != null) {
            synTimer.cancel();
        }
        // With nothing to cancel, only the close record is dropped; the open record is kept.
        if (closeRecord == null || pendingOrderNos.size() <= 0) {//平仓记录为空或没有平仓委托
            if (pendingOrderNos.size() <= 0) {
                PbLog.d(TAG, "触发平仓撤单timer但是由于mPingcangWTBH.size() == 0 被return!");
            } else {
                PbLog.d(TAG, "触发平仓撤单timer但是由于mTradeRecordPC == null 被return!");
            }
            closeRecord = null;
        } else {
            // No null check here: this relies on trade data existing for tradeCid.
            if (PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).mTradeLoginFlag) {// 交易已登录
                // Only the still-cancellable status "1" sends cancels; "2" or "3" means the close
                // leg already ended, so both records are dropped.
                if (closeRecord.mWTZT.equals(WT_STATUS_PC_DOING_AND_KC)) {// 如果平仓单还没有全部成交

                    // Cancels are sent one at a time with the account's order interval between
                    // them.
                    for (int i = 0; i < pendingOrderNos.size(); i++) {
                        String wtbh = pendingOrderNos.get(i);
                        PbLog.d(TAG, "准备撤掉 WTBH:" + wtbh);

                        cancelOrder(closeRecord, wtbh);

                        try {
                            Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(tradeCid).m_wtIntervalTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Dropping only the close record stops the open order for good, because
                    // submitOpenOrder returns when the close record is null.
                    closeRecord = null;

                } else {
                    closeRecord = null;
                    openRecord = null;
                }
            } else {
                // Not logged in: the close record is dropped and no cancel is sent.
                closeRecord = null;
                closeRecord = null;
            }
        }
    }

    /**
     * Finds the order number case-insensitively in today's order data, copies that row's fields
     * into the record and sends the cancel request. Only the first match is used, and an unmatched
     * number is only logged.
     */
    public final void cancelOrder(PbTradeLocalRecord tradeRecord, String wtbh) {
        if (tradeRecord == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null)
            return;

        // Relies on the map and its "data" array being present.
        HashMap map = tradeData.GetDRWT_ORIGNAL_DATA();
        JSONArray stockList = (JSONArray) map.get("data");

        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();
        //在当日委托中查找该委托并撤单
        boolean found = false;

        for (int i = 0; i < stockList.size(); i++) {
            JSONObject stockMap = (JSONObject) stockList.get(i);
            //委托编号
            String wtbh2 = stockMap.getAsString("65");

            if (wtbh2.equalsIgnoreCase(wtbh)) {
                found = true;
                // The stock code is copied before the status check, so even a non-cancellable
                // match changes the record.
                tradeRecord.mStockCode = stockMap.getAsString("63");

                String status = stockMap.getAsString("156");

                if (!PbDataTools.isCDStatusEnabled(status)) {//不可以撤单，不要再去发送撤单操作了
                    PbLog.d("准备撤掉 : " + tradeRecord.mWTBH + "但是委托状态不可撤:" + status);
                    return;
                }
                // From here on the passed record is changed in place; with closeRecord passed, the
                // shared close record takes the row's price and quantity.
                tradeRecord.mWTBH = stockMap.getAsString("65");
                PbLog.d("正在撤掉 : " + tradeRecord.mWTBH);
                tradeRecord.mWTSHJ = stockMap.getAsString("160");
                tradeRecord.mGDZH = tradeRecord.mGDZH;
                tradeRecord.mMarketCode = stockMap.getAsString("54");
                tradeRecord.mXWH = tradeRecord.mXWH;
                tradeRecord.mXDXW = stockMap.getAsString("162");
                tradeRecord.mWTZTMC = stockMap.getAsString("157");
                tradeRecord.mBiaodiCode = stockMap.getAsString("121");
                tradeRecord.mBiaodiMC = stockMap.getAsString("122");
                tradeRecord.mWTPrice = stockMap.getAsString("129");
                tradeRecord.mWTSL = stockMap.getAsString("130");

                PbJYDataManager.getInstance().Request_WTCD(-1, sourcePageId, targetPageId, tradeRecord.mWTBH, tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mXWH, tradeRecord.mXDXW, null);
                break;
            }

        }

        if (found == false) {
            PbLog.d("撤单时没有找到这个委托==..");
        }
    }

    /**
     * In milliseconds: the period of the today-order refresh and the extra cancel delay when
     * splitting is on.
     */
    private static final long AVOID_GDZH_REPETITION_DELAY = 3 * 1000;

    /**
     * Ignores every message when no trade data exists for tradeCid or when no reverse record is
     * active.
     */
    public void processMsg(Message msg) {

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (pbTradeData == null)
            return;

        if (openRecord == null && closeRecord == null)
            return;

        switch (msg.what) {
            case 1000: {// 交易请求结果
                Bundle data = msg.getData();
                int moduleID = data.getInt("moduleId");
                if (moduleID == 90002) // 交易发送的消息，在这里显示错误信息对话框
                {
                    int sessionID = data.getInt("requestNO");
                    int functionID = data.getInt("functionNO");
                    JSONObject inObject = (JSONObject) data.getSerializable("jData");
                    if (inObject == null) {
                        break;
                    } else if (functionID == 6021) {// 委托
                        boolean found = false;
                        int closed = 1, opened = 2;
                        int where = 0;
                        // The Integer cast makes remove match by value; with a plain int, remove
                        // would treat the session ID as a list index.
                        if (closeRequestNos.remove((Integer) sessionID)) {
                            found = true;
                            where = closed;
                        } else if (openRequestNos.remove((Integer) sessionID)) {
                            found = true;
                            where = opened;
                        }
                        int status = PbSTD.StringToInt(inObject.getAsString("1"));
                        // A negative code in field "1" means the order was rejected. A refused
                        // order of this reverse aborts it: this stops the remaining split orders
                        // and clears both records and the timers.
                        if (status < 0) {//委托错误
                            // Rejections of requests this class did not send are ignored.
                            if (found) {
                                splitActive = false;
                                dissmissKJFSProgress();
                                closeRecord = null;
                                openRecord = null;
                                cancelTimers();
                                String errorInfo = inObject.getAsString("2");
                                showErrorDialog(errorInfo);
                            }
                        } else if (found) {//委托成功
                            //平仓
                            if (closed == where) {
                                // The close order number is taken from field "65" of the first
                                // data element; without data, an empty string is recorded.
                                JSONArray jsonArray = (JSONArray) inObject.get("data");
                                String wtbh = "";
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    if (jsonObject != null)
                                        wtbh = jsonObject.getAsString("65");
                                }
                                //统计平仓的委托编号
                                pendingOrderNos.add(wtbh);
                            }
                        }
                        // An unmatched session gives 0, for which handleTradeResponse does
                        // nothing; rejected responses are still passed on.
                        int responseType = where;
                        PbFrequencyControlUtils routeFrequencyManager = PbFrequencyControlUtils.getInstance();
                        // Handling is queued under task ID 1234 instead of running inline, so
                        // handleTradeResponse reads the request lists after this response's
                        // removal.
                        routeFrequencyManager.addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1234, () -> handleTradeResponse(responseType), 400));
                    }
                    else if(functionID == 6019){// 当日委托查询
                        // A today-order query response is a point to check whether the close
                        // orders have filled.
                        submitOpenOrder();
                    }
                }
                break;
            }
            case 1003: {// 请求超时
                    // Only requests sent here abort the reverse; the timed-out ID stays in its
                    // list.
                    int requestNO = msg.getData().getInt("requestNO");
                    if (openRequestNos.contains((Integer) requestNO) || closeRequestNos.contains((Integer) requestNO)) {//是快捷反手发出的请求
                        dissmissKJFSProgressAndShowTImeoutHint();
                        cancelTimers();
                        closeRecord = null;
                        openRecord = null;
                    }
                break;
            }
            case 1004: {// 交易断线
                    Bundle data = msg.getData();
                    // Any disconnect of the trade module aborts the reverse whatever request was
                    // outstanding.
                    int moduleID = data.getInt("moduleId");
                    if (moduleID == 90002) {
                        dissmissKJFSProgressAndShowTImeoutHint();
                        cancelTimers();
                        closeRecord = null;
                        openRecord = null;
                    }
                break;
            }
            case 1002: {// 交易推送
                Bundle data = msg.getData();
                int functionID = data.getInt("functionNO");
                JSONObject inObject = (JSONObject) data.getSerializable("jData");
                int moduleID = data.getInt("moduleId");
                if (moduleID == 90002) {
                    // These pushes each trigger a fill check, which sends the open order once the
                    // close leg is fully filled.
                    if(functionID == 56004 || functionID == 56005
                            || functionID == 6020 || functionID == 6016){
                        PbLog.d(TAG, "接收到交易推送" + functionID);
                        submitOpenOrder();
                    }
                }
                break;
            }
        }
    }

    /**
     * 快捷反手开仓单提交
     */
    public final void submitOpenOrder() {
        // With the close leg dropped or already finished, the open order is never sent from here.
        if (closeRecord == null) {
            return;
        }
        //平仓委托成功，并且没有发送过委托
        if (updateCloseStatus() && (openRecord.mWTZT.isEmpty() || openRecord.mWTZT.equals("0")) && !openRecord.mStockCode.isEmpty()) {
            // When updateCloseStatus returns true it has already set closeRecord to null, so later
            // calls return at the first check; marking mWTZT "1" also keeps the open order from
            // being sent twice.
            submitOrder(openRecord, false);
            PbLog.d(TAG, "发出开仓请求...");
            openRecord.mWTZT = "1";//开仓委托已经发送
        }
    }

    public final void submitOrder(PbTradeLocalRecord item, boolean isClose) {
        // The quantity is taken from the record being submitted, for the close order as well as
        // the open order.
        int number = (int) PbSTD.StringToValue(item.mWTSL);
        // Both page IDs follow the page on top when the order is sent.
        sourcePageId = PbUIManager.getInstance().getTopPageId();
        targetPageId = PbUIManager.getInstance().getTopPageId();
        // Example: quantity 25 with split size 10 sends 10, 10 and 5 on a background thread; with
        // split size 0, or 25 or more, one order for the whole quantity goes out here.
        if (splitNum > 0 && splitNum < number) {//需要拆单
            // A separate thread is needed because splitting sleeps between chunks.
            new Thread(() -> splitSubmitOrders(number, isClose, item)).start();
        } else {
            int sessionID = PbJYDataManager.getInstance().Request_WT(-1, sourcePageId, targetPageId, item.mMarketCode, item.mStockCode, item.mMMLB, item.mKPBZ, item.mWTSL, item.mWTPrice, item.mGDZH, item.mXWH, item.mBDFlag, item.mSJType, "3");
            if (isClose) {
                closeRequestNos.add(sessionID);
            } else {
                openRequestNos.add(sessionID);
            }
            showKJFSProgress(timeoutMillis, isClose);//委托发出后弹框进度条
            PbLog.d(TAG, "fsmanager2==:showKJFSProgress");
        }
    }

    /**
     * 拆单委托
     *
     * @param total   委托总数量
     * @param isClose 是否为平仓委托
     * @param item    委托记录
     */
    private void splitSubmitOrders(int total, boolean isClose, PbTradeLocalRecord item) {
        // The progress dialog is built on the handler's thread, as it is not shown from this
        // worker thread.
        callbackHandler.post(() -> showProgressDelayed(total, isClose));
        int remaining = total;
        while (remaining > 0) {
            if (splitActive) {
                // Each chunk is the split size, and the last chunk takes what is left.
                int wtsl = remaining > splitNum ? splitNum : remaining;
                remaining = remaining - wtsl;
                String WTSL = PbSTD.IntToString(wtsl);
                // Every chunk reuses the record's other fields; only the quantity string differs.
                int sessionID = PbJYDataManager.getInstance().Request_WT(-1, sourcePageId, targetPageId, item.mMarketCode, item.mStockCode, item.mMMLB, item.mKPBZ, WTSL, item.mWTPrice, item.mGDZH, item.mXWH, item.mBDFlag, item.mSJType, "3");
                if (isClose) {
                    closeRequestNos.add(sessionID);
                } else {
                    openRequestNos.add(sessionID);
                }
                try {
                    Thread.sleep(WT_INTERVAL_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                PbLog.d("拆单终止...");
                break;
            }
        }
    }

    private void showProgressDelayed(int total, boolean isClose) {
        // Integer division adds one interval per full chunk: total 25 with split size 10 adds 2 *
        // 200 = 400 ms; split size 0 adds 200.
        int delayed = WT_INTERVAL_TIME * (splitNum != 0 ? total / splitNum : 1);
        showKJFSProgress(timeoutMillis + delayed, isClose);
        PbLog.d(TAG, "fsmanager1==:showKJFSProgress");
    }

    public final void showErrorDialog(String msg) {
        // A showing dialog is reused: only its message is replaced, instead of stacking a new
        // dialog. Otherwise a new one is built on the current activity.
        if (errorDialog == null || !errorDialog.isShowing())
            errorDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        if (errorDialog.isShowing())//每次弹窗更新内容
            errorDialog.setMsg(msg);
        else
            errorDialog.setTitle("委托").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    // Confirming only closes the progress dialog; the caller has already cleared
                    // the records.
                    @Override
                    public void onClick(View v) {
                        PbLog.d(TAG, "fsmanager1==:showErrMsg ... dissmissKJFSProgress");
                        dissmissKJFSProgress();
                    }
                }).show();
    }

    /**
     * 处理服务器反馈的委托结果
     *
     * @param where 1：平仓委托，2：开仓委托
     */
    private void handleTradeResponse(int where) {
        int closed = 1, opened = 2;
        // The close leg counts as answered only when no close session ID is outstanding, so with
        // split orders the dialog stays up until the last chunk's response.
        if (closeRequestNos.size() == 0) {//平仓委托全部响应
            if (where == closed) {
                dissmissKJFSProgress();
                PbLog.d(TAG, "平仓全部响应 ... dissmissKJFSProgress" + new Date());
                // Flag "1" sends an incremental query with field "3" set to 6020; "2" runs the
                // today-order sync; any other value requests no refresh.
                if ("1".equals(increQueryFlag)) {
                    JSONObject obj = new JSONObject();
                    obj.put("3", 6020);
                    PbJYDataManager.getInstance().tradeIncreaseQuery(obj.toJSONString());
                } else if ("2".equals(increQueryFlag)) {
                    PbLog.d(TAG, "wtSynFlash==");
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            }
        }

        // The open leg finishes the reverse, so the open record is dropped once every open
        // response has arrived.
        if (openRequestNos.size() == 0 && where == opened) {//开仓委托全部响应
            openRecord = null;
            dissmissKJFSProgress();
            if ("1".equals(increQueryFlag)) {
                JSONObject obj = new JSONObject();
                obj.put("3", 6020);
                PbJYDataManager.getInstance().tradeIncreaseQuery(obj.toJSONString());
                PbLog.d("反手查当日委托==");
            } else if ("2".equals(increQueryFlag)) {
                PbLog.d(TAG, "wtSynFlash==");
                PbJYDataManager.getInstance().wtSynFlash();
            }
            PbLog.d(TAG, "开仓全部响应 ... dissmissKJFSProgress" + new Date());
        }
    }

    /**
     * 根据当日委托更新平仓委托状态
     *
     * @return 平仓委托是否全部成交
     */

    public final boolean updateCloseStatus() {
        // With no close order numbers recorded yet, the open order waits.
        if (pendingOrderNos == null) {
            return false;
        } else if (pendingOrderNos.size() == 0) {
            return false;
        } else {
            // A stored final status answers at once without scanning today's orders.
            if (closeRecord.mWTZT.equals(WT_STATUS_ALL_PC_DONE)) {
                return true;
            }
            if (closeRecord.mWTZT.equals(WT_STATUS_PC_UNDONE)) {
                return false;
            }
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        if (tradeData == null)
            return false;

        HashMap map = tradeData.GetDRWT_ORIGNAL_DATA();
        if (map == null) {
            return false;
        }

        JSONArray recordList = (JSONArray) map.get("data");

        if (recordList == null) {
            return false;
        }

        // Each row of today's orders is checked against every pending number, and also against the
        // close record's stock code.
        for (int i = 0; i < recordList.size(); i++) {
            JSONObject wTRecord = (JSONObject) recordList.get(i);
            //委托编号
            String wtbh1 = wTRecord.getAsString("65");
            //合约代码
            String stockCode = wTRecord.getAsString("63");
            //顺序遍历pendingOrderNos
            for (int j = 0; j < pendingOrderNos.size(); j++) {
                //委托编号
                String wtbh2 = pendingOrderNos.get(j);
                // The closeRecord null check matters because an earlier match in this same pass
                // can set it to null.
                if (wtbh1.equals(wtbh2) && closeRecord != null && stockCode.equalsIgnoreCase(closeRecord.mStockCode)) {
                    //委托状态
                    String status = wTRecord.getAsString("156");
                    // Example: pending ["A","B"] with both rows filled removes A and breaks to the
                    // next row; then B is removed, the list empties and the method returns true.
                    if (PbDataTools.isTradeSucceed(status)) {//平仓成功
                        pendingOrderNos.remove(wtbh2);//从平仓委托列表删除
                        if (pendingOrderNos.size() == 0) {
                            closeRecord.mWTZT = WT_STATUS_ALL_PC_DONE;//平仓委托状态标记为全部成功
                            PbLog.d("PbKJFSManager", "所有平仓都成交" + new Date());
                            cancelTimers();
                            closeRecord = null;
                            return true;
                        }
                        break;
                    } else if (!PbDataTools.isCDStatusEnabled(status)) {
                        PbLog.d("PbKJFSManager", "平仓未全部成功");
                        closeRecord.mWTZT = WT_STATUS_PC_UNDONE;//平仓委托标记为失败
                        cancelTimers();
                        closeRecord = null;
                        break;

                    } else {
                        // Still cancellable: status "1" is what cancelPendingCloseOrders needs
                        // before it sends cancels.
                        closeRecord.mWTZT = WT_STATUS_PC_DOING_AND_KC;
                        break;
                    }
                }
            }
        }
        // True only on the pass that removes the last pending number.
        return false;
    }

    /**
     * Does nothing; the progress dialog and both records stay as they are.
     */
    public static void onNegativeClick(View v) {
    }

    /**
     * Confirming abandons the reverse: the dialog closes and both records are dropped.
     */
    private void onCancelConfirmed(View v) {
        dissmissKJFSProgress();
        //取消
        openRecord = null;
        closeRecord = null;
    }

    /**
     * The progress dialog is not cancelable, so this is the only way for the back key to end a
     * reverse; it consumes the key-down event and asks for confirmation first.
     */
    private boolean onProgressKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("终止当前交易请求?").

                    setPositiveButton("确定", this::onCancelConfirmed).

                    setNegativeButton("取消", PbKJFSManager::onNegativeClick).show();
            return true;
        }
        return false;
    }

    /**
     * Any earlier dialog and timer are cleared first. When the earlier dialog was not showing it
     * is kept and shown again; otherwise a new one is built on the current activity.
     */
    public void showKJFSProgress(int timeoutMillis, boolean isCloseReverse) {
        dissmissKJFSProgress();
        PbLog.d(TAG, "fsmanager1==:showKJFSProgress ... dissmissKJFSProgress");
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(this::onProgressKey);
        }
        progressDialog.show();

        // The dismiss above cancels the old timer but leaves the field set, so it is cancelled
        // again here before a new one replaces it.
        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer fires on its own thread; the timeout work is posted to the handler to
                // run there.
                if (callbackHandler != null) {
                    callbackHandler.post(() -> handleTimeout(isCloseReverse));
                }
            }

            private void handleTimeout(boolean isCloseReverse) {
                // The dialog is dismissed on the current activity's UI thread when an activity
                // exists.
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(this::dismissProgress);
                } else {
                    PbLog.d(TAG, "fsmanager2==:run ... dissmissKJFSProgress");
                    dissmissKJFSProgress();
                }

                //交易推送超时，弹出交易失败对话窗
                if (!isCloseReverse) {//在平仓超时，就不置空了
                    // A close timeout keeps the open record, and only an open timeout drops it.
                    openRecord = null;
                }

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
                if (tradeData == null) {
                    return;
                }

                // Example: an account interval of 500 ms gives 500 / 200 + 1 = 3, so
                // handleConnectError is queued with (3 + 1) * 200 = 800 as its delay.
                int tradeWtTimer = tradeData.m_wtIntervalTime/WT_INTERVAL_TIME + 1;
                PbFrequencyControlUtils routeFrequencyManager = PbFrequencyControlUtils.getInstance();
                routeFrequencyManager.addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1236, () -> handleConnectError(), (tradeWtTimer + 1) * WT_INTERVAL_TIME));
            }

            // Outstanding close requests take priority: the close record is dropped if any remain,
            // otherwise the open record if open requests remain.
            private void handleConnectError() {
                if (closeRequestNos.size() != 0) {
                    closeRecord = null;
                } else if (openRequestNos.size() != 0) {
                    openRecord = null;
                }
                PbLog.d(TAG, "发送交易连接错误对话窗..");
            }

            private void dismissProgress() {
                dissmissKJFSProgress();
                PbLog.d(TAG, "fsmanager1==:run ... dissmissKJFSProgress");
            }
        }, timeoutMillis);
    }

    /**
     * The timer is always cancelled; the dialog is closed and set to null only if it is showing,
     * so a built but hidden dialog is kept for reuse.
     */
    public void dissmissKJFSProgress() {
        if (progressTimer != null)
            progressTimer.cancel();
        if (progressDialog == null)
            return;
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Same as dissmissKJFSProgress, except that the timeout toast appears only when the dialog was
     * showing.
     */
    public void dissmissKJFSProgressAndShowTImeoutHint() {
        if (progressTimer != null)
            progressTimer.cancel();
        if (progressDialog == null)
            return;
        if (progressDialog.isShowing()) {
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
            progressDialog.cancel();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

}
