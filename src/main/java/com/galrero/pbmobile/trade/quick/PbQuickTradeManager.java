/*
 * Keeps one shared quick-trade state (quote record, mmlb flag, login type, trade data, current
 * dialog) and drives login, dialog display and page jumps from it. The entry points quickTrade,
 * quickJumpTrade and quickXunJia set the state, derive a login type from the record's market and
 * group flag, and look up the trade data for a cid of that type. If that trade data is logged in,
 * they show a dialog or jump to a page; otherwise they open a login page. When the login page
 * reports success through onLoginSuccess, loginSuccess reads the trade data again and
 * dispatchAfterLogin chooses a page jump or the dialog from pendingPageId. A list of request items
 * lets callers record, test and remove outstanding request numbers.
 */
package com.galrero.pbmobile.trade.quick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 快速交易管理类。使得快速交易在登录的时候自动跳转，并记录快速交易的状态信息
 * 如登录类型等,点买一卖一标号等
 *
 */

public class PbQuickTradeManager implements PbTradeLoginActivity.LoginSuccess {

    public static final int PAGE_TYPE_AFTERLOGIN_CONDITION = 1; //条件单
    public static final int PAGE_TYPE_AFTERLOGIN_ZSZY = 2; //止损止盈

    /**
     * Created lazily by the synchronized getInstance and shared by all callers, so each new quick
     * trade overwrites the fields left by the previous one.
     */
    public static PbQuickTradeManager instance;

    /**
     * Passed to the dialog through setMMLB and to the jumped-to page as the "mmlb" extra; each
     * quickTrade or quickJumpTrade call replaces it.
     */
    public boolean mmlbFlag = true;

    public PbStockRecord stockRecord;//行情记录

    /**
     * Recomputed from the record's MarketID and GroupFlag by every entry point; quickJumpTrade
     * treats the value "0" specially when choosing trade data.
     */
    public String loginType = "";
    public PbTradeData tradeData = null;
    public PbQuickTradeDialog dialog;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Cleared by quickTrade and quickJumpTrade and set by quickTradeForoption; while set,
     * loginSuccess takes loginSuccessForOption, which refreshes the session but shows no dialog.
     */
    public boolean optionMode;//期权模式
    public boolean optionFlag = true;

    public int recePageId;
    public int pageTypeAfterLogin;

    /**
     * Set by quickXunJia(record, pageId) and cleared by showXunJiaDialog; while set, loginSuccess
     * does not dispatch, and the delayed task in quickXunJia() reruns only if it is still set.
     */
    public boolean xunJiaFlag = false;
    public int currentIndex = -1;

    public boolean quickTradeLogin = false;

    /**
     * Refilled on each entry or login; the trade data is taken from the last cid, except in
     * quickXunJia, which uses the first.
     */
    public ArrayList<Integer> cidList = new ArrayList<>();

    // 登录后要跳转的页面，0 表示弹出快速交易对话框
    public int pendingPageId;

    /**
     * Searched linearly by mReqNo; the same number may be added twice, and containsReq and
     * removeReq act only on the first match.
     */
    public ArrayList<PbRequestItem> reqItems = new ArrayList<>();
    public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<>();

    public static final synchronized PbQuickTradeManager getInstance() {
        if (instance == null) {
            instance = new PbQuickTradeManager();
        }
        return instance;
    }

    public void addReqItem(PbRequestItem reqItem) {
        PbLog.d("PbQuickTrade", "add req item from request code array:" + reqItem.mReqNo);

        reqItems.add(reqItem);
    }

    public void checkLoginAndTurnToConditionPage(Context context, PbStockRecord stockRecord, boolean buy, int pageId, String price, String number, int priceType) {
        PbYTZUtils.checkTurnToConditionDetailPage(context, stockRecord, buy, pageId, price, number, priceType);
    }

