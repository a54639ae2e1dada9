/*
 * Wraps an Android Dialog that lists the permissions the app needs, with an accept button and a
 * reject button. A caller creates it with a Context, must call builder() next to inflate the
 * layout and create the Dialog, and can then chain setConfig, the button setters and the cancel
 * flags before calling show(). setConfig fills the texts from the "permission" section of
 * PbCommConfig.ini, with built-in defaults, and hides any permission row whose title or
 * description is empty. Each button runs the caller's listener and then dismisses the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPermissionDialog {
    public Context context;
    public Dialog dialog;
    public RelativeLayout layoutBg;
    public TextView titleView,logoTitleView,logoDesView,storageTitleView,storageDesView;//tittle ,one:手机硬件信息,two:设备存储权限
    public Button positiveButton, negativeButton;
    public Display display;
    public LinearLayout logoLayout,storageLayout;
    public PbPermissionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Delegates to builder(true).
     */
    public PbPermissionDialog builder() {
        // 获取Dialog布局
        return builder(true);
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public boolean isShowing(){
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Like setConfig, show and the button setters, this dereferences fields that only builder()
     * assigns, so builder() must run first.
     */
    public PbPermissionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbPermissionDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * An empty title means "take every text from the config file". Any other title replaces only
     * the heading and leaves the row texts as they are in the layout.
     */
    public PbPermissionDialog setConfig(String title){
        PbIniFile configFile = new PbIniFile();
        String confpath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        configFile.setFilePathAndName(context, confpath);
        if("".equals(title)){
            titleView.setText(configFile.ReadString("permission", "perTittle", "需要下列权限才能正常使用"));
            // The fallback for the logo row title is empty, so this row is hidden unless the ini
            // file supplies perLogoTittle.
            logoTitleView.setText(configFile.ReadString("permission", "perLogoTittle", ""));
            logoDesView.setText(configFile.ReadString("permission", "perLogoDes", "由于监管机构要求交易时需要留痕，因此需要读取您的手机硬件信息"));
            // A row is hidden as soon as either its title or its description is empty; the same
            // rule applies to the storage row below.
            if(TextUtils.isEmpty(logoTitleView.getText())||TextUtils.isEmpty(logoDesView.getText())){
                logoLayout.setVisibility(View.GONE);
            }
            storageTitleView.setText(configFile.ReadString("permission", "perStorageTittle", ""));
            storageDesView.setText(configFile.ReadString("permission", "perStorageDes", "由于监管机构要求交易时需要留痕，同时为提升您的使用体验，记录崩溃日志，因此需要读取您的设备存储权限"));
            if(TextUtils.isEmpty(storageTitleView.getText())||TextUtils.isEmpty(storageDesView.getText())){
               storageLayout.setVisibility(View.GONE);
            }
        }else {
            titleView.setText(title);
        }
        return this;
    }
    /**
     * For an Activity context, showing is skipped while that Activity is finishing, so the dialog
     * is never attached to a window that is going away. Other contexts always show it.
     */
    public void show() {
        if (context instanceof Activity) {
            if (!((Activity)context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }
    /**
     * Each call inflates a new layout and replaces every view field and the Dialog. Any listeners
     * or texts set earlier stay with the old instances.
     */
    public PbPermissionDialog builder(boolean useThemeStyle) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_permission_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        layoutBg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);

        logoTitleView = (TextView) view.findViewById(R.id.tv_premission_logo_tittle);
        logoDesView = (TextView) view.findViewById(R.id.tv_premission_logo_des);
        storageTitleView = (TextView) view.findViewById(R.id.tv_premission_storage_tittle);
        storageDesView = (TextView) view.findViewById(R.id.tv_premission_storage_des);
        logoLayout = (LinearLayout) view.findViewById(R.id.ll_premission_logo);
        storageLayout = (LinearLayout) view.findViewById(R.id.ll_premission_storage);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        // The accept button takes its background from the theme color "c_28_1" rather than from
        // the layout.
        positiveButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        negativeButton = (Button) view.findViewById(R.id.btn_dialog_neg);

        // 定义Dialog布局和参数
         dialog = new Dialog(context, R.style.PBPermissionDialogStyle);
        dialog.setContentView(view);
        // By default, neither a back press nor a touch outside closes the dialog; the two setters
        // above can loosen this after building.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return this;
    }

    /**
     * An empty text falls back to the default accept label. The button is made visible here, so it
     * stays hidden unless this setter is called.
     */
    public PbPermissionDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        if("".equals(text)){
            positiveButton.setText("开启权限");
        }else{
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(v -> handlePositiveClick(listener, v));
        return this;
    }

    /**
     * Runs the caller's listener first and dismisses afterwards, so the listener still sees the
     * open dialog.
     */
    private void handlePositiveClick(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    public PbPermissionDialog setNegativeButton(String text, final View.OnClickListener listener) {
        if (negativeButton == null) {
            return this;
        }

        negativeButton.setVisibility(View.VISIBLE);
        // TextUtils.isEmpty covers both null and "", so either one gets the default reject label.
        if (TextUtils.isEmpty(text)) {
            text = "拒绝";
        }
        negativeButton.setText(text);
        negativeButton.setOnClickListener(v -> handleNegativeClick(listener, v));
        return this;
    }

    private void handleNegativeClick(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Unlike the other setters, this is a no-op when builder() has not yet created the dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

}
