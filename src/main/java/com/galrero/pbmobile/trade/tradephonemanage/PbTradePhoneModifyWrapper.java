/*
 * Drives one reusable view through three SMS-verified phone flows: STEP_0 verifies the stored
 * phone, and then STEP_1 takes a new number and verifies it, while STEP_2 verifies the stored
 * phone in order to clear it. Clicks on the get-code and next buttons check the inputs, then start
 * background requests through PbJYDataManager, with a 10-second timer that toasts unless a reply
 * dismisses it first. Replies come back through onDataAllReturn, which either records that a code
 * was sent for the current step or, when a check answers the latest request, moves to the next
 * step or shows the result dialog. Confirming a result saves the stored phone, switches the host
 * activity's view and logs out every logged-in account.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * Handles clicks on both buttons itself. getView must run before setViewType or any handler,
 * because those use the views it finds.
 */
public class PbTradePhoneModifyWrapper implements View.OnClickListener {

    private PbTextView hintText;
    private PbEditText phoneEdit;
    private PbEditText verifyCodeEdit;
    private View rootView;
    /**
     * Current step. It decides which sent flag a send reply sets and whether getCurrentPhone reads
     * the store or the edit box.
     */
    private PAGE_TYPE pageType;
    private PbTextView nextButton;
    private PbTimeButton getCodeButton;
    /**
     * One flag per step, set when a send reply arrives while that step is showing and cleared by
     * resetInputs, so next is refused until a code has been fetched on the current step.
     */
    private boolean codeSentOnStep0;
    private boolean codeSentOnStep1;
    private boolean codeSentOnStep2;
    /**
     * Read once at construction and passed as both page arguments of every send and check request.
     */
    private int topPageId;
    private View secureHintView;
    private View phoneHintView;
    final String emptyPhoneMsg = "请输入手机号码";
    final String emptyCodeMsg = "请输入手机验证码";
    final String newPhoneLabel = "新手机号码";
    final String oldPhoneLabel = "原手机号码";
    final String codeNotFetchedMsg = "未获取验证码,请重新点击获取验证码!";
    final String modifySuccessMsg = "手机号码修改成功";
    final String cancelSuccessMsg = "手机号码注销成功";
    final String samePhoneMsg = "该手机号与当前关联手机号相同";
    /**
     * Id returned by the latest send request; the check request passes it back, and each new send
     * overwrites it.
     */
    private int verifyCodeRequestId;
    /**
     * Id of the latest check request; only a check reply whose rootID equals it moves the flow on.
     */
    private int checkVerifyRequestId;

    public PbTradePhoneModifyWrapper() {
        topPageId = PbUIManager.getInstance().getTopPageId();
    }

