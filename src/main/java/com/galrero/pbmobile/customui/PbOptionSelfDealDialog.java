/*
 * A centered modal dialog that shows one SelfDealBean: name, price, quantity and a shared total.
 * The constructor builds and themes the dialog and caches its text views; showWithData fills them
 * from a bean and shows the dialog. The dialog cannot be cancelled by back or an outside touch, so
 * its single button is the only way to close it.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbOptionSelfDealManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOptionSelfDealDialog {

    /**
     * Built once in initDialog and reused for every showWithData call.
     */
    public Dialog dialog;

    public PbOptionSelfDealManager.SelfDealBean dealBean;

    public TextView nameView;

    public TextView priceView;

    public TextView numView;

    public TextView totalNumView;

    public PbOptionSelfDealDialog(Context context) {
        initDialog(context);
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }


    public final void initDialog(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        dialog.setContentView(R.layout.pb_zichengjiao_dialog_back);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        nameView = (TextView)dialog.findViewById(R.id.pb_self_deal_name);
        priceView = (TextView)dialog.findViewById(R.id.pb_self_deal_price);
        numView = (TextView)dialog.findViewById(R.id.pb_self_deal_num);
        totalNumView = (TextView)dialog.findViewById(R.id.pb_self_deal_total_num);

        ((Button) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn)).setOnClickListener(v -> dismissDialog(v));

        //theme
        applyTheme(dialog);
    }

    public final void applyTheme(final Dialog dialog) {
        // Colors come from theme keys and are applied once, when the dialog is built.
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dia_back), "c_7_1");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.tv), "c_1_6");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_1_1");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_4_2");
    }

    public void showWithData(PbOptionSelfDealManager.SelfDealBean bean) {
        dealBean = bean;

        nameView.setText(dealBean.hqCode);
        priceView.setText(dealBean.cjPrice);
        numView.setText(dealBean.num);

        // TOTALNUM is static on SelfDealBean, so the total shown is the same for every bean.
        totalNumView.setText(String.valueOf(PbOptionSelfDealManager.SelfDealBean.TOTALNUM));

        dialog.show();
    }

}
