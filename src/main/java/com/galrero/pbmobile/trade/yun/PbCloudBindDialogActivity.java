/*
 * Shows cloud-trade account prompts as modal dialogs inside an activity with no other content,
 * choosing them from intent extras. A current_user_info parcel opens a bind prompt, errMsg opens a
 * plain error and auth_errMsg opens an error with a reconnect button. Each button reports the
 * user's choice to PbBindAccountManager, then dismisses the dialog and finishes the activity, and
 * any dismissal also finishes it. While the activity is resumed, the page's UI listener sends its
 * messages to messageHandler. The progress dialog is driven by BindingProgress callbacks handed to
 * PbBindAccountManager.
 */
package com.galrero.pbmobile.trade.yun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbCloudBindDialogActivity extends FragmentActivity {

    /**
     * Built lazily by showProgressDialog and set back to null by closeProgressDialog once a
     * showing dialog is closed.
     */
    public Dialog progressDialog;

    public PbUIListener uiListener;
    /**
     * Page id used to register this screen as top with PbUIManager and to look up its UI listener;
     * it is set in onCreate before onResume reads it.
     */
    public int mPagerId;
    public Handler mBaseHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_cloud_dialog_bind_activity);

        Intent intent = getIntent();

        // All three checks run, so an intent carrying both a user info parcel and error text opens
        // more than one dialog at once; each check returns early when its extra is missing.
        showBindPrompt(intent);
        showErrorMessage(intent);
        showAuthError(intent);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG;
        mBaseHandler = messageHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        // Only the error and bind checks run for a new intent, so auth_errMsg is not examined
        // here; setIntent comes first so getIntent returns the new intent.
        showErrorMessage(getIntent());
        showBindPrompt(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();

        // The handler is attached only between onResume and onPause, so messages from the UI
        // listener reach messageHandler only while this page is in front.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbUIManager.getInstance().registerTop(mPagerId);

        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onDestroy() {
        // The progress shown just before finish() is closed here, as closeProgressDialog skips a
        // finishing activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back key does nothing and the user leaves only through a dialog.
     */
    @Override
    public void onBackPressed() {

    }

    public final void showAuthError(final Intent intent) {
        String errMsg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(errMsg)) return;

        final PbAlertDialog errorDialog = new PbAlertDialog(this);
        // Any dismissal finishes the activity, since it exists only to host these dialogs.
        errorDialog.setOnDismissListener(dialog -> closeOnDismiss(dialog));
        errorDialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("重新连接", v -> confirmRegister(errorDialog, v))
                .setCancelable(false)
                .setTitle("提示")
                .setMsg(errMsg)
                .show();
    }

    private void confirmRegister(PbAlertDialog dialog, View v) {
        PbBindAccountManager bindAccountManager = PbBindAccountManager.getInstance();
        // A null title means the progress dialog keeps the layout's default loading text.
        bindAccountManager.onUserConfirmRegister(PbRegisterManager.getInstance().getAppResVer(), getBindingProgress(null));

        dialog.dismiss();
        finish();
    }

    private void closeOnDismiss(DialogInterface dialog) {
        finish();
    }

    public void showProgressDialog(final String msg) {
        if (isDestroyed() || isFinishing()) return;
        // A dialog that is showing is dropped here, so a fresh one is built with msg; one that
        // exists but is hidden is reused with its earlier text.
        closeProgressDialog();

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(msg)) {
                TextView tips = (TextView) progressDialog.findViewById(R.id.loading_text);
                tips.setText(msg);
            }

            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing once the activity is finishing or destroyed, and the field is cleared only
        // when a dialog was actually showing.
        if (!isDestroyed() && !isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();

                progressDialog = null;
            }
        }
    }

    public final void showErrorMessage(final Intent intent) {
        String errMsg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(errMsg)) return;

        final PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.setOnDismissListener(dialog1 -> closeOnErrorDismiss(dialog1));
        dialog.builder()
                .setMsg(errMsg)
                .setNegativeButton("确定", v -> dismissAndFinish(dialog, v))
                .setCancelable(false)
                .setTitle("提示")
                .show();
    }

    private void closeOnErrorDismiss(DialogInterface dialog) {
        finish();
    }

    private void dismissAndFinish(PbAlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    public final void showBindPrompt(Intent intent) {
        PbBindAccountManager.BasicUserInfo currentUserInfo = (PbBindAccountManager.BasicUserInfo) intent.getParcelableExtra("current_user_info");
        if (currentUserInfo == null) return;

        final PbAlertDialog dialog = new PbAlertDialog(PbCloudBindDialogActivity.this);

        String contentStr = intent.getStringExtra("dialog_content");
        // Absent or empty extras fall back to the default prompt and button text.
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = "是否绑定当前的交易账号";
        }

        String positiveText = intent.getStringExtra("positive_btn_content");
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = "绑定";
        }

        // When replacing, bindID comes from the extra and is null if that extra is absent;
        // otherwise "-1" is passed, e.g. isReplace false gives onUserConfirmBind(false, info,
        // "-1", ...).
        boolean isReplace = intent.getBooleanExtra("isReplace", false);
        String bindID = "-1";
        if (isReplace) {
            bindID = intent.getStringExtra("bindID");
        }

        final boolean finalIsReplace = isReplace;
        final String finalBindID = bindID;

        dialog.builder()
                .setCancelable(false)
                .setMsg(contentStr)
                .setPositiveButton(positiveText, v -> confirmBind(finalIsReplace, currentUserInfo, finalBindID, dialog, v))
                .setNegativeButton("取消", v -> cancelBind(currentUserInfo, dialog, v))
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void confirmBind(boolean isReplace, PbBindAccountManager.BasicUserInfo currentUserInfo, String bindID, PbAlertDialog dialog, View v) {
        PbBindAccountManager bindAccountManager = PbBindAccountManager.getInstance();
        // The progress callbacks point at this activity, which is finished right after, so they
        // act through the isFinishing guards of showProgressDialog and closeProgressDialog;
        // onDestroy closes a progress dialog still showing.
        bindAccountManager.onUserConfirmBind(isReplace, currentUserInfo, bindID, getBindingProgress("交易账号绑定中..."));

        dialog.dismiss();
        finish();
    }

    /**
     * Cancelling reports the same user info back, then closes the dialog and the activity like the
     * positive path.
     */
    private void cancelBind(PbBindAccountManager.BasicUserInfo currentUserInfo, PbAlertDialog dialog, View v) {
        PbBindAccountManager bindAccountManager = PbBindAccountManager.getInstance();
        bindAccountManager.onUserCancel(currentUserInfo);

        dialog.dismiss();
        finish();
    }

    /**
     * Builds a new callback on each call; both methods go through this activity's guarded progress
     * helpers.
     */
    public PbBindAccountManager.BindingProgress getBindingProgress(final String progressTitle) {
        return new PbBindAccountManager.BindingProgress() {
            @Override
            public void dismissProgress() {
                closeProgressDialog();
            }

            @Override
            public void showProgress() {
                showProgressDialog(progressTitle);
            }
        };
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            // Messages without a data bundle are dropped; the rest go on to preHandleMessage.
            if (bd == null) {
                return;
            }

            preHandleMessage(msg);
        }
    };
}
