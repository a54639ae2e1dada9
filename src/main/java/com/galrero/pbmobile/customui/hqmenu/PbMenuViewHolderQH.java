/*
 * Builds the side-drawer settings menu for the detail screen, with items whose visibility depends
 * on trading permissions. initView inflates the layout and wires each item to a handler that
 * closes the drawer. Most handlers then open a settings screen, and some instead call handlers
 * inherited from the base class. PbGlobalData controls which items show: one trade-support check
 * covers the quick-trade group, and an alert check and a cloud-trade check use the record's
 * MarketID and GroupFlag, so mStockRecord must be set before initView. Two handlers cast mContext
 * to PbMarketDetailActivity, so the menu must be hosted by one for those items. updateMenuData
 * refreshes the two option labels after settings screens change them.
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
import com.galrero.pbmobile.settings.PbChoiceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

/*******************************************************************************
 * 详情
 * 
 * 
 */
public class PbMenuViewHolderQH extends PbBaseMenuViewHolder
{
    public PbHqDrawerMenuItemText menu_figure_tab_setting;
    public PbHqDrawerMenuItemToggle crosslineToggle;
    public PbHqDrawerMenuItemText zdCalcSettingText;
    public PbHqDrawerMenuItemText bandPriceText;
    public PbHqDrawerMenuItemToggle singleTapToggle;
    public PbHqDrawerMenuItemText conditionTradeListText;
    public PbHqDrawerMenuItemText zszyText;
    public PbHqDrawerMenuItemText indicatorSettingText;
    public PbHqDrawerMenuItemText drawLineSettingText;
    public PbHqDrawerMenuItemText drawLinePriceText;
    public PbHqDrawerMenuItemSwitch kmkmUiStyleSwitch;
    public PbHqDrawerMenuItemText kmkmPriceText;
    public PbHqDrawerMenuItemText alertText;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public PbHqDrawerMenuItemText noticeTypeText;

    public PbMenuViewHolderQH(Context context, PbStockRecord stockRecord)
    {
        super(context, stockRecord);
    }

