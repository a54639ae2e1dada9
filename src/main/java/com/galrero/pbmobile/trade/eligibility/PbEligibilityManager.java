/*
 * Runs a per-account, step-by-step risk and suitability check after a trade login, through one
 * shared instance. startProcessEligibility resets state, and about a second later sends the first
 * trade request through tradeService. Each reply reaches processMsg and is matched by function
 * number and the stored request id. The matching handler then shows a countdown dialog or sends
 * the next request, and some dialog buttons send further requests or open the risk test. A
 * 15-second timer is re-armed on several sends and ends the run if no reply comes. Most exits
 * clear running and call checkPrivacyAgreement, which can show a privacy dialog that must be
 * accepted or the account is logged out.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbWebDialog;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbMsgPreProcessor;
import com.galrero.pbmobile.utils.SPUtils;
import com.galrero.pbmobile.utils.device.MD5Utils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements PbMsgPreProcessor so that trade replies are handed to processMsg. All progress is
 * kept in the public fields below, so only one check can be in flight at a time.
 */
public class PbEligibilityManager implements PbMsgPreProcessor
{
    public static final String TAG = "PbEligibilityManager";
    /**
     * Timeout length in seconds; scheduleTimeout multiplies it by 1000, so 15 gives 15000 ms.
     */
    public static final int TIME_OUT = 15; // second

    /**
     * False only while a timeout timer is armed: scheduleTimeout clears it and cancelTimeout sets
     * it back.
     */
    public boolean idle = true;
    /**
     * Gate for processMsg: replies are dropped while this is false, so clearing it ends the run.
     */
    public boolean running;
    /**
     * Prompt used by showPromptDialog; a "%s" in it is replaced by the risk level name.
     */
    public String noLevelPrompt = "";
    /**
     * 强制退出信息
     */
    public String forceQuitInfo;
    /**
     * Prompt shown by handleRiskLevel when the level is at or below the minimum for the login
     * type.
     */
    public String lowLevelPrompt = "";
    /**
     * Text of the dialog that handleAgreementStep shows when field "672" is "2".
     */
    public String willPastPrompt = "";
    /**
     * Prompt shown when a retest is needed; a "%s" in it is replaced by the level name.
     */
    public String needConfirmPrompt = "";
    /**
     * Taken from field "976" in handleRiskInfo and passed to Utils.requireBypassInvestAgreement in
     * handleAgreementStep.
     */
    public String agreementCode;
    public String riskLevelName;//风险评测等级名称
    /**
     * Set from ini key RiskSupport: 1 starts with function 20010, 0 starts with function 6406, and
     * any other value sends nothing.
     */
    public int riskSupportMode = 1;
    /**
     * When this is "1" and customRiskUrl is non-empty, launchRiskTest opens customRiskUrl instead
     * of the global risk-test URL.
     */
    public String customUrlEnabled;
    public String customRiskUrl;

    /**
     * 倒计时的时间
     */
    public int countdownSeconds;
    /**
     * 股票、股票期权、融资融券 最低适当性等级
     */
    public int lowestStockScore;
    /**
     * Defaults to 2, like the stock minimum; handleRiskLevel picks one of the three by login type.
     */
    public int lowestMarginScore;
    public int lowestOptionScore;

    /**
     * pageId and topPageId are passed to every WTRequest call, and both are set by updatePageIds.
     */
    public int topPageId; // top Page when start business
    public int pageId; // current pageId
    public int currentCid; // current Cid

    /**
     * Single-thread executor, so tasks queued here run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor = null;

    /**
     * Timeout timer owned by scheduleTimeout and cancelTimeout; it is null when none is armed.
     */
    public Timer timer; // timer for req timeout.
    /**
     * Slots: [0] holds function 20001, [1] function 20004, [2] function 6406 and [3] function
     * 20007; processMsg compares reply ids against them.
     */
    public int[] requestIds; // current request Id.
    public int riskListRequestId;
    public int upgradeRequestId;
    public int promptRequestId;

    public PbTradeRequestService tradeService;

    /**
     * Lazily created by getInstance without locking.
     */
    public static PbEligibilityManager instance;

    /**
     * Fetches the trade module through the platform controller and uses its object as the request
     * service, then reads the ini settings once.
     */
    public PbEligibilityManager()
    {
        executor = Executors.newSingleThreadExecutor();
        PbModuleObject moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        //获取一个tradService，用于交易请求
        tradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        // Four slots, matching the four functions whose ids are kept in this array.
        requestIds = new int[4];
        loadRiskConfig();
    }

    /**
     * Clears the cid, the four array ids, running and countdownSeconds. The separate riskList,
     * upgrade and prompt ids and any armed timer are left as they are.
     */
    public final void resetState()
    {
        // 数据
        currentCid = 0;
        requestIds[0] = 0;
        requestIds[1] = 0;
        requestIds[2] = 0;
        requestIds[3] = 0;
        // 状态
        setRunning(false);
        idle = true;
        countdownSeconds = 0;
    }

