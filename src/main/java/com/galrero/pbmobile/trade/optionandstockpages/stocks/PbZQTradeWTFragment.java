/*
 * Shows the stock trade page of the day's orders and lets the user cancel one. Becoming visible
 * redirects the trade data manager to this page's handler and queries the order list, and a reply
 * with subCode 6019 fills the adapter from the cached order data. A MSG_ADAPTER_KC_CD_BUTTON_CLICK
 * message makes showCancelConfirm build a record from the cached row at that position and ask for
 * confirmation, and confirming sends the cancel request. A reply with subCode 6022 shows a toast
 * and queries the list again one second later. A separate waiting dialog with a ten-second timeout
 * can be shown and closed.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder> implements PbOnThemeChangedListener {

    public StockEntrustAdapter entrustAdapter;
    /**
     * onDataAllReturn does not compare against this id; replies are told apart by subCode instead.
     */
    public int drwtRequestId;
    public Dialog circleProgressDialog; // 等待对话框
    /**
     * Slots for request ids; of these, the cancel request writes its id into slot 12.
     */
    public int[] requestResults = new int[256];
    /**
     * When set, the timeout only closes the waiting dialog and does not dispatch the timeout
     * message.
     */
    public boolean circleProgressCancelled;
    /**
     * The most recent timeout timer; a pending task whose timer is no longer this one does
     * nothing.
     */
    public Timer progressTimer;
    /**
     * One dialog reused across cancel confirmations; it is dismissed and cleared before each new
     * use.
     */
    public PbAlertDialog cancelDialog;

    @Override
    public StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    public void selfUpdate() {

    }

    @Override
    public void initData() {
        super.initData();
        // The page handler is passed in; onOtherMsgReceived treats the arg1 of
        // MSG_ADAPTER_KC_CD_BUTTON_CLICK as a row position.
        entrustAdapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(entrustAdapter);
        mThemeChangedListener = this;
    }

    @Override
    public void onDataAllReturn(JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        // The rows come from the manager's cached order data, not from resultModel; a null cache
        // leaves the list unchanged.
        if(subCode == 6019) {
            HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (data != null) {
                JSONArray money = (JSONArray) data.get("data");
                entrustAdapter.setResultData(money);
            }
        }
        // Whether the cancel succeeded or failed, the list is queried again 1000 ms later so the
        // order's new state appears.
        if(subCode == 6022){
            if (dataStatus < 0) {
                // A negative dataStatus means failure, and the message shown is read from key "2"
                // of the reply.
                String bxerrorInfo = resultModel.getAsString("2");
                Toast.makeText(mActivity, bxerrorInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            //重新查询列表
            post(this::requestDrwt, 1000L);
        }
    }

    private void requestDrwt() {
        // Unlike requestEntrustList, the id is dropped here; the reply is still handled because
        // list replies are matched by subCode.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestEntrustList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //当前Fragment显示
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestEntrustList();
        }
    }

    @Override
    public void onThemeChanged() {
        viewHolder.initViewColors();
        entrustAdapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(entrustAdapter);
    }

    public final int requestEntrustList() {
        return PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /***********************************撤单**************************************************************/

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject resultModel, int requestID, int errorCode, int subCode, int funcNo, int loadingIndex, int dataStatus) {
        switch (msg.what) {
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                showCancelConfirm(msg.arg1);
                break;
        }
    }

    /**
     * 撤单弹框
     */
    public final void showCancelConfirm(int position) {
        final PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        //获取新的数据
        HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        // Re-read from the cache so the position refers to the rows currently held; a position
        // past the end or a null row shows no dialog.
        ArrayList list = (JSONArray) data.get("data");
        if (position >= list.size()) {
            return;
        }
        JSONObject record = (JSONObject) list.get(position);
        if (record == null) {
            return;
        }

        // Fields are read by the reply's numeric string keys; a missing key leaves the matching
        // record field null.
        String stockName =  record.getAsString("64");
        localRecord.mStockCode = record.getAsString("63");
        localRecord.mWTBH = record.getAsString("65");
        localRecord.mWTSHJ = record.getAsString("160");
        localRecord.mGDZH = record.getAsString("52");
        localRecord.mMarketCode = record.getAsString("54");
        localRecord.mXWH = record.getAsString("161");
        localRecord.mXDXW = record.getAsString("162");
        localRecord.mWTZT = record.getAsString("156");
        localRecord.mWTZTMC = record.getAsString("157");

        localRecord.mBiaodiCode = record.getAsString("121");
        localRecord.mBiaodiMC = record.getAsString("122");
        localRecord.mWTPrice = record.getAsString("129");
        String wtsl = record.getAsString("130");
        String cjsl = record.getAsString("113");
        // The cancel quantity is ordered minus filled: ordered "1000" and filled "300" give 700.
        // An empty string counts as 0, and null leaves the count at 0.
        int wtNum = 0;
        if (null != wtsl) {
            if (wtsl.length() == 0)
                wtsl = "0";
            // The cast to int drops any fraction of the parsed value.
            wtNum = (int) PbSTD.StringToValue(wtsl);
        }
        int cjNum = 0;
        if (null != cjsl) {
            if (cjsl.length() == 0)
                cjsl = "0";
            cjNum = (int) PbSTD.StringToValue(cjsl);
        }
        int cancelNum = wtNum - cjNum;
        localRecord.mWTSL = String.valueOf(cancelNum);

        // A dialog still open from an earlier click is dismissed before reuse; the first call
        // builds it.
        if (null != cancelDialog) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelDialog.clear();

        // Labels and values alternate: six pairs, each label followed by its value.
        ArrayList<String> tenPublicDefinedTexts = new ArrayList<String>();
        tenPublicDefinedTexts.add("委托编号:");
        tenPublicDefinedTexts.add(localRecord.mWTBH);
        tenPublicDefinedTexts.add("委托时间:");
        tenPublicDefinedTexts.add(localRecord.mWTSHJ);
        tenPublicDefinedTexts.add("委托状态:");
        tenPublicDefinedTexts.add(localRecord.mWTZTMC);
        tenPublicDefinedTexts.add("股票名称:");
        tenPublicDefinedTexts.add(stockName);
        tenPublicDefinedTexts.add("委托价格:");
        tenPublicDefinedTexts.add(localRecord.mWTPrice);
        tenPublicDefinedTexts.add("撤单数量:");
        tenPublicDefinedTexts.add(localRecord.mWTSL);

        // Back press and outside touches cannot close the dialog, so the user has to choose
        // confirm or cancel.
        cancelDialog.setTitle("撤单确认").setSelfDefinedTenTxt(tenPublicDefinedTexts).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", (View v)->requestCancelOrder(localRecord, v)).setNegativeButton("取消", (View v)->dismissCancelDialog(v)).show();
    }

    public static void dismissCancelDialog(View v){
        //do nothing
    }

    private void requestCancelOrder(PbTradeLocalRecord localRecord, View v) {
        // The cancel request passes seven record fields: mWTBH, mWTSHJ, mGDZH, mMarketCode,
        // mStockCode, mXWH and mXDXW. The computed cancel quantity is not sent.
        requestResults[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode,
                localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, null);
        cancelDialog.reSetSelfDefinedTenTxt();
    }
    /********************************显示等待菊花***********************************************************/
    public void showCircleProgress(int msg, int arg1, int arg2) {
        // Any dialog or timer left from an earlier call is cleared first, so only the newest
        // timeout can act.
        closeCircleProgress();
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (circleProgressDialog == null) {
            // Built on the top activity of the activity stack, with back press disabled.
            Activity activity = PbActivityStack.getInstance().currentActivity();
            circleProgressDialog = new Dialog(activity, R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();

        // The local copy lets the posted task check whether it still belongs to the latest call.
        final Timer timer = new Timer();
        progressTimer = timer;
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The timer thread posts to the page handler so that the dialog is handled on the
                // handler's thread.
                mBaseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (progressTimer != timer) {
                            return;
                        }
                        // On timeout, unless cancelled, the given msg, arg1 and arg2 are
                        // dispatched as a network message with -1 as its first argument.
                        if (!circleProgressCancelled) {
                            closeCircleProgress();
                            PbHandler h = (PbHandler) mBaseHandler;
                            h.dispatchNetMsg(-1, msg, arg1, arg2);
                        } else {
                            closeCircleProgress();
                        }
                        // Cancels the timer so its thread ends after this single run.
                        progressTimer.cancel();
                    }
                });
            }
        }, 10000L);
    }

    public void closeCircleProgress() {
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            // Set to null after dismissing so the next showCircleProgress builds a fresh dialog on
            // the activity current at that time.
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
    }


    /*************************************end show circleProgress*******************/

}
