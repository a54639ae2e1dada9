/*
 * Builds the settings side-drawer shown beside one stock record's quote view. initView inflates
 * the layout into mRootView, binds every row and routes each click or toggle to a private handler.
 * Text rows close the drawer and start a settings activity. Toggle rows are bound to a preference
 * file and key through setPrefAttrs. The time-zone toggle also forwards its new state to an
 * optional listener, and the theme switch asks the theme manager to change theme. initView reads
 * mStockRecord, so the record given to the constructor must be non-null by the time it runs.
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
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMenuViewHolderWP extends PbBaseMenuViewHolder
{

    public PbHqDrawerMenuItemText indicatorSettingItem;
    public PbHqDrawerMenuItemToggle crosslineAttachKlineToggle;
    public PbHqDrawerMenuItemText zdCalcSettingItem;
    public PbHqDrawerMenuItemText bandPriceItem;
    public PbHqDrawerMenuItemToggle singleTapSwitchIndicatorToggle;
    public PbHqDrawerMenuItemToggle wpTimeZoneToggle;

    public PbHqDrawerMenuItemText alertItem;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public PbHqDrawerMenuItemText noticeTypeSettingItem;

    public PbMenuViewHolderWP(Context context, PbStockRecord mStockRecord)
    {
        super(context, mStockRecord);
    }

    @Override
    public void initView()
    {
        // A null parent returns the inflated tree unattached, so whichever code displays the
        // drawer has to place mRootView itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_wp, null);

        indicatorSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_indicator_setting);
        indicatorSettingItem.setOnClickListener(v -> openIndicatorSetting(v));

        crosslineAttachKlineToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // Binds the toggle to this preference file and key; the third argument is false here but
        // true for the other two toggles.
        crosslineAttachKlineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineAttachKlineToggle.setOnCheckedListener(isChecked -> onCrosslineAttachChanged(isChecked));

        zdCalcSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSettingItem.setOnClickListener(v -> openZdCalcSetting(v));

        // 设置高低价统计
        bandPriceItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_band_price);
        bandPriceItem.setOnClickListener(v1 -> openBandPriceSetting(v1));

        singleTapSwitchIndicatorToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        singleTapSwitchIndicatorToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singleTapSwitchIndicatorToggle.setOnCheckedListener(isChecked -> onSingleTapIndicatorChanged(isChecked));

        wpTimeZoneToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_wp_time_zone);
        // Unlike the other two toggles, this one is bound to a different preference file.
        wpTimeZoneToggle.setPrefAttrs("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
        wpTimeZoneToggle.setOnCheckedListener(isChecked1 -> onWpTimeZoneChanged(isChecked1));

        // 预警设置
        alertItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_alert);
        alertItem.setOnClickListener(v -> openAlertSetting(v));
        // The alert row appears only when global data reports alert support for this record's
        // market ID and group flag. The check runs once per initView, so a later change in support
        // is not reflected until the view is rebuilt.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag))
        {
            alertItem.setVisibility(View.GONE);
        } else
        {
            alertItem.setVisibility(View.VISIBLE);
        }

        themeSwitch = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_ui_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        themeSwitch.setOnRadioButtonCheckedListener(checkedIndex -> onThemeSelected(checkedIndex));
        // Exact, case-sensitive match: only "Theme_White" selects index 0, the first (white)
        // button given to setButtonText. Any other id, including null, selects index 1.
        String themeId = PbThemeManager.getInstance().getCurrentThemeId();
        if ("Theme_White".equals(themeId))
        {
            themeSwitch.setSelection(0);
        } else
        {
            themeSwitch.setSelection(1);
        }

        noticeTypeSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeSettingItem.setOnClickListener(v -> openNoticeTypeSetting(v));
    }


    /**
     * Uses startActivityForResult with request code 100, so the hosting Activity gets the result
     * in onActivityResult under that code. The cast throws if mContext is not an Activity.
     */
    private void openIndicatorSetting(View v)
    {
        closeDrawer();
        Intent intent = new Intent(mContext, PbIndicatorSettingActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    /**
     * Only closes the drawer; the checked value is not used here.
     */
    private void onCrosslineAttachChanged(boolean isChecked)
    {
        closeDrawer();

    }

    private void openZdCalcSetting(View v)
    {
        closeDrawer();
        Intent intent = new Intent(mContext, PbZhangdieChangeSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void openBandPriceSetting(View v1)
    {
        closeDrawer();
        Intent intent = new Intent(mContext, PbBandHighLowPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onSingleTapIndicatorChanged(boolean isChecked)
    {
        closeDrawer();

    }

    /**
     * The listener is optional, so it is null-checked; it receives the new toggle state after the
     * drawer is asked to close.
     */
    private void onWpTimeZoneChanged(boolean isChecked1)
    {
        closeDrawer();
        if (mOnWPZoneTimeToggleChangedListener != null)
        {
            mOnWPZoneTimeToggleChangedListener.isChecked(isChecked1);
        }

    }

    private void openAlertSetting(View v)
    {
        closeDrawer();
        onAlertClick();
    }

    /**
     * Index 0 means white and any other index means black. The theme changes only when the current
     * id differs ignoring case, so a current "theme_white" with index 0 causes no change. Unlike
     * the watchlist drawer, this handler does not restyle its own views afterwards.
     */
    private void onThemeSelected(int checkedIndex)
    {
        String theme = PbThemeManager.getInstance().getCurrentThemeId();
        if (checkedIndex == 0)
        {
            if (!"Theme_White".equalsIgnoreCase(theme))
            {
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        } else
        {
            if (!"Theme_Black".equalsIgnoreCase(theme))
            {
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        closeDrawer();
    }


    private void openNoticeTypeSetting(View v)
    {
        closeDrawer();
        Intent intent = new Intent(mContext, PbAlertSettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Callback for the time-zone toggle; isChecked receives the toggle's new state.
     */
    public interface OnWPZoneTimeToggleChangedListener
    {
        void isChecked(boolean isChecked);
    }

    /**
     * Public, so it can be assigned directly as well as through setZoneTimeToggleChangedListener;
     * null means no one is notified.
     */
    public OnWPZoneTimeToggleChangedListener mOnWPZoneTimeToggleChangedListener;

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener listener)
    {
        mOnWPZoneTimeToggleChangedListener = listener;
    }

}
