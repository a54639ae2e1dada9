/*
 * Runs the SMS phone verification screen for trade registration, in one of two modes chosen by the
 * "IsUploadType" extra. In downlink mode the user enters a phone number, requests a code, types it
 * in and submits it. In uplink mode the screen shows a generated code and a target number, the
 * user sends that code by SMS, and then asks the server to check it. Requests go to
 * PbJYDataManager on background threads, and replies come back through MyHandler, which is
 * installed as mBaseHandler and dispatches on the function number. A Timer guards each request,
 * either raising a timeout alert or sending a second check. On success the phone number is stored
 * encrypted and the activity finishes.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.pbmobile.startup.PbPrivacyPoliciesDialog;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * In downlink mode a risk-disclosure checkbox can gate submission. The user must open the risk
 * book dialog and confirm it before the box can stay checked.
 */
public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener {
    public static final String riskBookAgreeText = "我已阅读并同意";
    /**
     * Number of seconds the risk book dialog counts down before its confirm button works, the
     * first time it is shown.
     */
    public static final int countdownSeconds = 3;
    public String riskBookName = "";
    public TextView headTitleView;
    public TextView messageTextView;
    public TextView phoneTextView;
    public ImageView backButton;
    public EditText phoneEdit;
    public EditText codeEdit;
    public String loginType;
    public PbTimeButton getCodeButton;
    /**
     * Handler that receives all request replies, and also the thread that timer ticks are posted
     * to.
     */
    public MyHandler handler = new MyHandler(this);
    public Button verifyDownButton;
    /**
     * Holds at most one pending timeout, because startVerifyTimer always cancels the previous one
     * before scheduling a new one.
     */
    public Timer verifyTimer;
    /**
     * True for uplink mode (the user sends the SMS), false for downlink mode (the server sends a
     * code).
     */
    public boolean uploadType;
    public Button registerUpButton;
    public Button verifyUpButton;
    public String smsNumber;
    /**
     * Defaults to true when the extra is absent, so the isTestAccount bypass only works if the
     * caller passes false explicitly.
     */
    public boolean testVerifyDisabled;
    public String phoneNumber = "";
    public String smsCode = "";
    public TextView downNoticeView;

    //风险揭示书
    public CheckBox riskBookCheckBox;
    public TextView riskBookNoticeView;
    /**
     * Set only by confirming the risk book dialog, or forced to true when the risk book is
     * disabled. submitVerifyCode and the checkbox listener both depend on it.
     */
    public boolean riskBookAgreed = false;
    public RiskBookClickListener riskBookListener = new RiskBookClickListener();
    public String riskBookContent;
    public PbRiskBookDialog riskBookDialog;
    public PbAlertDialog alertDialog;
    public boolean showRiskBook;
    /**
     * Delay in seconds before a pending request is treated as timed out. onPreCreated guarantees
     * it is at least 1 and uses 10 when the extra is missing or not positive.
     */
    public int timeoutSeconds;
    /**
     * Request number returned by the get-code request. A negative value means no code has been
     * requested successfully, and submitVerifyCode refuses to check.
     */
    public int requestId = -1;
    /**
     * Request numbers of the two check requests (last argument 0 and 1), matched against incoming
     * replies. Both are reset to -1 once either reply is handled.
     */
    public int[] mRequestCode = new int[2];

    /**
     * Holds the activity only weakly, so a reply that arrives after the activity is gone is
     * dropped instead of keeping it alive.
     */
    public static class MyHandler extends PbHandler {
        public final WeakReference<PbTradeSmsVerificationActivity> activityRef;

        public MyHandler(PbTradeSmsVerificationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PbTradeSmsVerificationActivity activity = activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int moduleId = bundle.getInt("moduleId");
                    bundle.getInt("reservId");
                    int requestNO = bundle.getInt("requestNO");
                    int functionNO = bundle.getInt("functionNO");
                    // The reply payload. Key "1" is read as the return code (negative means
                    // failure) and key "2" as the error text.
                    JSONObject anyData = (JSONObject) bundle.getSerializable("jData");

                    switch (moduleId) {
                        case 90002:
                            switch (msg.what) {
                                case 1000:
                                    if (anyData == null) {
                                        break;
                                    }
                                    int retcode = PbSTD.StringToInt(anyData.getAsString("1"));
                                    switch (functionNO) {
                                        // Reply to the get-code request. The timer started in
                                        // onGetCodeClicked is stopped first, so no timeout alert
                                        // follows a reply.
                                        case 6403://发送获取验证码请求的回调
                                            activity.stopVerifyTimer();
                                            if (retcode < 0) {//重置获取验证码的组件
                                                // Clearing requestId makes submitVerifyCode show the
                                                // "not requested" alert until the user asks for a
                                                // new code.
                                                activity.requestId = -1;
                                                String errMsg = anyData.getAsString("2");
                                                if (TextUtils.isEmpty(errMsg)) {
                                                    errMsg = "验证码请求失败";
                                                }
                                                activity.showAlertDialog(errMsg);
                                            } else {
                                                activity.showToast("验证码已发出，请注意查收");
                                            }
                                            break;
                                        // Whichever of the two check replies arrives first decides
                                        // the result, whether it succeeded or failed. Clearing
                                        // both slots makes the later reply match neither slot, so
                                        // it is ignored.
                                        case 6404:
                                            //校验验证码：发出末参数分别为0，1的两个校验请求，有一个成功就算验证成功。
                                            if (activity.mRequestCode[0] == requestNO) {
                                                activity.mRequestCode[0] = -1;
                                                activity.mRequestCode[1] = -1;
                                                activity.stopVerifyTimer();
                                                if (retcode < 0) {
                                                    activity.showAlertDialog("验证失败,请重新获取验证码");
                                                    return;
                                                }
                                                activity.showVerifySuccessDialog();
                                            } else if (activity.mRequestCode[1] == requestNO) {
                                                activity.mRequestCode[0] = -1;
                                                activity.mRequestCode[1] = -1;
                                                activity.stopVerifyTimer();
                                                if (retcode < 0) {
                                                    activity.showAlertDialog("验证失败,请重新获取验证码");
                                                    return;
                                                }
                                                activity.showVerifySuccessDialog();
                                            }
                                            break;
                                        // Reply to the uplink check. handleUploadResponse compares
                                        // the returned code with the one this screen generated.
                                        case 6405://校验验证码：若发送的是上行，则从交易管理器拿手机号码和验证码校验
                                            activity.stopVerifyTimer();
                                            activity.handleUploadResponse(anyData);
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // Runs on a worker thread started by onGetCodeClicked. The returned request number is what
        // the later check requests pass back to the server.
        requestId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(mPagerId, mPagerId, phoneNumber, loginType);
    }

    /**
     * 阅读完毕，返回同意风险揭示书
     */
    private void onRiskBookAgreeClicked(View v) {
        // The flag must be set before the checkbox is checked. Otherwise RiskBookClickListener
        // would see an unagreed state and uncheck the box again.
        riskBookAgreed = true;
        riskBookCheckBox.setChecked(true);
    }

    private void showConnectFailed() {
        showAlertDialog("交易连接失败");
    }

    /**
     * 校验上行短信
     */
    private void checkUploadCode() {
        // Runs on a worker thread. A negative result means the request was never sent, so the
        // timer is stopped and the alert is posted back to the UI thread.
        requestId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(mPagerId, mPagerId, smsCode, loginType);
        if (requestId < 0) {
            stopVerifyTimer();
            runOnUiThread(this::showConnectFailed);
        }
    }

    /**
     * 校验下行验证码
     */
    private void requestCheckCodeFirst() {
        // First of the two downlink checks, with last argument 0. It carries the get-code
        // requestId plus the phone number and the typed code.
        mRequestCode[0] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber, smsCode, 0);
    }

    private void requestCheckCodeSecond() {
        // Second downlink check, with last argument 1. It is sent only by the timer tick after the
        // first check got no reply within timeoutSeconds.
        mRequestCode[1] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber, smsCode, 1);
    }

    public final boolean isTestAccount() {
        // Bypasses the server only when testVerifyDisabled is false and both the phone number and
        // the code equal fixed literal values.
        if (testVerifyDisabled == false && "19912345678".equalsIgnoreCase(phoneNumber) && "123456".equalsIgnoreCase(smsCode)) {
            return true;
        }
        return false;
    }

    /**
     * 读取风险揭示书
     */
    public final String loadRiskBookContent() {
        // Maps loginType "6", "0" and "5" to their own risk book texts. Any other value, including
        // null, falls back to the option text. The result is cached in riskBookContent.
        if ("6".equals(loginType)) {//期权
            riskBookContent = PbGlobalData.getInstance().getOptionRiskBookContent();
        } else if ("0".equals(loginType)) {//股票
            riskBookContent = PbGlobalData.getInstance().getStockRiskBookContent();
        } else if ("5".equals(loginType)) {
            riskBookContent = PbGlobalData.getInstance().getRZRQRiskBookContent();
        } else {
            riskBookContent = PbGlobalData.getInstance().getOptionRiskBookContent();
        }
        return riskBookContent;
    }

    /**
     * Downlink-mode setup. It reveals the downlink block, wires the get-code and verify buttons,
     * and builds the risk book row, which exists only in this mode.
     */
    public final void initDownView() {
        findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.edit_register_phonenum);
        codeEdit = (EditText) findViewById(R.id.edit_register_yzm);
        getCodeButton = (PbTimeButton) findViewById(R.id.btn_register_hqyzm);
        getCodeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000);
        getCodeButton.setOnClickListener(this);
        verifyDownButton = (Button) findViewById(R.id.btn_sms_verify_down);
        verifyDownButton.setOnClickListener(this);
        initRiskBookView();
    }

    public final void fillUpView() {
        phoneTextView.setText(smsNumber);
        // A fresh code is generated every time the uplink view is filled. The later server check
        // compares against this exact value.
        smsCode = generateRandomCode();
        messageTextView.setText(smsCode);
    }

    public final void initUpView() {
        findViewById(R.id.ll_smsverify_up_type).setVisibility(View.VISIBLE);
        registerUpButton = (Button) findViewById(R.id.btn_sms_register_up);
        registerUpButton.setOnClickListener(this);
        verifyUpButton = (Button) findViewById(R.id.btn_sms_verify_up);
        verifyUpButton.setOnClickListener(this);
        messageTextView = (TextView) findViewById(R.id.yhmsg);
        phoneTextView = (TextView) findViewById(R.id.yhphone);
        fillUpView();
    }

    /**
     * The mode view must be initialised before setPrivacyPoliciesCheckbox, because the buttons
     * handed to it are only found there. Colours come last so the null checks in initViewColors
     * see which buttons exist.
     */
    public final void initView() {
        headTitleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setVisibility(View.VISIBLE);
        headTitleView.setText("交易注册");
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        PbPrivacyPoliciesCheckbox confirm = (PbPrivacyPoliciesCheckbox) findViewById(R.id.cb_confirm_risk);
        confirm.setShowPhoneVerifyHint();

        PbPrivacyPoliciesDialog.PbPrivacyDialogInter inter = new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
            @Override
            public void onGuideMode() {
                // Choosing guide mode in the privacy dialog closes this screen without verifying.
                finish();
            }

            @Override
            public void onConfirm() {

            }
        };
        if (uploadType) {
            initUpView();
            confirm.setPrivacyPoliciesCheckbox(handler, inter, false, registerUpButton, verifyUpButton);
        } else {
            initDownView();
            confirm.setPrivacyPoliciesCheckbox(handler, inter, false, verifyDownButton);
        }
        confirm.setVisibility(View.VISIBLE);
        confirm.setChecked(false);//协议框置为未勾选，每次都需要重新同意

        PbActivityUtils.screenSecureForActivity(this, true);

        initViewColors();
    }

    /**
     * Applies theme colours to the views of both modes by resource id.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jy_sms, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_sms_verity_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_down_notice, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_down_phonenumber, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_phonenumber, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_phonenum, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_checkcode, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_yzm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_smsverity_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_28_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhmsg, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhphone, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_28_1");

        int normalColor = PbThemeManager.getInstance().getColorById("c_28_1");
        int pressedColor = PbThemeManager.getInstance().getColorById("c_1_16");
        // The disabled state uses the normal colour at half alpha. Only the buttons found for the
        // current mode are non-null, hence the null checks.
        int disableColor = PbThemeManager.getInstance().getColorWithAlpha(0.5f, normalColor);
        if (null != verifyUpButton) {
            verifyUpButton.setBackground(PbThemeManager.createBtnBackStateList(disableColor, normalColor, pressedColor));
        }
        if (null != registerUpButton) {
            registerUpButton.setBackground(PbThemeManager.createBtnBackStateList(disableColor, normalColor, pressedColor));
        }
        if (null != verifyDownButton) {
            verifyDownButton.setBackground(PbThemeManager.createBtnBackStateList(disableColor, normalColor, pressedColor));
        }

    }

    /**
     * 是否允许风险揭示
     */
    public final boolean isRiskBookEnabled() {

        return showRiskBook;
    }

    /**
     * Builds the code shown in uplink mode. Six SecureRandom digits come first, then the last two
     * characters of the identity hash of that string, or two more random digits if the hash text
     * is shorter than two characters. For example, digits 482915 with hash 123456789 give
     * "48291589".
     */
    public final String generateRandomCode() {
        Random random = new SecureRandom();
        String rc = new String();
        for (int i = 0; i < 6; i++) {
            rc += random.nextInt(10);
        }
        String key = String.valueOf(System.identityHashCode(rc));
        if (key.length() >= 2) {
            rc += key.substring(key.length() - 2, key.length());
        } else {
            rc += random.nextInt(10);
            rc += random.nextInt(10);
        }
        return rc;
    }

    /**
     * 点击获取验证码按钮
     */
    public final void onGetCodeClicked() {
        // requestId is cleared before the new request, so a submit during the round trip is
        // rejected until requestSmsCode stores the new number.
        requestId = -1;
        phoneNumber = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            getCodeButton.setWorkFlag(true);
            // Passing false means a missing reply within timeoutSeconds only shows "请求超时" and
            // never triggers a second request.
            startVerifyTimer(false);
            new Thread(() -> requestSmsCode()).start();
        } else {
            getCodeButton.setWorkFlag(false);
            showAlertDialog("手机号码不能为空，请重新输入！");
        }
    }

    public final void sendSmsIntent() {
        // Opens the SMS composer addressed to the number shown on screen, with the generated code
        // prefilled as the body. The user must send it before pressing verify.
        Uri uri = Uri.parse("smsto:" + phoneTextView.getText().toString());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsCode);
        startActivity(it);
    }

    /**
     * Encrypts a non-empty phone number with AES through PbEncryption. An empty or null value is
     * stored unencrypted, as it is, under the "tradeLoginConfig" preference key.
     */
    public final void savePhoneNumberEncrypted() {
        String phoneManto = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber)) {
            Context context = PbGlobalData.getInstance().getContext();
            PbEncryption mEncryption = new PbEncryption(context);
            String origin = phoneNumber;
            phoneManto = mEncryption.encryptAES(origin);
        }
        PbPreferenceEngine.getInstance().saveString(
                "tradeLoginConfig",
                "SmsVerifyPhoneNum",
                phoneManto);
    }

    public final void initRiskBookView() {
        riskBookCheckBox = (CheckBox) findViewById(R.id.checkbox_risk_book);
        riskBookNoticeView = (TextView) findViewById(R.id.tv_notice_risk_book);
        if (isRiskBookEnabled()) {
            riskBookCheckBox.setVisibility(View.VISIBLE);
            riskBookNoticeView.setVisibility(View.VISIBLE);
            // Starts unagreed on every screen creation, so the dialog must be read again each
            // time.
            riskBookAgreed = false;//假设原来没同意风险揭示书
            // 点击禁用的选框，显示弹框，并监听选框状态改变,避免修改选框状态
            riskBookCheckBox.setOnCheckedChangeListener(riskBookListener);
            if ("6".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getOptionRiskBookName();
            } else if ("0".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getStockRiskBookName();
            } else if ("5".equals(loginType)) {
                riskBookName = PbGlobalData.getInstance().getRzrqRiskBookName();
            } else {
                riskBookName = PbGlobalData.getInstance().getOptionRiskBookName();
            }
            setRiskBookLinkText(riskBookAgreeText, riskBookName);
        } else {
            riskBookCheckBox.setVisibility(View.GONE);
            riskBookNoticeView.setVisibility(View.GONE);
            // With the risk book disabled the agreement flag is forced true, so submitVerifyCode
            // skips the gate entirely.
            riskBookAgreed = true;
        }
    }

    /**
     * Colours the bracketed name and makes it clickable, opening the risk book dialog. The span
     * runs from the end of text to the end of the builder. For the 7-character agree text and a
     * 5-character name, that is 7 to 14, covering "《", the name and "》".
     */
    public final void setRiskBookLinkText(String text, final String flag) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        spBuilder.append(text);
        spBuilder.append("《");
        spBuilder.append(flag);
        spBuilder.append("》");

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pb_color1));
        NolineClickSpan clickSpan = new NolineClickSpan() {
            @Override
            public void onClick(View view) {
                showRiskBookDialog();
            }
        };
        spBuilder.setSpan(colorSpan, text.length(), spBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spBuilder.setSpan(clickSpan, text.length(), spBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        riskBookNoticeView.setText(spBuilder);
        // LinkMovementMethod is required for the click span to receive taps. The transparent
        // highlight stops the link from being tinted when pressed.
        riskBookNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        riskBookNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 显示提示框
     */
    public final void showAlertDialog(String content) {
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg(content)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    //提示阅读风险揭示书弹框
    public final void showReadHintDialog(String text) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        spBuilder.append(text);
        spBuilder.append("《");
        spBuilder.append(riskBookName);
        spBuilder.append("》");
        /*设置style*/
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The bold span covers exactly the bracketed name. For "请先阅读\n" (5 characters) and a
        // 4-character name, it runs from 5 to 11.
        spBuilder.setSpan(styleSpan, text.length(), text.length() + riskBookName.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Any open hint dialog is dismissed first, so repeated calls (such as the listener firing
        // twice) leave only one dialog on screen.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new PbAlertDialog(this).builder()
                .setMsg(spBuilder)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {//返回
            finish();
        } else if (id == R.id.btn_register_hqyzm) {
            onGetCodeClicked();
        } else if (id == R.id.btn_sms_verify_down) {
            submitVerifyCode(false);
        } else if (id == R.id.btn_sms_register_up) {//发送上行短信
            sendSmsIntent();
        } else if (id == R.id.btn_sms_verify_up) {
            onVerifyUploadClicked();
        }
    }

    /**
     * 显示风险揭示书对话框
     */
    public final void showRiskBookDialog() {
        // Closes any hint or earlier risk book dialog so only one is visible. The content is
        // loaded lazily on the first open.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (null != riskBookDialog && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String riskBook;
        if (TextUtils.isEmpty(riskBookContent)) {
            riskBook = loadRiskBookContent();
        } else {
            riskBook = riskBookContent;
        }
        String posText = "";
        // Before agreement the label shows the countdown and the dialog's countdown is started.
        // Once agreed, the button is enabled immediately with a plain label.
        if (riskBookAgreed) {
            posText = "确认";
        } else {
            posText = String.format("确认(%d)", countdownSeconds);
        }
        riskBookDialog = new PbRiskBookDialog(this).builder()
                .setTitle(riskBookName)
                .setMsg(riskBook)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(posText, view -> onRiskBookAgreeClicked(view));
        riskBookDialog.show();

        if (!riskBookAgreed) {
            riskBookDialog.startCountDown(countdownSeconds);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
    }

    //校验验证码：若发送的是上行，则从交易管理器拿手机号码和验证码校验
    public final void onVerifyUploadClicked() {
        // The timer is armed before the worker thread starts, so even an unsent request leads to
        // either the failure alert or a timeout.
        startVerifyTimer(false);
        new Thread(() -> checkUploadCode()).start();
    }


    /**
     * 提交验证码校验
     */
    public final void submitVerifyCode(boolean doSecond) {
        // The phone number is read from the edit box only when it is still empty. After a code is
        // requested, the number used for that request is kept even if the box is edited.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneEdit.getText().toString();
        }
        smsCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)) {
            showAlertDialog("手机号码或验证码不能为空，请重新输入！");
            return;
        }
        // Two gates apply in order. The dialog must have been confirmed, and then the checkbox
        // must still be checked.
        if (isRiskBookEnabled()) {
            if (!riskBookAgreed) {
                showReadHintDialog("请先阅读\n");
                return;
            }
            if (!riskBookCheckBox.isChecked()) {
                showReadHintDialog("请选勾选 我已阅读并同意 \n");
                return;
            }
        }
        // The test account skips the requestId check and the server round trip entirely.
        if (isTestAccount()) {
            showVerifySuccessDialog();
            return;
        }
        if (requestId >= 0) {
            // The first submit arms a timer with doSecond true. If no reply comes within
            // timeoutSeconds, the tick calls this method again with doSecond true, which sends the
            // second check and arms a plain timeout.
            if (!doSecond) {
                startVerifyTimer(true);
                new Thread(() -> requestCheckCodeFirst()).start();
            } else {
                startVerifyTimer(false);
                new Thread(() -> requestCheckCodeSecond()).start();
            }
        } else {
            showAlertDialog("未获取验证码，请重新点击获取验证码！");
        }
    }

    /**
     * 显示验证成功对话框
     */
    public final void showVerifySuccessDialog() {
        new PbAlertDialog(this).builder().setTitle("提示")
                .setMsg("手机号验证完成")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone number is saved only when the user confirms success, and the
                        // screen then closes.
                        savePhoneNumberEncrypted();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and timer ticks so none run against a destroyed activity, and stops
        // the risk book countdown.
        handler.removeCallbacksAndMessages(null);
        if (null != riskBookDialog) {
            riskBookDialog.stopCounter();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up views. The handler must be installed as
        // mBaseHandler before any request can produce a reply.
        setContentView(R.layout.pb_jy_sms_verify_activity);
        Intent intent = getIntent();
        loginType = intent.getStringExtra("LoginType");
        uploadType = intent.getBooleanExtra("IsUploadType", false);
        testVerifyDisabled = intent.getBooleanExtra("disabletestverify", true);
        showRiskBook = intent.getBooleanExtra("showriskbook", false);
        smsNumber = intent.getStringExtra("smsnumber");
        int timeout = PbSTD.StringToInt(intent.getStringExtra("timeout"));
        // A zero or negative timeout, for example from a missing extra, becomes 10 seconds.
        if (timeout <= 0) {
            timeout = 10;
        }
        timeoutSeconds = timeout;
        if (TextUtils.isEmpty(smsNumber)) {
            // Falls back to a fixed destination number when the caller gives none.
            smsNumber = "10690000000";
        }
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS;
        mBaseHandler = handler;
        initView();
    }

    /**
     * 校验上行短信回调
     */
    public final void handleUploadResponse(JSONObject anyData) {
        // An absent or empty "data" array is treated as failure, and key "2" is shown as the
        // message. Otherwise only the first row is used.
        JSONArray dataArray = (JSONArray) anyData.get("data");
        if (dataArray == null || dataArray.isEmpty()) {
            String errMsg = (String) anyData.get("2");
            showAlertDialog(errMsg);
            return;
        }
        JSONObject jObject = (JSONObject) dataArray.get(0);
        // The phone number reported by the server replaces the local field, so it is the value
        // saved on success in uplink mode.
        phoneNumber = jObject.getAsString("281");
        String code = jObject.getAsString("357");
        // The server's code must equal the code generated in fillUpView, ignoring case.
        if (smsCode.equalsIgnoreCase(code)) {
            showVerifySuccessDialog();
        } else {
            showAlertDialog("验证请求失败,请重新验证");
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void processTimeout() {
        showAlertDialog("请求超时");
    }

    /**
     * The TimerTask runs on the Timer's own thread. Posting through handler moves the tick onto
     * the handler's looper before it touches views or calls submitVerifyCode.
     */
    public void startVerifyTimer(boolean doSecond) {
        stopVerifyTimer();
        verifyTimer = new Timer();
        verifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> onTimerTick(doSecond));
            }

            private void onTimerTick(boolean doSecond) {
                if (doSecond) {//有效,发出第二个处理请求.
                    submitVerifyCode(true);
                } else {//无效请求，超时逻辑。
                    processTimeout();
                }
            }
        }, timeoutSeconds * 1000);
    }

    /**
     * Safe to call repeatedly. Cancelling a null or already cancelled timer is skipped or
     * harmless, and the field is always cleared.
     */
    public void stopVerifyTimer() {
        if (null != verifyTimer) {
            verifyTimer.cancel();
        }
        verifyTimer = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here means no timeout alert or second check fires while the screen is not
        // visible.
        stopVerifyTimer();
    }

    /**
     * 复选框
     */
    public class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
            // Until the dialog has been confirmed, any change to the box shows the read hint and
            // unchecks it. Unchecking fires this listener once more, and that second call is
            // absorbed because showReadHintDialog replaces the open dialog.
            if (buttonView.getId() == riskBookCheckBox.getId()) {// 风险揭示书选框
                if (!riskBookAgreed) {
                    showReadHintDialog("请先阅读\n");
                    //点击禁用的选框，显示弹框，并监听选框状态改变,避免修改选框状态
                    riskBookCheckBox.setChecked(false);
                }
            }
        }
    }

}
