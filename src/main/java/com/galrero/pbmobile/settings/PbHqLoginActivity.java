/*
 * Lets the user replace the account used for the quote connection: it shows the current JG
 * account, reads a new account and password, and reconnects through the PbModuleHQ module and
 * PbRegisterManager. A tap on the login button clears loginEnabled and calls attemptLogin, which
 * validates the input, stores it in the account and password fields, and calls toggleHqConnection
 * to either log in directly or disconnect. Results arrive as messages in messageHandler, which
 * reports them through showLoginDialog. That resets loginEnabled, and on success its confirm
 * button saves the encrypted credentials and ends the process.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

/**
 * 行情账户重登录页面
 */
public class PbHqLoginActivity extends PbBaseActivity implements ReferenceHandlerInterface, View.OnClickListener, PbOnThemeChangedListener {

    public ImageView backButton;
    public TextView titleView;
    public Button loginButton;
    public EditText accountInput;
    public EditText passwordInput;
    public TextView currentAccountView;
    /**
     * Holds the PbModuleHQ module once queryModule fills mModuleObj, and is cast to PbHQService.
     * Both onPreCreated and toggleHqConnection query again while mModuleObj is null.
     */
    public PbModuleObject moduleObject;
    /**
     * Guards against overlapping attempts: onClick starts a login only while this is true, and
     * clears it. It is set back to true on empty input, on no network, in showLoginDialog, and for
     * unmatched errors in messageHandler. The handler shows dialogs only while it is false, that
     * is, while an attempt started on this page is pending.
     */
    public boolean loginEnabled = true;
    /**
     * The last account and password that passed validation in attemptLogin. While either is empty,
     * the relogin in messageHandler, the login in toggleHqConnection and saveCredentials all do
     * nothing.
     */
    public String account = "";
    public String password = "";
    /**
     * The dialog now on screen, kept so that a new dialog can dismiss it first.
     */
    public PbAlertDialog alertDialog;

