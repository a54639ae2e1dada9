/*
 * Shows the logged-in user's personal details through data binding and lets them be edited once
 * loaded. onCreate wires a PersonalDataManager and a Presenter into the layout, then posts a
 * user-info request (function 6032) and arms a 10-second timeout on a scheduled executor.
 * onDataAllReturn filters replies, cancels the timeout, and either shows an error or empty-data
 * dialog or applies the first data row. If the timeout fires first, a TIME_OUT message reaches
 * onOtherMsgReceived and a failure dialog lets the user leave. onDestroy shuts the executor down.
 */
package com.galrero.pbmobile.trade.personalinfo;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbPersonalInfoBinding;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbPersonalInfoActivity extends PbAsyncBaseActivity {

    public Presenter presenter;
    public PbTradeRequestService tradeRequestService;
    public int currentCid;
    public PersonalDataManager personalDataManager;
    /**
     * Created in onCreate with three threads; it is used only for the query timeout.
     */
    public ScheduledThreadPoolExecutor scheduledExecutor;
    /**
     * At most one timeout is pending at a time, because scheduleTimeout cancels the old future
     * before storing a new one.
     */
    public ScheduledFuture<?> timeoutFuture;

    /**
     * All three ids return the personal-info page id, so requests go out, and replies come back,
     * under one page id.
     */
    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }


    /**
     * 绑定保存按钮点击监听，当按下保存按钮后，清除输入框焦点
     */
    public final void bindSaveClick(PbPersonalInfoBinding binding, Presenter presenter) {

        // When Save is pressed, the listener clears focus from all five edit fields.
        presenter.setOnSaveClickedListener(() -> clearAllFocus(binding));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because Executors.newScheduledThreadPool returns a
        // ScheduledThreadPoolExecutor.
        scheduledExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);

        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //用户个人信息数据
        personalDataManager = new PersonalDataManager();

        // Read once here; requestUserInfo sends nothing when it is -1, yet the timeout is still
        // armed, so the failure dialog appears after 10 seconds.
        currentCid = PbJYDataManager.getInstance().getCurrentCid();

        //页面绑定
        PbPersonalInfoBinding binding = DataBindingUtil.setContentView(this, R.layout.pb_personal_info);

        //初始的viewmodel数据
        personalDataManager.setEditable(false);
        // Editing starts off, and the modify button stays unclickable until applyPersonalData
        // receives a data row.
        personalDataManager.editeable.isEditable.set(false);
        personalDataManager.editeable.isModifyBtnClickable.set(false);
        personalDataManager.editeable.isInEditingMode.set(false);
        //交易请求服务
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        // The presenter shares the same data manager and request service, so its edits act on the
        // objects the layout is bound to.
        presenter = new Presenter(this, personalDataManager, tradeRequestService,mOwner, mReceiver, currentCid);
        //绑定保存点击事件，点击保存时先清除输入框焦点
        bindSaveClick(binding, presenter);
        //增加Msg监听器
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(presenter);

        // The layout observes these objects directly, so later set(...) calls on them update the
        // screen without further binding calls.
        binding.setPresenter(presenter);
        binding.setIsEditable(personalDataManager.editeable);
        binding.setUserinfo(personalDataManager.personalData);
        // The toast appears at once, while the query itself is posted and runs only after onCreate
        // returns.
        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();
        ///查询
        post(this::startQueryWithTimeout);
        //Theme_Black
        if ("Theme_Black".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            //设置背景色
            setBackgroundColorById(R.id.pb_rl_title, "c_2_1");
            setBackgroundColorById(R.id.pb_ll_parent, "c_4_2");
            //内容标签文字颜色
            setTextColorByIds("c_1_6",
                    R.id.tv_customer_id,
                    R.id.tv_cellphone_number,
                    R.id.tv_tel,
                    R.id.tv_post_code,
                    R.id.tv_post_code,
                    R.id.tv_address,
                    R.id.tv_email);
            //内容文字颜色
            setTextColorByIds("c_1_6", R.id.tv_customer_id_value, R.id.et_cellphone_number, R.id.et_tel, R.id.et_post_code, R.id.et_address, R.id.et_email);
        }
    }

    /**
     * The request is sent before the timer is armed, so the 10 seconds count from the send.
     */
    private void startQueryWithTimeout() {
        requestUserInfo();
        scheduleTimeout();
    }

    public final void setBackgroundColorById(int resId, String colorId) {
        findViewById(resId).setBackgroundColor(PbThemeManager.
                getInstance().getColorById(colorId));
    }

    public final void setTextColorByIds(String colorId, int... ids) {
        // Each id must belong to a TextView, or the cast throws ClassCastException.
        for (int i : ids) {
            ((TextView) findViewById(i)).setTextColor(PbThemeManager.
                    getInstance().getColorById(colorId));
        }
    }

    public final void scheduleTimeout() {
        // Cancels any pending timeout first, so a repeated query never leaves two timers running.
        cancelTimeout();
        timeoutFuture = scheduledExecutor.schedule(this::sendQueryTimeoutMsg,
                10,
                TimeUnit.SECONDS);

    }

    public final void cancelTimeout() {
        // cancel(true) also interrupts a timeout that is already running; a future that has
        // already finished is left unchanged.
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        // The listener removed here is the activity itself, the one onResume adds; the presenter
        // added in onCreate stays registered and only gets onPause.
        if (presenter == null) {
            return;
        }
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops a pending timeout, so it cannot message a destroyed activity.
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onDataAllReturn(JSONObject recvJson, int wFuncID, int wCurPage,
                                   int wTotalPage, int wFrameOffset, int fsCount,
                                   int extern_info) {
        // Replies are ignored unless the current cid has trade data and is logged in.
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        if (mTradeData == null || !mTradeData.mTradeLoginFlag) {
            return;
        }
        // The user is looked up with wCurPage as the cid.
        PbUser user = PbJYDataManager.getInstance().getUserByCid(wCurPage);
        if (user == null) return;

        // Only replies with function id 90002 and wTotalPage 6032 (the number sent in
        // requestUserInfo) are handled.
        if (wFuncID != 90002) return;
        if (wTotalPage != 6032) return;

        //仅处理登录类型0和6
        if ("0".equalsIgnoreCase(user.getLoginType())
                || "6".equalsIgnoreCase(user.getLoginType())) {
            // Field "1" carries the result code; a negative code shows field "2" as the message
            // and stops the timeout.
            int error = PbSTD.StringToInt(recvJson.getAsString("1"));
            if (error < 0) {
                cancelTimeout();
                PbAlertDialog errorInfo = new PbAlertDialog(this).builder();
                errorInfo.setMsg(recvJson.getAsString("2")).show();
                return;
            }
            JSONArray arr = (JSONArray)recvJson.get("data");

            // An empty data array shows a non-dismissable dialog whose only button closes the
            // page.
            if (com.galrero.pbmobile.trade.eligibility.Utils.isEmpty(arr)) {

                cancelTimeout();
                showAlertDialog("用户信息为空",
                        "退出",
                        this::exitOnEmptyClick);
                return;
            }

            // Only the first row is used. A null row goes to onNoUserData, which does nothing and
            // leaves the timeout armed, so the failure dialog still appears later.
            JSONObject data = (JSONObject) arr.get(0);
            if (data == null) {
                onNoUserData(error);
                return;
            }

            cancelTimeout();

            // The row is applied through post instead of inline, after the timeout has been
            // stopped.
            post(() -> applyPersonalData(data));
        }
    }

    public final void onNoUserData(int error) {

    }

    private void applyPersonalData(JSONObject data) {
        personalDataManager.setPersonalData(data);
        // The modify button becomes clickable only once real data has been applied.
        personalDataManager.editeable.isModifyBtnClickable.set(true);
    }

    public final void showAlertDialog(String msg, String postive,
                                 View.OnClickListener onPostiveClick) {
        // Neither back nor an outside touch dismisses the dialog, so the positive button is the
        // only way out.
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(msg)
                .setPositiveButton(postive, onPostiveClick);
        dialog.show();
    }

    private void exitOnEmptyClick(View v) {
        this.finish();
    }

    private void exitOnQueryFailClick(View v) {
        this.finish();
    }

    /**
     * Runs on an executor thread and hands the timeout over to the main handler as a message; if
     * the handler is gone, nothing is sent.
     */
    private void sendQueryTimeoutMsg() {
        if (mBaseHandler == null) return;
        sendMsgToMainHandler(Utils.TIME_OUT, null);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject data,int arg1, int arg2,
                                             int arg3, int arg4, int arg5, int arg6) {

        // Only the TIME_OUT code is handled; any other message is ignored.
        if (msg.what == Utils.TIME_OUT) {
            showAlertDialog("查询用户信息失败",
                    "退出",
                    this::exitOnQueryFailClick);
        }
    }

    public final void requestUserInfo() {
        // -1 means there is no current cid, so no request is sent.
        if (currentCid == -1) {
            return;
        }
        // Sends function 6032 with an empty parameter string; onDataAllReturn matches the reply
        // against 6032.
        tradeRequestService.WTRequest(mOwner,
                mReceiver,
                currentCid,
                6032,
                "");
    }

    /**
     * Static, so the save listener can call it with only the binding.
     */
    public static void clearAllFocus(PbPersonalInfoBinding binding) {
        binding.etAddress.clearFocus();
        binding.etCellphoneNumber.clearFocus();
        binding.etPostCode.clearFocus();
        binding.etEmail.clearFocus();
        binding.etTel.clearFocus();
    }

}
