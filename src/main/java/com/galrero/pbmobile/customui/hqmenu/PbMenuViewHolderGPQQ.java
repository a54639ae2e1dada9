/*
 * Builds the side-drawer settings menu for the stock option detail screen. initView inflates the
 * layout, finds each item and wires it to a handler. Every handler closes the drawer; most then
 * open a settings screen. The three toggles are bound to MySettingConfig preference keys. The
 * theme switch starts out matching the current theme. updateMenuData refreshes some items later,
 * and it only affects items once initView has assigned the fields. The BD toggle is the one item
 * that calls back into the detail fragment passed to the constructor.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbGPQQKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.stockdetail.option.PbQiQuanDetailFragment;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

/*******************************************************************************
 * 股票期权详情抽屉菜单功能
 *
 */
public class PbMenuViewHolderGPQQ extends PbBaseMenuViewHolder
{
    public PbHqDrawerMenuItemText systemSettingText;
    public PbHqDrawerMenuItemText tradeSettingText;
    public PbHqDrawerMenuItemText indicatorSettingText;
    public PbHqDrawerMenuItemToggle crosslineToggle;
    public PbHqDrawerMenuItemText drawLineSettingText;
    public PbHqDrawerMenuItemText zdCalcSettingText;
    public PbHqDrawerMenuItemText bandPriceText;
    public PbHqDrawerMenuItemToggle singleTapToggle;
    public PbHqDrawerMenuItemToggle menu_if_bd_trend;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public PbHqDrawerMenuItemText noticeTypeText;
    public PbHqDrawerMenuItemText kmkmPriceText;

    /**
     * Receives the BD redraw request from onBdTrendToggled, which calls it without a null check,
     * so it must be non-null whenever that toggle can fire.
     */
    public PbQiQuanDetailFragment detailFragment;

    public PbMenuViewHolderGPQQ(Context context, PbStockRecord stockRecord, PbQiQuanDetailFragment fragment)
    {
        super(context, stockRecord);
        detailFragment = fragment;
    }

