/*
 * Runs a screen that changes a trading-account password of a type chosen from the list configured
 * in PbTradeConfig.ini. onPreCreated loads that list into the parallel lists typeNames and
 * pwdConfigList, binds the views and looks up the trade service. The typeIndex field picks the
 * active entry, which sets the row labels, the field hints and the mask value sent with the
 * request. Each of the three password fields opens in-app digit, letter and symbol keyboards whose
 * click listeners build the real characters in oldPwd, newPwd and confirmPwd while the fields show
 * only dots. submitPwdChange validates and encrypts the input, sends request 6023 and shows a
 * progress dialog with a 20-second timeout; responseHandler closes the dialog and acts on the
 * reply.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbABCKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbDigitKeyboard;
import com.galrero.pbmobile.customui.keyboard.PbSymbolKeyboard;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public class PbTradePwdChangeActivity extends PbBaseActivity implements
        OnClickListener {

    /**
     * Filled by initData from the module queried under "PbModuleTrade"; stays null when initData
     * returns early because no password types are configured. submitPwdChange calls it for both
     * encryption and the request.
     */
    public PbTradeRequestService tradeService;
    /**
     * Read from the "PWD_CHANGE_TYPE" intent extra, with "jymm" as the fallback; it is used only
     * once, to pick the starting typeIndex through findTypeIndex.
     */
    public String pwdChangeType;
    /**
     * One map per configured password type, in the same order and with the same length as
     * typeNames. Each map holds PW_TYPE_KEY plus whichever title and hint keys were present in the
     * config file.
     */
    public ArrayList<Map<String, String>> pwdConfigList;
    /**
     * Display names of the configured types; position i here matches position i in pwdConfigList
     * because loadPwdConfig adds to both lists in the same iteration.
     */
    public ArrayList<String> typeNames;
    public TextView titleText;
    /**
     * Plain-text passwords built key by key by the keyboard listeners; the EditTexts hold only
     * dots, so submitPwdChange reads these fields and never the widgets. Each validation dialog
     * resets all three to "".
     */
    public String oldPwd;
    public String newPwd;
    public String confirmPwd;
    public RelativeLayout typeLayout;
    public TextView typeValueText;
    public ImageView typeArrow;
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public TextView oldPwdLabel;
    public TextView newPwdLabel;
    public Button submitButton;
    public ImageView backButton;
    /**
     * Both moduleId and reservId are set to the page id in onPreCreated, then passed to WTRequest
     * and showCircleProgress. The handler declares locals with the same names that shadow these
     * fields.
     */
    public int moduleId;
    public int reservId;
    /**
     * Built on demand in showCircleProgress and set back to null by closeCircleProgress only when
     * it was showing.
     */
    public Dialog progressDialog = null;
    /**
     * A new Timer is made for each submission; closeCircleProgress cancels it so the timeout alert
     * cannot fire after a reply.
     */
    public Timer timeoutTimer = null;
    /**
     * Cleared before each request and set by the 6023 reply: false on a negative status, true
     * otherwise.
     */
    public boolean changeSucceeded;
    /**
     * Index into both typeNames and pwdConfigList. findTypeIndex sets it at start-up, and the type
     * picker result can change it later; it must stay within the bounds of the lists.
     */
    public int typeIndex = 0;

    /**
     * Indexed by input-box position 0..2 in loadPwdConfig. updateHints maps hint 0, 1 and 2 to the
     * old, new and confirm fields.
     */
    public String[] titleKeys = {PW_TITLE1_KEY, PW_TITLE2_KEY, PW_TITLE3_KEY};
    public String[] hintKeys = {PW_HINT1_KEY, PW_HINT2_KEY, PW_HINT3_KEY};

    public static final String PW_TYPE_KEY = "pw_type";
    public static final String PW_TITLE1_KEY = "pw_title1";
    public static final String PW_TITLE2_KEY = "pw_title2";
    public static final String PW_TITLE3_KEY = "pw_title3";
    public static final String PW_HINT1_KEY = "pw_hint1";
    public static final String PW_HINT2_KEY = "pw_hint2";
    public static final String PW_HINT3_KEY = "pw_hint3";

    /**
     * Size in bytes of each buffer that receives an encrypted password, and the limit passed to
     * WTEncrypt.
     */
    public static final int CACHE_SIZE = 2048;

    /**
     * Each field has its own set of three keyboards: "old" for oldPwdEdit, "new" for newPwdEdit
     * and "two" for confirmPwdEdit. A keyboard is built the first time its field needs it and is
     * rebound later through ResetKeyboard.
     */
    public PbABCKeyboard mPbABCKeyboardold;
    public PbDigitKeyboard mPbDigitKeyboardold;
    public PbSymbolKeyboard mPbSymbolKeyboardold;

    public PbABCKeyboard mPbABCKeyboardtwo;
    public PbDigitKeyboard mPbDigitKeyboardtwo;
    public PbSymbolKeyboard mPbSymbolKeyboardtwo;

    public PbABCKeyboard mPbABCKeyboardnew;
    public PbDigitKeyboard mPbDigitKeyboardnew;
    public PbSymbolKeyboard mPbSymbolKeyboardnew;

    /**
     * The extra name and the request and result codes shared with PbTradeMimaTypeActivity;
     * onActivityResult acts only when both codes match.
     */
    public static final String KEY_MIMA_TYPE_INDEX = "MIMA_TYPE";
    public static final int REQUEST_CODE_MIMA_TYPE = 0;
    public static final int RESULT_CODE_MIMA_TYPE = 1;

    /**
     * Receives trade replies. onPreCreated installs it as mBaseHandler, and onResume registers it
     * with PbJYDataManager while the page is in front. The timeout TimerTask also posts to it to
     * get back onto its thread.
     */
    public PbHandler responseHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages without a data bundle carry nothing to act on and are dropped.
            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }
            // The base class screens each message first; when preHandleMessage returns false,
            // nothing here runs.
            if (!preHandleMessage(msg))
            {
                return;
            }
            // These locals hold the module, reserve and function ids from the reply itself, not
            // the page's own fields of the same names.
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionID = bundle.getInt("functionNO");
            int structSize = bundle.getInt("size");
            // May be null; case 1000 checks for null, but the 1002 branch passes it on as it is.
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what)
            {
                // 1000 is the message kind handled as a function reply. Only module 90002 with
                // function 6023 is acted on; other replies fall through to the break.
                case 1000:
                {
                    int requestID = bundle.getInt("requestNO");
                    if (jData == null)
                    {
                        return;
                    }
                    // Field "1" is parsed as the status code, and a negative value is treated as a
                    // failed change.
                    String statusStr = jData.getAsString("1");
                    int statusValue = PbSTD.StringToInt(statusStr);
                    // 6023: change password response
                    if (moduleId == 90002 && functionID == 6023)
                    {
                        // On failure the progress dialog is closed and, if the reply has text in
                        // field "2", that text is shown. The OK button does nothing more, so the
                        // user stays on the page with the input kept and can retry.
                        if (statusValue < 0)
                        {
                            changeSucceeded = false;
                            closeCircleProgress();
                            String errorMessage = (String) jData.get("2");
                            if (errorMessage != null)
                            {
                                new PbAlertDialog(PbTradePwdChangeActivity.this)
                                        .builder().setTitle("提示").setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }

                        }
                        else
                        {
                            // Success path: the progress dialog closes first, and any follow-up
                            // depends on the mask value configured for the current type.
                            changeSucceeded = true;
                            closeCircleProgress();
                            // The mask is read again from the config of the current typeIndex. A
                            // value of 0 calls changeTJDPwd on the bind-account manager before the
                            // dialog appears, so that call runs even if the user never confirms.
                            int maskValue = (int)PbSTD.StringToValue(pwdConfigList.get(typeIndex).get(PW_TYPE_KEY));
                            if(maskValue == 0)
                            {
                                PbBindAccountManager.getInstance().changeTJDPwd();
                            }
                            new PbAlertDialog(PbTradePwdChangeActivity.this)
                                    .builder().setTitle("提示").setMsg("密码修改成功")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The mask is read once more when the user confirms.
                                            // For example, "1" closes only this page, while "0" or
                                            // any other value logs the account out and goes to the
                                            // login page.
                                            int maskValue = (int)PbSTD.StringToValue(pwdConfigList.get(typeIndex).get(PW_TYPE_KEY));
                                            if(maskValue == 1){
                                                finish();
                                            } else {
                                                // Order of the logout path: turn off the
                                                // login-refresh flag, log out the current cid, clear
                                                // the current cid and the contract map, and only
                                                // then navigate to trade login.
                                                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                                                int curCid = PbJYDataManager.getInstance().getCurrentCid();
                                                PbJYDataManager.getInstance().logoutAccount(curCid);
                                                PbJYDataManager.getInstance().clearCurrentCid();
                                                ProfitCheckManager.getInstance().clearContractMap();
                                                Intent toLogin = new Intent();
                                                // The target page id is also put into the intent as
                                                // "pageId" for the login page.
                                                toLogin.putExtra("pageId",PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                                                PbUICommand cmdT = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradePwdChangeActivity.this, toLogin, true);
                                                PbUIManager.getInstance().execUICommand(cmdT);
                                            }
                                        }
                                    }).show();
                        }
                    }
                    break;
                }
                // 504 is handled as an expired session; the user is sent to log in again.
                case 504:
                	showSessionExpired();
                	break;
                // 1002 with function 56005 is passed to processPopWindow together with the reply's
                // own reserve id; other functions under 1002 are ignored.
                case 1002:
                    if (functionID == 56005)
                    {
                        PbTradePwdChangeActivity.this.processPopWindow(jData, reservId);
                    }
                    break;
            }
        }
    };

    /**
     * 页面首次创建前会执行一次
     */
    @Override
    public void onPreCreated() {
        // The order below matters. The lists must exist and loadPwdConfig must run before
        // initView, because initView uses findTypeIndex and the config size. initData needs the
        // views bound by initView.
        super.onPreCreated();

        // Inflating the layout first is what lets initView's findViewById calls return the views.
        setContentView(R.layout.pb_trade_mima_change_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        // Gives the base class this page's handler, so messages routed there reach
        // responseHandler.
        mBaseHandler = responseHandler;
        this.moduleId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        this.reservId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        this.pwdConfigList = new ArrayList<Map<String, String>>();
        this.typeNames = new ArrayList<String>();
        // The plain-text buffers start empty so the first key press and the empty checks see ""
        // and not null.
        this.oldPwd = "";
        this.newPwd = "";
        this.confirmPwd = "";
        this.loadPwdConfig();
        this.initView();
        this.initData();
        // Turns on PbActivityUtils' screen-secure setting for this password page.
        PbActivityUtils.screenSecureForActivity(this,true);
        // Theme colors are applied last, after every view they target exists.
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, so a user whose node has a custom navigation color gets it even
        // when coming back from another page.
        applyNavColor();
        // Registered on each resume and cleared in onPause, so trade replies reach this page only
        // while it is in front.
        PbJYDataManager.getInstance().setHandler(responseHandler);
        // Stops the system keyboard for the new-password field; the other two fields are handled
        // when they are first touched.
        hideSoftInputMethod(newPwdEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the handler. A password change reply that arrives while paused is handled by
        // whatever handler PbJYDataManager holds at that moment.
        PbJYDataManager.getInstance().setHandler(null);
    }

    /**
     *
     * @param requestCode  the requestCode is the code you send.
     * @param resultCode   the resultCode is the code being returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the picker closes without choosing, keeps the current type.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Only the type picker's request code with RESULT_CODE_MIMA_TYPE changes anything; any
        // other combination is ignored.
        switch (requestCode) {
            case REQUEST_CODE_MIMA_TYPE:
                switch (resultCode) {
                    case RESULT_CODE_MIMA_TYPE:
                        // The picker returns a position in typeNames. The labels and hints are
                        // refreshed at once so they match the newly chosen type.
                        typeIndex = bundle.getInt(KEY_MIMA_TYPE_INDEX);
                        updateTypeTexts();
                        updateHints();
                        break;
                }
        }
    }

    public final void initView() {
        this.pwdChangeType = this.getIntent().getStringExtra("PWD_CHANGE_TYPE");
        // Without the extra, the screen starts on the trading-password type.
        if (this.pwdChangeType == null) {
            this.pwdChangeType = "jymm";	//交易密码
        }
        // The shared header's back button is shown and handled by onClick, which finishes the
        // page.
        this.backButton = (ImageView)this.findViewById(R.id.img_public_head_left_back);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);

        this.titleText = (TextView)this.findViewById(R.id.tv_public_head_middle_name);
        this.titleText.setText(R.string.IDS_MiMaXiuGai);

        // Needs the config already loaded; with an empty config this returns 0.
        this.typeIndex = this.findTypeIndex(this.pwdChangeType);

        this.titleText.setVisibility(View.VISIBLE);

        this.typeLayout = (RelativeLayout)this.findViewById(R.id.rlayout_mimaleixing);
        this.typeValueText = (TextView)this.findViewById(R.id.tv_mimaleixing_input);
        this.typeArrow = (ImageView)this.findViewById(R.id.img_mimaleixing_btn);

        // With zero or one configured type there is nothing to pick, so the type row is not
        // clickable and its arrow is hidden. With more, tapping the row opens
        // PbTradeMimaTypeActivity.
        if (this.pwdConfigList.size() <= 1) {
            this.typeLayout.setClickable(false);
            this.typeArrow.setVisibility(View.GONE);
        } else {
            this.typeLayout.setOnClickListener(this);
            this.typeArrow.setVisibility(View.VISIBLE);
        }
        this.oldPwdLabel = (TextView)this.findViewById(R.id.tv_mima_old);
        this.newPwdLabel = (TextView)this.findViewById(R.id.tv_mima);

        this.oldPwdEdit = (EditText)this.findViewById(R.id.edit_mima_old);
        this.newPwdEdit = (EditText)this.findViewById(R.id.edit_mima);
        this.confirmPwdEdit = (EditText)this.findViewById(R.id.edit_mima2);
        // The touch listeners swap the system keyboard for the in-app keyboards, which is the only
        // way text reaches oldPwd, newPwd and confirmPwd.
        this.oldPwdEdit.setOnTouchListener(oldPwdTouchListener);
        this.newPwdEdit.setOnTouchListener(newPwdTouchListener);
        this.confirmPwdEdit.setOnTouchListener(confirmPwdTouchListener);

        this.submitButton = (Button)findViewById(R.id.btn_trade_mima_change);
        this.submitButton.setOnClickListener(this);

        // Sets the hints for the starting typeIndex; updateHints returns early when no types are
        // configured.
        this.updateHints();
    }

    public final void initData() {
        // With no configured types this returns before updateTypeTexts, which would index an empty
        // list, and before the trade service lookup, so tradeService stays null.
        if (typeNames.size() <= 0) {
            return;
        }
        this.updateTypeTexts();

        PbModuleObject moduleObject = new PbModuleObject();
        // queryModule fills moduleObject, and its mModuleObj is cast to the trade request service.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade",0,moduleObject);
        tradeService = (PbTradeRequestService) (moduleObject.mModuleObj);
    }

    public final void submitPwdChange() {
        // Takes the plain-text values built by the keyboard listeners, not the dots shown in the
        // fields.
        String oldPwdValue = this.oldPwd;
        String newPwdValue = this.newPwd;
        String confirmPwdValue = this.confirmPwd;
        // Checks run in order: all fields non-empty, then new equals confirm. Each failure shows
        // its own dialog and stops here without sending.
        if (!this.checkNotEmpty(oldPwdValue, newPwdValue, confirmPwdValue)) {
            return;
        }
        if (!this.checkNewPwdMatch(newPwdValue, confirmPwdValue)) {
            return;
        }

        byte[] buff = new byte[CACHE_SIZE];

        // The account id comes from the intent extra when the caller supplies one.
        // Integer.MAX_VALUE is the default that marks it as missing.
        int cid = this.getIntent().getIntExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID",
                Integer.MAX_VALUE);
        // If the extra is missing, the current trade data supplies the cid. If there is none, or
        // it is not logged in, the method returns without any message or request.
        if (cid == Integer.MAX_VALUE) {
            PbTradeData td = PbJYDataManager.getInstance().getCurrentTradeData();
            if (td == null || !td.mTradeLoginFlag) {
                return;
            } else {
                cid = td.cid;
            }
        }
        // The old password is encrypted into buff through the trade service for this cid, and the
        // result is read back as a string of up to CACHE_SIZE bytes.
        tradeService.WTEncrypt(cid, oldPwdValue.getBytes(), oldPwdValue.length(),
                buff, CACHE_SIZE);
        oldPwdValue = PbSTD.getStringFromBytes(buff, 0, CACHE_SIZE);

        // The new password gets its own buffer, so no bytes are left over from the old one.
        // confirmPwd is never sent; it only served the equality check.
        byte[] newBuff = new byte[CACHE_SIZE];
        tradeService.WTEncrypt(cid, newPwdValue.getBytes(),	newPwdValue.length(), newBuff, CACHE_SIZE);
        newPwdValue = PbSTD.getStringFromBytes(newBuff, 0, CACHE_SIZE);

        // The mask comes from the config of the selected type; for example, a config entry
        // "name,0" sends "0" in field "167".
        int maskValue = (int)PbSTD.StringToValue(pwdConfigList.get(this.typeIndex).get(PW_TYPE_KEY));

        // Fields "253" and "166" carry the encrypted old and new passwords, and "167" carries the
        // mask as text.
        final int functionId = 6023;
        JSONObject requestObj =new JSONObject();
        requestObj.put("253",oldPwdValue);			//原交易密码
        requestObj.put("166",newPwdValue);			//新交易密码
        requestObj.put("167",String.valueOf(maskValue));


        // The flag is cleared before sending, so only the reply to this request can set it to
        // true.
        this.changeSucceeded = false;
        this.tradeService.WTRequest(this.moduleId, this.reservId, cid,
                functionId, requestObj.toJSONString());
        // Shown after the request goes out. It also starts the 20-second timeout, which is
        // cancelled when the reply closes the dialog.
        this.showCircleProgress(this.moduleId, this.reservId, cid);
    }

    public final boolean checkNotEmpty(String oldValue, String newValue, String confirmValue) {
        // Any one empty value fails. Values made only of spaces count as non-empty.
        if(oldValue.isEmpty() || newValue.isEmpty() || confirmValue.isEmpty())
        {
            // The dialog cannot be dismissed by back or an outside tap, so the user must press
            // confirm, and that press clears all three plain-text values and fields.
            new PbAlertDialog(this)
                    .builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空,请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    oldPwd = "";
                                    newPwd = "";
                                    confirmPwd = "";
                                    oldPwdEdit.setText("");
                                    newPwdEdit.setText("");
                                    confirmPwdEdit.setText("");
                                }
                            }).show();
            // Returns at once; the clearing happens later, inside the confirm callback.
            return false;
        }
        return true;
    }

    /**
     * The comparison is case-sensitive, so confirm values that differ only in letter case fail. On a
     * mismatch all three fields are cleared, the old one included.
     */
    public final boolean checkNewPwdMatch(String newValue, String confirmValue) {
        // Compares the plain-text buffers and not the masked field contents. The method returns
        // false as soon as the dialog is shown, before the user confirms it.
        if (!newValue.equals(confirmValue)) {
            new PbAlertDialog(this)
                    .builder()
                    .setTitle("提示")
                    .setMsg("两次输入密码不一致,请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    oldPwd = "";
                                    newPwd = "";
                                    confirmPwd = "";
                                    oldPwdEdit.setText("");
                                    newPwdEdit.setText("");
                                    confirmPwdEdit.setText("");
                                }
                            }).show();
            return false;
        }
        return true;
    }

    public final int findTypeIndex(String pwdType) {
        // Scans names in order and returns the first match. "jymm" needs the exact name 交易密码,
        // "klmm" matches any name containing 口令, and "txmm" needs the exact name 通讯密码. For
        // example, names ["交易密码","资金口令"] with "klmm" give 1.
        for (int i = 0; i < this.typeNames.size(); i++) {
            String name = this.typeNames.get(i);
            if ("jymm".equals(pwdType)
                    && "交易密码".equals(name)) {
                return i;
            } else if ("klmm".equals(pwdType)
                    && name != null && name.indexOf("口令") != -1) {
                return i;
            } else if ("txmm".equals(pwdType)
                    && "通讯密码".equals(name)) {
                return i;
            }
        }
        // An unknown type, no match or an empty list all give 0; callers that index the lists must
        // first check that they are non-empty, as updateHints and initData do.
        return 0;
    }

    public final void showSessionExpired() {
        // The dialog cannot be cancelled, so the only way forward is the confirm button, which
        // opens the trade login page with an empty intent.
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg("在线时间过长，请重新登录").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        PbUICommand cmd = new PbUICommand(
                                PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                                PbTradePwdChangeActivity.this, intent,
                                true);
                        PbUIManager.getInstance().execUICommand(cmd);
                    }
                }).show();
    }

    public final void loadPwdConfig() {
        // Both lists are cleared first, so calling this again rebuilds them without duplicates.
        this.pwdConfigList.clear();
        this.typeNames.clear();
        PbIniFile iniFile = new PbIniFile();
        // The file path comes from PbGlobalData's resource config location for PbTradeConfig.ini.
        iniFile.setFilePathAndName(this, PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini"));

        // Reads keys 类别1 to 类别10 of section modify_pwd in order. The first missing or empty key
        // ends the scan, so an entry after a gap is never read.
        for (int i = 0; i < 10; i++) {
            String typeKey = String.format("类别%d", i+1);
            String typeValue = iniFile.ReadString("modify_pwd", typeKey, "");
            if (typeValue.isEmpty()) {
                break;
            }
            // The category value holds comma-separated fields: position 1 is the display name and
            // position 2 the mask sent as field "167".
            String firstValue = PbSTD.GetValue(typeValue, 1, ',');
            String maskValue = PbSTD.GetValue(typeValue, 2, ',');
            // An entry with an empty name is skipped but the scan goes on. Unlike an empty key,
            // this does not end the list, and list positions then lag behind the category numbers.
            if (firstValue.isEmpty()) {
                continue;
            }
            this.typeNames.add(firstValue);

            Map<String, String> configValues = new HashMap<String, String>();

            // Stored as read; an entry with no second field stores whatever GetValue returns for a
            // missing field.
            configValues.put(PW_TYPE_KEY, maskValue);

            // Each category has up to three input boxes, keyed 输入框N_1 to 输入框N_3 with N the
            // category number from the file, not the position in the list.
            for (int j = 0; j < 3; j++) {
                String key = String.format("输入框%d_%d", i+1, j+1);
                String itemValue = iniFile.ReadString("modify_pwd", key, "");
                firstValue = PbSTD.GetValue(itemValue, 1, ',');
                // A box with no title is skipped, and its hint is skipped as well, so that field's
                // hint later comes back null.
                if (firstValue.isEmpty()) {
                    continue;
                }
                // For a box value "A,B" at j == 1, "A" is stored under pw_title2 and "B" under
                // pw_hint2.
                configValues.put(titleKeys[j], firstValue);
                //hint
                String hintValue = PbSTD.GetValue(itemValue, 2, ',');
                // The hint is optional; a title without a hint leaves that field's hint key absent
                // from the map.
                if (hintValue.isEmpty()) {
                    continue;
                }
                configValues.put(hintKeys[j], hintValue);
            }

            // Added in the same pass as the name, which keeps pwdConfigList and typeNames
            // index-aligned.
            this.pwdConfigList.add(configValues);
        }
    }

    public final void updateHints() {
        // With no configured types, the hints from the layout are left as they are.
        if (this.pwdConfigList == null || this.pwdConfigList.isEmpty()) {
            return;
        }
        // typeIndex must be a valid position. It comes from findTypeIndex or from the picker, both
        // of which index typeNames, whose length equals this list's.
        Map<String, String> config = this.pwdConfigList.get(this.typeIndex);
        // A missing hint key makes get return null, which clears that field's hint.
        this.oldPwdEdit.setHint(config.get(hintKeys[0]));
        this.newPwdEdit.setHint(config.get(hintKeys[1]));
        this.confirmPwdEdit.setHint(config.get(hintKeys[2]));
    }

    public final void applyNavColor() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // Without a current user, the theme colors from initViewColors stay in place.
        if (user == null) {
            return;
        }
        // Only when the user's node asks for its own navigation color are the title bar and status
        // bar recolored together.
        if (user.needChangeNavColor()) {
            int color = user.getNodeNavColor();
            View titleBar = this.findViewById(R.id.ind_change_pwd_title);
            titleBar.setBackgroundColor(color);
            setStatusBarColor(color);
        }
    }

    public final void updateTypeTexts() {
        // Requires a non-empty typeNames. The row shows the type name, and the two labels prefix
        // it with 原 and 新; for example, 交易密码 becomes 原交易密码 and 新交易密码.
        this.typeValueText.setText(this.typeNames.get(this.typeIndex));
        this.oldPwdLabel.setText("原" + this.typeNames.get(this.typeIndex));
        this.newPwdLabel.setText("新" + this.typeNames.get(this.typeIndex));
    }

    public final void showAlertDialog(String message) {
        // A plain notice whose OK button only closes it; the timeout path uses it.
        new PbAlertDialog(this).builder().setTitle("提示").setMsg(message)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void showCircleProgress(int moduleId, int reservId, int cid) {
        // Any earlier dialog and timer are closed first, so at most one progress dialog and one
        // pending timeout exist.
        closeCircleProgress();// 关闭之前的进度条。

        if (progressDialog == null) {
            // The dialog is attached to the activity on top of PbActivityStack, which is not
            // necessarily this page.
            progressDialog = new Dialog(PbActivityStack.getInstance()
                    .currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = (TextView) progressDialog
                    .findViewById(R.id.loading_text);
            tv.setText("密码修改中，请稍后......");
            // Back cannot close it, so only a reply or the timeout removes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        timeoutTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it posts to responseHandler to show the
        // alert and close the dialog on that handler's thread.
        timeoutTimer.schedule(new TimerTask() {
            public void run() {
                responseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog("修改密码超时");
                        closeCircleProgress();
                        timeoutTimer.cancel();
                    }
                });
            }
        }, 20 * 1000);
    }

    /**
     * Dismisses the progress dialog and cancels the timeout timer.
     */
    public void closeCircleProgress() {
        // The dialog reference is dropped only when it was showing. A dialog that is not showing
        // is kept, and the next showCircleProgress reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cancelling stops a pending timeout after a reply; Timer.cancel has no further effect if
        // it was already called.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * 设置编辑框的属性，隐藏键盘
     */
    public void hideSoftInputMethod(EditText editText) {
        // First hides a system keyboard that is already open, then sets the window to keep it
        // hidden. Next it stops this field from asking for the system keyboard when it gains
        // focus.
        hideSysSoftInputMethod(editText);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion =   Build.VERSION.SDK_INT;
        String methodName = null;
        // The method name depends on the API level: 16 and up use setShowSoftInputOnFocus, 14 and
        // 15 use setSoftInputShownOnFocus, and lower levels have none.
        if(currentVersion >= Build.VERSION_CODES.JELLY_BEAN){
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        }
        else if(currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        // Without a usable method, TYPE_NULL input type keeps the system keyboard from opening for
        // the field.
        if(methodName == null){
            editText.setInputType(InputType.TYPE_NULL);
        }
        else{
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // Looked up by reflection so the same code runs on every API level; invoking it
                // with false keeps the field's cursor while suppressing the system keyboard.
                setShowSoftInputOnFocus = cls.getMethod(methodName,boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus .invoke(editText,false);
            } catch(NoSuchMethodException e){
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏系统默认的输入法
     */
    public void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow is called only while the input method manager reports itself
        // active.
        if (imm.isActive()) // 键盘已打开
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void initViewColors(){
        // Each call asks PbThemeManager to color one view by its id with a named theme color id:
        // backgrounds for the page, header, rows and separators, text colors for labels, fields
        // and the button, and hint colors for the three fields.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.update_layout,"c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.ind_change_pwd_title,"c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_public_head_middle_name,"c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_pwd_type_top,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mimaleixing,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mimaleixing,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mimaleixing_input,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_pwd_type_bottom,"c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima_old,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima_old,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima_old,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima_old,"c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_old_pwd,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima,"c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_new_pwd,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima2,"c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima2,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima2,"c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima2,"c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_new_pwd2,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.btn_trade_mima_change,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.btn_trade_mima_change,"c_28_1");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id: back closes the page, the type row opens the
        // picker, and the button submits.
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                finish();
                break;
            case R.id.rlayout_mimaleixing:
                // Passes the current index and the name list, which goes as a Serializable extra,
                // so the picker can mark the current choice; its answer arrives in
                // onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("MimaTypeIndex", this.typeIndex);
                intent.putExtra("TypeNameArray", this.typeNames);
                intent.setClass(this, PbTradeMimaTypeActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE_MIMA_TYPE);
                break;
            case R.id.btn_trade_mima_change:
                // Validation, encryption and sending all happen in submitPwdChange; this only
                // starts it.
                this.submitPwdChange();
                break;
        }
    }

    public OnTouchListener oldPwdTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on every touch event of the field. It suppresses the system keyboard, then
            // shows this field's digit keyboard, so the digit keyboard is what appears first each
            // time.
            hideSoftInputMethod(oldPwdEdit);// 隐藏系统输入法
            // Built on first use and bound to oldKeyboardClickListener and oldPwdEdit; later
            // touches rebind the same instance through ResetKeyboard.
            if (mPbDigitKeyboardold == null) {

                mPbDigitKeyboardold = new PbDigitKeyboard(
                        PbTradePwdChangeActivity.this, oldKeyboardClickListener,
                        oldPwdEdit);
            } else {
                mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
            }

            // Masks every displayed character as a dot, on top of the dots the listeners already
            // write into the field.
            oldPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            // The keyboard is set to be touchable from outside and not focusable, then shown at
            // the bottom center of the page's root layout.
            mPbDigitKeyboardold.setOutsideTouchable(true);
            mPbDigitKeyboardold.setFocusable(false);
            mPbDigitKeyboardold.showAtLocation(
                    (View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Returning false lets the EditText handle the touch too, so it still takes focus and
            // places its cursor.
            return false;
        }
    };

    public OnTouchListener newPwdTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same flow as the old-password field, but for newPwdEdit with the "new" keyboard set
            // and newKeyboardClickListener.
            hideSoftInputMethod(newPwdEdit);// 隐藏系统输入法
            if (mPbDigitKeyboardnew == null) {

                // Created once for the new-password field; the same instance is reused after this.
                mPbDigitKeyboardnew = new PbDigitKeyboard(
                        PbTradePwdChangeActivity.this, newKeyboardClickListener,
                        newPwdEdit);
            } else {
                mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
            }

            // Only the displayed text is masked; newPwd keeps the real characters.
            newPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mPbDigitKeyboardnew.setOutsideTouchable(true);
            mPbDigitKeyboardnew.setFocusable(false);
            mPbDigitKeyboardnew.showAtLocation(
                    (View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // False leaves normal EditText touch handling in place.
            return false;
        }
    };

    public OnTouchListener confirmPwdTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same flow for the confirm field, which uses the "two" keyboard set and
            // confirmKeyboardClickListener.
            hideSoftInputMethod(confirmPwdEdit);// 隐藏系统输入法
            if (mPbDigitKeyboardtwo == null) {

                // Built on first touch and bound to confirmPwdEdit; later touches rebind it.
                mPbDigitKeyboardtwo = new PbDigitKeyboard(
                        PbTradePwdChangeActivity.this, confirmKeyboardClickListener,
                        confirmPwdEdit);
            } else {
                mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
            }
            confirmPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mPbDigitKeyboardtwo.setOutsideTouchable(true);
            mPbDigitKeyboardtwo.setFocusable(false);
            mPbDigitKeyboardtwo.showAtLocation(
                    (View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // False keeps the EditText's own touch handling.
            return false;
        }
    };


    /**
     * One listener serves the digit, letter and symbol keyboards of the old-password field and
     * dispatches on the pressed button's id. It keeps oldPwd, holding the real characters, in step
     * with oldPwdEdit, which shows one dot per key.
     */
    public OnClickListener oldKeyboardClickListener = new OnClickListener() {
        public void onClick(View v) {
            Button btnView;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9: {
                    // The button's label is the character entered; for example, pressing 1, 2, 3
                    // gives oldPwd "123" and the field "●●●".
                    btnView = (Button) v;
                    String value = btnView.getText().toString();
                    String tmpStr = "";
                    // The empty check uses the displayed text. Once the field is empty, the next
                    // key replaces oldPwd entirely, which drops any stale characters.
                    if (oldPwdEdit.getText().length() == 0) {
                        oldPwd = value;
                        tmpStr = "●";
                        oldPwdEdit.setText(tmpStr);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (value != null) {
                            tmpStr = oldPwdEdit.getText().toString() + "●";
                            oldPwd += value;
                            oldPwdEdit.setText(tmpStr);
                            // The cursor is moved to the end after each change, so new dots always
                            // go at the end.
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;
                }
                // Each finish key closes the keyboard it sits on: digit, symbol or letter.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardold.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardold.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardold.dismiss();
                    break;
                // The delete keys of all three keyboards do the same thing: drop the last dot and
                // the last plain-text character. If the plain text is already empty while dots
                // remain, the field is simply cleared.
                case R.id.digit_btn_delete:
                    if (oldPwdEdit.getText().length() > 0) {
                        String tmp = oldPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (oldPwd.length() > 0) {
                            oldPwd = oldPwd.substring(0, oldPwd.length() - 1);
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        } else {
                            oldPwd = "";
                            oldPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (oldPwdEdit.getText().length() > 0) {
                        String tmp = oldPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (oldPwd.length() > 0) {
                            oldPwd = oldPwd.substring(0, oldPwd.length() - 1);
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        } else {
                            oldPwd = "";
                            oldPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (oldPwdEdit.getText().length() > 0) {
                        String tmp = oldPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (oldPwd.length() > 0) {
                            oldPwd = oldPwd.substring(0, oldPwd.length() - 1);
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        } else {
                            oldPwd = "";
                            oldPwdEdit.setText("");
                        }
                    }
                    break;
                // Digit to letters: close the digit keyboard, then show the field's letter
                // keyboard, building it on first use with this listener and oldPwdEdit.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardold != null) {
                        mPbDigitKeyboardold.dismiss();
                    }
                    if (mPbABCKeyboardold == null) {
                        mPbABCKeyboardold = new PbABCKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbABCKeyboardold.setOutsideTouchable(true);
                    mPbABCKeyboardold.setFocusable(false);
                    mPbABCKeyboardold.showAtLocation(
                            (View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // Symbols to letters, by the same steps.
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardold != null) {
                        mPbSymbolKeyboardold.dismiss();
                    }
                    if (mPbABCKeyboardold == null) {
                        mPbABCKeyboardold = new PbABCKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbABCKeyboardold.setOutsideTouchable(true);
                    mPbABCKeyboardold.setFocusable(false);
                    mPbABCKeyboardold.showAtLocation(
                            (View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // Letters to symbols.
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardold != null) {
                        mPbABCKeyboardold.dismiss();
                    }
                    if (mPbSymbolKeyboardold == null) {
                        mPbSymbolKeyboardold = new PbSymbolKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbSymbolKeyboardold.setOutsideTouchable(true);
                    mPbSymbolKeyboardold.setFocusable(false);
                    mPbSymbolKeyboardold.showAtLocation(
                            (View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // Digits to symbols.
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardold != null) {
                        mPbDigitKeyboardold.dismiss();
                    }
                    if (mPbSymbolKeyboardold == null) {
                        mPbSymbolKeyboardold = new PbSymbolKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbSymbolKeyboardold.setOutsideTouchable(true);
                    mPbSymbolKeyboardold.setFocusable(false);
                    mPbSymbolKeyboardold.showAtLocation(
                            (View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                // Letters to digits.
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardold != null) {
                        mPbABCKeyboardold.dismiss();
                    }
                    if (mPbDigitKeyboardold == null) {
                        mPbDigitKeyboardold = new PbDigitKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbDigitKeyboardold.setOutsideTouchable(true);
                    mPbDigitKeyboardold.setFocusable(false);
                    mPbDigitKeyboardold.showAtLocation(
                            (View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                // Symbols to digits.
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardold != null) {
                        mPbSymbolKeyboardold.dismiss();
                    }
                    if (mPbDigitKeyboardold == null) {
                        mPbDigitKeyboardold = new PbDigitKeyboard(
                                PbTradePwdChangeActivity.this, oldKeyboardClickListener,oldPwdEdit);
                    } else {
                        mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
                    }
                    mPbDigitKeyboardold.setOutsideTouchable(true);
                    mPbDigitKeyboardold.setFocusable(false);
                    mPbDigitKeyboardold.showAtLocation(
                            (View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                // Space keys of all three keyboards: in an empty field the button's label becomes
                // oldPwd, and in a non-empty field one space character is appended along with a
                // dot.
                case R.id.digit_btn_Space:
                    Button btn = (Button) v;
                    String str = "●";
                    String value = btn.getText().toString();

                    if (oldPwdEdit.getText().length() == 0) {
                        oldPwd = value;
                        oldPwdEdit.setText(str);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = oldPwdEdit.getText().toString() + str;
                            oldPwd += " ";
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    Button fhBtn = (Button) v;
                    str = "●";
                    value = fhBtn.getText().toString();

                    if (oldPwdEdit.getText().length() == 0) {
                        oldPwd = value;
                        oldPwdEdit.setText(str);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = oldPwdEdit.getText().toString() + str;
                            oldPwd += " ";
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    Button zmBtn = (Button) v;
                    str = "●";
                    value = zmBtn.getText().toString();

                    if (oldPwdEdit.getText().length() == 0) {
                        oldPwd = value;
                        oldPwdEdit.setText(str);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = oldPwdEdit.getText().toString() + str;
                            oldPwd += " ";
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;

                // Letter keys append their current label, so the stored character is whatever the
                // letter keyboard shows at that moment.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = oldPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        oldPwd = keyText;
                        oldPwdEdit.setText(maskDot);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = oldPwdEdit.getText().toString() + maskDot;
                            oldPwd += keyText;
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;
                }
                // Symbol-keyboard keys, btn_fh_1 and btn_fh_2 included, follow the same append
                // rule using their labels.
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = oldPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        oldPwd = keyText;
                        oldPwdEdit.setText(maskDot);
                        oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = oldPwdEdit.getText().toString() + maskDot;
                            oldPwd += keyText;
                            oldPwdEdit.setText(tmp);
                            oldPwdEdit.setSelection(oldPwdEdit.getText()
                                    .length());
                        }
                    }
                    break;
                }

            }
        }
    };

    /**
     * Mirrors oldKeyboardClickListener for the new-password field. It updates newPwd and
     * newPwdEdit and switches among the "new" keyboards, so any change to key handling has to be
     * made in all three listeners.
     */
    public OnClickListener newKeyboardClickListener = new OnClickListener() {
        public void onClick(View v) {
            Button btnView;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9: {
                    btnView = (Button) v;
                    String value = btnView.getText().toString();
                    String tmpStr = "";
                    // An empty field restarts newPwd from this key; otherwise the key's label is
                    // appended along with one dot.
                    if (newPwdEdit.getText().length() == 0) {
                        newPwd = value;
                        tmpStr = "●";
                        newPwdEdit.setText(tmpStr);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (value != null) {
                            tmpStr = newPwdEdit.getText().toString() + "●";
                            newPwd += value;
                            newPwdEdit.setText(tmpStr);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;
                }
                // Each finish key closes the matching "new" keyboard.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardnew.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardnew.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardnew.dismiss();
                    break;
                // Deleting removes one dot and one character. If newPwd is already empty, the
                // field is cleared instead.
                case R.id.digit_btn_delete:
                    if (newPwdEdit.getText().length() > 0) {
                        String tmp = newPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (newPwd.length() > 0) {
                            newPwd = newPwd.substring(0, newPwd.length() - 1);
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        } else {
                            newPwd = "";
                            newPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (newPwdEdit.getText().length() > 0) {
                        String tmp = newPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (newPwd.length() > 0) {
                            newPwd = newPwd.substring(0, newPwd.length() - 1);
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        } else {
                            newPwd = "";
                            newPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (newPwdEdit.getText().length() > 0) {
                        String tmp = newPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (newPwd.length() > 0) {
                            newPwd = newPwd.substring(0, newPwd.length() - 1);
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        } else {
                            newPwd = "";
                            newPwdEdit.setText("");
                        }
                    }
                    break;
                // Each of the following switch keys closes the current keyboard and shows the
                // target one bound to newPwdEdit, building it on first use.
                case R.id.digit_btn_abc:
                    if (mPbDigitKeyboardnew != null) {
                        mPbDigitKeyboardnew.dismiss();
                    }
                    if (mPbABCKeyboardnew == null) {
                        mPbABCKeyboardnew = new PbABCKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbABCKeyboardnew.setOutsideTouchable(true);
                    mPbABCKeyboardnew.setFocusable(false);
                    mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_ABC:
                    if (mPbSymbolKeyboardnew != null) {
                        mPbSymbolKeyboardnew.dismiss();
                    }
                    if (mPbABCKeyboardnew == null) {
                        mPbABCKeyboardnew = new PbABCKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbABCKeyboardnew.setOutsideTouchable(true);
                    mPbABCKeyboardnew.setFocusable(false);
                    mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardnew != null) {
                        mPbABCKeyboardnew.dismiss();
                    }
                    if (mPbSymbolKeyboardnew == null) {
                        mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbSymbolKeyboardnew.setOutsideTouchable(true);
                    mPbSymbolKeyboardnew.setFocusable(false);
                    mPbSymbolKeyboardnew.showAtLocation((View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    if (mPbDigitKeyboardnew != null) {
                        mPbDigitKeyboardnew.dismiss();
                    }
                    if (mPbSymbolKeyboardnew == null) {
                        mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbSymbolKeyboardnew.setOutsideTouchable(true);
                    mPbSymbolKeyboardnew.setFocusable(false);
                    mPbSymbolKeyboardnew.showAtLocation((View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardnew != null) {
                        mPbABCKeyboardnew.dismiss();
                    }
                    if (mPbDigitKeyboardnew == null) {
                        mPbDigitKeyboardnew = new PbDigitKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbDigitKeyboardnew.setOutsideTouchable(true);
                    mPbDigitKeyboardnew.setFocusable(false);
                    mPbDigitKeyboardnew.showAtLocation((View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardnew != null) {
                        mPbSymbolKeyboardnew.dismiss();
                    }
                    if (mPbDigitKeyboardnew == null) {
                        mPbDigitKeyboardnew = new PbDigitKeyboard(PbTradePwdChangeActivity.this, newKeyboardClickListener,newPwdEdit);
                    } else {
                        mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                    }
                    mPbDigitKeyboardnew.setOutsideTouchable(true);
                    mPbDigitKeyboardnew.setFocusable(false);
                    mPbDigitKeyboardnew.showAtLocation((View) PbTradePwdChangeActivity.this.findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                // In an empty field the space button's label starts newPwd; later presses append a
                // space character.
                case R.id.digit_btn_Space:
                    Button btn = (Button) v;
                    String str = "●";
                    String value = btn.getText().toString();

                    if (newPwdEdit.getText().length() == 0) {
                        newPwd = value;
                        newPwdEdit.setText(str);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = newPwdEdit.getText().toString() + str;
                            newPwd += " ";
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    Button fhBtn = (Button) v;
                    str = "●";
                    value = fhBtn.getText().toString();

                    if (newPwdEdit.getText().length() == 0) {
                        newPwd = value;
                        newPwdEdit.setText(str);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = newPwdEdit.getText().toString() + str;
                            newPwd += " ";
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    Button zmBtn = (Button) v;
                    str = "●";
                    value = zmBtn.getText().toString();

                    if (newPwdEdit.getText().length() == 0) {
                        newPwd = value;
                        newPwdEdit.setText(str);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = newPwdEdit.getText().toString() + str;
                            newPwd += " ";
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;

                // Letter and symbol keys append their labels to newPwd, one dot each.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = newPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        newPwd = keyText;
                        newPwdEdit.setText(maskDot);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = newPwdEdit.getText().toString() + maskDot;
                            newPwd += keyText;
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;
                }
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:
                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = newPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        newPwd = keyText;
                        newPwdEdit.setText(maskDot);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = newPwdEdit.getText().toString() + maskDot;
                            newPwd += keyText;
                            newPwdEdit.setText(tmp);
                            newPwdEdit.setSelection(newPwdEdit.getText().length());
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Mirrors the other two listeners for the confirm field, updating confirmPwd, confirmPwdEdit
     * and the "two" keyboards. checkNewPwdMatch later compares confirmPwd with newPwd.
     */
    public OnClickListener confirmKeyboardClickListener = new OnClickListener() {
        public void onClick(View v) {
            Button btnView;
            switch (v.getId()) {
                case R.id.digit_btn_fx:
                case R.id.digit_btn_mh:
                case R.id.digit_btn_th:
                case R.id.digit_btn_wh:
                case R.id.digit_btn_aide:
                case R.id.digit_btn_stop:
                case R.id.digit_btn_comma:
                case R.id.digit_btn_0:
                case R.id.digit_btn_1:
                case R.id.digit_btn_2:
                case R.id.digit_btn_3:
                case R.id.digit_btn_4:
                case R.id.digit_btn_5:
                case R.id.digit_btn_6:
                case R.id.digit_btn_7:
                case R.id.digit_btn_8:
                case R.id.digit_btn_9: {
                    btnView = (Button) v;
                    String value = btnView.getText().toString();
                    String tmpStr = "";
                    // The first key after the field empties replaces confirmPwd; later keys
                    // append.
                    if (confirmPwdEdit.getText().length() == 0) {
                        confirmPwd = value;
                        tmpStr = "●";
                        confirmPwdEdit.setText(tmpStr);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (value != null) {
                            tmpStr = confirmPwdEdit.getText().toString() + "●";
                            confirmPwd += value;
                            confirmPwdEdit.setText(tmpStr);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                }
                // Each finish key closes the matching "two" keyboard.
                case R.id.digit_btn_finish:
                    mPbDigitKeyboardtwo.dismiss();
                    break;
                case R.id.fh_btn_finish:
                    mPbSymbolKeyboardtwo.dismiss();
                    break;
                case R.id.zm_btn_finish:
                    mPbABCKeyboardtwo.dismiss();
                    break;
                // Deleting keeps confirmPwd and the displayed dots the same length, clearing the
                // field when confirmPwd is already empty.
                case R.id.digit_btn_delete:
                    if (confirmPwdEdit.getText().length() > 0) {
                        String tmp = confirmPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (confirmPwd.length() > 0) {
                            confirmPwd = confirmPwd.substring(0, confirmPwd.length() - 1);
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        } else {
                            confirmPwd = "";
                            confirmPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.fh_btn_delete:
                    if (confirmPwdEdit.getText().length() > 0) {
                        String tmp = confirmPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (confirmPwd.length() > 0) {
                            confirmPwd = confirmPwd.substring(0, confirmPwd.length() - 1);
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        } else {
                            confirmPwd = "";
                            confirmPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.zm_btn_delete:
                    if (confirmPwdEdit.getText().length() > 0) {
                        String tmp = confirmPwdEdit.getText().toString();
                        tmp = tmp.substring(0, tmp.length() - 1);

                        if (confirmPwd.length() > 0) {
                            confirmPwd = confirmPwd.substring(0, confirmPwd.length() - 1);
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        } else {
                            confirmPwd = "";
                            confirmPwdEdit.setText("");
                        }
                    }
                    break;
                case R.id.digit_btn_abc:
                    //abckeyboard

                    if (mPbDigitKeyboardtwo != null) {
                        // Each switch key in this group closes the current keyboard and shows the
                        // target one bound to confirmPwdEdit, building it on first use.
                        mPbDigitKeyboardtwo.dismiss();
                    }
                    if (mPbABCKeyboardtwo == null) {
                        mPbABCKeyboardtwo = new PbABCKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbABCKeyboardtwo.setOutsideTouchable(true);
                    mPbABCKeyboardtwo.setFocusable(false);
                    mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_fh_ABC:
                    //abckeyboard

                    if (mPbSymbolKeyboardtwo != null) {
                        mPbSymbolKeyboardtwo.dismiss();
                    }
                    if (mPbABCKeyboardtwo == null) {
                        mPbABCKeyboardtwo = new PbABCKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbABCKeyboardtwo.setOutsideTouchable(true);
                    mPbABCKeyboardtwo.setFocusable(false);
                    mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.btn_zm_ABC:
                    if (mPbABCKeyboardtwo != null) {
                        mPbABCKeyboardtwo.dismiss();
                    }
                    if (mPbSymbolKeyboardtwo == null) {
                        mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbSymbolKeyboardtwo.setOutsideTouchable(true);
                    mPbSymbolKeyboardtwo.setFocusable(false);
                    mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.digit_btn_add:
                    //符号键盘
                    if (mPbDigitKeyboardtwo != null) {
                        mPbDigitKeyboardtwo.dismiss();
                    }
                    if (mPbSymbolKeyboardtwo == null) {
                        mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbSymbolKeyboardtwo.setOutsideTouchable(true);
                    mPbSymbolKeyboardtwo.setFocusable(false);
                    mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_zm_123:
                    if (mPbABCKeyboardtwo != null) {
                        mPbABCKeyboardtwo.dismiss();
                    }
                    if (mPbDigitKeyboardtwo == null) {
                        mPbDigitKeyboardtwo = new PbDigitKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbDigitKeyboardtwo.setOutsideTouchable(true);
                    mPbDigitKeyboardtwo.setFocusable(false);
                    mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.btn_fh_123:
                    if (mPbSymbolKeyboardtwo != null) {
                        mPbSymbolKeyboardtwo.dismiss();
                    }
                    if (mPbDigitKeyboardtwo == null) {
                        mPbDigitKeyboardtwo = new PbDigitKeyboard(PbTradePwdChangeActivity.this, confirmKeyboardClickListener,confirmPwdEdit);
                    } else {
                        mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
                    }
                    mPbDigitKeyboardtwo.setOutsideTouchable(true);
                    mPbDigitKeyboardtwo.setFocusable(false);
                    mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                // In an empty field the space button's label starts confirmPwd; later presses
                // append a space character.
                case R.id.digit_btn_Space:
                    Button btn = (Button) v;
                    String str = "●";
                    String value = btn.getText().toString();

                    if (confirmPwdEdit.getText().length() == 0) {
                        confirmPwd = value;
                        confirmPwdEdit.setText(str);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = confirmPwdEdit.getText().toString() + str;
                            confirmPwd += " ";
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                case R.id.fh_btn_space:
                    Button fhBtn = (Button) v;
                    str = "●";
                    value = fhBtn.getText().toString();

                    if (confirmPwdEdit.getText().length() == 0) {
                        confirmPwd = value;
                        confirmPwdEdit.setText(str);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = confirmPwdEdit.getText().toString() + str;
                            confirmPwd += " ";
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                case R.id.zm_btn_space:
                    Button zmBtn = (Button) v;
                    str = "●";
                    value = zmBtn.getText().toString();

                    if (confirmPwdEdit.getText().length() == 0) {
                        confirmPwd = value;
                        confirmPwdEdit.setText(str);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (value != null || value != " ") {
                            String tmp = confirmPwdEdit.getText().toString() + str;
                            confirmPwd += " ";
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                // Letter and symbol keys append their labels to confirmPwd with one dot each.
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:

                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = confirmPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        confirmPwd = keyText;
                        confirmPwdEdit.setText(maskDot);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = confirmPwdEdit.getText().toString() + maskDot;
                            confirmPwd += keyText;
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                }
                case R.id.btn_fh_a:
                case R.id.btn_fh_b:
                case R.id.btn_fh_c:
                case R.id.btn_fh_d:
                case R.id.btn_fh_e:
                case R.id.btn_fh_f:
                case R.id.btn_fh_g:
                case R.id.btn_fh_h:
                case R.id.btn_fh_i:
                case R.id.btn_fh_j:
                case R.id.btn_fh_k:
                case R.id.btn_fh_l:
                case R.id.btn_fh_m:
                case R.id.btn_fh_n:
                case R.id.btn_fh_o:
                case R.id.btn_fh_p:
                case R.id.btn_fh_q:
                case R.id.btn_fh_r:
                case R.id.btn_fh_s:
                case R.id.btn_fh_t:
                case R.id.btn_fh_u:
                case R.id.btn_fh_v:
                case R.id.btn_fh_w:
                case R.id.btn_fh_x:
                case R.id.btn_fh_y:
                case R.id.btn_fh_z:
                case R.id.btn_fh_1:
                case R.id.btn_fh_2:

                {
                    Button keyButton = (Button) v;
                    String maskDot = "●";
                    String keyText = keyButton.getText().toString();
                    String testMytext = confirmPwdEdit.getText().toString();
                    if (testMytext.length() == 0) {
                        confirmPwd = keyText;
                        confirmPwdEdit.setText(maskDot);
                        confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                    } else {
                        if (keyText != null) {
                            String tmp = confirmPwdEdit.getText().toString() + maskDot;
                            confirmPwd += keyText;
                            confirmPwdEdit.setText(tmp);
                            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                        }
                    }
                    break;
                }
            }
        }
    };


    /**
     * Display transformation set on each password field by its touch listener; it wraps the
     * field's text so every character is drawn as a dot.
     */
    public class AsteriskPasswordTransformationMethod extends
            PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A new wrapper is made per call; it refers to the source text and does not copy it.
            return new PasswordCharSequence(source);
        }

        /**
         * Reports the same length as the source, so the cursor and selection positions still line
         * up with the real text.
         */
        public class PasswordCharSequence implements CharSequence {
            public CharSequence source;

            public PasswordCharSequence(CharSequence source) {
                this.source = source; // Store char sequence
            }

            public int length() {
                return source.length(); // Return default
            }

            /**
             * Returns the unmasked slice of the source; only charAt does the masking.
             */
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end); // Return default
            }

            public char charAt(int index) {
                // Every index gives the dot, whatever character is stored there.
                return '●'; // Mask every character
            }
        }
    }

}
