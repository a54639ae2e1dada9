/*
 * Shows the alert settings screen, with one row per alert category and a ring mode row. Each
 * category row has two switches whose values come from the "MySettingConfig" preferences.
 * onPreCreated builds the views, applies theme colours, then copies the stored switch values into
 * the rows. Tapping a category row opens PbAlertRingVibSettingActivity with that row's title, its
 * two preference keys and its request code. Tapping the ring mode row opens
 * PbAlertRingModeSettingActivity. When a child screen returns, onActivityResult re-reads only the
 * preferences that belong to that request code, and this class itself saves no settings.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertSettingActivity extends PbBaseActivity {

    public ImageView backButton;
    public TextView titleView;

    public RelativeLayout ringModeLayout;

    public Pb_alert_mode_layout entrustLayout;
    public Pb_alert_mode_layout dealLayout;
    public Pb_alert_mode_layout cancelLayout;
    public Pb_alert_mode_layout priceWarningLayout;
    public Pb_alert_mode_layout networkLayout;
    public Pb_alert_mode_layout conditionLayout;
    public TextView intervalField;
    public TextView modeItemTitle;

    /**
     * Request codes for the child settings screens. Every value is distinct, so onActivityResult
     * can tell which row returned. The six category codes are also sent to the child as the
     * PB_ALERT_SETTING_TYPE extra.
     */
    public interface REQUEST_CODE {

        int RING_MODE = 1129;

        int ENTRUST = 1205;

        int DEALING = 1206;

        int CANCEL = 1207;

        int PRICE_WARNING = 1208;

        int NETWORK = 1209;

        int CONDITION = 1210;
    }

    /**
     * Intent extra keys for the child screens: the row title, the preference key of the ring
     * switch, the preference key of the vibration switch, and the setting type.
     */
    public static String PB_ALERT_VIB_TITLE = "title";

    public static String PB_ALERT_RING_FROM = "ring_alert_setting_from";

    public static String PB_ALERT_VIB_FROM = "vib_alert_setting_from";
    public static String PB_ALERT_SETTING_TYPE = "ring_alert_setting_type";

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters here. The layout must be set before initView looks up views. initView must
        // fill the row and text fields before initViewColors and restoreSwitches touch them, or
        // those calls would hit null fields.
        setContentView(R.layout.pb_alert_setting_activity);
        initView();
        initViewColors();
        restoreSwitches();
    }

    //返回
    private void onBackClicked(View v) {
        finish();
    }

    //提醒方式
    private void onRingModeClicked(View v) {
        // No extras are sent; on return, onActivityResult only refreshes the interval text.
        Intent intent = new Intent(this, PbAlertRingModeSettingActivity.class);
        startActivityForResult(intent, REQUEST_CODE.RING_MODE);
    }

    //委托提醒
    private void onEntrustClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // The title comes from the row's text field, so it matches what initView wrote there. The
        // two key strings below must stay identical to the keys restoreSwitches and
        // onActivityResult read for this row. Changing only one side would make the switch show a
        // different preference than the child screen receives.
        intent.putExtra(PB_ALERT_VIB_TITLE, entrustLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_entrust_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_entrust_vib_open");
        // The same ENTRUST code goes out both as the type extra and as the request code, which is
        // how the result is routed back to the entrust row.
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.ENTRUST);
        startActivityForResult(intent, REQUEST_CODE.ENTRUST);
    }

    //成交提醒
    private void onDealClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // Same pattern as the entrust row, using the deal keys and the DEALING code.
        intent.putExtra(PB_ALERT_VIB_TITLE, dealLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_deal_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_deal_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.DEALING);
        startActivityForResult(intent, REQUEST_CODE.DEALING);
    }

    //撤单提醒
    private void onCancelClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // Same pattern, using the cancel keys and the CANCEL code.
        intent.putExtra(PB_ALERT_VIB_TITLE, cancelLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_cancel_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_cancel_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CANCEL);
        startActivityForResult(intent, REQUEST_CODE.CANCEL);
    }

    //价格预警
    private void onPriceWarningClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // This row is GONE when checkAlertTradeSupport returned false, so the handler can only
        // fire when that support exists.
        intent.putExtra(PB_ALERT_VIB_TITLE, priceWarningLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_price_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_price_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.PRICE_WARNING);
        startActivityForResult(intent, REQUEST_CODE.PRICE_WARNING);
    }

    //网络断开
    private void onNetworkClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // Same pattern, using the network keys and the NETWORK code.
        intent.putExtra(PB_ALERT_VIB_TITLE, networkLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_network_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_network_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.NETWORK);
        startActivityForResult(intent, REQUEST_CODE.NETWORK);
    }

    //条件触发
    private void onConditionClicked(View v) {
        Intent intent = new Intent(this, PbAlertRingVibSettingActivity.class);
        // The condition row is GONE unless checkCloudTradeSupport returned true, so this handler
        // is reachable only in that case.
        intent.putExtra(PB_ALERT_VIB_TITLE, conditionLayout.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_condition_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_condition_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CONDITION);
        startActivityForResult(intent, REQUEST_CODE.CONDITION);
    }

    /**
     * 恢复开关
     */
    public final void restoreSwitches() {
        // 震动
        entrustLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_entrust_vib_open", false));

        // Every key defaults to false when it is missing, so with no stored values all switches
        // show off. TB2 always takes the vib_open key and TB1 the ring_on key, matching the
        // pairing in onActivityResult.
        dealLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_deal_vib_open", false));

        cancelLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_cancel_vib_open", false));

        priceWarningLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_price_vib_open", false));

        networkLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_network_vib_open", false));

        conditionLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_condition_vib_open", false));

        // 响铃
        entrustLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_entrust_ring_on", false));

        dealLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_deal_ring_on", false));

        cancelLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_cancel_ring_on", false));

        priceWarningLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_price_ring_on", false));

        networkLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_network_ring_on", false));

        conditionLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_condition_ring_on", false));

        // The interval label depends on separate ring mode preferences rather than on any row, so
        // it is refreshed at the end.
        updateIntervalText();
    }

    /**
     * Chooses the interval label from two preferences. When alert_setting_ring_mode is true, which
     * is also the default when unset, it shows the IDS_Alert_Ring_MODE_CON string. Otherwise it
     * reads the stored interval, defaulting to PbAppConstants.DEFAULT_ALERT_INTERVAL, and inserts
     * it into the format string. For example, a stored 30 yields the label with 30 in place of %s.
     */
    public final void updateIntervalText() {
        boolean ringMode = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "alert_setting_ring_mode", true);
        if (ringMode) {
            intervalField.setText(getString(R.string.IDS_Alert_Ring_MODE_CON));
        } else {
            int mIntervalTime = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "alert_setting_ring_interval_value",
                    PbAppConstants.DEFAULT_ALERT_INTERVAL);
            intervalField.setText(String.format("间隔提醒%s秒",
                    String.valueOf(mIntervalTime)));
        }
    }

    /**
     * Finds every view, gives the category rows their titles, removes rows the current trade
     * support rules out, and attaches all click listeners. It must run after setContentView and
     * before any method that reads the layout fields.
     */
    public final void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_Setting);
        titleView.setVisibility(View.VISIBLE);

        entrustLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_entrust_setting);
        dealLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_deal_setting);
        cancelLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_cancel_setting);
        priceWarningLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_price_warning_setting);
        networkLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_network_setting);
        conditionLayout = (Pb_alert_mode_layout)findViewByIdAutoCast(R.id.pb_alert_condition_setting);

        // The -1, -1 arguments are passed unchanged to the support check. A false result makes the
        // condition row GONE, so it takes no space in the list.
        boolean isCloudAlert = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        conditionLayout.setVisibility(isCloudAlert?View.VISIBLE:View.GONE);

        intervalField = (TextView)findViewByIdAutoCast(R.id.alert_interval_field);
        modeItemTitle = (TextView)findViewByIdAutoCast(R.id.alert_mode_item_title);

        // Titles must be set before any tap, because every click handler forwards getTextField()
        // to the child screen as its title.
        entrustLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_entrust));
        dealLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_deal));
        cancelLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_cancel));
        networkLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_network_break));
        conditionLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_condition_trigger));
        priceWarningLayout.setTextFiled(getString(R.string.IDS_Alert_Setting_price_warning));

        //不支持预警时隐藏价格预警
        boolean isSupportAlert = PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1);
        if (!isSupportAlert) {
            priceWarningLayout.setVisibility(View.GONE);
        }
        // This check can only hide the condition row and never shows it again. The visibility call
        // above therefore decides the shown case.
        boolean isSupportConditions = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        if(!isSupportConditions) {
            conditionLayout.setVisibility(View.GONE);
        }

        entrustLayout.setClickable(false, false);
        dealLayout.setClickable(false, false);
        cancelLayout.setClickable(false, false);
        priceWarningLayout.setClickable(false, false);
        networkLayout.setClickable(false, false);
        conditionLayout.setClickable(false, false);

        ringModeLayout = (RelativeLayout)findViewByIdAutoCast(R.id.alert_mode_rl);
        // The ring mode row opens its own screen; its result is handled in the RING_MODE case.
        ringModeLayout.setOnClickListener(this::onRingModeClicked);

        //震动与响铃
        entrustLayout.setOnClickListener(this::onEntrustClicked);
        dealLayout.setOnClickListener(this::onDealClicked);
        cancelLayout.setOnClickListener(this::onCancelClicked);
        priceWarningLayout.setOnClickListener(this::onPriceWarningClicked);
        networkLayout.setOnClickListener(this::onNetworkClicked);
        conditionLayout.setOnClickListener(this::onConditionClicked);
    }

    /**
     * Applies theme colours by colour id to the header, background, separators and the two mode
     * row texts. It reads modeItemTitle and intervalField, so it must run after initView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_up, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_down, "c_4_14");
        PbThemeManager.getInstance().setTextColor(modeItemTitle, "c_1_6");
        PbThemeManager.getInstance().setTextColor(intervalField, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_item_line, "c_4_14");
    }

    /**
     * resultCode and data are never examined, so the refresh happens even when the child is
     * cancelled. Each case re-reads only the two keys of its own row, and the RING_MODE and
     * CONDITION cases also refresh the interval text.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE.ENTRUST: {
                entrustLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_entrust_vib_open", false));
                entrustLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_entrust_ring_on", false));
            }
            break;

            case REQUEST_CODE.DEALING: {
                dealLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_deal_vib_open", false));
                dealLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_deal_ring_on", false));
            }
            break;

            case REQUEST_CODE.CANCEL: {
                cancelLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_cancel_vib_open", false));
                cancelLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_cancel_ring_on", false));
            }
            break;

            case REQUEST_CODE.PRICE_WARNING: {
                priceWarningLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_price_vib_open", false));
                priceWarningLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_price_ring_on", false));
            }
            break;

            case REQUEST_CODE.NETWORK: {
                networkLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_network_vib_open", false));
                networkLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_network_ring_on", false));
            }
            break;

            case REQUEST_CODE.RING_MODE:{
                updateIntervalText();
            }
            break;

            case REQUEST_CODE.CONDITION: {
                conditionLayout.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_condition_vib_open", false));
                conditionLayout.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "alert_setting_condition_ring_on", false));
                updateIntervalText();
            }
            break;

            // Other request codes get only the handling done by the super.onActivityResult call
            // above.
            default:
                break;
        }
    }
}
