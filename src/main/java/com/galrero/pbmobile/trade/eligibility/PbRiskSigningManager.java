/*
 * Runs the risk-confirmation signing flow as a chain of trade requests: a 20001 request, then on
 * its reply a 20007 request carrying field 973 of the first row, then either an already-signed
 * alert or a RiskPromptDialog whose confirm button sends 20008 with the shown text. Replies arrive
 * through preHandleMsg and are matched by function number and the static requestNo, which every
 * request overwrites. The static running flag and timeoutTimer are shared across the flow:
 * startTimeout sets running and arms the timer, while alerts, the dialog's cancel button and the
 * 20008 reply clear running. getInstance must run before any request, since it captures the page
 * ids and cid that every request sends.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 风险确认书签署流程
 * <pre>
 *     1. {@linkplain PbRiskSigningManager#requestEligibilityProperty()} -20001 查询评估结果
 *     2. {@linkplain PbRiskSigningManager#requestRiskCheck(String)} -20007 查询投资者风险确认书
 *     3.
 *          a. {@linkplain PbRiskSigningManager#handleRiskList(JSONArray, int)} 对20007结果进行处理
 *          b. {@linkplain PbRiskSigningManager#requestSigning(String, String)} -20008 签署
 * </pre>
 */
public class PbRiskSigningManager implements PbMsgPreProcessor {

    /**
     * Created when the class is initialised, so the trade module lookup in the constructor runs at
     * that point.
     */
    public static final PbRiskSigningManager instance = new PbRiskSigningManager();
    public PbTradeRequestService tradeService;
    /**
     * Holds the id returned by the most recent WTRequest; preHandleMsg drops any reply whose
     * requestNO differs, so a newer request makes replies to older ones ignored.
     */
    public static int requestNo;
    /**
     * showAlert compares the current top page with this value and stays silent once the user has
     * left the page the flow started on.
     */
    public static int originPageId;
    public static int topPageId;
    public static int cid;
    /**
     * requestEligibilityProperty refuses to start while this is true; it is cleared by showAlert,
     * clearRunning, the 20008 reply, or a timeout with no activity on the stack.
     */
    public static boolean running = false;

    public static final String MSG_TIMEOUT = "请求超时!";
    public static final String MSG_ALREADY_SIGNED = "您已签署，无需重复签署!";
    public static final String MSG_EMPTY_RESULT = "返回为空";

    /**
     * Shared by all requests; startTimeout cancels and replaces it, and replies to 20007 and 20008
     * cancel it.
     */
    public static Timer timeoutTimer;

