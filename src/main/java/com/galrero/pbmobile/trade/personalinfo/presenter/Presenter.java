/*
 * Drives the personal-info screen: it queries user info, asks the user to confirm name and
 * identity number in a dialog, and then lets the user edit and submit changes. Verification and
 * submission each run on the static executor after a one-second sleep. Each then sets the three
 * flags in dataManager.editeable that control whether the modify button is clickable, whether
 * fields are editable and whether editing mode is on. All requests use requestService.WTRequest
 * with the owner, pagerId and receiver fixed at construction. The reply to a submission arrives in
 * onDataAllReturn, which shows a toast, queries again and resets the flags.
 */
package com.galrero.pbmobile.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbPersonalInfoVerifyNameIdBinding;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

public class Presenter implements OnHandlerMsgListener {

    /**
     * One executor, shared by every Presenter instance.
     */
    public final static ExecutorService executor = PbPublicExecutorServices.getPubService();
    public final Activity activity;
    public final Dialog dialog;
    public final PersonalDataManager dataManager;
    public final PbTradeRequestService requestService;
    public final int owner;
    public final int pagerId;
    public final int receiver;
    /**
     * Stays null until onModifyBtnClicked runs, and is replaced each time the dialog opens.
     * onPersonalInfoConfirmedClicked reads it, so that method must be called first.
     */
    public VerifyBean verifyBean;
    public OnSaveClicked saveListener;

    public Presenter(Activity activity,
                     PersonalDataManager dataManager,
                     PbTradeRequestService requestService, int owner, int pagerId, int receiver) {
        this.activity = activity;
        // Created once and reused for every verification prompt.
        this.dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        this.dataManager = dataManager;
        this.requestService = requestService;
        this.owner = owner;
        this.pagerId = pagerId;
        this.receiver = receiver;
    }


    public void setOnSaveClickedListener(OnSaveClicked listener) {
        this.saveListener = listener;
    }

    private void showVerifyFailedToast() {
        Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on an executor thread. It compares the entered name and number with the values
     * setPersonalData stored, using exact, case-sensitive equals. Toasts are sent through
     * runOnUiThread because a Toast needs a thread with a Looper.
     */
    private void verifyIdCard(final String idCardNumber) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 进行身份证验证
        if (verifyBean.idCardName.get().equals(dataManager.personalData.idCardName)
                && idCardNumber.equals(dataManager.personalData.idCardNumber)) {

            // 验证成功，，，
            dataManager.editeable.isModifyBtnClickable.set(false);
            dataManager.editeable.isEditable.set(true);

            // 可以正常编辑
            dataManager.editeable.isInEditingMode.set(true);

        } else {
            // 验证失败，，，
            activity.runOnUiThread(this::showVerifyFailedToast);

            // On failure the modify button becomes usable again and the fields stay read-only.
            dataManager.editeable.isModifyBtnClickable.set(true);
            dataManager.editeable.isEditable.set(false);

            // 验证失败，回退到未保存状态
            dataManager.editeable.isInEditingMode.set(false);
        }

    }

    /**
     * Besides the toast, it sends the same 6032 request as queryUserInfo, but without the receiver
     * == -1 check.
     */
    private void showModifyFailedToast() {
        Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
        this.requestService.WTRequest(owner, pagerId, receiver, 6032, "");
    }

    /**
     * Sends address, post code, phones, email and the identity type and number. customerId and
     * idCardName are not included.
     */
    private void submitModifiedInfo() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        PersonalInfoBean bean = dataManager.personalData;
        // 地址
        params.put("929", bean.address.get());
        // 邮编
        params.put("930", bean.postCode.get());
        // 电话
        params.put("414", bean.tel.get());
        // 手机号
        params.put("281", bean.cellNumber.get());
        // 邮箱
        params.put("920", bean.email.get());
        // 证件类型
        params.put("407", bean.idCardType);
        // 证件号码
        params.put("310", bean.idCardNumber);

        String json = params.toJSONString();
        int requestRet = this.requestService.WTRequest(owner, pagerId, receiver, 20009, json);


        // These flags are reset as soon as the request is sent, whatever it returns, before any
        // reply arrives.
        dataManager.editeable.isModifyBtnClickable.set(true);
        dataManager.editeable.isEditable.set(false);
        dataManager.editeable.isInEditingMode.set(false);

