/*
 * A drawer menu for the stock detail page, built on PbBaseMenuViewHolder. initView inflates
 * pb_detail_drawer_menu_gp into mRootView and binds each row. Text rows close the drawer and start
 * a settings Activity, and the indicator row starts its Activity for a result with request code
 * 100. The two toggles store their state in the MySettingConfig preference file through
 * PbHqDrawerMenuItemToggle, and their listeners only close the drawer. The theme switch maps
 * position 0 to Theme_White and 1 to Theme_Black.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 股票详情页左侧菜单自定义
 */

public class PbMenuViewHolderGP extends PbBaseMenuViewHolder {

    public PbHqDrawerMenuItemText indicatorSetting;
    public PbHqDrawerMenuItemToggle crosslineToggle;
    public PbHqDrawerMenuItemText zdCalcSetting;
    public PbHqDrawerMenuItemText bandPriceSetting;
    public PbHqDrawerMenuItemToggle singleTapToggle;
    public PbHqDrawerMenuItemSwitch uiThemeSwitch;
    public PbHqDrawerMenuItemText noticeTypeSetting;

    public PbMenuViewHolderGP(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void initView() {
        // The layout is inflated without a parent, so its root layout params are not applied until
        // whoever takes mRootView attaches it.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_gp, null);

        //系统设置
        PbHqDrawerMenuItemText systemSettingMenu = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.pb_t_slide_menu_system_setting);
        systemSettingMenu.setOnClickListener(this::onSystemSettingClick);

        // 交易设置
        PbHqDrawerMenuItemText tradeSettingMenu = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.pb_t_slide_menu_trade_setting);
        tradeSettingMenu.setOnClickListener(this::onTradeSettingClick);

        //指标设置
        indicatorSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_indicator_setting);
        indicatorSetting.setOnClickListener(this::onIndicatorSettingClick);

        //十字线跟随k线
        crosslineToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // The stored value is read right away, so the toggle shows the saved state, or false when
        // the key has never been written.
        crosslineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineToggle.setOnCheckedListener(this::onCrosslineFollowChanged);

        //涨跌幅及涨跌显示设置
        zdCalcSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSetting.setOnClickListener(this::onZdCalcSettingClick);

        //高低价带
        bandPriceSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_band_price);
        bandPriceSetting.setOnClickListener(this::onBandPriceClick);

        //单击屏幕切换指标
        singleTapToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        // Unlike the crossline toggle, this one defaults to true when nothing is stored.
        singleTapToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singleTapToggle.setOnCheckedListener(this::onSingleTapChanged);

        //主题
        uiThemeSwitch = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_ui_theme);
        uiThemeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        uiThemeSwitch.setOnRadioButtonCheckedListener(this::onThemeSelected);
        // Only an exact Theme_White id selects position 0; any other id, including null, selects
        // 1.
        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            uiThemeSwitch.setSelection(0);
        } else {
            uiThemeSwitch.setSelection(1);
        }


        //预警方式
        noticeTypeSetting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeSetting.setOnClickListener(this::onNoticeTypeClick);
    }

    private void onSystemSettingClick(View view) {
        closeDrawer();
        openActivity(PbSystemSettingActivity.class);
    }
    private void onTradeSettingClick(View view) {
        closeDrawer();
        openActivity(PbMyTradeSettingActivity.class);
    }

    private void onIndicatorSettingClick(View view) {
        closeDrawer();

        // mContext has to be an Activity here, and the result comes back to that Activity's
        // onActivityResult with request code 100.
        Intent indicatorIntent = new Intent(mContext, PbIndicatorSettingActivity.class);
        ((Activity)mContext).startActivityForResult(indicatorIntent, 100);
    }

    /**
     * The toggle has already saved isChecked before this runs, so only the drawer needs closing
     * here.
     */
    private void onCrosslineFollowChanged(boolean isChecked) {
        closeDrawer();
    }

    private void onZdCalcSettingClick(View view) {
        closeDrawer();

        Intent calcIntent = new Intent(mContext, PbZhangdieChangeSettingActivity.class);
        mContext.startActivity(calcIntent);
    }

    private void onBandPriceClick(View view) {
        closeDrawer();

        Intent bandPriceIntent = new Intent(mContext, PbBandHighLowPriceSettingActivity.class);
        mContext.startActivity(bandPriceIntent);
    }

    private void onSingleTapChanged(boolean isChecked) {
        closeDrawer();
    }

    /**
     * The same mapping as the settings drawer: position 0 asks for Theme_White, any other position
     * asks for Theme_Black, and changeTheme is called only when the id differs, ignoring case.
     */
    private void onThemeSelected(int position) {
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
        if (position == 0) {
            if (!"Theme_White".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        } else {
            if (!"Theme_Black".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        closeDrawer();
    }

    private void onNoticeTypeClick(View view) {
        closeDrawer();

        Intent noticeTypeIntent = new Intent(mContext, PbAlertSettingActivity.class);
        mContext.startActivity(noticeTypeIntent);
    }

    /**
     * Starts the given Activity class from mContext; the system and trade settings rows use this
     * helper.
     */
    public final void openActivity(Class type) {
        mContext.startActivity(new Intent(mContext, type));
    }

}
