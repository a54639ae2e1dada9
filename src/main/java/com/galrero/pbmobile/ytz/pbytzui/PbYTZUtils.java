/*
 * Static helpers for cloud push notifications and for the cloud-trade web pages: conditional
 * orders, stop-profit/stop-loss plans and price alerts. An online push flows from onLineMessage to
 * pareseOnlinePush and then whenMsgArrive, which skips ids already in the shared triggeredMessages
 * map, shows a dialog when the bean asks for one and broadcasts types 4 and 6. Page entry points
 * resolve an exchange id, read its bind status from PbBindAccountManager and pass it to
 * handleCheckResult. That method runs the caller's CheckInterface, prompts for registration, shows
 * an alert, or starts account binding whose listener runs the callback later. Every page opens
 * through startActivityWithUrl, which hands a relative web path to the web-view activity.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;

/**
 * 云推送相关工具方法
 */

public class PbYTZUtils {
    public static final Object dialogManagementLock = new Object();
    /**
     * Message ids already handled, stored as decimal strings with the value "true";
     * isMessageTrigged reads it and addMessageToTriggedMap fills it, and no method in this class
     * synchronizes on it.
     */
    public static HashMap<String, String> triggeredMessages = new HashMap<>();

    public PbYTZUtils() {

    }

    /**
     * Looks only at the first cid registered for the login type, so the result is false when there
     * is no cid, when that cid has no trade data, or when its login flag is unset, even if a later
     * cid is logged in.
     */
    public static boolean checkLoginStatus(String loginType) {
        boolean bResult = false;
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        PbTradeData tradeLoginData = null;

        if (cidArray != null && cidArray.size() > 0) {
            int cid = cidArray.get(0);
            tradeLoginData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }

        if (tradeLoginData != null && tradeLoginData.mTradeLoginFlag) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * Returns true only when the last online cid for the record's trade login type holds trade
     * data with the login flag set. Every false return has already taken an action, either the
     * registration page for a visitor (when needRegisterCheck) or a trade login activity started
     * with requestCode, except the null-record case, which does nothing.
     */
    public static boolean checkTradeLogin(Activity activity, boolean needRegisterCheck, PbStockRecord stockRecord, int requestCode) {
        //游客
        if (needRegisterCheck && PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return false;
        }
        if (stockRecord == null) {
            return false;
        }

        //交易登录
        String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        // Online cids are used here, unlike checkLoginStatus, so an account that exists but is
        // offline also sends the user to trade login.
        ArrayList<Integer> onlineArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (onlineArray == null || onlineArray.size() == 0) {
            startTradeLoginActivity(activity, tradeLoginType, requestCode);
            return false;
        } else {
            if (onlineArray.size() > 0) {
                // The last online cid is taken as the current one; with online cids [3, 7] the
                // check uses 7.
                int cid = onlineArray.get(onlineArray.size() - 1);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                if (!(tradeData != null && tradeData.mTradeLoginFlag)) {//如果没判定到交易登陆成功，则进行跳转入交易登陆
                    startTradeLoginActivity(activity, tradeLoginType, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断触发的消息是否触发过
     *
     * @param msgId
     * @return 消息是否被触发过
     */
    public static boolean isMessageTrigged(String msgId) {
        // Compares by string key, so callers holding a long id must convert it with
        // String.valueOf, as whenMsgArrive does.
        return triggeredMessages.containsKey(msgId);
    }

    /**
     * 判断云服务的提示框功能是否可用,游客状态不发出提示
     *
     * @return 状态
     */
    public static boolean isAlertEnable() {
        return !PbRegisterManager.getInstance().isVisitorWithoutToken();
    }

    /**
     * Only trigger-type messages, 4 and 6, are broadcast under the action "tjd_triggered"; the
     * bean goes in as the "trigger_bean" extra, so receivers must read it back as the same
     * parcelable type.
     */
    public static void sendTJDBroadCast(PbNotificationBean bean) {
        if (bean.msgTypeInt != 4 && bean.msgTypeInt != 6) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("tjd_triggered");
        intent.putExtra("trigger_bean", bean);
        PbBroadcast.getInstance().send(PbGlobalData.getInstance().getContext(), intent);
        PbLog.d("PbLineTrade", " send tjd broadcast. get new notification :" + bean.toString() + " \n market" + bean.marketCode + "  code:" + bean.contractCode + " tjd id:" + bean.msgNumber);
    }

    /**
     * Builds a notification bean from an online push JSON that has the keys title, content, p,
     * type, id and l. It returns null for any type other than 4, 5 or 6, and callers pass that
     * null on to whenMsgArrive, which then ignores it.
     */
    public static PbNotificationBean pareseOnlinePush(JSONObject jData) {
        String msgId = null;
        String title = null;
        String content = null;
        String p = null;
        int type = 0;
        String sType = null;
        title = jData.getAsString("title");
        content = jData.getAsString("content");
        p = jData.getAsString("p");
        sType = jData.getAsString("type");
        msgId = jData.getAsString("id");
        // The type arrives as a string; a value that parses to 0 falls outside 4, 5 and 6 and is
        // rejected below.
        type = PbSTD.StringToInt(sType);

        if (type != 5
                && type != 4
                && type != 6) {
            return null;
        }

        //实时推送可能没有消息级别，直接给个默认值1
        int level = PbSTD.StringToInt(jData.getAsString("l"));
        if (level == 0) {
            level = 1;
        }

        PbNotificationBean bean = new PbNotificationBean(msgId, p, type, title, content, level);
        PbLog.d("PbLineTrade", "pareseOnlinePush  jdata: " + jData.toJSONString());

        return bean;
    }

    /**
     * Opens the list only when the exchange is already bound (status 0); any other status shows an
     * explanatory popup and does not try to bind, unlike checkConditionListPage.
     */
    public static void checkAndStartConditionListPage(Context context, String url, String exchId) {
        int nCheck = checkCondition(exchId);
        if (nCheck == 0) {
            startConditionListPage(context, url);
        } else {
            popCheckWindow(nCheck);
        }
    }

    /**
     * Passes the bind status on unchanged; the values handled in this class are 0 (bound), -1 (not
     * registered), -2 (trade not logged in) and -3 (binding in progress), and any other value
     * leads handleCheckResult to start a new binding.
     */
    public static int checkCondition(String exchId) {
        return PbBindAccountManager.getInstance().getBindStatus(exchId);
    }

    public static void checkCondition(String exchId, CheckInterface check) {
        int nCheck = checkCondition(exchId);
        handleCheckResult(nCheck, check, exchId);
    }

    /**
     * The callback runs at once when the status is 0 or when a bind id already exists, even if the
     * status is non-zero. Otherwise: -1 or a visitor leads to the registration page; -2 shows a
     * "not logged in" alert; -3 shows a "processing" alert whose retry button starts binding; any
     * other value starts binding. In every branch but the immediate one, check runs only after a
     * later binding completes.
     */
    public static void handleCheckResult(int nCheck, CheckInterface check, String exchId) {
        int bindCondition = nCheck;
        if (bindCondition != 0 && TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())) {
            if (bindCondition == -1 || PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }

            if (bindCondition == -2) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("交易未登录")
                        .setCancelable(true).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", (view) -> onAlertConfirmClick(view)).show();
            } else if (bindCondition == -3) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("云服务账号处理中，请稍后再试").setCancelable(true).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", (view) -> onAlertOkClick(view))
                        .setNegativeButton("重试", (view) -> onRetryBindClick(check, view)).show();
            } else {
                bindAccountAndCheck(check);
            }
            return;
        }

        check.oncheckComplete();
    }

    /**
     * Returns null unless the top activity is a PbBaseActivity; the null is passed straight to
     * startBindingAccount, so binding can start with no progress indicator.
     */
    public static PbBindAccountManager.BindingProgress getCurrentBindingProgress() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && activity instanceof PbBaseActivity) {
            if (activity instanceof PbBaseActivity) {
                PbBindAccountManager.BindingProgress bindingProgress =
                        ((PbBaseActivity) activity).getBindingProgress("云服务查询中...");
                return bindingProgress;
            }
        }
        return null;
    }

    public static void onAlertOkClick(View view) {

    }

    /**
     * The listener must be installed before startBindingAccount so that completion reaches this
     * check. It replaces any listener set earlier on the shared manager, so only the latest
     * caller's callback runs. Reconnect-mode errors are silent; other errors show one alert and
     * never run check.
     */
    public static void bindAccountAndCheck(CheckInterface check) {
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                check.oncheckComplete();
            }

            @Override
            public void onBindingError(String errorMsg, boolean isReconnectMode) {
                if (isReconnectMode)//不弹出任何提示
                {
                    return;
                }

                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("云服务器连接失败，请稍后重试")
                        .setCancelable(true).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", (view) -> onErrorDialogConfirm(view)).show();
            }

            @Override
            public void onBindingCancel() {

            }
        });
        PbBindAccountManager.getInstance().startBindingAccount(getCurrentBindingProgress());
    }

    public static void onRetryBindClick(CheckInterface check, View view) {
        bindAccountAndCheck(check);
    }

    private static void onErrorDialogConfirm(View view) {

    }


    /**
     * The message is chosen before the activity test, but nothing is shown without a current
     * activity. Visitors get cancel and "go" buttons, the latter opening registration; logged-in
     * users get a single confirm button.
     */
    public static void popCheckWindow(int nCheck) {
        String strMessage = getCheckWindowMessage(nCheck);

        if (PbActivityStack.getInstance().currentActivity() == null) {
            return;
        }

        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            //非登录用户
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(strMessage)
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                }
            }).show();
        } else {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(strMessage)
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Same flow as checkAndStartConditionListPage, but it opens the stop-profit/stop-loss list.
     */
    public static void checkAndStartZSZYListPage(Context context, String url, String exchId) {
        int nCheck = checkCondition(exchId);
        if (nCheck == 0) {
            startZSZYListPage(context, url);
        } else {
            popCheckWindow(nCheck);
        }
    }

    /**
     * Defaults the exchange id to "8" when the record's market and group give no trade login type.
     * stockRecord must be non-null because it is read before any check. On a passed check,
     * strCheckUrl picks which condition page opens.
     */
    public static void checkTurnToConditionDetailPage(Context context, PbStockRecord stockRecord, boolean bHQCode, int market, String code, String strCheckUrl, int conditionID) {
        String exchId = "8";
        String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        if (!TextUtils.isEmpty(tradeLoginType)) {
            exchId = tradeLoginType;
        }
        checkCondition(exchId, () -> startConditionalTransactionPage(context, bHQCode, market, code, strCheckUrl, conditionID));
    }

    /**
     * When trade login already holds, loginComplete runs at once. Otherwise checkTradeLogin has
     * already redirected to login or registration, and this only installs a bind listener on the
     * shared manager without starting a binding, so bindComplete runs when that manager next
     * reports completion.
     */
    public static void onLoginCondition(Activity activity, PbStockRecord record, int requestCode, LoginComplete loginComplete, ConditionBindComplete bindComplete) {
        if (checkTradeLogin(activity, record, requestCode)) {
            loginComplete.onLoginComplete();
        } else {
            if (bindComplete != null) {
                PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                    @Override
                    public void onBindingComplete() {
                        bindComplete.onBindComplete();
                    }

                    @Override
                    public void onBindingCancel() {

                    }

                    @Override
                    public void onBindingError(String errorMsg, boolean isReconnectMode) {

                    }
                });
            }
        }
    }

    public static void openConditionDetailAfterLogin(Activity activity, PbStockRecord record) {
        // Uses the add-condition path with market-data codes (bHQCode true), so the page receives
        // hqMarket/hqCode parameters; conditionID -1 is not read on this path.
        checkTurnToConditionDetailPage(activity, record, true, record.MarketID, record.ContractID, "web0/modules/condition/index.html#/setCon/3?", -1);
    }

    public static void openConditionDetailAfterBind(Activity activity, PbStockRecord record) {
        checkTurnToConditionDetailPage(activity, record, true, record.MarketID, record.ContractID, "web0/modules/condition/index.html#/setCon/3?", -1);
    }

    public static void onLoginConditionDetail(Activity activity, PbStockRecord record, int requestCode) {
        // Both callbacks reopen the same add-condition page for the record, whether access came
        // from trade login or from a finished binding.
        onLoginCondition(activity, record, requestCode, () -> openConditionDetailAfterLogin(activity, record), () -> openConditionDetailAfterBind(activity, record));
    }

    public static void checkConditionListPage(Context context, String url, String exchId) {
        // Unlike checkAndStartConditionListPage, a non-zero status goes through handleCheckResult,
        // which may bind the account and then open the list.
        checkCondition(exchId, () -> startConditionListPageForCheck(context, url));
    }

    public static void startConditionListPageForCheck(Context context, String url) {
        startConditionListPage(context, url);
    }

    /**
     * Only the mobile list and the PC list paths open a page; any other url is ignored without
     * notice, and url must be non-null because equals is called on it.
     */
    public static void startConditionListPage(Context context, String url) {
        if (url.equals("web0/modules/condition/index.html#/mobileList/1")) {
            startActivityWithUrl(context, "web0/modules/condition/index.html#/mobileList/1");
        } else if (url.equals("web0/modules/condition/index.html#/pcList/2")) {
            startActivityWithUrl(context, "web0/modules/condition/index.html#/pcList/2");
        }
    }

    public static void checkZSZYListPage(Context context, String url, String exchId) {
        checkCondition(exchId, () -> startZSZYListPageForCheck(context, url));
    }

    public static void startZSZYListPageForCheck(Context context, String url) {
        startZSZYListPage(context, url);
    }

    public static void startZSZYListPage(Context context, String url) {
        startZSZYListPage(context, url, "0");
    }

    /**
     * Accepts only the two stop-profit list paths and ignores any other url.
     */
    public static void startZSZYListPage(Context context, String url, String cid) {
        if (url.equals("web0/modules/stopProfit/index.html#/mobileList/1")) {
            startActivityWithUrl(context, "web0/modules/stopProfit/index.html#/mobileList/1");
        } else if (url.equals("web0/modules/stopProfit/index.html#/pcList/2")) {
            startActivityWithUrl(context, "web0/modules/stopProfit/index.html#/pcList/2");
        }
    }

    /**
     * The extras tell the login screen to use the given login type and to open as the quick-trade
     * window; the result comes back to the caller's onActivityResult under requestCode.
     */
    public static void startTradeLoginActivity(Activity activity, String loginType, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("USE_LOGINTYPE", true);
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("NEW_QUICK_TRADE_WINDOW", true);
        intent.setClass(activity, PbTradeLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转条件单交易界面
     *
     * @param context
     * @param bHQCode
     * @param market
     * @param code
     * @param url
     * @param conditionID
     */
    public static void startConditionalTransactionPage(Context context, boolean bHQCode, int market, String code, String url, int conditionID) {
        startConditionalTransactionActivity(context, bHQCode, market, code, url, conditionID);
    }

    /**
     * Routes by exact path string, so url must be non-null (a Java switch on a null String throws)
     * and must match a case verbatim; unknown paths do nothing. The list cases ignore source,
     * market and code.
     */
    public static void startConditionalTransactionActivity(Context context, boolean source, int market, String code, String url, int conditionID) {
        switch (url) {
            case "web0/modules/condition/index.html#/mobileList/1":
            case "web0/modules/condition/index.html#/pcList/2":
                startConditionListPage(context, url);
                break;
            case "web0/modules/condition/index.html#/setCon/3?":
                startAddConditionPage(context, source, market, code);
                break;
            case "web0/modules/condition/index.html#/editCon/4?":
                startEditConditionPage(context, source, market, code);
                break;
            default:
                break;
        }
    }

    /**
     * bHQCode selects the parameter names: market 12 and code "X1" give
     * setCon/3?hqMarket=12&hqCode=X1, while false gives wtMarket=12&wtCode=X1 for trade codes.
     */
    public static void startAddConditionPage(Context context, boolean bHQCode, int market, String code) {
        String marketString = String.valueOf(market);

        String url = "web0/modules/condition/index.html#/setCon/3?";
        if (!bHQCode) {
            url += "wtMarket=" + marketString + "&wtCode=" + code;//交易代码
        } else {
            url += "hqMarket=" + marketString + "&hqCode=" + code;//行情代码
        }
        startActivityWithUrl(context, url);
    }

    public static void startEditConditionPage(Context context, boolean bHQCode, int market, String code) {
        String marketString = String.valueOf(market);
        String url = "web0/modules/condition/index.html#/editCon/4?";
        if (!bHQCode) {
            url += "wtMarket=" + marketString + "&wtCode=" + code;//交易代码
        } else {
            url += "hqMarket=" + marketString + "&hqCode=" + code;//行情代码
        }
        startActivityWithUrl(context, url);
    }

    /**
     * Unlike startEditConditionPage, this identifies the order by id rather than by market and
     * code, e.g. editCon/4?conditionID=55.
     */
    public static void startContractRevise(Context context, String conditionID) {
        String url = "web0/modules/condition/index.html#/editCon/4?";
        url += "conditionID=" + conditionID;//条件单id
        startActivityWithUrl(context, url);
    }

    /**
     * Builds the add-plan path with market and code, then direction, todayFlag and bdbz in that
     * order. A null accId becomes an empty string, so the url ends with "&bdbz=" rather than
     * "&bdbz=null".
     */
    public static void startAddZSZYPage(Context context, boolean bHQCode, String stockId, String contractCode,
                                         String direction, String durationFlag, String accId) {

        String url = "web0/modules/stopProfit/index.html#/slAdd?";
        if (!bHQCode) {
            url += "wtMarket=" + stockId + "&wtCode=" + contractCode;//交易代码
        } else {
            url += "hqMarket=" + stockId + "&hqCode=" + contractCode;//行情代码
        }

        url += "&direction=" + direction;
        url += "&todayFlag=" + durationFlag;//有效期
        if (accId == null) {
            accId = "";
        }
        url += "&bdbz=" + accId;
        startActivityWithUrl(context, url);
    }

    /**
     * A null planID leaves the path ending at "slmodify?" with no plantId parameter.
     */
    public static void startEditZSZYPage(Context context, String planID) {
        String url = "web0/modules/stopProfit/index.html#/slmodify?";
        if (planID != null) {
            url += "plantId=" + planID;//止盈止损单ID
        }
        startActivityWithUrl(context, url);
    }

    /**
     * Forwards with account id "0" as the default.
     */
    public static void startZXZYTransactionActivity(Context context, boolean bHQCode, String stockId,
                                                     String contractCode, String url, String direction, String durationFlag, String planID) {
        startZXZYTransactionActivity(context, bHQCode, stockId, contractCode, url, direction, durationFlag, planID, "0");
    }

    /**
     * Routes by exact path like startConditionalTransactionActivity; url must be non-null, and
     * only the add path uses stockId, contractCode, direction, durationFlag and accId.
     */
    public static void startZXZYTransactionActivity(Context context, boolean bHQCode, String stockId,
                                                     String contractCode, String url, String direction, String durationFlag, String planID, String accId) {
        switch (url) {
            case "web0/modules/stopProfit/index.html#/pcList/2":
            case "web0/modules/stopProfit/index.html#/mobileList/1":
                startZSZYListPage(context, url, accId);
                break;
            case "web0/modules/stopProfit/index.html#/slAdd?":
                startAddZSZYPage(context, bHQCode, stockId, contractCode, direction, durationFlag, accId);
                break;
            case "web0/modules/stopProfit/index.html#/slmodify?":
                startEditZSZYPage(context, planID);
                break;
            default:
                break;
        }
    }

    /**
     * Alert pages always use market-data codes: market 5 and code "X1" give
     * alert/3?hqMarket=5&hqCode=X1.
     */
    public static void startAlertSettingActivity(Context context, int market, String code) {
        String url = "web0/modules/alerted/index.html#/alert/3?";

        url += "hqMarket=" + String.valueOf(market);//市场代码
        url += "&hqCode=" + code;// 合约代码

        startActivityWithUrl(context, url);
    }

    public static void startAlertListActivity(Context context) {
        startActivityWithUrl(context, "web0/modules/alerted/index.html#/mobileList/1");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context; without it, Android rejects the start. The url is relative, and the web-view
     * activity resolves it.
     */
    public static void startActivityWithUrl(Context context, String url) {
        Intent intent = new Intent(context, PbWebViewNoNativeTitleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("goback", "goback=0");
        context.startActivity(intent);
    }

    /**
     * Visitors are stopped only when the stock-detail page is set to require a registration check.
     * The shared current-stock list is cleared before the command runs, so the detail page does
     * not show a stale stock list.
     */
    public static void turnToDetailPage(Activity activity, PbStockRecord info) {
        if (info == null) {
            return;
        }
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbGlobalData.getInstance().mCurrentStockArray.clear();

        Intent intent = new Intent();
        intent.putExtra("market", info.MarketID);
        intent.putExtra("code", info.ContractID);
        intent.putExtra("groupflag", info.GroupFlag);
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Returns null when the map holds more than one entry, "" when it is empty, and otherwise the
     * only key in decimal form, e.g. key 42 gives "42".
     */
    public static String getKeyFromSingleMap(LinkedHashMap<Long, PbNotificationBean> notificationMap) {
        if (notificationMap.size() > 1) {
            return null;
        }
        String key = "";
        Set<Long> keys = notificationMap.keySet();
        Iterator<Long> iterator = keys.iterator();
        while (iterator.hasNext()) {
            key = String.valueOf(iterator.next());
        }
        return key;
    }

    //数据转换
    public static String getContent(String template, String content, String msgTypeInt) {
        if (TextUtils.isEmpty(msgTypeInt)) {
            return template;
        }
        if (TextUtils.isEmpty(content)) {
            return template;
        }
        try {
            String[] strings = content.split(",");
            // Fields 2, 3, 5 and 6 are direction, contract name, price and volume. Content
            // "a,b,buy,X1,c,10.5,3" yields name X1, volume 3, price 10.5 and direction buy. With
            // fewer than 7 fields, the index throws and the catch returns the template.
            if (msgTypeInt.equalsIgnoreCase(String.valueOf(4))) {
                String orderDirection = strings[2];
                String contractName = strings[3];
                String orderPrice = strings[5];
                String orderVolume = strings[6];
                //拼一段方便阅读的通知
                String contentForRSZYJ = "\t合约名称：" +
                        "\t\t\t\t" +
                        contractName +
                        "\r\n" +
                        "\t委托数量：" +
                        "\t\t\t\t" +
                        orderVolume +
                        "\r\n" +
                        "\t委托价格：" +
                        "\t\t\t\t" +
                        orderPrice +
                        "\r\n" +
                        "\t开平方向：" +
                        "\t\t\t\t" +
                        orderDirection;
                return contentForRSZYJ;
            }
            List<Integer> list = new LinkedList<>();
            // Splitting on placeholders gives the literal text segments; segment i is followed by
            // the value of the i-th placeholder found below. Example: "A{1}B{0}" splits to
            // ["A","B",""] with indexes [1,0], so content "x,y" renders "AyBx".
            String[] templets = template.split("\\{\\d+\\}", -1);
            String regExp = "\\{\\d+\\}";
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(template);

            // Placeholders are gathered in their order in the template, which is the same order as
            // the text segments they follow.
            while (matcher.find()) {
                list.add(getIndexFromPattern(matcher.group()));
            }

            String result = "";
            int articleSize = strings.length;
            for (int i = 0; i < templets.length; i++) {
                // 模板最后一段文字后没有占位符
                int anInt = i < list.size() ? list.get(i) : -1;
                String textValue = "";
                // 防止出现知道模板却没提供足够参数的情况
                if (anInt > (articleSize - 1) || anInt == -1) {
                    textValue = "";
                } else {
                    textValue = strings[anInt];
                }
                result += (templets[i] + textValue);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return template;
        }
    }

    //{0}format
    public static int getIndexFromPattern(String group) {
        if (!group.matches("\\{\\d+\\}")) {
            return -1;
        }
        return Integer.parseInt(String.valueOf(group.charAt(1)));
    }

    /**
     * 线上推送的消息到达后的处理
     */
    public static void whenMsgArrive(Context context, PbNotificationBean bean) {
        // Null input is ignored, which also covers a push that pareseOnlinePush rejected.
        if (bean == null || context == null) {
            return;
        }

        long msgId = bean.msgId;
        // A message already in the map is dropped before any dialog or broadcast. This method does
        // not add the id itself, so the filter holds only for ids passed to
        // addMessageToTriggedMap.
        if (isMessageTrigged(String.valueOf(msgId))) {
            return;
        }


        // 若需要弹框则弹出提示框
        if (bean.needPopup) {
            PbNotificationWrapper wrapper = new PbNotificationWrapper(context, bean);
            wrapper.showDialog();
        }
        // 发送推送的广播
        sendTJDBroadCast(bean);
    }

    //处理线上推送消息
    public static void onLineMessage(Context context, Bundle bundle) {
        // Expects the bundle entry "jData" to hold a JSONObject; a missing entry returns early,
        // and the bean is marked online only when parsing succeeds.
        PbNotificationBean bean = null;
        Object obj = bundle.get("jData");
        JSONObject jData = null;

        if (obj == null) {
            return;
        }
        jData = (JSONObject) obj;
        bean = pareseOnlinePush(jData);
        if (bean != null) {
            bean.online = true;
        }
        whenMsgArrive(context, bean);
    }

    /**
     * Uses the current trade user's login type as the exchange id; without a user, nothing
     * happens.
     */
    public static void onClickZSZY() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();
        checkZSZYListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/stopProfit/index.html#/mobileList/1", loginType);
    }

    public static void onClickCondition() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();
        checkConditionListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/condition/index.html#/mobileList/1", loginType);
    }

    /**
     * Runs the caller's callback through the same bind-status flow as the page entry points;
     * without a current user, the callback never runs.
     */
    public static void onClickLineTrade(CheckInterface callback) {
        //云交易
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();
        checkCondition(loginType, callback);
    }

    /**
     * Visitors without a token go to registration instead of the alert settings page.
     */
    public static void onAlertClick(Context context, int market, String code) {
        if (!isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }

        startAlertSettingActivity(context, market, code);
    }

    /**
     * For trigger messages (types 4 and 6), the bean carries trade market and code, which are
     * converted to market-data ones: the returned market is used, and the contract comes from the
     * filled buffer. Other types use the bean's market and code directly. The market is narrowed
     * to short.
     */
    public static PbStockRecord generateStockRecordObject(PbNotificationBean bean) {
        PbStockRecord stockRecord = new PbStockRecord();
        stockRecord.HQRecord = new PbHQRecord();

        int hqMarketID = (short) PbSTD.StringToInt(bean.marketCode);
        String hqContractID = bean.contractCode;
        int msgType = bean.msgTypeInt;
        if (msgType == 4 || msgType == 6) {
            StringBuffer sbHqContract = new StringBuffer();
            StringBuffer sbHqMarket = new StringBuffer();
            hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    bean.marketCode, bean.contractCode,
                    sbHqContract, sbHqMarket);
            hqContractID = sbHqContract.toString();
        }

        stockRecord.MarketID = (short) hqMarketID;
        stockRecord.HQRecord.MarketID = (short) hqMarketID;

        // HQRecord开始行情成员数据
        stockRecord.ContractID = hqContractID;
        stockRecord.HQRecord.ContractID = hqContractID;

        // When no name table exists for the market, the blank item's default group flag and name
        // are copied into the record.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(stockRecord.MarketID);
        PbNameTableItem nameTableItem = new PbNameTableItem();
        if (nameTable != null) {
            nameTable.getItemData(nameTableItem, stockRecord.MarketID, stockRecord.ContractID);
        }
        stockRecord.GroupFlag = nameTableItem.GroupFlag;
        stockRecord.ContractName = nameTableItem.ContractName;
        return stockRecord;
    }

    /**
     * Keys follow the order of the parcelled list. A msgId of 0 is stored under -1, and beans with
     * the same key overwrite earlier ones while keeping the first one's position in the order.
     */
    public static LinkedHashMap<Long, PbNotificationBean> getNotificationMapFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ArrayList<PbNotificationBean> arrayListBean = intent.getParcelableArrayListExtra("pb_notification_custom_style");
        LinkedHashMap<Long, PbNotificationBean> notificationMap = new LinkedHashMap<>();
        for (int i = 0; i < arrayListBean.size(); i++) {
            PbNotificationBean bean = arrayListBean.get(i);
            long key = bean.msgId == 0 ? -1 : bean.msgId;
            notificationMap.put(key, bean);
        }
        return notificationMap;
    }

    /**
     * Walks the entries in iteration order and returns the one at the zero-based position; -1, a
     * null or empty map, or a position past the last entry gives null.
     */
    public static PbNotificationBean getNotificationBeanFromPosition(Map<Long, PbNotificationBean> map, int position) {
        if (position == -1 || map == null || map.isEmpty()) {
            return null;
        }

        if ((position - 1) > map.size()) {
            return null;
        }
        int index = 0;
        for (Map.Entry<Long, PbNotificationBean> entry : map.entrySet()) {
            if (index++ == position) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Passes its arguments to the service and returns the service's result unchanged.
     */
    public static int ytzLoadUnReadPopMsgs(byte[] pbJson, int size, int nPageIndex, int nPageSize, PbYunTZRequestService ytzService) {
        return ytzService.LoadUnReadPopMsgs(pbJson, size, nPageIndex, nPageSize);
    }

    public static int ytzLoadHDMsgTypes(byte[] jsonType, int size, int nBusinessID, PbYunTZRequestService ytzService) {
        return ytzService.LoadHDMsgTypes(jsonType, size, nBusinessID);
    }

    /**
     * The read flag is always sent to the service. Only when isDelete is set is the status-bar
     * notification for this id also cancelled, using the id the notification queue recorded for
     * it.
     */
    public static void setMsgRead(PbYunTZRequestService ytzService, Context context, String strID, boolean isDelete) {
        ytzService.UpdateReaded(strID);

        //后台向服务器发送消息已经读提示服务器消息已读，并进行相应的服务器数据操作
        if (!isDelete) {
            return;
        }
        //本地则移除该条消息的状态栏的消息
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationID = PbYTZNotificationQueue.getInstance().getNotificationId(strID);
        nm.cancel(notificationID);
    }

    /**
     * Maps a bind status to popup text. Unknown codes keep the "not bound" default, and -1 keeps
     * it too unless the user is a visitor.
     */
    public static String getCheckWindowMessage(int nCheck) {
        String strMessage = "云交易未绑定 ";
        if (nCheck == 0) {
            strMessage = "云交易功能正常";
        } else if (nCheck == -1) {
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                strMessage = "认证未登录";
            }
        } else if (nCheck == -2) {
            strMessage = "交易未登录";
        } else if (nCheck == -3) {
            strMessage = "正在绑定云交易账号";
        }
        return strMessage;
    }

    /**
     * Requests messages between the two ids for the given channel from the service and returns its
     * result.
     */
    public static int ytzGetMsgInfo(int nStartID, int nEndID, String chnlSubb, PbYunTZRequestService ytzService) {
        return ytzService.GetMsgInfoById(nStartID, nEndID, chnlSubb);
    }

    public static void onAlertConfirmClick(View view) {
        return;
    }

    public static void addMessageToTriggedMap(String msgID) {
        triggeredMessages.put(msgID, "true");
    }

    /**
     * Convenience form that always applies the visitor registration check.
     */
    public static boolean checkTradeLogin(Activity activity, PbStockRecord stockRecord, int requestCode) {
        return checkTradeLogin(activity, true, stockRecord, requestCode);
    }

    /**
     * Visitors are always refused. Otherwise the condition feature is enabled only when the
     * exchange for the market and group, or "8" if none resolves, reports bind status 0; no
     * binding is attempted.
     */
    public static boolean isConditionEnable(short nMarket, short nGroup) {
        boolean bCondition = false;
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            return false;
        }
        String lineExchId = PbDataTools.getTradeLoginType(nMarket, nGroup);
        String cid = "8";
        if (!TextUtils.isEmpty(lineExchId)) {
            cid = lineExchId;
        }
        int nCheck = checkCondition(cid);
        if (nCheck == 0) {
            bCondition = true;
        }
        return bCondition;
    }

    /**
     * Callback run once access to a cloud-trade feature has been confirmed, either at once or
     * after binding completes.
     */
    public interface CheckInterface {
        void oncheckComplete();
    }

    /**
     * Run by onLoginCondition when trade login is already valid.
     */
    public interface LoginComplete {
        void onLoginComplete();
    }

    /**
     * Run by onLoginCondition's bind listener when the shared manager reports a finished binding.
     */
    public interface ConditionBindComplete {
        void onBindComplete();
    }
}
