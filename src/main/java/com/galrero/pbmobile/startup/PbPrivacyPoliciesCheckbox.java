/*
 * Compound view that pairs a confirm checkbox with a privacy policy text holding clickable spans.
 * Checking the box enables a caller-given set of views, and unchecking disables them.
 * setPrivacyPoliciesCheckbox must run before use, because it supplies the handler, the gated
 * views, the dialog callback and the utils object that setupPrivacyPolicy reads. Checking the box,
 * when needDialog is true, or clicking the policy text opens a privacy dialog. At most one dialog
 * is open at a time. The dialog's two outcomes put the checkbox back in sync before forwarding to
 * the caller's callback.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPrivacyPoliciesCheckbox extends FrameLayout {
    public CheckBox confirmCheckBox;
    public TextView policyTextView;
    /**
     * The views that are enabled and disabled together. This is null until
     * setPrivacyPoliciesCheckbox sets it.
     */
    public View[] views;
    public Context context;
    public PbHandler handler;
    /**
     * Non-null while a dialog is open. showPrivacyDialog uses it as a guard, and both dialog
     * callbacks clear it.
     */
    public PbPrivacyPoliciesDialog dialog;
    public PbPrivacyPoliciesDialog.PbPrivacyDialogInter dialogInter;
    public PbPrivacyPoliciesUtils policiesUtils;
    public TextView phoneVerifyHintView;

    public PbPrivacyPoliciesCheckbox(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor sets context and inflates the views.
     */
    public PbPrivacyPoliciesCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PbPrivacyPoliciesCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        View view = View.inflate(context, R.layout.pb_linear_privacy_btn, null);
        addView(view);
        confirmCheckBox = view.findViewById(R.id.cb_confirm_risk);
        phoneVerifyHintView = view.findViewById(R.id.tv_privacy_hint);
        policyTextView = view.findViewById(R.id.pb_tv_privacy_policy);
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent hint colour hides any hint text in the policy view.
        policyTextView.setHintTextColor(getResources().getColor(android.R.color.transparent));
    }

    public final void setupPrivacyPolicy(Context context, boolean needDialog) {
        setVisibility(VISIBLE);
        // The box is reset before the listener is attached, so this reset does not run
        // onConfirmChecked.
        confirmCheckBox.setChecked(false);
        setEnable(false);
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> onConfirmChecked(needDialog, context, buttonView, isChecked);
        confirmCheckBox.setOnCheckedChangeListener(listener);

        policyTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Needs policiesUtils, which only setPrivacyPoliciesCheckbox creates. Clicking the
        // returned span opens the dialog.
        CharSequence charSequence = policiesUtils.getTradeLoginPrivacyBtnName(view -> onHintClicked(context, view));
        policyTextView.setText(charSequence);
    }

    private void onConfirmChecked(boolean needDialog, Context context, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (needDialog) {
                showPrivacyDialog(context);
            }
            // The views are enabled as soon as the box is checked, even while the dialog is still
            // open.
            setEnable(true);
        } else {
            if (needDialog) {
                //取消勾选时也记录本地隐私政策版本
                policiesUtils.setLocalPrivacyPolicyVersion();
            }

            setEnable(false);
        }
    }

    private void onHintClicked(Context context, View view) {
        showPrivacyDialog(context);
    }

    private void setEnable(boolean enable) {
        for (View v : views) {
            v.setEnabled(enable);
        }
    }

    public final void showPrivacyDialog(Context context) {
        if (dialog != null) {
            return;
        }
        dialog = new PbPrivacyPoliciesDialog(context, handler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
            @Override
            public void onGuideMode() {
                // This setChecked call fires the checked listener. With needDialog true, it also
                // records the local policy version.
                confirmCheckBox.setChecked(false);
                setEnable(false);
                dialogInter.onGuideMode();
                dialog = null;
            }

            @Override
            public void onConfirm() {
                setEnable(true);
                // Checking here fires the listener, which calls showPrivacyDialog. That call
                // returns early because dialog is still set until the line below.
                confirmCheckBox.setChecked(true);
                dialogInter.onConfirm();
                dialog = null;
            }
        });
        dialog.show();
    }

    public void setChecked(boolean isChecked) {
        confirmCheckBox.setChecked(isChecked);
    }

    /**
     * The varargs views are stored as given, and at least one may be passed to gate.
     */
    public void setPrivacyPoliciesCheckbox(PbHandler handler, PbPrivacyPoliciesDialog.PbPrivacyDialogInter privacyDialogInter, boolean needDialog, View... initialEnableViews) {
        this.handler = handler;
        this.views = initialEnableViews;
        this.dialogInter = privacyDialogInter;
        policiesUtils = new PbPrivacyPoliciesUtils();
        setupPrivacyPolicy(context, needDialog);
    }

    public void setShowPhoneVerifyHint() {
        phoneVerifyHintView.setVisibility(VISIBLE);
    }
}