    @Override
    public void initView()
    {
        // Inflated with a null parent, so the menu is not attached to any view here. Every
        // findViewById below searches mRootView, and the item fields stay null until this method
        // has run.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_gpqq, null);

        systemSettingText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.pb_detail_slide_menu_system_setting);
        systemSettingText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onSystemSettingClick(v);
            }
        });

        tradeSettingText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.pb_detail_slide_menu_trade_setting);
        tradeSettingText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onTradeSettingClick(v);
            }
        });


        //技术指标设置
        indicatorSettingText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_indicator_setting);
        indicatorSettingText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onIndicatorSettingClick(v);
            }
        });

        //十字线跟随K线
        crosslineToggle = (PbHqDrawerMenuItemToggle)mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // Same preference file as the single-tap and BD toggles below, but this key defaults to
        // false while those two default to true.
        crosslineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineToggle.setOnCheckedListener(isChecked -> onCrosslineToggled(isChecked));

        //画线工具
        drawLineSettingText = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_draw_line_setting);
        drawLineSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onDrawLineSettingClick(view);
            }
        });

        //涨跌计算设置
        zdCalcSettingText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZhangdieSettingClick(v);
            }
        });

        //高低价格 设置
        bandPriceText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_band_price);
        bandPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBandPriceSettingClick(v);
            }
        });

        //K 线图切换 K 线指标
        singleTapToggle = (PbHqDrawerMenuItemToggle)mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        singleTapToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        singleTapToggle.setOnCheckedListener(isChecked -> onSingleTapToggled(isChecked));

        //分时图是否显示BD
        menu_if_bd_trend = (PbHqDrawerMenuItemToggle)mRootView.findViewById(R.id.menu_singletap_switch_indicator_1);
        menu_if_bd_trend.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);
        menu_if_bd_trend.setOnCheckedListener(isChecked -> onBdTrendToggled(isChecked));

        //kmkm价格类型
        kmkmPriceText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_kmkm_price);
        kmkmPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onKmkmPriceClick(view);
            }
        });
        // The stored index picks the label from sKmkmPriceTypesGPQQ and must lie inside that
        // array. For example, index 1 shows the array's second entry.
        int priceSettingIndex = PbSettingDataManager.getGPQQKmkmPriceIndex();
        kmkmPriceText.setOptionText(PbSettingDataManager.sKmkmPriceTypesGPQQ[priceSettingIndex]);

        //隐藏kmkm价格类型
        View sepLine = (PbThemeView)mRootView.findViewById(R.id.sep_line);
        // The label is still filled in here and in updateMenuData, but the item and its separator
        // are set to GONE, so this menu does not show the price-type entry.
        kmkmPriceText.setVisibility(View.GONE);
        sepLine.setVisibility(View.GONE);

        //UI 主题
        themeSwitch = (PbHqDrawerMenuItemSwitch)mRootView.findViewById(R.id.menu_ui_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White ), mContext.getString(R.string.IDS_Theme_Black));
        // The listener is attached before the initial selection is set. That selection uses an
        // exact, case-sensitive match on Theme_White, so any other theme id selects position 1.
        themeSwitch.setOnRadioButtonCheckedListener(selection -> onThemeSelected(selection));

        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId()))
        {
            themeSwitch.setSelection(0);
        }
        else
        {
            themeSwitch.setSelection(1);
        }

        //提醒设置
        noticeTypeText=(PbHqDrawerMenuItemText)mRootView.findViewById( R.id.menu_notice_type_setting );
        noticeTypeText.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAlertSettingClick(v);
            }
        } );
    }

    /**
     * Re-reads the kmkm label and re-applies the crossline and single-tap bindings with the same
     * keys and defaults as initView. The BD toggle is not touched. The null checks turn a call
     * made before initView into a no-op.
     */
    @Override
    public void updateMenuData()
    {
        if(kmkmPriceText != null)
        {
            int priceSettingIndex = PbSettingDataManager.getGPQQKmkmPriceIndex();
            kmkmPriceText.setOptionText(PbSettingDataManager.sKmkmPriceTypesGPQQ[priceSettingIndex]);
        }
        if(crosslineToggle != null)
        {
            crosslineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        }
        if(singleTapToggle != null)
            singleTapToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
    }

    private void onKmkmPriceClick(View v)
    {
        closeDrawer();

        // Started with plain startActivity, so no result comes back to the host.
        Intent intent = new Intent(mContext, PbGPQQKmkmPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onSystemSettingClick(View v)
    {
        closeDrawer();

        // mContext must be an Activity, or this cast throws ClassCastException. Request code 100
        // is shared with the trade and indicator items, so the host sees the same code for all
        // three results.
        Activity activity = (Activity) mContext;
        Intent intent = new Intent(mContext, PbSystemSettingActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    private void onTradeSettingClick(View v)
    {
        closeDrawer();

        // Same Activity precondition and shared request code 100 as the system settings item.
        Activity activity = (Activity) mContext;
        Intent intent = new Intent(mContext, PbMyTradeSettingActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Position 0 means white and any other position means black. The case-insensitive check skips
     * changeTheme when that theme is already current: selection 1 while the id is Theme_Black
     * changes nothing. The drawer closes either way.
     */
    private void onThemeSelected(int selection)
    {
        String themeId = PbThemeManager.getInstance().getCurrentThemeId();
        if(selection == 0)
        {
            if(!"Theme_White".equalsIgnoreCase(themeId))
            {
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        }
        else{
            if(!"Theme_Black".equalsIgnoreCase(themeId))
            {
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        closeDrawer();
    }

    //预警设置界面
    private void onAlertSettingClick(View view)
    {
        closeDrawer();
        Intent intent = new Intent(mContext, PbAlertSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onIndicatorSettingClick( View v )
    {
        closeDrawer() ;
        // Third user of request code 100, and again requires mContext to be an Activity.
        Intent intent = new Intent( mContext, PbIndicatorSettingActivity.class );
        ((Activity)mContext).startActivityForResult( intent, 100);
    }

    /**
     * The isChecked value is ignored; this handler only closes the drawer.
     */
    private void onCrosslineToggled(boolean isChecked)
    {
        closeDrawer();
    }

    private void onDrawLineSettingClick( View v )
    {
        closeDrawer() ;
        // Unlike the draw-line item in the other detail menu, no cloud_trade_support extra is
        // added here.
        Intent intent = new Intent( mContext, PbDetailDrawLineSettingActivity.class );
        mContext.startActivity(intent);
    }

    private void onZhangdieSettingClick(View v)
    {
        closeDrawer();

        Intent intent = new Intent(mContext, PbZhangdieChangeSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onBandPriceSettingClick(View v)
    {
        closeDrawer();

        Intent intent = new Intent(mContext, PbBandHighLowPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onSingleTapToggled(boolean isChecked)
    {
        closeDrawer();
    }

    /**
     * Runs after the drawer closes. The new isChecked value is not passed to the fragment, which
     * is only told to refresh BD in the trend line.
     */
    private void onBdTrendToggled(boolean isChecked)
    {
        closeDrawer();
        detailFragment.refreshBDInTrendLine();
    }
}
