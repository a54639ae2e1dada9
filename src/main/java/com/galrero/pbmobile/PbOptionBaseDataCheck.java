/*
 * Checks whether the start-up queries tracked by PbHQStartQueryManager have finished: request code
 * 5 alone, or codes 5 and 10. If not, it re-requests them and polls on the main thread until they
 * finish. The check methods call hasPendingOrStaleRequests, sometimes requestOptionBaseData, then
 * showProgressWithTimer, which opens a loading dialog and queues the first message on handler.
 * handler re-queues itself every 200 ms until success, when it closes the dialogs, records the
 * request code and calls the callback, or until MAX_RETRY_COUNT, when it shows the timeout dialog.
 * retryCount, the dialogs and the static lastRequestCode are the shared state.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbOptionBaseDataCheck {
    /**
     * Receives onOptionDataAllReturn once polling sees every awaited code succeed; if null,
     * success only closes the dialogs.
     */
    public DataResponseCallback callback;
    
    public static final int WHAT_CHECK_BASEDATA = 1234;
    public static final int WHAT_CHECK_BASEDATA_KUAI_ZHAO = 12345;
    /**
     * Static, so every instance shares it. It holds the option base-data request code seen at the
     * last success or the first check, and -1 means none has been recorded yet.
     */
    public static int lastRequestCode = -1;
    public static final int CHECK_DELAY_MS = 200;
    public static final int MAX_RETRY_COUNT = 50;
    public int retryCount = 0;
    public PbAlertDialog waitAlertDialog;
    public Dialog progressDialog;
    public PbAlertDialog timeoutDialog;
    
    public    PbModuleObject moduleObject;
    
    /**
     * Bound to the main looper, so the dialog work in handleMessage runs on the UI thread. The
     * first check comes 1000 ms after showProgressWithTimer and each failed check adds 200 ms, so
     * the timeout branch, where retryCount equals 50, is reached at 1000 + 50 × 200 = 11000 ms.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CHECK_BASEDATA:
                    if (retryCount == MAX_RETRY_COUNT) {
                        retryCount = 0;
                        dismissDialogs();
                        showTimeoutDialog(5);
                    } else {
                        // Only code 5 gates this path, and it re-queues the same what so the run
                        // keeps its kind.
                        if (PbHQStartQueryManager.getInstance().getRequestStatus(5) != PbHQStartQueryManager.REQUEST_STATUS.SUCCESS) {
                            retryCount++;
                            Message m = handler.obtainMessage();
                            m.what = WHAT_CHECK_BASEDATA;
                            handler.sendMessageDelayed(m, CHECK_DELAY_MS);
                        } else {
                            if (waitAlertDialog != null && waitAlertDialog.isShowing()) {
                                waitAlertDialog.dismiss();
                            }
                            dismissDialogs();
                            // Recording the code here means later hasPendingOrStaleRequests calls
                            // compare against this successful request.
                            lastRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
                            if (callback != null) {
                                callback.onOptionDataAllReturn();
                            }
                        }
                    }
                    break;
                case WHAT_CHECK_BASEDATA_KUAI_ZHAO:
                    if (retryCount == MAX_RETRY_COUNT) {
                        retryCount = 0;
                        dismissDialogs();
                        showTimeoutDialog(5,
                                10);
                    } else {
                        if (PbHQStartQueryManager.getInstance().getRequestStatus(5) != PbHQStartQueryManager.REQUEST_STATUS.SUCCESS
                                || PbHQStartQueryManager.getInstance().getRequestStatus(10) != PbHQStartQueryManager.REQUEST_STATUS.SUCCESS) {
                            retryCount++;
                            Message m = handler.obtainMessage();
                            m.what = WHAT_CHECK_BASEDATA_KUAI_ZHAO;
                            handler.sendMessageDelayed(m, CHECK_DELAY_MS);
                        } else {
                            if (waitAlertDialog != null && waitAlertDialog.isShowing()) {
                                waitAlertDialog.dismiss();
                            }
                            dismissDialogs();
                            lastRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
                            if (callback != null) {
                                PbLog.d("==>回调基础数据&快照均已返回...");
                                callback.onOptionDataAllReturn();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    public PbOptionBaseDataCheck(DataResponseCallback callback) {
        this.callback = callback;
    }
    
    /**
     * 校验基础数据和快照数据是否已返回
     */
    public boolean checkOptionBaseDataAndKuaiZhaoReturned() {
        PbLog.d("==>checkOptionBaseDataAndKuaiZhaoReturned()");
        // With the global network flag down, nothing is requested or shown and false is returned,
        // so callers treat the data as not ready.
        if (!PbGlobalData.getInstance().getNetWorkStatus()) {
            return false;
        }

        if (hasPendingOrStaleRequests(5, 10)) {
            // 超10s重新请求基础数据
            if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) {
                requestOptionBaseData();
                PbLog.d("==>requestOptionBaseData()");
            }
            // Polling starts even when no new request was sent, and the result arrives through the
            // callback, not through the return value.
            showProgressWithTimer(WHAT_CHECK_BASEDATA_KUAI_ZHAO);
            PbLog.d("==>showProgressWithTimer()");
            return false;
        }
        
        return true;
    }
    
    /**
     * 校验合约返回
     */
    public boolean checkOptionDataReturn() {
        PbLog.d("==>checkOptionDataReturn()");
        if (!PbGlobalData.getInstance().getNetWorkStatus()) {
            return false;
        }

        boolean needRetry = false;
        if (hasPendingOrStaleRequests(5)) {
            needRetry = true;
            // 超10s重新请求基础数据
            if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) {
                requestOptionBaseData();
                PbLog.d("==>requestOptionBaseData()");
                needRetry = true;
            }
            showProgressWithTimer(WHAT_CHECK_BASEDATA);
            PbLog.d("==>showProgressWithTimer()");
        }
        
        // Returns false whenever a request is pending or stale; the progress polling is started
        // and reports completion through the callback.
        return !needRetry;
    }
    
    /**
     * 检验合约返回(交易登录专用)
     */
    public void checkOptionDataReturnForTradeLogin() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Unlike the other checks, this shows no dialog and starts no polling: it only re-requests
        // when a pending or stale request is older than 10 s, and the caller gets no result.
        boolean needRetry = false;
        if (hasPendingOrStaleRequests(5)) {
            // 超10s重新请求基础数据
            if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) {
                needRetry = true;
            }
        }
        
        if (needRetry) {
            requestOptionBaseData();
        }
    }
    
    /**
     * 校验合约返回(重连HQ专用)
     * @return true 表示合约已经返回
     */
    public boolean checkOptionDataReturnWhenReconnect() {

        // On reconnect the request is resent at once, without the 10 s age check the other methods
        // apply, and polling on code 5 follows.
        if (hasPendingOrStaleRequests(5)) {
            requestOptionBaseData();
            showProgressWithTimer(WHAT_CHECK_BASEDATA);
            return false;
        }

        return true;
    }
    
    public final void showTimeoutDialog(int... requestCodes) {
        boolean isTimeout = false;
        // Runs when polling gives up, so it checks again: if every listed code has succeeded by
        // now, no dialog appears.
        for (int code : requestCodes) {
            if (PbHQStartQueryManager.getInstance().getRequestStatus(code) != PbHQStartQueryManager.REQUEST_STATUS.SUCCESS) {
                isTimeout = true;
                break;
            }
        }
        
        if (isTimeout) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity == null) {
                return;
            }
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
                timeoutDialog = null;
            }
            
            // Both cancel paths are turned off, so this dialog closes only through its confirm
            // button.
            timeoutDialog = new PbAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.start_up_query_timeout)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认",
                    view -> {
                        onTimeoutDialogConfirm(view);
                    });
            timeoutDialog.show();
        }
    }
    
    public static void onTimeoutDialogConfirm(View view) {
    }
    
    public final void dismissDialogs() {
        // Each dialog is dismissed and released only while it is showing; a dialog that exists but
        // is hidden keeps its reference, and showLoadingDialog then reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
    }
    
    /**
     * @param requestCodes
     * @return true 表示有待处理的请求 false 表示无待处理的请求
     */
    public final boolean hasPendingOrStaleRequests(int... requestCodes) {
        // Returns true when any listed code lacks SUCCESS, or when all have succeeded but the
        // manager's option base-data request code differs from lastRequestCode. For example,
        // lastRequestCode 3 and a current code of 4 give true even with every status at SUCCESS.
        // The first call, with -1, only records the current code and returns false, and a mismatch
        // leaves lastRequestCode unchanged.
        boolean hasPendingRequest = false;
        for (int requestCode : requestCodes) {
            if (PbHQStartQueryManager.getInstance().getRequestStatus(requestCode) != PbHQStartQueryManager.REQUEST_STATUS.SUCCESS) {
                hasPendingRequest = true;
                break;
            }
        }
        
        if (hasPendingRequest) {
            return true;
        } else {
            int optionBaseDataRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
            if (lastRequestCode == -1) {
                lastRequestCode = optionBaseDataRequestCode;
            } else {
                if (lastRequestCode != optionBaseDataRequestCode) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final void showLoadingDialog() {
        PbLog.d("==1234141");
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Clears any timeout dialog before the loading one appears; the progress dialog is rebuilt
        // only if dismissDialogs released it.
        dismissDialogs();
        if (progressDialog == null) {
            progressDialog = new Dialog(activity,R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_qiquan_loading);
            // The user can cancel the loading dialog, but that does not remove the queued handler
            // messages, so polling goes on.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }
    
    public interface DataResponseCallback {
        /**
         * 合约数据已全部返回
         */
        void onOptionDataAllReturn();
    }

    public void requestOptionBaseData() {
        PbHQStartQueryManager hqQueryManager = PbHQStartQueryManager.getInstance();
        // The status reset comes before queryOptionInfo, and the callers then poll
        // getRequestStatus, except checkOptionDataReturnForTradeLogin.
        hqQueryManager.resetQueryStatus();
        hqQueryManager.queryOptionInfo();
    }

    public void showProgressWithTimer(int what){
        showLoadingDialog();
        Message m = handler.obtainMessage();
        m.what = what;
        // retryCount is zeroed so each run gets the full 50 re-queues; the first check waits 1000
        // ms, longer than the 200 ms between later checks.
        retryCount = 0;
        handler.sendMessageDelayed(m, 1000);

    }
    
    public boolean startDataQueryAsync() {
        
        // The module object is made once and filled through queryModule only while its mModuleObj
        // is still null, so later calls reuse it.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (null == moduleObject.mModuleObj) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        
        // If every start-up query has already returned, the method answers true without starting a
        // new query.
        if (PbHQStartQueryManager.getInstance().checkAllReturn()) {
            return true;
        }
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbHQStartQueryManager.getInstance().setModule(PbMobileApplication.getInstance(),
                moduleObject,
                topPageId);
        
        // Otherwise the manager is given the application, the module object and the top page id
        // before startQuery, and that call's result is returned.
        return PbHQStartQueryManager.getInstance().startQuery();
    }
}