    /**
     * Returns false for an empty list or a number that was never added.
     */
    public boolean containsReq(int reqNo) {
        boolean bRet = false;
        for (int i = 0; i < reqItems.size(); i++) {
            PbRequestItem item = reqItems.get(i);
            if (reqNo == item.mReqNo) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Needs a non-null stockRecord because it reads HQRecord, and uses whatever activity is on top
     * of the stack as the command's source.
     */
    public final void jumpToHqDetail() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        Intent intentData = new Intent();
        intentData.putExtra("IsFromHQDetail", true);
        intentData.putExtra("mmlb", mmlbFlag);
        intentData.putExtra("pageId", pendingPageId);
        intentData.putExtra("MarketID", stockRecord.HQRecord.MarketID);
        intentData.putExtra("ContractID", stockRecord.HQRecord.ContractID);

        PbUICommand uiCommand = new PbUICommand(pendingPageId,
                activity, intentData, false);
        PbUIManager.getInstance().execUICommand(uiCommand);

        // Reset so that the next dispatchAfterLogin shows the dialog unless a new page id is
        // requested.
        pendingPageId = 0;
    }

    /**
     * A positive pendingPageId means a page jump was requested, for example quickJumpTrade(..., 5)
     * followed by a login jumps to page 5. Zero or a negative value shows the quick trade dialog
     * instead.
     */
    public final void dispatchAfterLogin(String loginType) {
        if (pendingPageId > 0) {
            jumpToHqDetail();
        } else {
            showQuickTradeDialog();
        }
    }

    public String getLoginType() {
        return loginType;
    }

    public boolean getQuickTradeLogin() {
        return quickTradeLogin;
    }

    /**
     * Delegates to the current dialog; returns false before any dialog has been created.
     */
    public boolean getZDCDState() {

        if (dialog != null) {
            return dialog.getZDCDState();
        }

        return false;
    }

    public final void loadHoldStock() {
        PbJYDataManager.getInstance().getHoldStock();
    }


    /**
     * Returns without doing anything when no record is set. Each call builds a new dialog,
     * replaces the stored one and gives it the current listener and state. It then picks the
     * request by market: one request for QiQuan markets, the ZDWT request for QH, SH gold TD, QH
     * QiQuan and WP, and the spot request for the last branch. A market matching none of these
     * gets a dialog with no request.
     */
    public final void showQuickTradeDialog() {

        if (stockRecord == null) {
            return;
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(activity);
        dialog.setOnDismissListener(dismissListener);

        dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData)
                .setLoginType(loginType).setMMLB(mmlbFlag).setRecePageId(recePageId);

        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            dialog.requestWTDirecty();
        } else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) ||
                PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) ||
                PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
            dialog.requestZDWTDirecty();
        } else if (PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {
            dialog.requestZDWTDirecty();
        } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag) && PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
            dialog.requestSpotZDWTDirecty();
        }
    }

    /**
     * Unlike showQuickTradeDialog, this sets no mmlb flag and issues the XunJia request. Clearing
     * xunJiaFlag afterwards lets later logins dispatch normally.
     */
    public final void showXunJiaDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(activity);
        dialog.setOnDismissListener(dismissListener);

        dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData)
                .setLoginType(loginType).setRecePageId(recePageId);

        dialog.requestXunJia();

        xunJiaFlag = false;
    }

    /**
     * The custom-page route passes the page id and a flag in a Bundle and marks quickTradeLogin.
     * The built-in route starts PbTradeLoginActivity with the login type, but only when a current
     * activity exists; with none, nothing opens.
     */
    public final void turnToLoginPage() {

        if (PbSdkData.getInstance().isUseCustomLoginPage()) {
            Bundle intent = new Bundle();
            intent.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
            intent.putBoolean("QUICK_TRADE_MANAGER", true);

            PbSdkData.getInstance().getPbPageJumpInter().jumpPage(intent);
            setQuickTradeLogin(true);
        } else {
            Intent intent = new Intent();
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity != null) {
                intent.putExtra("USE_LOGINTYPE", true);
                intent.putExtra("LOGINTYPE", loginType);
                intent.putExtra("QUICK_TRADE_MANAGER", true);
                intent.setClass(activity, PbTradeLoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Unlike the entry points, tradeData is not cleared here, so when no cid is online the
     * previously stored trade data is the one checked.
     */
    public void loginSuccess(String loginType) {

        if (optionMode) {
            loginSuccessForOption(loginType);
            return;
        }

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(arrCid);

        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
        }

        // If the trade data is still not logged in, the login page is opened again.
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);

            // A pending XunJia request is left to the delayed task in quickXunJia() rather than
            // dispatched here.
            if (!xunJiaFlag) {
                dispatchAfterLogin(loginType);
            }

        } else {
            turnToLoginPage();
        }

    }

    /**
     * Performs the same cid lookup and session refresh as loginSuccess, but on success opens
     * neither a dialog nor a page.
     */
    public void loginSuccessForOption(String loginType) {

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(arrCid);

        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
        }

        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
        } else {
            turnToLoginPage();
        }
    }

    @Override
    public void onLoginSuccess(String loginType) {
        loginSuccess(loginType);
    }

    /**
     * Stores pageId so that dispatchAfterLogin jumps to that page after a later login.
     */
    public void quickJumpTrade(boolean mmlbFlag, PbStockRecord record, int pageId) {

        optionMode = false;
        if (record == null) {
            return;
        }

        this.mmlbFlag = mmlbFlag;
        this.stockRecord = record;
        pendingPageId = pageId;

        loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(arrCid);
        // Cleared so that with no online cid the login page opens, rather than a session from an
        // earlier trade being used.
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            // For login type "0", the current session is used when the current user logged in with
            // type "0" or "5"; otherwise the last online cid's trade data is used.
            if (loginType.equals("0")) {
                PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                if (user != null && (user.getLoginType().equals("0") || user.getLoginType().equals("5"))) {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                } else {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
                }
            } else {
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
            }
        }

        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            jumpToHqDetail();
        } else {
            turnToLoginPage();
        }
    }

    /**
     * Stores recePageId for the dialog. A logged-in session shows the dialog at once; otherwise,
     * after login, dispatchAfterLogin shows it, provided pendingPageId is not positive.
     */
    public void quickTrade(boolean mmlbFlag, PbStockRecord record, int recePageId) {

        optionMode = false;
        if (record == null) {
            return;
        }

        this.mmlbFlag = mmlbFlag;
        this.stockRecord = record;
        this.recePageId = recePageId;

        loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(arrCid);
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
        }

        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            showQuickTradeDialog();
        } else {
            turnToLoginPage();
        }
    }

    //期权快速交易
    public void quickTradeForoption(boolean mmlbFlag, boolean optionFlag, PbStockRecord record, int recePageId) {
        this.optionFlag = optionFlag;

        // This passes the mmlbFlag parameter, so each call uses its own direction.
        quickTrade(mmlbFlag, record, recePageId);
        // Set after quickTrade, which clears it: the login this asked for takes the option path,
        // and the next quick trade of another kind clears it again.
        optionMode = true;//期权模式
    }

    /**
     * The dialog is created only to borrow its handler; it is stored in the dialog field but is
     * not shown. After 1000 ms, the task reruns quickXunJia with the stored record if xunJiaFlag
     * is still set.
     */
    public void quickXunJia() {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(activity);
        dialog.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (xunJiaFlag && stockRecord != null) {
                    quickXunJia(stockRecord, recePageId);
                }
            }
        }, 1000);
    }

    /**
     * With a null record, loginType keeps its previous value. The cid list here is not limited to
     * online cids, and the first cid is used. A logged-in session goes straight to the XunJia
     * dialog without resetting the online time or the current cid.
     */
    public void quickXunJia(PbStockRecord record, int recePageId) {

        this.recePageId = recePageId;
        this.stockRecord = record;
        xunJiaFlag = true;

        if (stockRecord != null) {
            loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        }

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(arrCid);
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(0));
        }

        if (tradeData != null && tradeData.mTradeLoginFlag) {
            showXunJiaDialog();
        } else {
            turnToLoginPage();
        }
    }


    /**
     * Removes only the first item whose mReqNo matches and returns it; returns null when no item
     * matches.
     */
    public PbRequestItem removeReq(int reqNo) {

        int index = -1;
        for (int i = 0; i < reqItems.size(); i++) {
            PbRequestItem item = reqItems.get(i);
            if (reqNo == item.mReqNo) {
                index = i;
                break;
            }
        }

        PbRequestItem removed = null;
        if (index >= 0) {
            removed = reqItems.get(index);
            reqItems.remove(index);

            PbLog.d("PbQuickTrade", "remove req item from request code array:" + removed.mReqNo);
        }

        return removed;
    }

    /**
     * Delegates to the current dialog; returns false when no dialog exists.
     */
    public boolean refreshPCRecordStatus() {
        if (dialog != null) {
            return dialog.refreshPCRecordStatus();
        }
        else {
            return false;
        }
    }

    /**
     * Applied only to dialogs built after this call; a dialog that is already open keeps its
     * earlier listener.
     */
    public void setDialogOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setLoginType(String key) {
        loginType = key;
    }

    public void setQuickTradeLogin(boolean bLogin) {
        this.quickTradeLogin = bLogin;
    }


    /**
     * Does nothing when no dialog has been created.
     */
    public void setZDCDState(boolean canceled) {
        if (dialog != null) {
            dialog.setZDCDState(canceled);
        }
    }

    /**
     * Runs the hold-list step on the data manager first, then issues the spot request on the
     * existing dialog; no new dialog is created.
     */
    public void showSpotZDWTDialog() {

        PbJYDataManager tm = PbJYDataManager.getInstance();
        tm.detailHoldListWithDRCJ();

        if (dialog != null) {
            dialog.requestSpotZDWTDirecty();
        }
    }
}
