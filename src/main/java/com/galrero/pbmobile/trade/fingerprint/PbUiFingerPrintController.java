/*
 * Decides whether to offer fingerprint login binding to the logged-in trading user and keeps that
 * user's state in the "FingerPrintLoginAccount" preferences set. Each account has three kinds of
 * key there: the bare account key holds the encrypted password token, "<account>_cancel" holds a
 * do-not-ask flag, and "<account>_show_<yyyyMMdd>" holds a shown-today flag.
 * noticeFingerPrintBinding is the entry point. It checks binding, then the cancel flag, then
 * today's flag, and only then calls showBindTip, whose buttons may set the cancel flag.
 */
package com.galrero.pbmobile.trade.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.Calendar;

public class PbUiFingerPrintController {


    /**
     * Lazily created shared instance; getInstance builds it under the class lock, so concurrent
     * first calls through getInstance get one object.
     */
    public static PbUiFingerPrintController instance;

    public PbUiFingerPrintController() {
        appContext = PbGlobalData.getInstance().getContext();
    }

    public static synchronized PbUiFingerPrintController getInstance() {
        if (instance == null) {
            instance = new PbUiFingerPrintController();
        }
        return instance;
    }

    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS = "FingerPrintLoginAccount";
    public Context                    appContext;
    public PbFingerPrintAlertDialog   alertDialog;

    /**
     * 当天是否已经显示了绑定 tip
     */
    public final boolean isBindTipShownToday() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, dailyShowKeyOf(currentUser.getAccountKey()), false);
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1, and month and day are padded to two digits,
     * so month 3 and day 9 give "0309" after the year. Because the key changes daily, an earlier
     * day's flag no longer matches and the tip becomes eligible again.
     */
    public final String dailyShowKeyOf(String account) {
        Calendar    calendar = Calendar.getInstance();
        int         year     = calendar.get(Calendar.YEAR);
        int         month    = calendar.get(Calendar.MONTH) + 1;
        int         date     = calendar.get(Calendar.DATE);
        String showKeySuffix =
                String.format("%d%s%s", year,
                        month < 10 ? "0" + month : month + "",
                        date < 10 ? "0" + date : date + "");
        return account + "_show_" + showKeySuffix;
    }

    /**
     * False without a logged-in user; otherwise reads the flag that either dialog button saves
     * when the checkbox is ticked.
     */
    public final boolean isBindTipCancelled() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, cancelKeyOf(currentUser.getAccountKey()), false);
    }

    public final String cancelKeyOf(String account) {
        return account + "_cancel";
    }


    /**
     * Returns without a user or when the user's node lacks fingerprint support. Today's flag is
     * saved before the dialog is built, so the tip counts as shown whichever button is pressed.
     */
    public void showBindTip() {

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        if (!currentUser.bNodeSupportFingerPrint) {
            return;
        }

        saveShownToday();
        final Activity topActivity = PbActivityStack.getInstance().currentActivity();

        // Stored in alertDialog because both button handlers read its checkbox after the click.
        alertDialog = new PbFingerPrintAlertDialog(topActivity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("", (view) -> onNegativeClicked(view))
                .setPositiveButton("", (view) -> onPositiveClicked(topActivity, view))
                .setCheckBox(false, "");
        alertDialog.show();
    }


    /**
     * The do-not-ask flag is saved before the manage screen is started from the activity that
     * hosts the dialog.
     */
    private void onPositiveClicked(final Activity topActivity, View view) {
        if (alertDialog.getCheckBoxChecked()) {
            saveCancelFlag();
        }
        Intent intent = new Intent(topActivity, PbHDFingerPrintManageActivity.class);
        topActivity.startActivity(intent);
    }

    public final void saveShownToday() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, dailyShowKeyOf(currentUser.getAccountKey()), true);
    }

    private void onNegativeClicked(View view) {
        if (alertDialog.getCheckBoxChecked()) {
            saveCancelFlag();
        }
    }

    public final void saveCancelFlag() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, cancelKeyOf(currentUser.getAccountKey()), true);
    }


    /**
     * Bound means a token is stored under the account key and decrypts to a non-empty string; an
     * empty account gives false.
     */
    public boolean hasBind(String account) {
        String passwordTokenFromLocal = getPasswordTokenFromLocal(account);
        boolean bindFlag                = !TextUtils.isEmpty(passwordTokenFromLocal);
        return bindFlag;
    }

    public boolean hasAlreadyBindFingerPrint() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        String passwordTokenFromLocal = getPasswordTokenFromLocal(currentUser.getAccountKey());
        boolean bindFlag                = !TextUtils.isEmpty(passwordTokenFromLocal);
        return bindFlag;
    }

    /**
     * Each early return suppresses the tip. With no user, all three checks return false and
     * showBindTip itself returns.
     */
    public void noticeFingerPrintBinding() {
        boolean b = hasAlreadyBindFingerPrint();
        // 绑定过指纹
        if (b) {
            return;
        }

        // tip 被取消
        if (isBindTipCancelled()) {
            return;
        }

        if (isBindTipShownToday()) {
            return;
        }
        showBindTip();
    }

    /**
     * 从本地获取当前用户的密码
     */
    public String getPasswordTokenFromLocal(String account) {
        // An empty account or a missing entry gives "" without decryption; only a stored value
        // goes through PbEncryption.
        if (TextUtils.isEmpty(account)) return "";
        String tokenAll = PbPreferenceEngine.getInstance().getString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, account, "");
        String token    = "";
        if (!TextUtils.isEmpty(tokenAll)) {
            token = new PbEncryption(PbGlobalData.getInstance().getContext()).decrypted(tokenAll);
        }

        return token;
    }

    public void unBindFingerPrint(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        removePasswordTokenFromLocal(account);
    }

    /**
     * 在本地某一个已经登录的用户的密码
     */
    public void removePasswordTokenFromLocal(String account) {
        // Removes only the token; the account's cancel and shown-today flags stay, so a user who
        // opted out is still not asked.
        if (TextUtils.isEmpty(account)) {
            //不是一个有效用户
            return;
        }
        PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, account);
    }

    /**
     * 本地存储当前用户的密码
     */
    public void savePasswordTokenToLocal(String account, String token) {
        // Stored under the bare account key, the same key getPasswordTokenFromLocal reads and
        // removePasswordTokenFromLocal deletes.
        String tokenEncrypted =
                new PbEncryption(PbGlobalData.getInstance().getContext()).encrypt(token);
        PbPreferenceEngine.getInstance().saveString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS, account, tokenEncrypted);
    }

    public void unBindCurrentAccountFingerPrint() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        unBindFingerPrint(currentUser.getAccountKey());
    }
}