        // Only a return of -1 counts as failure here. Any other value waits for the reply in
        // onDataAllReturn.
        if (requestRet == -1) {
            activity.runOnUiThread(this::showModifyFailedToast);
        }
    }

    public final void queryUserInfo() {
        // A receiver of -1 means no query is sent.
        if (receiver == -1) {
            // 接收方无效时不请求用户信息
            return;
        }
        this.requestService.WTRequest(owner, pagerId, receiver, 6032, "");
    }


    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void onDataAllReturn(JSONObject data,
                                int msgCode, int msgData, int functionId,
                                int dataType, int dataLen, int errorCode) {
        // Only msgCode 90002 is handled. A negative errorCode on a 20009 reply gives the failure
        // toast. Both outcomes query again and make the fields read-only.
        if (msgCode != 90002) {
            return;
        }
        switch (functionId) {
            // 用户信息修改完成
            case 20009:
                if (errorCode < 0) {
                    Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
                }
                queryUserInfo();

                dataManager.editeable.isEditable.set(false);
                dataManager.editeable.isInEditingMode.set(false);

                dataManager.editeable.isModifyBtnClickable.set(true);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a fresh layout each time and binds a new VerifyBean and this presenter into it.
     * Earlier entries are therefore discarded.
     */
    public void onModifyBtnClicked() {

        // 这里用于调度修改业务
        PbPersonalInfoVerifyNameIdBinding verifyBinding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(activity),
                        R.layout.pb_personal_info_verify_name_id,
                        null,
                        false);
        verifyBean = new VerifyBean();
        verifyBinding.setIdcardinfo(verifyBean);
        verifyBinding.setPresenter(this);

        View contentView = verifyBinding.getRoot();

        // Under "Theme_Black" only, the dialog background takes the theme color "c_7_1".
        if ("Theme_Black".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            View pb_ll_back = contentView.findViewById(R.id.pb_ll_back);
            pb_ll_back.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        }

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An empty name or number asks for both. A number shorter than 18 characters is rejected. For
     * example, 17 characters fail, while 18 or more pass, because only a lower bound is checked.
     * On success all three flags go false while the worker verifies.
     */
    public void onPersonalInfoConfirmedClicked() {

        // 放在匿名内部类时,如果不是final就会GG
        final String idCardNumber = verifyBean.idCardNum.get();

        if (TextUtils.isEmpty(verifyBean.idCardName.get())
                || TextUtils.isEmpty(idCardNumber)) {
            Toast.makeText(activity, "请输入姓名和身份证", Toast.LENGTH_SHORT).show();
        } else {
            // 完整的证件号有18位
            if (idCardNumber.length() < 18) {
                Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();

                // 处于不可修改模式
                dataManager.editeable.isInEditingMode.set(false);

                // 修改按钮不可点击
                dataManager.editeable.isModifyBtnClickable.set(false);

                // 不可编辑
                dataManager.editeable.isEditable.set(false);

                executor.execute(() -> verifyIdCard(idCardNumber));
            }
        }
    }

    /**
     * Sets editing mode on and the fields to read-only, then calls saveListener synchronously.
     * saveListener must already be set. Last it hides the keyboard and queues the submission.
     */
    public void onSaveClicked(View view) {

        // 处于可修改模式
        dataManager.editeable.isInEditingMode.set(true);

        dataManager.editeable.isEditable.set(false);

        saveListener.onSaveClicked();

        // 收起键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then the keyboard is left as is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                            .getWindowToken(),
                    0);
        }
        executor.execute(this::submitModifiedInfo);
    }

    /**
     * Always true. The remaining callbacks below are empty.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject data,
                                   int msgCode, int msgData, int msgFrom,
                                   int dataType, int errorCode, int dataID) {
        return true;
    }

    @Override
    public void onDataPush(JSONObject data,
                           int msgCode, int msgData, int msgFrom,
                           int dataType, int errorCode, int dataID) {

    }

    @Override
    public void onDataRepReturn(JSONObject data,
                                int msgCode, int msgData, int msgFrom,
                                int dataType, int errorCode, int dataID) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject data, int msgCode, int msgData, int msgFrom, int dataType, int errorCode, int dataID) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle data,
                                      JSONObject msgObj,
                                      int moduleType, int moduleId,
                                      int msgID, int errNo,
                                      int dataLen, int dataFrom) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject msgObj,
                                   int msgCode, int msgData,
                                   int msgFrom, int dataType,
                                   int errorCode, int dataID) {

    }

    /**
     * Called from onSaveClicked on the caller's thread, before the submission is queued.
     */
    public interface OnSaveClicked {
        void onSaveClicked();
    }
}