    /**
     * Clears inputs and flags first, then sets labels, focus and button text for the step. STEP_0
     * and STEP_2 show the masked stored phone read-only and restart the countdown button, while
     * STEP_1 resets the button and makes the box editable and focused.
     */
    public void setViewType(PAGE_TYPE type) {
        pageType = type;
        resetInputs();
        if (type == PAGE_TYPE.STEP_0) {
            onViewShow();
            hintText.setText(oldPhoneLabel);
            // pageType is already set above, so getMaskedPhone reads the stored phone, not the box
            // that resetInputs just cleared.
            phoneEdit.setText(getMaskedPhone());
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        } else if (type == PAGE_TYPE.STEP_1) {
            getCodeButton.resetButton();
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            hintText.setText(newPhoneLabel);
            nextButton.setText("下一步");
            phoneHintView.setVisibility(View.VISIBLE);
        } else if (type == PAGE_TYPE.STEP_2) {
            onViewShow();
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            hintText.setText(oldPhoneLabel);
            phoneEdit.setText(getMaskedPhone());
            nextButton.setText("注销");
            phoneHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout only on the first call and starts it at STEP_0; later calls just clear
     * the inputs and return the same view, keeping the current step.
     */
    public View getView() {
        if (rootView != null) {
            resetInputs();
            return rootView;
        }
        rootView = View.inflate(PbActivityStack.getInstance().currentActivity(), R.layout.pb_trade_phone_manage_modify_view, null);
        rootView.setBackgroundColor(getColor("c_4_1"));

        hintText = (PbTextView) rootView.findViewById(R.id.pb_phone_edit_num_hint);

        phoneEdit = (PbEditText) rootView.findViewById(R.id.pb_phone_edit_num);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only once the box holds exactly 11 characters, and only on STEP_1, where
                // the new number must differ from the stored one.
                if (s == null || s.length() != 11) {
                    return;
                }
                if (pageType != PAGE_TYPE.STEP_1) {
                    return;
                }
                if ((phoneEdit.getText() != null && phoneEdit.getText().toString().equals(getBoundPhone()))) {
                    showMessage(samePhoneMsg);
                    // Stops the get-code button from counting down while the new number equals the
                    // stored one.
                    getCodeButton.setWorkFlag(false);
                } else {
                    getCodeButton.setWorkFlag(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getCodeButton = (PbTimeButton) rootView.findViewById(R.id.pb_phone_edit_get_verifynum);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setTextAfter("秒后重新获取");
        // The countdown length is 60 * 1000 = 60000 ms.
        getCodeButton.setTextBefore("获取验证码").setLenght(60 * 1000);

        verifyCodeEdit = (PbEditText) rootView.findViewById(R.id.pb_phone_edit_verifynum);

        nextButton = (PbTextView) rootView.findViewById(R.id.pb_phone_edit_next);
        nextButton.setOnClickListener(this);

        secureHintView = rootView.findViewById(R.id.pb_tv_secure_hint);
        phoneHintView = rootView.findViewById(R.id.pb_trade_phone_hint);

        setViewType(PAGE_TYPE.STEP_0);
        return rootView;
    }

    /**
     * Passes the view's show and hide on to the countdown button's onCreate and onDestroy; both do
     * nothing before getView has created the button.
     */
    public void onViewShow() {
        if (getCodeButton != null) {
            getCodeButton.onCreate(null);
        }
    }

    public void onViewHidden() {
        if (getCodeButton != null) {
            getCodeButton.onDestroy();
        }
    }

    /**
     * Masks digits 4 to 7 of an 11-digit number, so 12345678901 becomes 123****8901. Any other
     * non-empty length is returned unmasked with a toast, and an empty string comes back empty
     * with no toast.
     */
    private String getMaskedPhone() {
        String phoneNum = getCurrentPhone();
        if (phoneNum.length() == 11) {
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        } else if (phoneNum.length() > 0) {
            showToast("原先存储的手机号码不是11位!");
        }
        return phoneNum;
    }

    /**
     * On STEP_0 and STEP_2 this is the real stored number, never the masked text shown in the box;
     * on STEP_1 it is whatever the user typed.
     */
    private String getCurrentPhone() {
        if (pageType == PAGE_TYPE.STEP_0 || pageType == PAGE_TYPE.STEP_2) {
            return getBoundPhone();
        }
        return phoneEdit.getText().toString();
    }

    private String getBoundPhone() {
        // Empty when nothing is stored; a non-empty value goes through dealPhoneNumber with the
        // same store and key before it is returned.
        String savedPhone = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        String phoneNum = savedPhone;
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneNum = PbGlobalData.getInstance().dealPhoneNumber(savedPhone, "tradeLoginConfig", "SmsVerifyPhoneNum");
        }
        return phoneNum;
    }

    private void showMessage(String msg) {
        showDialog(msg, null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pb_phone_edit_get_verifynum) {
            // the button counts down only when a code is asked for
            getCodeButton.setWorkFlag(false);
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(emptyPhoneMsg);
                return;
            }

            // On STEP_1 a new number equal to the stored one is refused before any request, and
            // the work flag stays off.
            if (pageType == PAGE_TYPE.STEP_1 && (phoneEdit.getText() != null && phoneEdit.getText().toString().equals(getBoundPhone()))) {
                showMessage(samePhoneMsg);
                return;
            }
            getCodeButton.setWorkFlag(true);
            sendVerifyCode();
        } else if (v.getId() == R.id.pb_phone_edit_next) {
            // Next checks the phone box, then the code box, then that a code was sent on this
            // step; the first failure shows a dialog and stops.
            if (phoneEdit != null && TextUtils.isEmpty(phoneEdit.getText())) {
                showMessage(emptyPhoneMsg);
                return;
            }
            if (verifyCodeEdit != null && TextUtils.isEmpty(verifyCodeEdit.getText())) {
                showMessage(emptyCodeMsg);
                return;
            }
            if (pageType == PAGE_TYPE.STEP_0) {
                if (!codeSentOnStep0) {
                    showMessage(codeNotFetchedMsg);
                    return;
                } else {
                    checkVerifyCodeAsync();
                }
            } else if (pageType == PAGE_TYPE.STEP_1) {
                // The number is checked again at submit time, because the text watcher only checks
                // when the box holds exactly 11 characters.
                if (phoneEdit.getText().toString().equals(getBoundPhone())) {
                    showMessage(samePhoneMsg);
                    return;
                }
                if (!codeSentOnStep1) {
                    showMessage(codeNotFetchedMsg);
                    return;
                } else {
                    checkVerifyCodeAsync();
                }
            } else if (pageType == PAGE_TYPE.STEP_2) {
                if (!codeSentOnStep2) {
                    showMessage(codeNotFetchedMsg);
                    return;
                } else {
                    checkVerifyCodeAsync();
                }
            }
        }
    }

    /**
     * The request runs off the main thread, and its result arrives later through onDataAllReturn.
     */
    private void sendVerifyCode() {
        showProgressbar();
        new Thread(() -> requestVerifyCode()).start();
    }


    /**
     * The branch depends only on errorID; of the other arguments only rootID is read, and only in
     * the check branch.
     */
    public void onDataAllReturn(int requestID, int rootID, int errorID, long totalNum, int len, JSONObject data) {
        // 6403: verification code sent
        if (errorID == 6403) {
            // Any send reply dismisses the timer and marks whichever step is showing when the
            // reply arrives.
            dismissProgressBar();
            if (pageType == PAGE_TYPE.STEP_0) {
                codeSentOnStep0 = true;
            } else if (pageType == PAGE_TYPE.STEP_1) {
                codeSentOnStep1 = true;
            } else if (pageType == PAGE_TYPE.STEP_2) {
                codeSentOnStep2 = true;
            }
            showToast("验证码已发出，请注意查收");
            verifyCodeEdit.requestFocus();
        }
        // 6404: verification code checked
        if (errorID == 6404) {
            // A check reply for an older request id is ignored and leaves the timer running.
            if (rootID == checkVerifyRequestId) {
                dismissProgressBar();
                if (pageType == PAGE_TYPE.STEP_0) {
                    // When STEP_0 succeeds the view moves to STEP_1, which clears the inputs and
                    // flags, so the new number needs its own code.
                    setViewType(PAGE_TYPE.STEP_1);
                } else if (pageType == PAGE_TYPE.STEP_1) {
                    showModifyResult();
                } else if (pageType == PAGE_TYPE.STEP_2) {
                    showCancelResult();
                }
            }
        }
    }

    private Timer mLoadTimer;
    private TimerTask mLoadTimerTask;

    /**
     * Cancels any pending timer first, so only one timeout is scheduled at a time. If
     * dismissProgressBar is not called within 10000 ms, the task posts a timeout toast to the UI
     * thread of whichever activity is current then, and does nothing if there is none.
     */
    public void showProgressbar() {
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
        }
        mLoadTimer = new Timer();

        mLoadTimerTask = new TimerTask() {
            public void showTimeoutToast(Activity activity) {
                Toast.makeText(activity, "委托超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void run() {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showTimeoutToast(activity));
                }
            }
        };

        mLoadTimer.schedule(mLoadTimerTask, 10000L);  //设置委托超时
    }

    /**
     * A cancelled Timer cannot schedule again, which is why showProgressbar always creates a new
     * one.
     */
    public void dismissProgressBar() {
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
        }
        if (mLoadTimerTask != null) {
            mLoadTimerTask.cancel();
        }
    }

