/*
 * Shows the prompts that the account-binding manager asks for, each as a non-cancelable alert on
 * the activity at the top of PbActivityStack. A prompt is skipped when there is no such activity
 * or it is finishing. Button handlers report the user's choice back to PbBindAccountManager:
 * confirming a bind calls onUserConfirmBind, cancelling calls onUserCancel, and the auth-error
 * reconnect button calls onUserConfirmRegister. The confirm and reconnect paths also pass a
 * BindingProgress from getBindingProgress, through which the manager opens and closes the one
 * progress dialog held in mProgressDialog.
 */
package com.galrero.pbmobile.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

public class PbBindDialog implements PbBindAccountManager.BindingPropDialog {
    /**
     * Progress dialog shared by every BindingProgress this instance creates. It is null before one
     * is built and after one was closed while showing.
     */
    public Dialog mProgressDialog;

    @Override
    public void onErrorProp(String message) {
        // An empty or null message shows nothing at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            pbAlertDialog.builder()
                    .setMsg(message)
                    .setNegativeButton("确定",view -> onDismissClicked(pbAlertDialog,view))
                    .setCancelable(false)
                    .setTitle("提示")
                    .show();
        }
    }

    /**
     * 显示绑定提示的Dialog
     *
     *
     * @param authMessage      认证提示信息，如果为空则使用默认提示
     * @param positiveBtnLabel 确定按钮名称，如果为空则使用默认名称
     * @param userInfo         用户基本信息
     */
    @Override
    public void onBindDialog(boolean confirmed, String pbuserid, String authMessage, @Nullable String positiveBtnLabel, PbBindAccountManager.BasicUserInfo userInfo) {
        // Without user info nothing is shown, since both buttons pass it back to the manager.
        if (userInfo == null) {
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            // Empty arguments fall back to a default bind question and a default confirm label.
            if (TextUtils.isEmpty(authMessage)) {
                authMessage = "是否绑定当前的交易账号";
            }
            if (TextUtils.isEmpty(positiveBtnLabel)) {
                positiveBtnLabel = "绑定";
            }
            pbAlertDialog.builder().setCancelable(false)
                    .setMsg(authMessage)
                    .setPositiveButton(positiveBtnLabel, view -> onBindConfirmed(confirmed, userInfo, pbuserid, pbAlertDialog, view))
                    .setNegativeButton("取消", view -> onBindCancelled(userInfo, pbAlertDialog, view))
                    .setCanceledOnTouchOutside(false)
                    .show();
        }
    }

    @Override
    public void onAuthErrorProp(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null && !activity.isFinishing()) {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
            // The single button starts a reconnect through the manager as well as closing the
            // alert.
            pbAlertDialog.builder().setMsg(message).setNegativeButton("重新连接",
                    view -> onRegisterConfirmed(pbAlertDialog,view))
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMsg(message)
                    .show();
        }
    }

    public static void onDismissClicked(PbAlertDialog pbAlertDialog, View view) {
        pbAlertDialog.dismiss();
    }

    /**
     * Tells the manager the user declined before closing the alert.
     */
    public static void onBindCancelled(PbBindAccountManager.BasicUserInfo userInfo, PbAlertDialog alertDialog, View view) {
        PbBindAccountManager.getInstance().onUserCancel(userInfo);
        alertDialog.dismiss();
    }

    private void onBindConfirmed(boolean confirmed, PbBindAccountManager.BasicUserInfo userInfo, String pbuserid, PbAlertDialog alertDialog, View view) {
        // The progress callback carries a fixed binding-in-progress message. The confirmed flag
        // and pbuserid are passed through unchanged.
        PbBindAccountManager.getInstance().onUserConfirmBind(confirmed, userInfo, pbuserid, getBindingProgress("交易账号绑定中..."));
        alertDialog.dismiss();
    }

    /**
     *
     * @param message 进度弹窗内容
     */
    public PbBindAccountManager.BindingProgress getBindingProgress(String message) {
        // Each call builds a new callback, but all of them drive the same mProgressDialog field,
        // so a later showProgress replaces whatever an earlier one opened.
        return new PbBindAccountManager.BindingProgress() {
            @Override
            public void showProgress() {
                showProgressDialog(message);
            }

            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }
        };
    }

    /**
     * 关闭进度框
     */
    public void closeProgressDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // With no live activity this returns without touching mProgressDialog, so the reference
        // stays in place.
        if(activity == null || activity.isFinishing()) {
            return;
        }

        // Only a dialog that is showing is closed and dropped. One that exists but is hidden keeps
        // its reference.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 展示进度框
     */
    public void showProgressDialog(String message) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing first means a showing dialog is rebuilt with the new message. A hidden leftover
        // dialog is instead reused as it is, keeping its earlier text.
        closeProgressDialog();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(activity, R.style.AlertDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            // A null or empty message, as sent by the reconnect path, leaves the layout's own
            // loading text.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) mProgressDialog.findViewById(R.id.loading_text)).setText(message);
            }
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void onRegisterConfirmed(PbAlertDialog pbAlertDialog,View view) {
        PbRegisterManager pbRegisterManager = PbRegisterManager.getInstance();
        // Passes the app resource version from PbRegisterManager and a progress callback with no
        // message.
        PbBindAccountManager.getInstance().onUserConfirmRegister(pbRegisterManager.getAppResVer(), getBindingProgress(null));
        pbAlertDialog.dismiss();
    }
}
