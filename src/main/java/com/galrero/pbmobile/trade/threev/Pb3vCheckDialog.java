/*
 * Shows a modal risk-notice dialog that lets the user confirm only after ticking a checkbox, and
 * reports the choice to a callback as 1 or 0. The constructor builds and themes every view through
 * initViews. Confirming with the box unticked shows a toast and keeps the dialog open, while
 * cancelling always closes it.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vCheckDialog extends Dialog {
    public final Context context;
    public final onDialogCLick callback;
    public final String content;

    public Pb3vCheckDialog(@NonNull Context context, onDialogCLick callback, String content) {
        super(context);

        this.context = context;
        this.content = content;
        this.callback = callback;

        initViews();
    }

    /**
     * When no callback is set, this does nothing: no toast and no dismissal, so the dialog can
     * then be closed only through cancel.
     */
    private void onOkClicked(CheckBox checkBox, View v) {
        if (callback != null) {
            if (checkBox.isChecked()) {
                callback.onDialogButtonClicked(1);
                dismiss();
            } else {
                Toast.makeText(context, "请勾选选择框", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void onCancelClicked(View v) {
        if (callback != null) {
            callback.onDialogButtonClicked(0);
        }
        // The dialog dismisses outside the null check, so cancel closes it even without a
        // callback.
        dismiss();
    }


    public final void initViews() {
        setContentView(R.layout.pb_3v_alert_dialog);
        // Both outside taps and the back key are disabled, so the two buttons are the only way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // getWindow() is used right after setContentView; the view lookups below rely on the
        // layout already being set.
        getWindow().setGravity(Gravity.CENTER);
        //设置背景颜色
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_rl_3v_dia_back), "c_4_2");

        Button onOkButton = findViewById(R.id.pb_3v_dialog_ok_right);
        PbThemeManager.getInstance().setTextColor(onOkButton, "c_1_1");

        TextView onCancelButton = findViewById(R.id.pb_3v_dialog_cancel_left);
        PbThemeManager.getInstance().setTextColor(onCancelButton, "c_1_1");

        CheckBox checkBox = findViewById(R.id.pb_3v_cb);

        TextView pb_3v_dia_txt = findViewById(R.id.pb_3v_dia_txt);
        PbThemeManager.getInstance().setTextColor(pb_3v_dia_txt, "c_1_6");

        TextView pb_3v_tv_content = findViewById(R.id.pb_3v_tv_content);
        PbThemeManager.getInstance().setTextColor(pb_3v_tv_content, "c_1_6");
        pb_3v_tv_content.setText(content);

        TextView alertTitle = findViewById(R.id.pb_3v_dialog_title);
        PbThemeManager.getInstance().setTextColor(alertTitle, "c_1_6");
        alertTitle.setText("3v模块风险提示");


        // The checkbox is captured here because it is a local variable; its state is read at the
        // moment of the click, not when the dialog is built.
        onOkButton.setOnClickListener(v -> onOkClicked(checkBox, v));
        onCancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    @FunctionalInterface
    public interface onDialogCLick {
        /**
         * 0 取消
         * 1 确定
         *
         * @param result
         */
        void onDialogButtonClicked(int result);
    }

}
