/*
 * Builds the side-drawer menu for option trading. initView inflates the menu layout into this
 * LinearLayout and gives each item a click handler that first closes the host DrawerLayout and
 * then opens a page. Pages open by one of several routes: a plain Intent to an activity class;
 * PbTradeOtherActivity or PbOptionCombinedStrategyActivity with an int page id under the given
 * key; startActivityForResult on the Context cast to Activity; or, for the condition and
 * stop-profit items, an H5 page command run through PbUIManager. Those two items are hidden when
 * the global cloud trade URL is empty, and theme changes re-theme the inflated views and resync
 * themeSwitch.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemSwitch;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.trade.PbQqBdsdActivity;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbTradeOtherActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Implements PbOnThemeChangedListener so onThemeChanged can re-apply theme colors; no registration
 * with a theme source happens in this class.
 */
public class PbQQTradeDetailMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbQQTradeDetailMenuDrawer.class.getSimpleName();
    public Context mContext;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public View menuView;
    /**
     * Set only by the three-argument constructor; in the other cases it stays null and closeDrawer
     * does nothing.
     */
    public DrawerLayout drawerLayout;

    public boolean isPendingCheck;

    /**
     * Sent as the "IsFromHQDetail" extra by openAccountSwitch; changed through setCondeInfo.
     */
    public boolean isFromHqDetail = false;
    /**
     * Used by openBoundPage as the string handed to PbH5Utils.putIntoBundle, which fills the
     * bundle for the H5 page command; stopProfitUrl is used the same way.
     */
    public String conditionUrl  = "pobo:uncheck=1&pageId=902207&url=web0/modules/condition/index.html#/mobileList/1";
    public String stopProfitUrl = "pobo:uncheck=1&pageId=902208&url=web0/modules/stopProfit/index.html#/mobileList/1";

    public PbQQTradeDetailMenuDrawer(Context context) {
        super(context);
    }

    /**
     * The Void parameter only tells this overload apart from the others, so callers pass null;
     * keeping the DrawerLayout lets every item click close the drawer before navigating.
     */
    public PbQQTradeDetailMenuDrawer(Context context, DrawerLayout layout, Void ignored) {
        super(context);
        drawerLayout = layout;
        initView(context);
    }

    /**
     * Used when the view is inflated from XML; no DrawerLayout is given, so item clicks navigate
     * without closing any drawer.
     */
    public PbQQTradeDetailMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * mContext must be set here because every click handler builds its Intent from it; inflate
     * with this as root attaches the layout and returns this view, so menuView refers to the
     * drawer itself.
     */
    public void initView(Context context) {
        mContext = context;
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.pb_qq_trade_drawer_menu, this);
        Log.d(TAG, "initView: getContext()"+getContext().equals(context));
        PbHqDrawerMenuItemText systemSetting = findViewById(R.id.pb_trade_slide_menu_system_setting);
        systemSetting.setOnClickListener(this::openSystemSetting);

        PbHqDrawerMenuItemText tradeSetting = findViewById(R.id.pb_trade_slide_menu_trade_setting);
        tradeSetting.setOnClickListener(this::openTradeSetting);

        PbHqDrawerMenuItemText loginOtherButton = findViewById(R.id.pb_trade_slide_menu_login_other);
        loginOtherButton.setOnClickListener(this::openLoginOther);

        PbHqDrawerMenuItemText conditionButton = findViewById(R.id.pb_trade_slide_menu_tjd);
        conditionButton.setOnClickListener(this::openConditionPage);

        PbHqDrawerMenuItemText stopProfitButton = findViewById(R.id.pb_trade_slide_menu_zyzs);
        stopProfitButton.setOnClickListener(this::openStopProfitPage);

        // TextUtils.isEmpty is true for both null and "", so either value hides the two items that
        // depend on the cloud trade service.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
        {
            conditionButton.setVisibility(GONE);
            stopProfitButton.setVisibility(GONE);
        }

        PbHqDrawerMenuItemText xqButton = findViewById(R.id.pb_trade_slide_menu_xq);
        xqButton.setOnClickListener(this::openXqPage);

        PbHqDrawerMenuItemText hbxqButton = findViewById(R.id.pb_trade_slide_menu_hbxq);
        hbxqButton.setOnClickListener(this::openHbxqActivity);

        PbHqDrawerMenuItemText zdxqButton = findViewById(R.id.pb_trade_slide_menu_zdxq);
        zdxqButton.setOnClickListener(this::openZdxqPage);

        PbHqDrawerMenuItemText bdButton = findViewById(R.id.pb_trade_slide_menu_bd);
        bdButton.setOnClickListener(this::openBdsdActivity);

        PbHqDrawerMenuItemText shclButton = findViewById(R.id.pb_trade_slide_menu_shcl);
        shclButton.setOnClickListener(this::openShclPage);

        PbHqDrawerMenuItemText szclButton = findViewById(R.id.pb_trade_slide_menu_szcl);
        szclButton.setOnClickListener(this::openSzclPage);

        // Syncs themeSwitch with the current theme when the menu is first built.
        refreshMenuItemUiTheme();
    }

    private void openXqPage(View view) {
        closeDrawer();
        openTradeOtherPage("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ);
    }

    private void openHbxqActivity(View view) {
        closeDrawer();
        startActivityByClass(PbOptionHBXQActivity.class);
    }

    private void openZdxqPage(View view) {
        closeDrawer();
        openTradeOtherPage("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ);
    }

    private void openBdsdActivity(View view) {
        closeDrawer();
        startActivityByClass(PbQqBdsdActivity.class);
    }


    private void openShclPage(View view) {
        closeDrawer();
        openCombinedStrategy("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);
    }

    private void openSzclPage(View view) {
        closeDrawer();
        openCombinedStrategy("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ);
    }

    /**
     * Puts value as an int extra under key; for example, openShclPage passes ("pageId",
     * PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH).
     */
    public final void openCombinedStrategy(String key, int value) {
        Intent intent = new Intent(this.mContext, PbOptionCombinedStrategyActivity.class);
        intent.putExtra(key, value);
        mContext.startActivity(intent);
    }

    private void openConditionPage(View view) {
        closeDrawer();
        openBoundPage(conditionUrl,PbUIPageDef.PBPAGE_ID_TRADE_OPTION_TJD);
    }
    private void openStopProfitPage(View view) {
        closeDrawer();
        openBoundPage(stopProfitUrl,PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZSZY);
    }
    private void openLoginOther(View view) {
        closeDrawer();
        openAccountSwitch();
    }

    private void openTradeSetting(View view) {
        closeDrawer();
        openMyTradeSetting();
    }

    private void openSystemSetting(View view) {
        closeDrawer();
        startActivityByClass(PbSystemSettingActivity.class);
    }

    /**
     * closeDrawers closes every open drawer of the layout, not only the one holding this menu.
     */
    public final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public final void startActivityByClass(Class isTradeClass) {
        Intent intent = new Intent(mContext, isTradeClass);
        mContext.startActivity(intent);
    }
    /**
     * 通用交易的页面跳转
     */
    public final void openTradeOtherPage(String key, int commandId) {
        // Wraps the int in a Bundle, so the target reads it under key just as with putExtra.
        Intent intent = new Intent(this.mContext, PbTradeOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(key, commandId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException; the result comes back to
     * that activity under PbTradeDetailActivity.CLOSE_REQUEST_CODE.
     */
    public final void openAccountSwitch() {
        Intent intent = new Intent(this.mContext, PbTradeAccountSwitchActivity.class);
        intent.putExtra("IsFromHQDetail",isFromHqDetail);
        ((Activity) mContext).startActivityForResult(intent, PbTradeDetailActivity.CLOSE_REQUEST_CODE);
    }

    /**
     * 启动我的交易设置的页面
     */
    public final void openMyTradeSetting() {
        // Same Activity precondition as openAccountSwitch; the result returns with request code
        // 111, and qqTrade=true is passed to the settings page.
        Intent intent = new Intent(this.mContext, PbMyTradeSettingActivity.class);
        intent.putExtra("qqTrade",true);
        ((Activity) mContext).startActivityForResult(intent, 111);
    }

    /**
     * 预警按钮点击事件
     */
    public void onAlertClick() {
        // When alerts are not enabled, the register page is shown instead of the alert settings.
        if (!PbYTZUtils.isAlertEnable()) {//未注册
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else {
            PbYTZUtils.startAlertSettingActivity(mContext, 0, "");
        }
    }

    /**
     * 绑定交易账号的跳转
     */
    public final void openBoundPage(String key, int commandId) {
        Bundle data = new Bundle();
        PbH5Utils.putIntoBundle(key,data);
        // Status 0 runs the command at once; any other status needs a current user and runs only
        // if checkCondition invokes the callback, so a null user means nothing opens.
        if(PbBindAccountManager.getInstance().getBindStatus() == 0)
        {
             execUiCommand(data);
        }else {
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user != null) {
                PbYTZUtils.checkCondition(user.getLoginType(), () -> {
                    execBundleCommand(data);
                });
            }
        }
    }

    private void execBundleCommand(Bundle data) {
        execUiCommand(data);
    }

    public final void execUiCommand(Bundle data) {
        try {
            Intent intent = new Intent();
            intent.putExtras(data);
            // Uses the top activity from PbActivityStack, not mContext, as the source of the H5
            // page command.
            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, PbActivityStack.getInstance().currentActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } catch (Exception e) {
            // Any failure is only printed, so the drawer is already closed but no page opens.
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // Re-themes every view under menuView first; the switch position is then set separately
        // because it depends on the theme id.
        PbViewTools.traversalViewTheme((ViewGroup) menuView);
        refreshMenuItemUiTheme();
    }

    /**
     * 刷新菜单上的按钮theme相关内容
     */
    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            // "Theme_White" selects 0 and any other id selects 1; calling equals on the literal
            // means a null theme id also gives 1 without an exception.
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }

    }

    /**
     * Must be called before the login-other item is tapped for the new value to reach the
     * account-switch page.
     */
    public void setCondeInfo(boolean isFromHqDetail){
        this.isFromHqDetail = isFromHqDetail;
    }
}
