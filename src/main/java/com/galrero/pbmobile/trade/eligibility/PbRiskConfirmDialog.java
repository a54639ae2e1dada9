/*
 * Shows a modal risk-confirmation dialog with two buttons and a checkbox. The Builder collects the
 * body text, the button labels and the click listeners, and build copies them into a new instance.
 * show then creates a fresh Dialog on each call, applies default labels and theme colours, and
 * wires the buttons. A confirm click dismisses the dialog and calls the listener only while the
 * checkbox is ticked.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Risk confirmation dialog; the confirm button is enabled only while the checkbox is checked.
 */
public class PbRiskConfirmDialog {
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
    public String cancelText;
    public String confirmText;
    public String content;

    /**
     * With every field null, show uses the default labels and content and attaches no click
     * handlers.
     */
    public PbRiskConfirmDialog() {}

    private PbRiskConfirmDialog(View.OnClickListener cancelListener,
                                View.OnClickListener confirmListener,
                                String cancelText,
                                String confirmText,
                                String content) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.content = content;
    }

    /**
     * Setters return the builder for chaining, and build copies the current values, so later
     * builder calls do not change a dialog that has already been built.
     */
    public static class Builder {
        public View.OnClickListener cancelListener;
        public View.OnClickListener confirmListener;
        public String cancelText;
        public String confirmText;
        public String content;

        public PbRiskConfirmDialog build() {
            return new PbRiskConfirmDialog(cancelListener,
                    confirmListener,
                    cancelText,
                    confirmText,
                    content);
        }

        public PbRiskConfirmDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * The left button is the cancel button, and the right button set below is the confirm
         * button.
         */
        public PbRiskConfirmDialog.Builder setLeftBtn(String cancelText, View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            this.cancelText = cancelText;
            return this;
        }

        public PbRiskConfirmDialog.Builder setRightBtn(String confirmText, View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            this.confirmText = confirmText;
            return this;
        }

    }

    private void dismissAndCancel(Dialog dialog, View v) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // screen does not leave this dialog on top.
        dialog.dismiss();
        cancelListener.onClick(v);
    }

    private void dismissAndConfirm(CheckBox cb, Dialog dialog, View v) {
        // This checks the box again at click time, as well as through the disabled state, so an
        // unticked box never confirms.
        if(cb.isChecked()) {
            dialog.dismiss();
            confirmListener.onClick(v);
        }
    }


    /**
     * This is static and takes its colours from the theme or the context. The cb parameter is not
     * read.
     */
    public static void updateConfirmEnabled(TextView tvConfirm,Context context,CompoundButton cb, boolean isChecked) {
        tvConfirm.setEnabled(isChecked);
        if (isChecked){
            tvConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }else{
            tvConfirm.setTextColor(context.getResources().getColor(R.color.pb_color17));
        }
    }

    public void show(Context context) {
        Dialog dialog = new Dialog(context);
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // the button handlers below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(View.inflate(context,
                R.layout.pb_risk_oncfirm_dialog, null));
        TextView tvCancel = (TextView) dialog.findViewById(R.id.pb_tv_dialog_cancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.pb_tv_dialog_confirm);
        // An empty content keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(content)) {
            TextView textView = (TextView) dialog.findViewById(R.id.pb_risk_confirm_dialog_content);
            PbThemeManager.getInstance().setTextColor(textView, "c_1_6");
            textView.setText(content);
        }

        if (TextUtils.isEmpty(cancelText)) {
            // The default is written back into the field, so it also applies to later show calls
            // on this instance.
            cancelText = "取消";
        }
        tvCancel.setText(cancelText);
        PbThemeManager.getInstance().setTextColor(tvCancel, "c_1_1");

        if (TextUtils.isEmpty(confirmText)) {
            confirmText = "确定";
        }

        // The confirm button starts in the disabled colour, and updateConfirmEnabled switches it
        // when the box is ticked.
        tvConfirm.setTextColor(context.getResources().getColor(R.color.pb_color17));
        tvConfirm.setText(confirmText);
        ShapeDrawable shapeDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1");
        View llView = dialog.findViewById(R.id.risk_sign_ll);
        llView.setBackground(shapeDrawable);

        if (cancelListener != null) {
            tvCancel.setOnClickListener((v) -> dismissAndCancel(dialog, v));
        }

        CheckBox cb = (CheckBox) dialog.findViewById(R.id.pb_cb_risk_confirm_dialog);
        cb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        cb.setOnCheckedChangeListener((v, c) -> updateConfirmEnabled(tvConfirm,context,v, c));
        // The button is disabled unless the box starts ticked, and later toggles go through the
        // listener set above.
        if(!cb.isChecked()){
            tvConfirm.setEnabled(false);
        }
        if (confirmListener != null) {
            // Without a confirm listener, the button has no handler, and ticking the box only
            // changes its look.
            tvConfirm.setOnClickListener((v) -> dismissAndConfirm(cb, dialog, v));
        }
        dialog.show();
    }

}