    /**
     * A message without a data bundle is ignored. Message 1004 is handled only for moduleId 90000;
     * for any other module, control falls through to default and preHandleMessage, as it does for
     * every unlisted what.
     */
    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            switch (msg.what) {
                case 2000:
                    PbLog.d(" what " + msg.what);
                    break;
                case 1004: {
                    if (moduleId == 90000) {
                        // Status 1 carries a jData result with ErrID and Error. ErrID 0 with a
                        // guest login and a stored account calls doLogin with that account. ErrID
                        // -1100 or -1101 shows the bad-credentials message. ErrID -1103 or the
                        // expiry text shows the expired-account message. Any other ErrID shows the
                        // bad-credentials message only for the two listed error texts, and
                        // otherwise just re-enables login. An empty ErrID does nothing.
                        int status = bundle.getInt("status");
                        switch (status) {
                            case 1:
                            {
                                JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                                if (null == jData) {
                                    return;
                                }
                                String errId = jData.getAsString("ErrID");
                                String errStr = jData.getAsString("Error");
                                int errIdtoInt = PbSTD.StringToInt(errId);
                                PbLog.e("hqlog", "  " + errId + "  " + errStr);
                                if (!TextUtils.isEmpty(errId)) {
                                    if (errIdtoInt == 0) {
                                        if (PbGlobalData.getInstance().isGuestLogin()
                                                && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                            PbRegisterManager.getInstance().doLogin(false, false, account, password);
                                        }
                                    } else if (errIdtoInt == -1100
                                            || errIdtoInt == -1101) {
                                        if (!loginEnabled) {
                                            showLoginDialog("登录失败，请检查账号密码是否正确", false);
                                        }
                                    } else if (errIdtoInt == -1103
                                            || TextUtils.equals(errStr, "用户已到期")) {
                                        //用户过期
                                        if (!loginEnabled) {
                                            showLoginDialog("您登录的行情账号已过期，请联系客户经理。", false);
                                        }
                                    } else {
                                        if (!loginEnabled) {
                                            if (TextUtils.equals(errStr, "登陆口令非法") || TextUtils.equals(errStr, "无此用户名")) {
                                                showLoginDialog("登录失败，请检查账号密码是否正确", false);
                                            } else {
                                                loginEnabled = true;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                            // Status 20 shows the success dialog with finishActivity true, so
                            // confirming it saves the credentials and exits. With no attempt
                            // pending, it is ignored.
                            case 20:
                            {
                                if (!loginEnabled) {
                                    showLoginDialog("切换行情账号成功，重启app后生效，请手动重启", true);
                                }
                            }
                            break;
                            case 21: //切换为默认连接方式
                            {
                                PbLog.d("==>HQS_COM_RECONNECT 切换为默认连接方式");
                            }
                            break;
                        }
                        break;
                    }
                }
                default: {
                    preHandleMessage(msg);
                }
                break;
            }
        }
    };


    /**
     * These interface callbacks are left empty; this page acts only on messages that reach
     * messageHandler.
     */
    @Override
    public void onDataAllReturn(int faceId, int errorNo, int errorInfo, long issueID, int paramInt2, JSONObject jsonObject) {

    }

    @Override
    public void onDataCurStatus(int faceId, int rowid, int uid, long issueID, int receiverId, JSONObject jsonObject) {

    }

    @Override
    public void onDataPush(int faceId, int errorNo, int errorInfo, long issueID, int paramInt2, JSONObject jsonObject) {

    }

    @Override
    public void onOriginalMsg(Message msg) {

    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_login_activity);
        // Sets the page id and gives messageHandler to the base activity as mBaseHandler.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_LOGIN;
        mBaseHandler = messageHandler;
        if (null == moduleObject) {
            moduleObject = new PbModuleObject();
        }
        // Looks up the quote module early; toggleHqConnection repeats the lookup if it is still
        // missing at login time.
        if (null == moduleObject.mModuleObj) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        initView();
        initViewColors();
    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_ChangeHQAccount);
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        currentAccountView = (TextView) findViewById(R.id.hq_login_current_account_tv);
        // Shows the account in use, read from getJGAccount. After a successful switch,
        // showLoginDialog overwrites it with the new account.
        currentAccountView.setText(PbGlobalData.getInstance().getJGAccount());
        accountInput = (EditText) findViewById(R.id.pb_et_account);
        passwordInput = (EditText) findViewById(R.id.pb_et_pwd);
        loginButton = (Button) findViewById(R.id.pb_hq_change_login);
        loginButton.setOnClickListener(this);
    }

    /**
     * Applies theme color ids to the header, the current-account row and the account and password
     * rows. onThemeChanged calls it again, so the colors follow a theme switch.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_rl, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_rl, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_head, "c_2_1");
        // 当前账号
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hq_login_current_account_rl, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.hq_login_current_account_hint, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.hq_login_current_account_tv, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_login_current_account, "c_4_12");
        //账号
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_account, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_account, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_login_jyzh_bottom, "c_4_12");
        // 密码
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_pwd, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_pwd, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_hq_change_login, "c_28_1");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.pb_hq_change_login) {
            // Clearing loginEnabled before attemptLogin makes repeat taps do nothing until a
            // result or a failed check re-enables it.
            if (loginEnabled) {
                loginEnabled = false;
                attemptLogin();
            }
        }
    }


    @Override
    public void onThemeChanged() {
        int bgColor = PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor();
        setStatusBarColor(bgColor);
        initViewColors();
    }

    public final void attemptLogin() {
        // These locals shadow the fields. The fields are replaced only once both inputs are
        // non-empty and the network check passes, so a rejected attempt keeps the previous values.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            loginEnabled = true;
            Toast.makeText(getApplicationContext(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!messageHandler.checNetWorkActive()) {
            loginEnabled = true;
            Toast.makeText(getApplicationContext(), "网络未连接，请连接网络重试", Toast.LENGTH_SHORT).show();
            return;
        }
        this.account = account;
        this.password = password;
        toggleHqConnection();
    }

    /**
     * If the module still can't be found, the method does nothing, and nothing else in it resets
     * loginEnabled.
     */
    public final void toggleHqConnection() {
        if (null == moduleObject) {
            moduleObject = new PbModuleObject();
        }
        if (null == moduleObject.mModuleObj) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        if (null != moduleObject.mModuleObj) {
            // If HQCheckActive(-1) returns a value below zero, doLogin is called directly with the
            // new account. Otherwise the current connection is closed with HQDisconnect(-1) and no
            // login is issued here; the guest-login branch in messageHandler calls doLogin when an
            // ErrID 0 result arrives.
            int nRet = ((PbHQService) moduleObject.mModuleObj).HQCheckActive(-1);
            if(nRet<0) {
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    PbRegisterManager.getInstance().doLogin(false, false, account, password);
                }
            } else {
                ((PbHQService) moduleObject.mModuleObj).HQDisconnect(-1);
            }
        }
    }

    /**
     * Stores the account and password, each passed through PbEncryption.encryptAES, under
     * hqaddressaccount and hqaddresspassword in the com.galrero.preference.application
     * preferences. It is skipped when either value is empty, and is called only from the confirm
     * button of the success dialog.
     */
    public final void saveCredentials() {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        Context ctx = PbGlobalData.getInstance().getContext();
        PbEncryption pbEncryption = new PbEncryption(ctx);
        String accountText = pbEncryption.encryptAES(account);
        String passwordText = pbEncryption.encryptAES(password);
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", accountText);
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", passwordText);
    }

    /**
     * Re-enables login first, so every result that reaches here unlocks the button even when no
     * dialog appears. With finishActivity true, the current-account label shows the new account.
     * Any open dialog is dismissed, and the new one is built on the current activity and shown
     * only when isForeground reports that activity in the foreground.
     */
    public final void showLoginDialog(String msg, final boolean finishActivity) {
        loginEnabled = true;
        if (finishActivity) {
            if (null != currentAccountView) {
                currentAccountView.setText(account);
            }
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (PbActivityUtils.isForeground(PbActivityStack.getInstance().
                currentActivity())) {
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance().
                    currentActivity())
                    .builder().setTitle("提示").setMsg(msg)
                    .setShowBackDialog(false)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the success dialog acts on confirm: it saves the credentials,
                            // then finishes every activity in PbActivityStack and exits the
                            // process. The other dialogs just close.
                            if (finishActivity) {
                                saveCredentials();
                                PbActivityStack.getInstance().finishAllActivity();
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
            alertDialog.show();
        }
    }
}