    public PbRiskSigningManager() {
        if (tradeService == null) {
            PbModuleObject serviceObj = new PbModuleObject();
            // queryModule fills serviceObj, whose mModuleObj is then cast to the trade request
            // service used by every request.
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, serviceObj);
            tradeService = (PbTradeRequestService) serviceObj.mModuleObj;
        }
    }

    /**
     * Refreshes the static request context on every call, setting both page ids to the current top
     * page, so originPageId and topPageId are equal.
     */
    public static PbRiskSigningManager getInstance() {
        originPageId = PbUIManager.getInstance().getTopPageId();
        topPageId = PbUIManager.getInstance().getTopPageId();
        cid = PbJYDataManager.getInstance().getCurrentCid();
        return instance;
    }

    public static void onAlertConfirmed(View view) {
        // do nothing
    }

    /**
     * Used as the dialog's cancel handler so that declining the risk text ends the flow.
     */
    public static void clearRunning(View view) {
        running = false;
    }

    public final void showAlert(String msg) {
        if (PbUIManager.getInstance().getTopPageId() == originPageId) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder()
                    .setMsg(msg)
                    .setCancelable(false)
                    .setPositiveButton("确认", view -> onAlertConfirmed(view))
                    .show();
        }
        // Cleared even when the alert is suppressed because the page changed, so a flow never
        // stays marked as running after it reports a result.
        running = false;
    }

    public final void cancelLastTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            PbLog.d("==>cancelLastTimer");
        }
    }

    public final void onMessageDone(Message message) {
        // do nothing
    }

    public boolean isProcessRunning() {
        return running;
    }

    /**
     * Only the first row's field 974 decides: empty, "1" or "0" give the already-signed alert, and
     * any other value such as "2" opens the risk dialog with all rows.
     */
    public final void handleRiskList(@NonNull JSONArray jData, int reservedField) {
        if (jData.size() != 0) {
            JSONObject object = (JSONObject) jData.get(0);
            String risk = object.getAsString("974");
            if (TextUtils.isEmpty(risk) || "1".equals(risk) || "0".equals(risk)) {
                // 已签名
                showAlert("您已签署，无需重复签署!");
            } else {
                // 未签名 显示风险提示框
                showRiskDialog(jData);
            }
        } else {
            // 返回为空
            showAlert("返回为空");
        }
    }

    /**
     * Arms no timer of its own; the 10-second timer from the 20001 request keeps running until the
     * 20007 reply cancels it.
     */
    public final void requestRiskCheck(String riskFlag) {
        JSONObject dataJson = new JSONObject();
        dataJson.put("973", riskFlag);
        String dataInfo = dataJson.toJSONString();
        // 20007 查询投资者风险确认书
        requestNo = tradeService.WTRequest(originPageId, topPageId, cid,
                20007, dataInfo);
    }

    /**
     * The builder passed in is the text built by showRiskDialog, so the signature sent equals the
     * text shown to the user.
     */
    private void confirmSigning(String riskFlag, StringBuilder stringBuilder, View view) {
        // 进行签署
        requestSigning(riskFlag, stringBuilder.toString());
    }

    public final void requestSigning(String riskFlag, String signature) {
        JSONObject dataJson = new JSONObject();
        dataJson.put("972", signature);
        dataJson.put("973", riskFlag);
        String dataInfo = dataJson.toJSONString();
        // 20008 签署
        requestNo = tradeService.WTRequest(originPageId, topPageId, cid,
                20008, dataInfo);
        // A 6-second limit; the 20008 reply cancels it before it can show the timeout alert.
        startTimeout(6000);
        PbLog.d("==>进行签署");
    }

    /**
     * 显示风险提示框
     *
     * @param jData 风险提示信息
     */
    public final void showRiskDialog(@NonNull JSONArray jData) {
        if (jData.size() == 0) {
            // 没有风险提示信息
            showAlert(MSG_EMPTY_RESULT);
            return;
        }
        // Concatenates field 972 of every non-null row in order, skipping empty values; rows "A",
        // "" and "B" give "AB".
        StringBuilder sb = new StringBuilder();
        for (Object object : jData) {
            if (object == null) {
                continue;
            }
            JSONObject data = (JSONObject) object;
            String val = data.getAsString("972");
            if (!TextUtils.isEmpty(val)) {
                sb.append(val);
            }
        }
        // The risk flag and the HTML mode come from the first row only.
        final JSONObject object = (JSONObject) jData.get(0);
        // 风险
        final String risk = object.getAsString("973");
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // With no activity on the stack no dialog is shown.
        if (activity == null) {
            return;
        }
        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        String toHtmlFlag = object.getAsString("975");
        // A 975 value of "1" renders the text as HTML in the web view; any other value shows it as
        // formatted plain text.
        if ("1".equals(toHtmlFlag)) {
            // 服务端按html渲染风险文本
            dialog.setH5Content(sb.toString());
        } else {
            // 不需按html渲染服务端发回的文本
            dialog.dialogContent.set(PbEligibilityManager.format(sb));
        }
        dialog.setCancelable(false);
        dialog.dialogTitle.set("越级交易风险确认书");
        // Cancel ends the flow; confirm sends 20008 with the flag and the concatenated text.
        dialog.setOnNegativeBtnClicked(PbRiskSigningManager::clearRunning)
                .setOnPositiveBtnClicked((view -> confirmSigning(risk, sb, view)))
                .show();
    }

    public final void startTimeout(int timeout) {
        // Marked running before the timer is armed, so requestEligibilityProperty rejects a second
        // start at once.
        running = true;
        final Timer lastTimer = timeoutTimer;
        if (lastTimer != null) {
            try {
                lastTimer.cancel();
                PbLog.d("==>start cancel");
            } catch (Exception ignore) {
                //ignore
            }
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        // The task runs on the timer's thread, so the alert is posted to the UI thread; with no
        // activity it only clears running.
        timeoutTimer.schedule(new TimerTask() {
            private void notifyTimeout() {
                showAlert(MSG_TIMEOUT);
            }

            @Override
            public void run() {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(this::notifyTimeout);
                } else {
                    running = false;
                }
            }
        }, timeout);
    }

    @Override
    public void preHandleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int what = msg.what;
        int funcId = bundle.getInt("functionNO");
        int moduleId = bundle.getInt("moduleId");
        int resultReqNo = bundle.getInt("requestNO");
        // Only messages with what 1000 from module 90002 are handled here; all others pass through
        // untouched.
        if (what != 1000
                || moduleId != 90002) {
            return;
        }
        JSONObject jObj = (JSONObject) bundle.getSerializable("jData");
        if (jObj == null) {
            return;
        }
        if (funcId == 20001
                && requestNo == resultReqNo) {
            JSONArray jData = (JSONArray) jObj.get("data");
            int retCode = PbSTD.StringToInt(jObj.getAsString("1"));
            // A negative return code is reported as already signed and stops the timer, ending the
            // flow here.
            if (bundle.isEmpty() || retCode < 0) {
                // 已签名
                showAlert("您已签署，无需重复签署!");
                cancelLastTimer();
            } else {
                if (jData != null && jData.size() > 0) {
                    JSONObject results = (JSONObject) jData.get(0);
                    // 查询投资者风险确认书
                    String riskFlag = results.getAsString("973");
                    requestRiskCheck(riskFlag);
                } else {
                    // 返回为空
                    showAlert("返回为空");
                }
            }
            onMessageDone(msg);
        } else if (funcId == 20007
                && requestNo == resultReqNo) {
            cancelLastTimer();
            JSONArray jData = (JSONArray) jObj.get("data");
            int retCode = PbSTD.StringToInt(jObj.getAsString("1"));
            // A null or empty data array and a negative return code both lead to the
            // already-signed alert.
            if (!Utils.isEmpty(jData) && retCode >= 0) {
                // 已签署 未签署
                handleRiskList(jData, bundle.getInt("reservId"));
            } else {
                // 已签名
                showAlert("您已签署，无需重复签署!");
            }
            onMessageDone(msg);
        } else if (funcId == 20008
                && requestNo == resultReqNo) {
            cancelLastTimer();
            PbLog.d("签署成功 20008==>返回" + bundle);
            int retCode = PbSTD.StringToInt(jObj.getAsString("1"));
            // A negative return code, for example "-1", reports failure; zero or positive reports
            // success.
            showAlert(retCode < 0 ? "签署失败!" : "签署成功!");
            onMessageDone(msg);
            running = false;
        }
    }

    /**
     * 查询评估信息
     */
    public void requestEligibilityProperty() {
        // Prevents overlapping flows while a request or dialog from an earlier start is still
        // pending.
        if (running) {
            PbLog.d("cancel request while already running==");
            return;
        }
        PbLog.d("request==current page id=" + PbUIManager.getInstance().getTopPageId() + "supposed to be902000");
        // 20001 查询评估书
        requestNo = tradeService.WTRequest(originPageId, topPageId, cid,
                20001, "");
        // Ten seconds to get through both the 20001 and 20007 replies.
        startTimeout(10000);
    }
}
