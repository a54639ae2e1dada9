/*
 * Lazily created singleton that runs fingerprint checks through the platform FingerprintManager
 * and reports results to a Handler. A screen first registers its handler and activity with
 * setUIHandler and then calls startFingerprintAuthentication. That method checks readiness, shows
 * a non-cancellable prompt dialog and starts listening. The callback closes the prompt on success
 * or error and posts a Bundle message to the handler. The handler, activity, signal and dialog are
 * shared fields, so the screen that registered last receives every later reply.
 */
package com.galrero.uimanager.data.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * 指纹识别：检查设备能否使用指纹，发起识别，结果以 functionNO 104001、authReply(1 未匹配, 2 成功, 3 出错或取消)
 * 发给当前界面的 handler。
 */
public class PbFingerPrintManager {
    public static final int FUNCTION_NO_AUTH = 104001;
    public static final int AUTH_FAILED = 1;
    public static final int AUTH_SUCCEEDED = 2;
    public static final int AUTH_ERROR = 3;

    public static PbFingerPrintManager instance;

    public Handler uiHandler;
    public Activity activity;
    public CancellationSignal cancellationSignal;
    /** 识别中的提示框（标题、提示文字），识别成功或结束时关闭 */
    public AlertDialog promptDialog;

    public static synchronized PbFingerPrintManager getInstance() {
        if (instance == null) {
            instance = new PbFingerPrintManager();
        }
        return instance;
    }

    public void setUIHandler(Handler handler, Activity activity) {
        this.uiHandler = handler;
        this.activity = activity;
    }

    /**
     * Prefers the registered activity and falls back to the global context, which is enough for
     * the system services but not for showing the prompt dialog.
     */
    public final Context getContext() {
        return activity != null ? activity : PbGlobalData.getInstance().getContext();
    }

    /** 1 可用；-2 不支持；-1 未设置锁屏密码；-3 未录入指纹 */
    public int canFingerprintAuthentication() {
        // The checks run in order, so the first failing one decides the code; for example, missing
        // hardware gives -2 even when no lock screen is set either.
        Context context = getContext();
        FingerprintManager manager = context == null ? null : context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return -2;
        }
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        if (keyguard == null || !keyguard.isKeyguardSecure()) {
            return -1;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return -3;
        }
        return 1;
    }

    /** 发起识别，返回 canFingerprintAuthentication 的结果；识别中在当前界面显示标题与提示文字，取消即停止识别 */
    public int startFingerprintAuthentication(String title, String subTitle, Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        int result = canFingerprintAuthentication();
        if (result != 1) {
            return result;
        }
        // A still-running earlier attempt is cancelled before a fresh signal is made, so at most
        // one attempt keeps listening.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        // The prompt receives this attempt's signal, so its cancel button stops exactly this
        // attempt.
        showPrompt(title, subTitle, cancellationSignal);
        FingerprintManager manager = getContext().getSystemService(FingerprintManager.class);
        // No crypto object is passed, so a success only confirms that an enrolled finger matched.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult r) {
                dismissPrompt();
                sendReply(AUTH_SUCCEEDED);
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger leaves the prompt up because the system keeps listening;
                // only success and error close it.
                sendReply(AUTH_FAILED);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Also reached when the cancel button or a newer attempt cancels the signal, so
                // cancelling is reported as AUTH_ERROR.
                dismissPrompt();
                sendReply(AUTH_ERROR);
            }
        }, null);
        return result;
    }

    public final void showPrompt(String title, String subTitle, CancellationSignal signal) {
        dismissPrompt();
        // The prompt is skipped when the activity is missing or finishing, for instance when only
        // the global context is available; authentication still runs without it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Back presses and outside touches do not close the dialog, so on the dialog itself only
        // the cancel button stops the attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(subTitle).setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> signal.cancel());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        promptDialog = builder.show();
    }

    public final void dismissPrompt() {
        // The field is cleared even when the dialog is already hidden, so a later call never
        // touches a stale dialog.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    public final void sendReply(int authReply) {
        // Without a registered handler the result is dropped silently.
        if (uiHandler == null) {
            return;
        }
        Message message = uiHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUNCTION_NO_AUTH);
        bundle.putInt("authReply", authReply);
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }
}