    /**
     * The timer is cancelled first so a pending timeout cannot end the run while the user is on
     * the test page. An empty URL opens the built-in page with startActivityForResult, and its
     * result comes back through onActivityResult with requestCode. A non-empty URL goes out as a
     * plain VIEW intent with no result, so the level is queried again at once, which re-arms the
     * timeout.
     */
    public final void launchRiskTest(int requestCode) {
        cancelTimeout();
        // 跳转到测评页面 直接跳转
        Activity activity = PbActivityStack.getInstance().currentActivity();
        String riskTestUrl = "";
        // Example: customUrlEnabled "1" with customRiskUrl "x" opens "x"; customUrlEnabled "0"
        // uses PbGlobalData's URL whatever customRiskUrl holds.
        if (!TextUtils.isEmpty(customUrlEnabled) && "1".equals(customUrlEnabled)
                && !TextUtils.isEmpty(customRiskUrl))
            riskTestUrl = customRiskUrl;
        else
            riskTestUrl = PbGlobalData.getInstance().getRiskTestUrl();

        if ("".equals(riskTestUrl)) {
            Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
            intent.putExtras(bundle);
            intent.putExtra("goback", "goback=0");
            activity.startActivityForResult(intent, requestCode);
        } else {
            Uri uri = Uri.parse(riskTestUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
            sendRiskLevelRequest();
        }
    }

    /**
     * If cid is the current trade account and a trade page is on top, it logs out without a
     * refresh, clears the current cid and the contract map, then either closes the trade detail
     * screen or navigates to the trade login page. Otherwise it only logs out that account.
     */
    public final void forceLogout(int cid) {
        if (PbJYDataManager.getInstance().getCurrentCid() == cid
                && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) { // 在交易界面
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // Read before clearCurrentCid, because the cid cannot be read after it is cleared.
            int curTradeCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(curTradeCid, false);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();

            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
            } else {
                Intent intent1 = new Intent();
                intent1.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                        PbActivityStack.getInstance().currentActivity(), intent1, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        } else { // 不在交易页面
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    /**
     * Reads the Appropriate section of the trade ini. Minimum scores default to 2, prompts default
     * to empty and RiskSupport defaults to 1.
     */
    public final void loadRiskConfig() {
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
        lowestStockScore = iniFile.ReadInt("Appropriate", "LowestPJDJStock", 2);
        lowestMarginScore = iniFile.ReadInt("Appropriate", "LowestPJDJRZRQ", 2);
        lowestOptionScore = iniFile.ReadInt("Appropriate", "LowestPJDJOption", 2);
        // Ini values carry a literal backslash-n where a line break should be, and
        // unescapeNewlines turns it into a real newline.
        noLevelPrompt = unescapeNewlines(iniFile.ReadString("Appropriate", "RiskNoLevelOrPast", ""));
        lowLevelPrompt = unescapeNewlines(iniFile.ReadString("Appropriate", "RiskLowLevel", ""));
        willPastPrompt = unescapeNewlines(iniFile.ReadString("Appropriate", "RiskLevelWillPast", ""));
        needConfirmPrompt = unescapeNewlines(iniFile.ReadString("Appropriate", "RiskNeedConfirm", ""));
        riskSupportMode = iniFile.ReadInt("Appropriate", "RiskSupport", 1);
    }

    /**
     * 是否在进行业务
     */
    public boolean IsEligiBlityRuning() {
        return running;
    }

    /**
     * Creates the instance on the first call, which also queries the trade module and loads the
     * ini settings.
     */
    public static PbEligibilityManager getInstance() {
        if (null == instance) {
            instance = new PbEligibilityManager();
        }

        return instance;
    }

    /**
     * Handles a function 20007 reply. Only the first item's field "974" is read: empty, "1" or "0"
     * continues to the 9134 prompt request, and any other value shows the upgrade dialog built
     * from the whole array.
     */
    public final void handleRiskList(@NonNull JSONArray dataArray, int cid) {
        JSONObject jsonObject = (JSONObject) dataArray.get(0);
        String what = jsonObject.getAsString("974");
        if (TextUtils.isEmpty(what) || "1".equals(what) || "0".equals(what)) {
            sendPromptRequest();
        } else {
            // 有升级提示
            showUpgradeDialog(dataArray);
            return;
        }
    }

    /**
     * Handles the first item of a 20001 reply. The fields kept on the instance here are read later
     * by dialogs, launchRiskTest and onActivityResult, so they must be stored before any branch
     * returns.
     */
    public final void handleRiskInfo(JSONObject jsonObject, int cid) {
        String allowAnys = jsonObject.getAsString("572");
        String forceQuit = jsonObject.getAsString("672");
        forceQuitInfo = jsonObject.getAsString("957");
        String updateType = jsonObject.getAsString("935");
        agreementCode = jsonObject.getAsString("976");
        riskLevelName = jsonObject.getAsString("574");
        countdownSeconds = PbSTD.StringToInt(jsonObject.getAsString("2065")); // 倒计时时间
        customUrlEnabled = jsonObject.getAsString("7046");
        customRiskUrl = jsonObject.getAsString("7045");

        // Checked first, so an update type of "1" goes straight to the 6406 level query even when
        // field "672" asks for a force quit.
        if (!TextUtils.isEmpty(updateType) && updateType.equals("1")) {
            sendRiskLevelRequest();
            return;
        }

        // Field "672" of "1" or "3" shows the prompt dialog with request code 1001, which
        // onActivityResult handles after a test page returns.
        if (!TextUtils.isEmpty(forceQuit) && (forceQuit.equals("1") || forceQuit.equals("3"))) {
            // 弹出强制退出提示
            showPromptDialog(cid, forceQuitInfo, riskLevelName, 1001);
            return;
        }

        // Both this branch and the fall-through below call handleRiskLevel, so field "572" does
        // not change where control goes.
        if (!TextUtils.isEmpty(allowAnys)
                && (("3".equals(allowAnys) || "4".equals(allowAnys) || "5".equals(allowAnys)))) {
            handleRiskLevel(jsonObject, cid);
            return;
        }

        handleRiskLevel(jsonObject, cid);
    }


    /**
     * Handles a 9134 reply. An empty or "0" field "919" on the first item skips the dialog and
     * queries the level at once. Otherwise the "190" text of every non-null item is joined in
     * order and shown with a countdown. A null current activity returns without sending anything.
     */
    public final void showRiskBookDialog(@NonNull JSONArray dataArray, int cid) {
        JSONObject jsonObject = (JSONObject) dataArray.get(0);
        String forceReadTime = jsonObject.getAsString("919");
        if (TextUtils.isEmpty(forceReadTime) || "0".equals(forceReadTime)) {
            sendRiskLevelRequest();
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (Object object : dataArray) {
            if (object == null) continue;
            String data = ((JSONObject) object).getAsString("190");
            if (TextUtils.isEmpty(data)) continue;
            sb.append(data);
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) return;
        PbRiskBookDialog dialog =
                new PbRiskBookDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false);

        dialog.setMsg(sb.toString()).setPositiveButton("确认", v -> {
            onRiskConfirmClicked(v);
        }).setNegativeButton("拒绝", v -> {
            onRiskRejectClicked(v);
        }).showWithTimerCountingDown(countdownSeconds);
    }

    /**
     * Sends 9135 with agreement "1", then re-queries the level, which re-arms the timeout.
     */
    private void onRiskConfirmClicked(View v) {
        sendRiskAgreement(true);
        sendRiskLevelRequest();
    }

    /**
     * Sends 9135 with agreement "0". The level query that follows is the same as on confirm, so
     * refusing does not end the run.
     */
    private void onRiskRejectClicked(View v) {
        sendRiskAgreement(false);
        sendRiskLevelRequest();
    }

    /**
     * Shows the HTML risk text from field "243". It is called once per item of a 20010 reply, so
     * several items give several dialogs. When field "233", "234" or "243" is empty, or there is
     * no activity, it moves on to the 20001 check request instead.
     */
    public final void showInadequacyDialog(JSONObject lastJSON, int cid) {
        String content = lastJSON.getAsString("233");
        String type = lastJSON.getAsString("234");
        String riskContent = lastJSON.getAsString("243");
        String agree = lastJSON.getAsString("44");

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type) || TextUtils.isEmpty(riskContent)) {
            sendCheckRequest();
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            sendCheckRequest();
            return;
        }

        PbInadequecyDialog inadequecyDialog = new PbInadequecyDialog(activity);
        Spanned htmlString = Html.fromHtml(riskContent);
        inadequecyDialog.dialogContent.set(htmlString);
        inadequecyDialog.dialogTitle.set("不适当风险告知书");
        inadequecyDialog.setOnPositiveBtnClicked(v -> {
            confirmInadequacyAsync(content, riskContent, agree, v);
        }).setCancelable(false).setCanceledOnTouchOutside(false);
        // The button is enabled only after countdownSeconds have passed, via
        // showWithBtnsEnbaleByTimer.
        inadequecyDialog.showWithBtnsEnbaleByTimer(countdownSeconds);
    }

    /**
     * Sends function 20011 with the text, the HTML, agreement "1" and field "44", then the 20001
     * check. Both calls run in this order on the executor thread.
     */
    private void sendInadequacyConfirm(String content, String riskContent, String agree) {
        JSONObject dataObj = new JSONObject();
        dataObj.put("233", content);
        dataObj.put("243", riskContent);
        dataObj.put("362", "1");
        dataObj.put("44", agree);
        tradeService.WTRequest(pageId, topPageId, currentCid, 20011, dataObj.toJSONString());
        sendCheckRequest();
    }

    /**
     * Moves both requests onto the single-thread executor, so they leave the click handler's
     * thread and confirmations from several dialogs are sent in click order.
     */
    private void confirmInadequacyAsync(String content, String riskContent, String agree, View v) {
        executor.execute(() -> sendInadequacyConfirm(content, riskContent, agree));
    }

    /**
     * Field "672" decides the path. "2" shows willPastPrompt with the button names and actions
     * from the ini. Any other value sends the 9134 prompt unless
     * Utils.requireBypassInvestAgreement(agreementCode) returns true, in which case function 20007
     * is sent with field "973" and a negative request id falls back to 9134.
     */
    public final void handleAgreementStep(JSONObject jsonObject, int cid) {
        String agreementContent = jsonObject.getAsString("973");
        String forceQuit = jsonObject.getAsString("672");
        boolean hasAgreementContent = !TextUtils.isEmpty(forceQuit) && forceQuit.equals("2");
        if (!hasAgreementContent) {
            if (!Utils.requireBypassInvestAgreement(agreementCode)) {
                sendPromptRequest();
                return;
            }
            JSONObject dataObj = new JSONObject();
            dataObj.put("973", agreementContent);
            String bizData = dataObj.toJSONString();
            requestIds[3] = tradeService.WTRequest(pageId, topPageId, currentCid,
                    20007, bizData);
            if (requestIds[3] < 0) {
                sendPromptRequest();
            }
        } else { // 显示协议
            String willPast = willPastPrompt;
            PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
            String btnName = iniFile.ReadString("Appropriate", "btnName", "确定");
            String btnFunction = iniFile.ReadString("Appropriate", "btnFunction", "0");
            // btnFunction needs at least as many comma-separated entries as btnName, since the
            // second button reads index 1. Example: btnName "A,B" with btnFunction "0,1" gives a
            // negative "A" running action 0 and a positive "B" running action 1; three names show
            // no dialog.
            if (!TextUtils.isEmpty(btnName) && !TextUtils.isEmpty(btnFunction)) {
                String[] btnNameArray = btnName.split(",");
                String[] btnFunctionArray = btnFunction.split(",");
                if (1 == btnNameArray.length) {
                    new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg(willPast)
                            .setPositiveButton(btnNameArray[0], v -> {
                               onSingleButtonClicked(cid, btnFunctionArray, v);
                            })
                            .showWithTimerCountingDown(countdownSeconds);
                } else if (2 == btnNameArray.length) {
                    new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg(willPast)
                            .setPositiveButton(btnNameArray[1], v -> {
                                onSecondButtonClicked(cid, btnFunctionArray, v);
                            })
                            .setNegativeButton(btnNameArray[0], v -> {
                               onNegativeButtonClicked(cid, btnFunctionArray, v);
                            })
                            .showWithTimerCountingDown(countdownSeconds);
                }
            }
        }
    }

    /**
     * Each button runs handleRiskAction with request code 1002 and the forceQuitInfo field stored
     * by handleRiskInfo.
     */
    private void onSingleButtonClicked(int cid, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, forceQuitInfo, 1002, btnFunctionArray[0]);
    }

