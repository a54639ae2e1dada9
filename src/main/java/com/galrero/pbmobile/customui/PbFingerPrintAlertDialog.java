/*
 * Builds and shows a themed confirmation dialog with three title lines, a checkbox and two
 * buttons. builder() inflates the layout, finds and colors the views, and creates the Dialog, so
 * it must run before any other setter or show(). The setters return this for chaining. Each button
 * setter wraps the caller's listener so the dialog closes after it runs, and getCheckBoxChecked()
 * reads the box afterwards.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFingerPrintAlertDialog {

    public Context context;
    public Dialog dialog;
    public LinearLayout layoutBg;
    public TextView title1;
    public TextView title2;
    public TextView title3;
    public CheckBox checkNotify;
    public View lineCenter;
    public Button negativeButton;
    public Button positiveButton;
    public View imgLine;
    public Display display;
    public View buttonContainer;

    /**
     * The default display is kept so that builder() can size the dialog to the screen width.
     */
    public PbFingerPrintAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbFingerPrintAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_fingerprint_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        title1 = (TextView) view.findViewById(R.id.tv_finger_title1);
        title2 = (TextView) view.findViewById(R.id.tv_finger_title2);
        title3 = (TextView) view.findViewById(R.id.tv_finger_title3);
        checkNotify = (CheckBox)view.findViewById(R.id.check_notify);
        lineCenter = view.findViewById(R.id.line_center);

        buttonContainer = view.findViewById(R.id.button_container_horizontal);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        imgLine = view.findViewById(R.id.img_line);
        // Runs right after the lookups because initViewColors dereferences every one of these view
        // fields.
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Content width is 90% of the display width, truncated to int; on a 1080-pixel-wide
        // display that is 972 pixels, and the height wraps the content.
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                (int) (display.getWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        // Does nothing when builder() has not run yet or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean getCheckBoxChecked(){
        return checkNotify.isChecked();
    }

    /**
     * Every view takes its color from the PbThemeManager singleton by color id. Each field used
     * here must already be set, which builder() guarantees by calling this after its lookups.
     */
    public void initViewColors()
    {
        layoutBg.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        title1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        title2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        title3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        checkNotify.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        lineCenter.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        negativeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        positiveButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing()) ;
    }

    public PbFingerPrintAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbFingerPrintAlertDialog setCheckBox(boolean visible, String label) {
        // The first argument sets the checked state, not visibility. A null or empty label keeps
        // the text that the layout gave the checkbox.
        checkNotify.setChecked(visible);
        if(!TextUtils.isEmpty(label))
        {
            checkNotify.setText(label);
        }
        return this;
    }

    public PbFingerPrintAlertDialog setNegativeButton(String text,
                                                        final View.OnClickListener listener) {
        // Only the exact empty string selects the default label 取消; any other value, null
        // included, goes to setText unchanged.
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is dismissed afterwards, so the
                // listener can still read the checkbox state through getCheckBoxChecked().
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PbFingerPrintAlertDialog setPositiveButton(String text,
                                                       final View.OnClickListener listener) {
        // Same rule as the negative button: only "" selects the default label 好的.
        if ("".equals(text)) {
            positiveButton.setText("好的");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // When the context is an Activity that is finishing, the dialog is not shown, because
        // attaching a window to a finishing Activity can throw. For any other context it is shown
        // unconditionally.
        if(context instanceof Activity)
        {
            if(!((Activity)context).isFinishing())
            {
                dialog.show();
            }
        }
        else
        {
            dialog.show();
        }
    }
}
