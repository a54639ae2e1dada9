/*
 * Base fragment that ties a page id to the UI manager's listener and drives it from the fragment
 * lifecycle. When the fragment becomes visible, the page is registered as top and mBaseHandler is
 * attached; when it is hidden or paused, the handler is detached. Visibility changes are forwarded
 * to an optional lifecycle listener. The fragment also estimates, from quote pushes, whether a
 * pending order may have traded, and schedules a throttled trade query. It shows the trade
 * connection state in an optional banner. Subclasses supply initView, which onCreateView returns;
 * initData runs once the activity exists.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbBaseFragment extends Fragment{
    public Activity					mActivity;
    public static final int FAST_CLICK_INTERVAL_MS = 500;
    /**
     * Static, so one click timestamp is shared by every fragment instance in the process.
     */
    public static long lastClickTime;
    /**
     * Static and shared across all fragments; it only advances when filterFastPush accepts a push.
     */
    public static long lastPushTime;
    public int						mPagerId;
    public Handler mBaseHandler = null;
    public int						mOwner = -1;
    public int						mReceiver = -1;
    public PbInterfaceFragmentLifeChanged mLifeChangedListener;
    public Object mListenerOwner;

    /**
     * Set by subclasses that have a connection banner; while this or the layout is null, the
     * connection-state methods do nothing to the UI.
     */
    public TextView mConnectStateText;
    public RelativeLayout mConnectStateLayout;

    /**
     * The action depends on the current user's increment-query flag. With "1", an incremental
     * query whose field "3" is 6016 is sent. With "2", wtSynFlash is called. With any other flag,
     * or with no user, nothing is sent and only the log line runs.
     */
    public static void queryTradeIncrease(){
        PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
        if(curUser != null){
            if ("1".equals(curUser.getIncreQueryFlag()))
            {
                JSONObject jsonDataSetReq=new JSONObject();
                jsonDataSetReq.put("3",6016);
                PbJYDataManager.getInstance().tradeIncreaseQuery(jsonDataSetReq.toJSONString());
            }
            else if ("2".equals(curUser.getIncreQueryFlag()))
            {
                PbJYDataManager.getInstance().wtSynFlash();
            }
        }
        PbLog.d("根据行情判断可能成交==");
    }


    public void addHViews(PbCHScrollView hScrollView){
    }

    public abstract View initView();

    public boolean checkIfNeedDismissProgress(Message msg){
        Bundle bundle = msg.getData();
        return checkIfNeedDismissProgress(bundle);
    }

    /**
     * Returns true only for module 90002 with a negative status. For example, moduleId 90002 with
     * status -1 gives true, and status 0 gives false. A missing moduleId reads as 0 and gives
     * false.
     */
    public boolean checkIfNeedDismissProgress(Bundle bundle) {
        int strModuleID = bundle.getInt("moduleId");
        if (strModuleID != 90002) {
            return false;
        }

        Integer iRet = bundle.getInt("status");
        return iRet < 0;
    }

    public void initData() {

    }

    public void updateView() {
    }

    /**
     * Returns true to drop a push that arrives within pushDelay ms of the last accepted one. Only
     * accepted pushes reset the window. For example, with delay 500 and the last accept at 1000, a
     * push at 1300 is dropped; a push at 1600 is accepted and becomes the new last accept.
     */
    public static boolean filterFastPush(long pushDelay){
        if (System.currentTimeMillis() - lastPushTime < pushDelay) {
            return true;
        }
        lastPushTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true when at least FAST_CLICK_INTERVAL_MS has passed since the previous call. Every
     * call, whatever its result, stores its own time. For example, with the previous call at 1000,
     * a call at 1300 gives false and stores 1300; a later call at 1900 gives true.
     */
    public static boolean isFastClick() {
        boolean isFast = false;
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if(timeInterval >= FAST_CLICK_INTERVAL_MS){
            isFast = true;
        }
        lastClickTime = currentTime;

        return isFast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  " + this.getClass().getName());
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * A pager id of 0 or less skips all UI manager work, but the lifecycle listener is still told
     * the new visibility.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mPagerId > 0) {
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.unRegHandler();
                }
            }
        } else {
            if (mPagerId > 0) {
                // The page is registered as top before the handler is attached, so the page being
                // shown is the one the manager treats as current.
                PbUIManager.getInstance().registerTop(mPagerId);
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.regHandler(mBaseHandler);
                }
            }
        }
        if(mLifeChangedListener != null){
            mLifeChangedListener.onFragmentResumeChanged(!hidden);
        }
    }

    public void onResume() {
        super.onResume();
        // A fragment that is resumed while hidden stays detached; it is attached later when
        // onHiddenChanged reports it shown.
        if (!isHidden()) {
            if (mPagerId > 0) {
                PbUIManager.getInstance().registerTop(mPagerId);
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.regHandler(mBaseHandler);
                }
            }
            // Refreshes the banner on each visible resume, because connection events may have been
            // missed while the fragment was paused.
            readJYConnectState();
        }
        if(mLifeChangedListener != null && !isHidden()){
            mLifeChangedListener.onFragmentResumeChanged(true);
        }
    }

    public void onPause() {
        super.onPause();

        // Detaches regardless of hidden state, so no messages reach mBaseHandler while the
        // fragment is paused.
        if (mPagerId > 0) {
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null) {
                mUIListener.unRegHandler();
            }
        }

        if(mLifeChangedListener != null){
            mLifeChangedListener.onActivityPause(getActivity());
        }
    }
    public void onStop() {
        super.onStop();

        // Reports not-resumed only for a hidden fragment, since a visible one is reported through
        // onPause's onActivityPause instead.
        if(mLifeChangedListener != null && isHidden()){
            mLifeChangedListener.onFragmentResumeChanged(false);
        }
    }


    public void setPagerId(int iPagerId) {
        mPagerId = iPagerId;
    }

    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged lifeChangedListenner){
        mLifeChangedListener = lifeChangedListenner;
    }

    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged lifeChangedListenner, Object owner){
        mLifeChangedListener = lifeChangedListenner;
        mListenerOwner = owner;
    }

    public Object getOwnerOfListenerObj(){
        return mListenerOwner;
    }

    public PbUIListener mUIListener;

    /**
     * mUIListener is only assigned inside the lifecycle callbacks when mPagerId is positive;
     * calling this before then dereferences null.
     */
    public void regHandler() {
        mUIListener.regHandler(mBaseHandler);
    }

    public void unRegHandler() {
        // Passes null to regHandler rather than calling unRegHandler, unlike the lifecycle
        // callbacks.
        mUIListener.regHandler(null);
    }

    /**
     * Query delays in milliseconds returned by getPredictDelay; NONE means the order is judged
     * unable to trade.
     */
    private static final int PREDICT_DELAY_NONE = 0;
    private static final int PREDICT_DELAY_QUARTER = 1000;
    private static final int PREDICT_DELAY_HALF = 2000;

    /*
     * 测算推送引起的委托变化
     */
    public void predictWtStatusChanged() {
        // Scans the order list returned by GetDRWT_CD and schedules at most one query per call:
        // the first order that yields a positive delay schedules task 11 and returns.
        ArrayList<JSONObject> drwtRecords = (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // One record is reused for every order; getData overwrites it on each pass.
        PbStockRecord stockRecord = new PbStockRecord();

        for (int i = 0; i < drwtRecords.size(); i++) {
            JSONObject wtRecord = drwtRecords.get(i);
            String exchangeId = wtRecord.getAsString("54");
            String stockCode = wtRecord.getAsString("63");
            int market = PbTradeData.GetHQMarketFromTradeMarket(exchangeId, stockCode);

            boolean bIsValid = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) market, stockCode, true);
            // Only quotes flagged as newly updated are considered, so orders whose quote has not
            // changed are skipped.
            if (bIsValid && stockRecord.HQRecord.bNewUpdated) {
                long delay = getPredictDelay(wtRecord, stockRecord);
                if (delay > 0) { //0表示没机会成交、不做处理
                    if(delay < 200){ // 最小延迟200毫秒
                        delay = 200;
                    }
                    PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(11, () -> queryTradeIncrease(),(int) delay);
                    // The task is tied to this fragment's lifecycle, and the same task id 11 is
                    // used for every order.
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(task, this);
                    return;
                }
            }
        }
    }

    private void runPredictWtStatusChanged() {
        predictWtStatusChanged();
    }

    /*
     * 根据行情情况，测算委托可能成交时的查询延迟（毫秒）
     * 返回 0：没机会成交
     */
    public final long getPredictDelay(JSONObject wtRecord, PbStockRecord stockRecord) {
        long predictFlag = PREDICT_DELAY_NONE;

        /*
         * 委托状态
         */
        String chWTStatus = wtRecord.getAsString("127");
        // Any non-empty status whose first character is neither '0' nor NUL returns HALF at once,
        // without looking at prices.
        if (chWTStatus != null && chWTStatus.length() > 0
                && (chWTStatus.charAt(0) != '0') && (chWTStatus.charAt(0) != 0)) {
            return PREDICT_DELAY_HALF;
        }

        /*
         * 买卖股票方向
         */
        float fMaiMaiFangXiang = PbSTD.StringToValue(wtRecord.getAsString("117"));
        // A direction value of 0 is treated as the sell side; any other value takes the buy
        // branch.
        boolean isSellDirection = (fMaiMaiFangXiang == 0);

        float wtPrice = PbSTD.StringToValue(wtRecord.getAsString("129")); //委托价格
        float nowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);  //现价
        float wtOrMakeAvgPrice = (float) stockRecord.HQRecord.currentCJAveragePrice; //成交/均价
        if (isSellDirection) {
            // A best sell price below 1 yields NONE.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                predictFlag = PREDICT_DELAY_NONE;
            } else {
                // Prices are compared with a 0.00009 tolerance, and the average only counts when
                // it is non-zero. For example, with a price of 10.50, now 10.40 and average 0, the
                // difference of 0.10 exceeds the tolerance and gives QUARTER.
                if (wtPrice - nowPrice > 0.00009f || (wtPrice - wtOrMakeAvgPrice > 0.00009f && wtOrMakeAvgPrice != 0)) {
                    predictFlag = PREDICT_DELAY_QUARTER;
                } else if ((wtPrice - nowPrice <= 0.00009f && wtPrice - nowPrice > -0.00009f) ||
                        ( (wtPrice - wtOrMakeAvgPrice <= 0.00009f && wtPrice - wtOrMakeAvgPrice > -0.00009f)  && wtOrMakeAvgPrice != 0)) {
                    // On an equal price, a quarter delay is given only if the current volume is
                    // positive. A price on the other side leaves NONE.
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        predictFlag = PREDICT_DELAY_QUARTER;
                    } else {
                        predictFlag = PREDICT_DELAY_NONE;
                    }
                }
            }
        } else {
            // The buy side mirrors the sell checks with the differences reversed. For example,
            // with a price of 10.00, now 10.00 and current volume 0, the result stays NONE.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                predictFlag = PREDICT_DELAY_NONE;
            } else {
                if (nowPrice - wtPrice > 0.00009f || (wtOrMakeAvgPrice - wtPrice > 0.00009f && wtOrMakeAvgPrice != 0)) {
                    predictFlag = PREDICT_DELAY_QUARTER;
                } else if ((nowPrice - wtPrice <= 0.00009f && nowPrice - wtPrice > -0.00009f) ||
                        ((wtOrMakeAvgPrice - wtPrice <= 0.00009f && wtOrMakeAvgPrice - wtPrice > -0.00009f) && wtOrMakeAvgPrice != 0)) {
                    if (stockRecord.HQRecord.currentCJ > 0) {
                        predictFlag = PREDICT_DELAY_QUARTER;
                    }
                }
            }
        }

        return predictFlag;
    }

    /**
     * Skipped when there is no user or the flag is "0". Otherwise task 12 is scheduled with a 1000
     * ms interval and bound to this fragment's lifecycle, and it later runs
     * predictWtStatusChanged.
     */
    public void predictWtStatusChangedWithHQPush() {
        PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
        if(curUser != null && !"0".equals(curUser.getIncreQueryFlag())) {
            PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                    new PbFrequencyControlUtils.MyTask(12, () -> runPredictWtStatusChanged(), 1000, false), this);
        }
    }

    /**
     * Maps the reconnect status of the current trade connection to a message. Any status other
     * than 1708, 1710, 1706 or 1707 gives an empty string, which readJYConnectState treats as
     * connected. It reads resources, so the fragment must be attached.
     */
    public final String getJYConnectStateText(){
        String status = "";
        // 交易重连状态
        int reconnectStatus = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid());
        if (reconnectStatus == 1708) {
            status = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();

        }else if (reconnectStatus == 1710) {
            status = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();

        }else if (reconnectStatus == 1706) {
            status = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();

        }else if (reconnectStatus == 1707) {
            status = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();

        }
        return status;
    }

    public void readJYConnectState(){
        String status = getJYConnectStateText();
        PbLog.d("JyReconnect", "readJYConnectState status" + status);
        // An empty text hides the banner; any message is shown in it.
        if(TextUtils.isEmpty(status)){
            showConnectionStateTip(true);
        }else{
            if(mConnectStateText!=null) {
                mConnectStateText.setText(status);
            }
            showConnectionStateTip(false);
        }
    }

    public void onJYDisConnected(boolean isNetConnectFlag){
        PbLog.d("JyReconnect", "onJYDisConnected");
        showConnectionStateTip(false);
        if(mConnectStateText!=null && isAdded()) {
            // A true flag selects the off-network text, and false selects the off-trade text. The
            // banner is made visible first in both cases.
            if(isNetConnectFlag) {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            }else {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }
        }
    }

    public void onJYConnected(){
        PbLog.d("JyReconnect", "onJYConnected");
        showConnectionStateTip(true);
    }

    public void onJYConnecting(){
        PbLog.d("JyReconnect", "onJYConnecting");
        showConnectionStateTip(false);
        if(mConnectStateText!=null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    public void onJyReconnectWait(){
        PbLog.d("JyReconnect", "onJyReconnectWait");
        showConnectionStateTip(false);
        if(mConnectStateText!=null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }
    /**
     * This method and the two that follow only change the text; they leave the banner's visibility
     * unchanged.
     */
    public void onConnecting() {
        if(mConnectStateText!=null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_CONNECTING);
        }
    }

    public void onJYReconnectWait() {
        if(mConnectStateText!=null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }


    public void onDisConnected() {
        if(mConnectStateText!=null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_DISCONNECTED);
        }
    }

    /**
     * A true argument hides the banner and false shows it. The call does nothing when there is no
     * layout or the fragment is not attached.
     */
    public void showConnectionStateTip(final boolean isConnected){
        if(mConnectStateLayout!=null && isAdded()) {
            if (isConnected){
                mConnectStateLayout.setVisibility(View.GONE);
            }else{
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
