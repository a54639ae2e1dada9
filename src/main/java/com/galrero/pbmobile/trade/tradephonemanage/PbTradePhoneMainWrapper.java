/*
 * Builds and refreshes the main page of the trade phone-number screen shown inside
 * PbTradePhoneManageActivity. It shows the stored number masked, or a no-number panel when nothing
 * is stored, and it sends the logoff and modify actions back to the activity's switchView. getView
 * inflates the layout once and keeps its views in fields. Later calls only run updateView, which
 * reads the number again from preferences through getMaskedPhoneNum. The handlers find the current
 * activity through PbActivityStack instead of holding a reference to it.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradePhoneMainWrapper {
    //对话框文本
    public String logoffNotice = "该手机号码仅用于交易行为交易终端信息记录使用。注销交易关联手机号码后,若您当前有交易登录的账号会强制交易登录退出。下次交易登录前仍需校验关联一个手机号码后才能交易登录，法律依据详见温馨提示。";
    /**
     * Set on the law text view only once, when getView first inflates the layout; updateView never
     * touches it.
     */
    public String lawNotice = "温馨提示:\n" +
            "1、根据中国证监会发布的《关于加强证券期货经营机构客户交易终端信息等客户信息管理的规定》[2013]30号，第四条要求证券期货经营机构应当按照技术规范确定的交易终端设备的类型，采集相应的客户交易终端信息。客户交易终端信息是客户委托记录、交易记录的重要组成部分，包括但不限于以下内容:电话号码、互联网通讯协议地址(IP地址)、媒介访问控制地址(MAC地址)以及其他能识别客户交易终端的特征代码。" +
            "2、根据《证券公司网上证券信息系统技术指引》第四十四条要求，网上证券敏感数据信息系统服务端应当产生、记录并集中存储必要的日志信息，满足信息技术审计、监管部门现场检查及司法机构调查取证的要求。日志信息包括但不限于:网上证券应用软件信息，及服务请求方的身份信息。在可行的技术条件下，服务请求方的身份信息包括但不限于:登录终端的IP地址、计算机终端信息(如MAC地址、硬盘序列号、CPU序列号等)、手机号码、移动终端信息(如手机IMEI码、平板电脑序列号等)等。";

    public TextView phoneNumText;
    public TextView logoffButton;
    public TextView modifyButton;
    /**
     * Besides holding the layout, a non-null rootView tells getView that the page is already
     * built.
     */
    public View rootView;//总的view
    public View noPhoneView;
    public View contentView;

    /**
     * Runs from the dialog's "确定注销" button. The instanceof check makes it do nothing if another
     * activity is on top.
     */
    public static void onLogoffConfirmed(Activity activity, View view) {
        // 确认注销 跳转至注销界面
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_LOGOFF);
        }
    }

    /**
     * Runs from "暂不注销". It switches to VIEW_TYPE_FINISH, so declining the logoff closes the whole
     * activity instead of returning to this page.
     */
    public static void onLogoffCancelled(Activity activity, View view) {
        ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_FINISH);
    }


    /**
     * The negative button carries the logoff and the positive one the cancel. Touches outside the
     * dialog are ignored, so the user has to pick one of the two buttons.
     */
    private void showLogoffDialog(View view) {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        new PbAlertDialog(activity).builder().setCanceledOnTouchOutside(false)
                .setNegativeButton("确定注销", v -> onLogoffConfirmed(activity, v))
                .setNegButtonTextColor(PbThemeManager.getInstance().getColorById("c_1_6"))
                .setPositiveButton("暂不注销", v -> onLogoffCancelled(activity, v))
                .setPosButonTextColor(activity.getResources().getColor(R.color.pb_color1))
                .setContentGravity(Gravity.LEFT).setMsg(logoffNotice).show();
    }

    public static void openModifyView(View view) {
        final Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbTradePhoneManageActivity) {
            ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_MODIFY);
        }
    }

    public final String getMaskedPhoneNum() {
        // The empty default makes a missing key fall through to the final branch, which returns
        // "".
        String phonenum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (!TextUtils.isEmpty(phonenum)) {
            phonenum = PbGlobalData.getInstance().dealPhoneNumber(phonenum, "tradeLoginConfig", "SmsVerifyPhoneNum");
        }
        // Masks the characters at index 3 to 6, so "12345678901" becomes "123****8901".
        if (phonenum.length() == 11) {
            // 隐藏第4到第7位
            phonenum = phonenum.substring(0, 3) + "****" + phonenum.substring(7);
        } else if (phonenum.length() > 0) {
            showToast("原先存储的手机号码不是11位!");
        } else {
            return "";
        }
        return phonenum;
    }

    public View getView() {
        // After the first build this only refreshes the data. The first build itself does not call
        // updateView, so callers such as switchView call it next.
        if (rootView != null) {
            updateView();
            return rootView;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        View vLayout = View.inflate(activity, R.layout.pb_phone_main_layout, null);
        rootView = vLayout;
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        //电话号码
        phoneNumText = vLayout.findViewById(R.id.pb_trade_phone_num);
        //申请注销
        logoffButton = vLayout.findViewById(R.id.pb_trade_phone_btn_logoff);
        // The logoff button opens the confirmation dialog instead of switching pages directly.
        logoffButton.setOnClickListener(v -> showLogoffDialog(v));
        //修改关联号码
        modifyButton = vLayout.findViewById(R.id.pb_trade_phone_btn_modify);
        modifyButton.setOnClickListener(v -> openModifyView(v));
        noPhoneView = vLayout.findViewById(R.id.pb_trade_phone_no_num);
        TextView tvLaw = vLayout.findViewById(R.id.pb_trade_phone_law);
        contentView = vLayout.findViewById(R.id.flayout_content_main);
        tvLaw.setText(lawNotice);
        PbThemeManager.getInstance().setTextColor(tvLaw, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(vLayout, R.id.pb_trade_phone_no_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(vLayout, R.id.pb_trade_phone_num, "c_1_6");
        return vLayout;
    }

    public final void showToast(String txt) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after getView has filled the view fields, or noPhoneView and contentView are still
     * null. An empty result shows the no-number panel. The number text is set only when a number
     * exists, so it keeps its old text while hidden.
     */
    public void updateView() {
        String phone = getMaskedPhoneNum();
        if (TextUtils.isEmpty(phone)) {
            noPhoneView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            noPhoneView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            phoneNumText.setText(phone);
        }
    }
}