    @Override
    public void initView()
    {
        // Inflated with a null parent. Every item field below is found in mRootView and stays null
        // until this method runs, which is what the null checks in updateMenuData rely on.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_qh, null);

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
        // Defaults to false, while the single-tap toggle below defaults to true; both checked
        // listeners only close the drawer.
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

        //k线图周期设置
        menu_figure_tab_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_tab_setting);
        // Kept in a public field so a subclass can hide this item after calling initView.
        menu_figure_tab_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onCycleSettingClick(view);
            }
        });

        //kmkm UI风格
        kmkmUiStyleSwitch = (PbHqDrawerMenuItemSwitch)mRootView.findViewById(R.id.menu_kmkm_ui_style);
        kmkmUiStyleSwitch.setButtonText(mContext.getString(R.string.IDS_ChuanTong), mContext.getString(R.string.IDS_SanJian));
        kmkmUiStyleSwitch.setPrefAttrs("MySettingConfig", "ISQHQuickTradeStyle", 0, 1, 0);
        // Selecting either style closes the drawer and has the host PbMarketDetailActivity update
        // its quick-trade layout; the selected index itself is not used.
        kmkmUiStyleSwitch.setOnRadioButtonCheckedListener(selection -> onKmkmUiStyleSelected(selection));

        //kmkm价格类型
        kmkmPriceText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_kmkm_price);
        kmkmPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onKmkmPriceClick(view);
            }
        });
        // The stored index picks the label from sKmkmPriceTypesQH and must lie inside that array.
        // For example, index 0 shows its first entry.
        int priceSettingIndex = PbSettingDataManager.getQhKmkmPriceIndex();
        kmkmPriceText.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[priceSettingIndex]);

        //根据交易权限显示以上三项
        View sepLine = (PbThemeView)mRootView.findViewById(R.id.sep_line);
        // One check with the code "8" shows or hides the style switch, price-type item and
        // separator together, so they always share one visibility.
        if (PbGlobalData.getInstance().isTradeSupport("8"))
        {
            kmkmUiStyleSwitch.setVisibility(View.VISIBLE);
            kmkmPriceText.setVisibility(View.VISIBLE);
            sepLine.setVisibility(View.VISIBLE);
        }
        else
        {
            kmkmUiStyleSwitch.setVisibility(View.GONE);
            kmkmPriceText.setVisibility(View.GONE);
            sepLine.setVisibility(View.GONE);
        }

        //画线工具价格来源
        drawLinePriceText = (PbHqDrawerMenuItemText)mRootView.findViewById(R.id.menu_drawline_price_setting);
        //显示画线交易价格
        String tradePrice = PbContractDetailUtil.getLineTradePrice();
        // The label comes from getLineTradePrice when the menu is built and is read again in
        // updateMenuData.
        drawLinePriceText.setOptionText(tradePrice);
        drawLinePriceText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDrawLinePriceClick(v);
            }
        });

        //预警
        alertText=(PbHqDrawerMenuItemText)mRootView.findViewById( R.id.menu_alert );
        alertText.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAlertItemClick(v);
            }
        } );
        // The alert entry depends on the record's MarketID and GroupFlag, so mStockRecord must be
        // non-null here.
        if(!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID,mStockRecord.GroupFlag))
        {
            alertText.setVisibility(View.GONE);
        } else {
            alertText.setVisibility(View.VISIBLE);
        }
        //条件单列表
        conditionTradeListText=(PbHqDrawerMenuItemText)mRootView.findViewById( R.id.menu_condition_trade_list );
        conditionTradeListText.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onConditionListItemClick(v);
            }
        } );

        //止损止盈
        zszyText = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zszy);
        zszyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onZszyItemClick(v);
            }
        });

        //根据交易权限显示以上三项
        if (PbGlobalData.getInstance().checkCloudTradeSupport(mStockRecord.MarketID,mStockRecord.GroupFlag))
        {
            // The cloud-trade check covers the condition list, the zszy item and the draw-line
            // price item found earlier in this method. onDrawLineSettingClick repeats the same
            // check each time it runs.
            conditionTradeListText.setVisibility(View.VISIBLE);
            zszyText.setVisibility(View.VISIBLE);
            drawLinePriceText.setVisibility(View.VISIBLE);
        }
        else
        {
            conditionTradeListText.setVisibility(View.GONE);
            zszyText.setVisibility(View.GONE);
            drawLinePriceText.setVisibility(View.GONE);
        }

        //UI 主题
        themeSwitch = (PbHqDrawerMenuItemSwitch)mRootView.findViewById(R.id.menu_ui_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White ), mContext.getString(R.string.IDS_Theme_Black));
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
     * Re-reads only the kmkm price label and the draw-line price label. Visibility set by the
     * permission checks, the toggles and the style switch are left as initView set them.
     */
    @Override
    public void updateMenuData()
    {
        if(kmkmPriceText != null)
        {
            int priceSettingIndex = PbSettingDataManager.getQhKmkmPriceIndex();
            kmkmPriceText.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[priceSettingIndex]);
        }
        if(drawLinePriceText != null)
        {
            //显示画线交易价格
            String tradePrice = PbContractDetailUtil.getLineTradePrice();
            drawLinePriceText.setOptionText(tradePrice);
        }
    }

    private void onKmkmPriceClick(View v)
    {
        closeDrawer();

        // Opens with plain startActivity. The new choice shows in the label only when
        // updateMenuData runs again.
        Intent intent = new Intent(mContext, PbQhKmkmPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onKmkmUiStyleSelected(int style)
    {
        closeDrawer();
        ((PbMarketDetailActivity)mContext).updateQuickTradeUiStyle();
    }

    /**
     * Request code 1221 keeps this result apart from the code 100 used by the indicator item.
     * mContext must be a PbMarketDetailActivity, or the cast throws ClassCastException.
     */
    private void onCycleSettingClick(View v)
    {
        closeDrawer();

        Intent intent = new Intent( mContext, PbQhCycleSettingActivity.class );
        ((PbMarketDetailActivity)mContext).startActivityForResult( intent, 1221);
    }

    /**
     * Opens PbChoiceSettingActivity without a result. The drawLinePriceText label changes only
     * when updateMenuData runs again.
     */
    private void onDrawLinePriceClick(View view)
    {
        closeDrawer();

        Intent intent = new Intent(mContext, PbChoiceSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onIndicatorSettingClick(View v)
    {
        closeDrawer();

        // mContext must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        Intent intent = new Intent(mContext, PbIndicatorSettingActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The isChecked value is ignored; only the drawer is closed.
     */
    private void onCrosslineToggled(boolean isChecked)
    {
        closeDrawer();
    }

    private void onSingleTapToggled(boolean isChecked)
    {
        closeDrawer();
    }

    /**
     * After closing the drawer, hands the work to the inherited onAlertClick.
     */
    private void onAlertItemClick(View view)
    {
        closeDrawer();
        onAlertClick();
    }

    /**
     * After closing the drawer, hands the work to the inherited onConditionListClick.
     */
    private void onConditionListItemClick(View view)
    {
        closeDrawer();
        onConditionListClick();
    }

    /**
     * After closing the drawer, hands the work to the inherited onZSZYListClick.
     */
    private void onZszyItemClick(View view)
    {
        closeDrawer();
        onZSZYListClick();
    }

    /**
     * Position 0 means white and any other position means black. changeTheme runs only when the
     * current id differs, ignoring case. For example, selecting 0 while the id is Theme_Black
     * switches to Theme_White.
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

    private void onDrawLineSettingClick( View v )
    {
        closeDrawer() ;
        Intent intent = new Intent( mContext, PbDetailDrawLineSettingActivity.class );
        // The permission is computed at click time rather than cached from initView, and is passed
        // to the screen under the cloud_trade_support extra.
        boolean isSupportCloudTrade = PbGlobalData.getInstance().checkCloudTradeSupport(mStockRecord.MarketID,mStockRecord.GroupFlag);
        intent.putExtra("cloud_trade_support", isSupportCloudTrade);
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
}