    private void onSecondButtonClicked(int cid, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, forceQuitInfo, 1002, btnFunctionArray[1]);
    }

    /**
     * The negative button of the two-button dialog uses the first action entry, matching the first
     * name.
     */
    private void onNegativeButtonClicked(int cid, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, forceQuitInfo, 1002, btnFunctionArray[0]);
    }

    /**
     * Handles the first item of a 6406 reply, the last request in the chain. An empty field "481"
     * together with a field "814" other than "1" ends the run at once. Otherwise a dialog shows
     * field "481", or a default text when it is empty. When field "7046" is "1" and field "7045"
     * holds a URL, the dialog offers to open that URL.
     */
    public final void handleIdentityExpiry(JSONObject lastJSON, int cid) {
        String info = lastJSON.getAsString("814");
        String tips = lastJSON.getAsString("481");
        String hasH5 = lastJSON.getAsString("7046");
        String h5Url = lastJSON.getAsString("7045");
        String msg = TextUtils.isEmpty(tips) ? "身份证快到期" : tips;
        if (TextUtils.isEmpty(tips) && !"1".equals(info)) {
            setRunning(false);
            checkPrivacyAgreement();
        } else {
            if(!TextUtils.isEmpty(hasH5) && !TextUtils.isEmpty(h5Url) && hasH5.equals("1")){
                new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setMsg(msg).setPositiveButton("前往", v -> {
                    openUrl(h5Url, v);
                }).setNegativeButton("取消", v -> {
                    onCancelClicked(v);
                }).showWithTimerCountingDown(countdownSeconds);
            } else {
                new PbRiskBookDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setMsg(msg).setPositiveButton("确认", v -> {
                    onConfirmClicked(v);
                }).showWithTimerCountingDown(countdownSeconds);
            }
            // Runs right after the dialog is shown, not after its click, so the privacy dialog can
            // appear while this one is still open.
            checkPrivacyAgreement();
        }
    }

    /**
     * Only clears running, so later replies are ignored; no request is sent.
     */
    private void onCancelClicked(View v) {
        setRunning(false);
    }

    private void onConfirmClicked(View v) {
        setRunning(false);
    }

    /**
     * Reads the stored account map; the account counts as agreed only when its value is exactly
     * "1". A null or empty map means no account has agreed.
     */
    public boolean isNicked(String account){
        HashMap<String, String> infoMap = SPUtils.getMap("pref_key_app_local_nicked");
        if(infoMap == null || infoMap.size()==0 ) return false;
        return TextUtils.equals(infoMap.get(account), "1");
    }

    /**
     * Picks the minimum score by login type ("0", "5" or "6", otherwise 2) and compares it with
     * field "572", which also defaults to 2. Example: type "0", minimum 2, field "572" "3" and
     * field "937" "0" shows no tip and goes to handleAgreementStep. With field "572" "2" the
     * low-level tip is shown instead. Field "937" equal to 1 shows the retest prompt first.
     */
    public final void handleRiskLevel(JSONObject jsonObject, int cid) {
        final int riskScore = 2; // 默认2分
        int lowestScore = riskScore;
        // 股票、股票期权、融资融券最低风险承受等级
        PbUser currentUser = PbJYDataManager.getInstance().getUserByCid(cid);
        if (currentUser != null) {
            String loginType = currentUser.getLoginType();
            if ("0".equalsIgnoreCase(loginType)) { // 股票
                lowestScore = lowestStockScore;
            } else if ("5".equalsIgnoreCase(loginType)) { // 融资融券
                lowestScore = lowestMarginScore;
            } else if ("6".equalsIgnoreCase(loginType)) { // 股票期权
                lowestScore = lowestOptionScore;
            }
        }
        //当前级别
        String currentScore = jsonObject.getAsString("572");
        int currentLevel = !TextUtils.isEmpty(currentScore) ? PbSTD.StringToInt(currentScore) : riskScore;
        String agreement = jsonObject.getAsString("672"); // 弹出签名协议
        String isPast = jsonObject.getAsString("937"); // 测评是否过期
        String willPast = jsonObject.getAsString("938"); // 测评是否将要过期
        // These locals hide the fields of the same names inside this method.
        String forceQuitInfo = jsonObject.getAsString("957"); // 强制退出提示
        String riskLevelName = jsonObject.getAsString("574"); // 风险等级名称

        // Field "937" equal to 1 makes both flags true, so needRetest is checked first and wins
        // over the low-level tip.
        boolean needPopupTradeTip = (currentLevel <= lowestScore || ((!TextUtils.isEmpty(isPast))
                && ((int) PbSTD.StringToValue(isPast) == 1)) ? true : false);
        boolean needRetest = ((!TextUtils.isEmpty(isPast)) && ((int) PbSTD.StringToValue(isPast) == 1)) ? true : false;
        //找到当前的activity,弹框
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (needRetest) { // 需要重新评测, 弹出风险提示书提示框
            String content = needConfirmPrompt;
            // Example: a prompt "level %s" with field "574" "R3" becomes "level R3".
            if (needConfirmPrompt.contains("%s")) {
                content = String.format(needConfirmPrompt, riskLevelName);
            }
            showRiskTipDialog(jsonObject, cid, isPast, willPast, activity, content);
            return;
        } else if (needPopupTradeTip) { // 弹出交易友情提示
            showRiskTipDialog(jsonObject, cid, isPast, willPast, activity, lowLevelPrompt);
            return;
        }
        handleAgreementStep(jsonObject, cid);
    }

    /**
     * Ini key ShowRefuseOption equal to 1 shows only a confirm button; any other value shows
     * confirm and refuse. Every button sends function 20004 and then continues to
     * handleAgreementStep, so the choice changes only the "362" value that is sent.
     */
    public final void showRiskTipDialog(JSONObject jsonObject, int cid, String isPast, String willPast, Activity activity, String content) {
        boolean refuseRiskBook = 1 == PbGlobalData.getInstance().getTradeCfgIni().ReadInt("Appropriate", "ShowRefuseOption", 0) ? true : false;
        if (!refuseRiskBook) {
            new PbRiskBookDialog(activity).builder()
                    .setMsg(content)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        onAcceptRisk(isPast, willPast, content, jsonObject, cid, v);
                    }).setNegativeButton("拒绝", v -> {
                        onRefuseRiskBook(isPast, willPast, content, jsonObject, cid, v);
                    }).showWithTimerCountingDown(countdownSeconds);
        } else {
            new PbRiskBookDialog(activity).builder()
                    .setMsg(content)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        onAcceptOnlyRisk(isPast, willPast, content, jsonObject, cid, v);
                    }).showWithTimerCountingDown(countdownSeconds);
        }
    }

    /**
     * Sends "362" as "0"; the flow then goes on exactly as on accept.
     */
    private void onRefuseRiskBook(String isPast, String willPast, String content, JSONObject jsonObject, int cid, View v) {
        sendAgreementRequest(isPast, willPast, false, content);
        handleAgreementStep(jsonObject, cid);
    }

    private void onAcceptOnlyRisk(String isPast, String willPast, String content, JSONObject jsonObject, int cid, View v) {
        sendAgreementRequest(isPast, willPast, true, content);
        handleAgreementStep(jsonObject, cid);
    }

    private void onAcceptRisk(String isPast, String willPast, String content, JSONObject jsonObject, int cid, View v) {
        sendAgreementRequest(isPast, willPast, true, content);
        handleAgreementStep(jsonObject, cid);
    }

    /**
     * Builds the text from noLevelPrompt, or a default when it is empty, then shows the buttons
     * configured in the ini with requestCode passed on to handleRiskAction. When btnName or
     * btnFunction is empty, it shows a go/cancel pair instead and calls checkPrivacyAgreement
     * right away.
     */
    public final void showPromptDialog(int cid, String forceQuitInfo, String riskLevelName, int requestCode) {
        String content = TextUtils.isEmpty(noLevelPrompt) ? "您需要进行最新的\r\n适当性风险等级测评" : noLevelPrompt;
        // Runs after the default is chosen, so an empty noLevelPrompt keeps the default text; a
        // non-empty one with "%s" is formatted with the level name.
        if (noLevelPrompt.contains("%s")) {
            content = String.format(noLevelPrompt, riskLevelName);
        }
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        String btnName = iniFile.ReadString("Appropriate", "btnName", "确定");
        String btnFunction = iniFile.ReadString("Appropriate", "btnFunction", "0");
        if (!TextUtils.isEmpty(btnName) && !TextUtils.isEmpty(btnFunction)) {
            String[] btnNameArray = btnName.split(",");
            String[] btnFunctionArray = btnFunction.split(",");
            if (1 == btnNameArray.length) {
                new PbRiskBookDialog(activity).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(btnNameArray[0], v -> {
                            onSingleButtonAction(cid, forceQuitInfo, requestCode, btnFunctionArray, v);
                        }).setContent(content).showWithTimerCountingDown(countdownSeconds);
            } else if (2 == btnNameArray.length) {
                new PbRiskBookDialog(activity).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(btnNameArray[1], v -> {
                            onSecondButtonAction(cid, forceQuitInfo, requestCode, btnFunctionArray, v);
                        })
                        .setNegativeButton(btnNameArray[0], v -> {
                            onNegativeButtonAction(cid, forceQuitInfo, requestCode, btnFunctionArray, v);
                        }).setContent(content).showWithTimerCountingDown(countdownSeconds);
            }
        } else {
            new PbRiskBookDialog(activity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("前往", v -> {
                        onGoToRiskTestClicked(requestCode, v);
                    }).setNegativeButton("取消", v -> {
                        onCancelForceQuit(forceQuitInfo, cid, v);
                    }).setContent(content).showWithTimerCountingDown(countdownSeconds);
            checkPrivacyAgreement();
        }
    }

    private void onSingleButtonAction(int cid, String info, int requestCode, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, info, requestCode, btnFunctionArray[0]);
    }

    private void onSecondButtonAction(int cid, String info, int requestCode, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, info, requestCode, btnFunctionArray[1]);
    }

    private void onNegativeButtonAction(int cid, String info, int requestCode, String[] btnFunctionArray, View v) {
        handleRiskAction(cid, info, requestCode, btnFunctionArray[0]);
    }

    /**
     * Opens the risk test, whose result returns to onActivityResult under requestCode.
     */
    private void onGoToRiskTestClicked(int requestCode, View v) {
        launchRiskTest(requestCode);
    }

    /**
     * When Utils.forceQuit(info) returns true the run stops and the account is logged out;
     * otherwise the level is queried again, so cancelling does not end the check.
     */
    private void onCancelForceQuit(String info, int cid, View v) {
        if (Utils.forceQuit(info)) {
            setRunning(false);
            forceLogout(cid);
            return;
        }
        sendRiskLevelRequest();
    }

    /**
     * Example: the ini text a, backslash, n, b becomes "a", a newline, then "b". content must not
     * be null; ReadString here defaults to "".
     */
    public final String unescapeNewlines(String content) {
        if (content.contains("\\n")) {
            return content.replace("\\n", "\n");
        }
        return content;
    }

    /**
     * Sends function 9135 with field "362" set to "1" or "0". Its id is not kept, so no reply to
     * it is matched.
     */
    public final void sendRiskAgreement(boolean agree) {
        JSONObject object = new JSONObject();
        object.put("362", agree ? "1" : "0");
        String bizData = object.toJSONString();
        tradeService.WTRequest(pageId, topPageId, currentCid, 9135, bizData);
    }

    /**
     * 发送适当性检查请求.
     */
    public final void sendCheckRequest() {
        // The id goes into slot 0, which processMsg compares before it handles a 20001 reply.
        requestIds[0] = tradeService.WTRequest(
                pageId,
                topPageId,
                currentCid,
                20001,
                "");
        scheduleTimeout();
    }

    /**
     * Function 9134; the reply shows the risk book dialog or moves on to the 6406 query.
     */
    public final void sendPromptRequest() {
        promptRequestId = tradeService.WTRequest(
                pageId,
                topPageId,
                currentCid,
                9134,
                "");
        scheduleTimeout();
    }


    /**
     * 发送适当性风险等级检查
     */
    public final void sendUpdateRequest() {
        // Function 20010, the first request when riskSupportMode is 1; no timeout is armed for it.
        riskListRequestId = tradeService.WTRequest(
                pageId,
                topPageId,
                currentCid,
                20010,
                "");
    }

    /**
     * Callers pass the expiry flag, the will-expire flag, the choice and the prompt text, and
     * these go into fields "937", "938", "362" and "190". The id is stored in slot 1, but
     * processMsg has no branch for function 20004, so its reply is not read here.
     */
    public final void sendAgreementRequest(final String agreementCode, final String agreement,
                                     boolean wantBuy, final String password) {
        JSONObject dataObj = new JSONObject();
        dataObj.put("937", agreementCode);
        dataObj.put("938", agreement);
        dataObj.put("362", wantBuy ? "1" : "0");
        dataObj.put("190", password);
        String bizData = dataObj.toJSONString();
        requestIds[1] = tradeService.WTRequest(pageId, topPageId, currentCid,
                20004, bizData);
    }

    /**
     * Takes the result of the test page that launchRiskTest opened with startActivityForResult.
     * Every handled code ends either with a logout or with a new level query.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Codes 1001 and 1002: result RESULT_OK queries the level again. Otherwise the
            // user is logged out if the force-quit info says so; if not, the level is queried
            // again.
            case 12345: {
                if (Utils.forceQuit(forceQuitInfo)) {
                    forceLogout(PbJYDataManager.getInstance().getCurrentCid());
                } else {
                    sendRiskLevelRequest();
                }
            }
            break;
            case 1001: { // 强制退出
                if (resultCode == Activity.RESULT_OK) {
                    sendRiskLevelRequest();
                } else {
                    if (Utils.forceQuit(forceQuitInfo)) {
                        forceLogout(PbJYDataManager.getInstance().getCurrentCid());
                    } else {
                        sendRiskLevelRequest();
                    }
                }
            }
            break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    sendRiskLevelRequest();
                } else {
                    if (Utils.forceQuit(forceQuitInfo)) {
                        forceLogout(PbJYDataManager.getInstance().getCurrentCid());
                    } else {
                        sendRiskLevelRequest();
                    }
                }
                break;
            default: // 无效值
                break;
        }
    }

    /**
     * Function 6406; its id is stored in slot 2 and the timeout is re-armed, so each call restarts
     * the 15 seconds.
     */
    public final void sendRiskLevelRequest() {
        requestIds[2] = tradeService.WTRequest(
                pageId,
                topPageId,
                currentCid,
                6406,
                "");
        scheduleTimeout();
    }

    @Override
    public void preHandleMsg(Message message) {
        processMsg(message);
    }

    /**
     * Drops messages while not running, when the bundle is missing, or when the current account is
     * not logged in. Only what 1000 from module 90002 for login types "0", "5" and "6" continues.
     * A reply is handled only when both its function number and its request id match the last
     * send, so replies to older requests are ignored.
     */
    public void processMsg(Message msg) {
        if (!running) return;
        if (msg == null) return;
        Bundle bundle = msg.getData();
        if (bundle == null) return;
        int moduleId = bundle.getInt("moduleId");
        int functionId = bundle.getInt("functionNO");
        int requestId = bundle.getInt("requestNO");
        // reservId carries the account cid that dialogs and logout use; the login check above uses
        // currentCid instead.
        int targetCid = bundle.getInt("reservId");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        PbUser currentUser = PbJYDataManager.getInstance().getUserByCid(targetCid);

        if (msg.what == 1000 && moduleId == 90002) {
            if (currentUser == null) {
                return;
            }
            String loginType = currentUser.getLoginType();
            if (!"0".equalsIgnoreCase(loginType) && !"5".equalsIgnoreCase(loginType) && !"6".equalsIgnoreCase(loginType)) {
                return;
            }
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            if (jsonObject == null) return;
            // Field "1" is the error code; a negative value takes the fallback path of each
            // branch.
            int errorCode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                if (functionId == 20010 && riskListRequestId == requestId) {
                    cancelTimeout();
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    // An empty 20010 reply moves on to the 20001 check, and the error code is
                    // checked only after data is present.
                    if (dataArray == null || dataArray.isEmpty()) {
                        sendCheckRequest();
                    } else {
                        if (errorCode < 0) {
                            sendCheckRequest();
                            return;
                        }
                        for (Object lastJSON : dataArray) {
                            showInadequacyDialog((JSONObject) lastJSON, targetCid);
                        }
                    }
                } else if (functionId == 20001 && requestIds[0] == requestId) {
                    cancelTimeout();
                    if (errorCode < 0) {
                        setRunning(false);
                        checkPrivacyAgreement();
                        return;
                    }
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    if (dataArray == null || dataArray.isEmpty()) {
                        setRunning(false);
                        checkPrivacyAgreement();
                        return;
                    }
                    handleRiskInfo((JSONObject) dataArray.get(0), targetCid);
                } else if (functionId == 6406 && requestIds[2] == requestId) {
                    cancelTimeout();
                    if (errorCode < 0) {
                        setRunning(false);
                        checkPrivacyAgreement();
                        return;
                    }
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    if (dataArray == null || dataArray.isEmpty()) {
                        setRunning(false);
                        checkPrivacyAgreement();
                        return;
                    }
                    handleIdentityExpiry((JSONObject) dataArray.get(0), targetCid);
                } else if (functionId == 20007 && requestIds[3] == requestId) {
                    cancelTimeout();
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    if (Utils.isEmpty(dataArray) || errorCode < 0) {
                        sendPromptRequest();
                        return;
                    }
                    handleRiskList(dataArray, targetCid);
                } else if (functionId == 20008 && upgradeRequestId == requestId) {
                    cancelTimeout();
                    sendPromptRequest();
                } else if (functionId == 9134 && promptRequestId == requestId) {
                    cancelTimeout();
                    JSONArray promptArray = (JSONArray) jsonObject.get("data");
                    if (Utils.isEmpty(promptArray) || errorCode < 0) {
                        sendRiskLevelRequest();
                        return;
                    }
                    showRiskBookDialog(promptArray, targetCid);
                }
            }
    }

    /**
     * Puts shengjiid in "972" and tuisongbz in "973"; the confirm button passes field "973" and
     * the joined "972" text. The id is matched in processMsg, but no timeout is armed.
     */
    public final void sendUpgradeRequest(String tuisongbz, String shengjiid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("972", shengjiid);
        jsonObject.put("973", tuisongbz);
        upgradeRequestId = tradeService.WTRequest(
                pageId,
                topPageId,
                currentCid,
                20008,
                jsonObject.toJSONString());
    }

    /**
     * Action "1" opens the test. Action "0" either ends the run and logs out, or re-queries the
     * level. Action "2" does the same logout when it applies and then, in every case, opens the
     * test 500 ms later from a Timer thread. Any other action does nothing.
     */
    public final void handleRiskAction(int cid, String info, int requestCode, String action) {
        if ("1".equals(action)) {
            launchRiskTest(requestCode);
        } else if ("0".equals(action)) {
            // 不重新评测强制退出
            if (Utils.forceQuit(info)) {
                setRunning(false);
                checkPrivacyAgreement();
                forceLogout(cid);
                return;
            }
            sendRiskLevelRequest();
        } else if ("2".equals(action)) {
            // 发送强制退出通知
            if (Utils.forceQuit(info)) {
                setRunning(false);
                checkPrivacyAgreement();
                forceLogout(cid);
            }
            // 延迟跳转到风险测评
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    launchRiskTest(requestCode);
                }
            }, 500L);
        }
    }


    /**
     * Both ids take the current top page, and only while running, so a run that never started
     * keeps its old ids.
     */
    public final void updatePageIds() {
        if (running) {
            pageId = PbUIManager.getInstance().getTopPageId();
            topPageId = PbUIManager.getInstance().getTopPageId();
        }
    }


    /**
     * Marks the account in the stored map, overwriting any earlier value, and saves the whole map
     * back.
     */
    public void setNicked(String account, String isNick){
        HashMap<String, String> infoMap = SPUtils.getMap("pref_key_app_local_nicked");

        infoMap.put(account, isNick);
        SPUtils.saveMap("pref_key_app_local_nicked", infoMap);
    }

    /**
     * 开始查询.
     */
    public void startProcessEligibility(int cid) {
        // The reset runs before the cid check, so a cid of zero or less still clears the old state
        // but leaves running false.
        resetState();
        currentCid = cid;
        if (cid <= 0) return;
        setRunning(true);
        Timer timer = new Timer();
        // After 1000 ms the first request goes out from the Timer thread, once the page ids have
        // been read from the top page.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updatePageIds();
                if (riskSupportMode == 1) {
                    sendUpdateRequest(); // 请求新版风评
                } else if (riskSupportMode == 0) {
                    sendRiskLevelRequest();
                }
            }
        }, 1000L);
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }



    /**
     * Does nothing unless local nicked mode is on, the privacy HTML file can be read and a current
     * user exists. A dialog is shown when the file's MD5 differs from the stored one, or when this
     * account has not yet agreed. Agreeing marks the account and stores the MD5; refusing logs out
     * the current account.
     */
    public final void checkPrivacyAgreement(){
        if (!PbGlobalData.getInstance().showLocalNicked()) return;

        PbFileService fileService = new PbFileService(PbMobileApplication.getInstance());
        String fileName = "PbUserPrivacyAuthentiation.html";
        String content = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName));
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String localMD5 = PbPreferenceEngine.getInstance().getString("MySettingConfig","pref_key_app_local_native_md5","");
        String currentMD5 = MD5Utils.getMD5String(content);
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null) return;
        // Example: on first use the stored MD5 defaults to "", which never equals a computed hash,
        // so the dialog appears; after agreeing, the two match until the file content changes.
        if(!TextUtils.equals(currentMD5, localMD5)){
            PbWebDialog webDialog = new PbWebDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("")
                    .setCanceledOnTouchOutside(false).setCancelable(false).setPositiveButton("不同意并退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //退出登录
                            forceLogout(PbJYDataManager.getInstance().getCurrentCid());
                        }
                    }).setButton2("同意并签署", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setNicked(currentUser.getZJZH(), "1");
                            PbPreferenceEngine.getInstance().saveString("MySettingConfig","pref_key_app_local_native_md5", currentMD5);
                        }
                    });
            webDialog.setWebUrl("/native/"+fileName);
            webDialog.show();
        }else if(!isNicked(currentUser.getZJZH())) {
            PbWebDialog webDialog = new PbWebDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("")
                    .setCanceledOnTouchOutside(false).setCancelable(false).setPositiveButton("不同意并退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //退出登录
                            forceLogout(PbJYDataManager.getInstance().getCurrentCid());
                        }
                    }).setButton2("同意并签署", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setNicked(currentUser.getZJZH(), "1");
                            PbPreferenceEngine.getInstance().saveString("MySettingConfig","pref_key_app_local_native_md5", currentMD5);
                        }
                    });
            webDialog.setWebUrl("/native/"+fileName);
            webDialog.show();
        }
    }

    /**
     * Joins the "972" text of every non-null item. Field "975" of "1" shows it as H5, otherwise
     * through format. Field "973" is taken from the first item only. Confirm sends the 20008
     * upgrade request; the other button goes to the 9134 prompt.
     */
    public final void showUpgradeDialog(@NonNull JSONArray dataArray) {
        StringBuilder sb = new StringBuilder();
        for (Object object : dataArray) {
            if (object == null) continue;
            String data = ((JSONObject) object).getAsString("972");
            if (TextUtils.isEmpty(data)) continue;
            sb.append(data);
        }
        JSONObject jsonObject = (JSONObject) dataArray.get(0);
        String content = jsonObject.getAsString("973");
        String isHTML = jsonObject.getAsString("975");

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null){
            return;
        }
        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        if ("1".equals(isHTML)) {
            dialog.setH5Content(sb.toString());
        }else {
            dialog.dialogContent.set(format(sb));
        }
        dialog.dialogTitle.set("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked(v -> {
            onRiskNegativeClicked(v);
        }).setOnPositiveBtnClicked(v -> {
            onUpgradeConfirmClicked(content, sb, v);
        });
        dialog.show();
    }

    private void onRiskNegativeClicked(View v) {
        sendPromptRequest();
    }

    private void onUpgradeConfirmClicked(String content, StringBuilder sb, View v) {
        sendUpgradeRequest(content, sb.toString());
    }

    /**
     * Treats the trimmed text as HTML only when it starts with "<" and ends with ">". Example:
     * "<b>x</b>" becomes styled text, and " plain " is returned as "plain".
     */
    public static CharSequence format(StringBuilder sb) {
        String raw = sb.toString().trim();
        if (raw.startsWith("<") && raw.endsWith(">")) {
            return Html.fromHtml(raw);
        }

        return raw;
    }

    /**
     * Cancels any armed timer first, so at most one timeout is pending. When it fires it clears
     * running and checks privacy on the main thread.
     */
    public final void scheduleTimeout() {
        cancelTimeout();
        idle = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timeout runs on the Timer thread, so checkPrivacyAgreement is posted to the
                // main thread here.
                cancelTimeout();
                setRunning(false);
                new Handler(Looper.getMainLooper()).post(() -> checkPrivacyAgreement());
            }
        }, TIME_OUT * 1000L);
    }

    /**
     * Calling this with no timer armed only sets idle.
     */
    public final void cancelTimeout() {
        idle = true;
        if (null != timer) timer.cancel();
        timer = null;
    }

    /**
     * Opens the URL with a VIEW intent from the current activity, with no result expected.
     */
    public static void openUrl(String h5Url, View v) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(h5Url));
        PbActivityStack.getInstance().currentActivity().startActivity(intent);
    }
}
