/*
 * Runs an SMS second-verification dialog in which the user requests a code for a fixed phone
 * number and then submits it. The constructor only stores type, scene, channel and phone.
 * builder() inflates the layout, sets up views through initViews, which themes them and then fills
 * the input rows, and creates the Dialog; it must run before show, setCancelable and
 * setCanceledOnTouchOutside, which use dialog directly. Button taps come to onClick, which either
 * starts the get-code or check-code request on a new thread through PbJYDataManager, or closes the
 * dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbEditDialog implements View.OnClickListener {
    public Context context;

    // 弹出框
    public Dialog dialog;

    public TextView noticeView, titleView;

    public PbTimeButton codeButton;// 点击获取验证码

    public Button verifyButton;// 验证

    public EditText phoneEdit, codeEdit;// 手机号 验证码

    public ImageView backButton;// 返回

    public TextView titleRightView;

    /**
     * Defaults to 2, but the constructor always overwrites it. onVerifyClick only checks codes
     * while it is 0 or more.
     */
    public int verifyType = 2;
    public int sceneId;
    public int channelId;
    public String phoneNumber = null;
    /**
     * Filled from codeEdit by onVerifyClick just before checkVerifyCode runs.
     */
    public String verifyCode = "";

    public PbEditDialog(Context context, int type, int id, int channel, String phone) {
        verifyType = type;
        sceneId = id;
        channelId = channel;
        this.context = context;
        phoneNumber = phone;
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(){
        // Runs on a worker thread started by onSendCodeClick and sends the stored phone number,
        // not the masked text.
        PbJYDataManager.getInstance().Request_GetVerifyCode(verifyType, sceneId, channelId, phoneNumber);
    }

    /**
     * 校验验证码
     */
    private void checkVerifyCode(){
        // Sends the verifyCode captured by the latest onVerifyClick.
        PbJYDataManager.getInstance().Request_CheckVerifyCode(verifyType, sceneId, channelId, phoneNumber, verifyCode);
    }

    public PbEditDialog builder() {
        // Views are set up before the Dialog exists, so initViews works only on the inflated view.
        // Returning this lets calls chain, such as builder().setCancelable(false).show().
        View view = LayoutInflater.from(context).inflate(R.layout.pb_jy_sms_verify_activity, null);
        // 初始化控件
        initViews(view);

        dialog = new Dialog(context, R.style.EditDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    // 获取验证码
    public final void onSendCodeClick(){
        // TextUtils.isEmpty treats null and empty alike, so either one shows the alert instead of
        // sending a request.
        if (!TextUtils.isEmpty(phoneNumber)) {
            codeButton.setWorkFlag(true);
            new Thread(() -> requestVerifyCode()).start();
        } else {
            codeButton.setWorkFlag(false);
            showAlert("手机号码不能为空！");
        }
    }

    public final void initInputViews(View view) {
        // 下发验证
        view.findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);

        phoneEdit = (EditText) view.findViewById(R.id.edit_register_phonenum);
        // Masks the number by keeping all but the last 8 digits and the last 4. For 13800001234
        // this gives 138****1234. A number shorter than 8 characters is shown unmasked, and null as empty.
        int len = phoneNumber == null ? 0 : phoneNumber.length();
        String nstr = len < 8 ? (len == 0 ? "" : phoneNumber)
                : phoneNumber.substring(0, len - 8) + "****" + phoneNumber.substring(len - 4, len);
        phoneEdit.setText(nstr);
        // The field only displays the masked number and is disabled so it cannot be edited.
        phoneEdit.setEnabled(false);
        codeEdit = (EditText) view.findViewById(R.id.edit_register_yzm);
        codeButton = (PbTimeButton) view.findViewById(R.id.btn_register_hqyzm);
        // The code button runs for 60 * 1000 ms, that is 60 seconds.
        codeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
        // Both buttons share this listener, and onClick tells them apart by id.
        codeButton.setOnClickListener(this);
        verifyButton = (Button) view.findViewById(R.id.btn_sms_verify_down);
        verifyButton.setOnClickListener(this);
    }

    public void dismiss() {
        // Does nothing before builder has run or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化
     *
     * @param view 页面
     */
    public final void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("二次认证");

        backButton = (ImageView) view.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // The risk-book checkbox and its notice are hidden in this dialog.
        view.findViewById(R.id.checkbox_risk_book).setVisibility(View.GONE);
        view.findViewById(R.id.tv_notice_risk_book).setVisibility(View.GONE);
        // 初始化主题
        applyTheme(view);
        initInputViews(view);
    }

    /**
     * 初始化主题
     */
    public final void applyTheme(View view) {
        // Each call finds a view by id inside view and applies the theme color named by the paired
        // key.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_jy_sms, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ind_jy_sms_verity_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_down_notice,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_phonenumber_top,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_smsverify_down_phonenumber,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_down_phonenumber,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_register_phonenum,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_phonenumber_bottom,"c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_smsverify_checkcode_down_type,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_down_checkcode,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_register_yzm,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm,"c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_smsverity_checkcode_bottom,"c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_verify_down,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_verify_down,"c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_1,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.yhmsg,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_2,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.yhphone,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_3,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_4,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_register_up,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_register_up,"c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_verify_up,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_verify_up,"c_6_1");
    }

    /**
     * 显示提示框
     */
    public final void showAlert(String str) {
        // The alert cannot be cancelled or closed by an outside touch, and its positive button's
        // listener is empty.
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(str).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public boolean isShowing(){
        // Returns false before builder has run.
        if (dialog == null){
            return false;
        }
        return dialog.isShowing();
    }

    public PbEditDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbEditDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // A listener set before builder is dropped, since dialog is still null then.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }

    }

    /**
     * 验证
     */
    public final void onVerifyClick() {
        // The code is read fresh from the field on each tap.
        verifyCode = codeEdit.getText().toString();
        // An empty phone or code is checked first, then a negative verifyType, before any request
        // is sent.
        if ((TextUtils.isEmpty(phoneNumber))||(TextUtils.isEmpty(verifyCode))) {
            showAlert("手机号码或验证码不能为空，请重新输入！");
        }else if(verifyType>=0){
            new Thread(() -> checkVerifyCode()).start();
        }else{
            showAlert("未获取验证码，请重新点击获取验证码！");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three handled ones are ignored.
        int id = v.getId();
        if (id == R.id.btn_register_hqyzm) {
            onSendCodeClick();
        } else if (id == R.id.btn_sms_verify_down) {
            onVerifyClick();
        } else if (id == R.id.img_public_head_left_back) {
            dismiss();
        }
    }

    public void show() {

        // Needs builder to have run first.
        dialog.show();
    }
}