    public int getColor(String key) {
        return PbThemeManager.getInstance().getColorById(key);
    }

    /**
     * Resets the countdown and shows a dialog that touching outside does not close; its button
     * runs the cancel confirmation.
     */
    private void showCancelResult() {
        getCodeButton.resetButton();
        showDialog(cancelSuccessMsg, v -> onCancelConfirmed(v));
    }

    /**
     * Builds the dialog on the activity that is current when it is called, with the callback
     * attached to its only button.
     */
    private void showDialog(String msg, View.OnClickListener callback) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        new PbAlertDialog(activity).builder().setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", callback)
                .setContentGravity(Gravity.CENTER)
                .setMsg(msg)
                .show();
    }

    /**
     * Clears the stored phone, asks the host activity, when it is a PbTradePhoneManageActivity, to
     * switch to view 2, then logs every account out on a background thread.
     */
    private void onCancelConfirmed(View v) {
        savePhoneNumber();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(2);
        }
        logoutInBackground();
    }

    private void showModifyResult() {
        getCodeButton.resetButton();
        showDialog(modifySuccessMsg, v -> onModifyConfirmed(v));
    }

    /**
     * Follows the same sequence as onCancelConfirmed, but savePhoneNumber stores the typed number
     * because pageType is STEP_1.
     */
    private void onModifyConfirmed(View v) {
        savePhoneNumber();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(2);
        }
        logoutInBackground();
    }

    private void requestVerifyCode() {
        // Runs on a worker thread, and the returned id is kept for the later check.
        // getCurrentPhone is read here, after the thread has started.
        verifyCodeRequestId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(topPageId, topPageId, getCurrentPhone(), "6");
    }

    /**
     * STEP_2 stores an empty string so that no phone stays bound. Otherwise the typed number is
     * encrypted with PbEncryption.encryptAES before it is saved under the store and key that
     * getBoundPhone reads.
     */
    private void savePhoneNumber() {
        String newNumber = phoneEdit.getText().toString();
        if (pageType == PAGE_TYPE.STEP_2) {
            newNumber = "";
        } else if (pageType == PAGE_TYPE.STEP_1) {

        }
        if (!TextUtils.isEmpty(newNumber)) {
            Context context = PbGlobalData.getInstance().getContext();
            PbEncryption encryption = new PbEncryption(context);
            newNumber = encryption.encryptAES(newNumber);
        }
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", newNumber);
    }

    private void checkVerifyCodeAsync() {
        new Thread(() -> requestCheckVerifyCode()).start();
    }

    private void requestCheckVerifyCode() {
        // Sends the typed code together with the id of the last send request, and the id returned
        // here is what onDataAllReturn matches rootID against.
        checkVerifyRequestId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(verifyCodeRequestId, topPageId, topPageId, getCurrentPhone(), verifyCodeEdit.getText().toString(), 0);
    }

    private void showToast(String msg) {
        Context context = PbActivityStack.getInstance().currentActivity();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also clears all three sent flags, so a code fetched earlier no longer counts whenever the
     * view is reset or the step changes.
     */
    private void resetInputs() {
        phoneEdit.setText("");
        hintText.setText(oldPhoneLabel);
        verifyCodeEdit.setText("");
        codeSentOnStep0 = false;
        codeSentOnStep1 = false;
        codeSentOnStep2 = false;
        nextButton.setText("下一步");
    }

    private void logoutInBackground() {
        new Thread(() -> logoutAllAccounts()).start();
    }

    /**
     * Static and run on a worker thread. Null entries in the logged-in list are skipped, and every
     * other user is logged out by its cid.
     */
    private static void logoutAllAccounts() {
        ArrayList<PbUser> userArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        for (int i = 0; i < userArray.size(); i++) {
            PbUser alreadyLoginUser = userArray.get(i);
            if (alreadyLoginUser != null) {
                Integer cid = alreadyLoginUser.getCid();
                PbJYDataManager.getInstance().logoutAccount(cid);
            }
        }
    }

    public enum PAGE_TYPE {
        STEP_0,
        STEP_1,
        STEP_2,
    }
}
