/*
 * Side menu for the home screen. initView stores the host context and inflates the menu into this
 * layout. It wires three entries so that each closes the drawer first and then either switches the
 * host activity to its trade page or starts a settings activity. A theme change re-themes the
 * inflated views and then sets themeSwitch, when it is set, to match the current theme. Navigation
 * relies on mContext, which only initView assigns.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemSwitch;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHomeMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbHomeMenuDrawer.class.getSimpleName();
    public Context mContext;
    public PbHqDrawerMenuItemSwitch themeSwitch;
    public DrawerLayout drawerLayout;
    public View drawerView;

    /**
     * This constructor skips initView, so nothing is inflated, no clicks are wired and mContext
     * stays null.
     */
    public PbHomeMenuDrawer(Context context) {
        super(context);
    }

    /**
     * The third argument is never read; it only gives this overload a signature distinct from the
     * AttributeSet one. The drawerLayout given here is the one closeDrawer closes.
     */
    public PbHomeMenuDrawer(Context context, DrawerLayout drawerLayout, Void unused) {
        super(context);
        this.drawerLayout = drawerLayout;
        initView(context);
    }

    /**
     * Path used when the view is built from XML; drawerLayout stays null here, so closeDrawer does
     * nothing unless the field is assigned later.
     */
    public PbHomeMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean visible;


    /**
     * The drawer is closed before navigating so it is not left open over the next page.
     */
    private void onTradeMenuClick(View view) {
        closeDrawer();
        switchToTradePage();
    }


    private void onSystemSettingClick(View view) {
        closeDrawer();
        startPage(PbSystemSettingActivity.class);
    }

    private void onTradeSettingClick(View view) {
        closeDrawer();
        startPage(PbMyTradeSettingActivity.class);
    }

    /**
     * With no drawerLayout this is a no-op; otherwise every open drawer of that layout is closed.
     */
    public final void closeDrawer() {
        if (null != drawerLayout) {
            drawerLayout.closeDrawers();
        }
    }


    /**
     * 切换到主流程的指定页面
     *
     * @param cls 要切换的页面
     */
    public final void startPage(Class cls) {
        // Uses the context stored by initView, so initView must have run first.
        mContext.startActivity(new Intent(mContext, cls));
    }


    /**
     * 切到交易页
     */
    public final void switchToTradePage() {
        // The cast requires the host context to be an Activity; the null check below only covers a
        // missing context.
        Activity activity = (Activity) mContext;
        if (activity == null) {
            return;
        }

        // Only PbFirstMainActivity has a trade page here; under any other activity the click just
        // closes the drawer.
        if (activity instanceof PbFirstMainActivity) {
            PbFirstMainActivity mainActivity = (PbFirstMainActivity) activity;
            mainActivity.gotoTradePage();
        }
    }

    public void initView(Context context) {
        mContext = context;
        // The layout is inflated with this as its root, so its views become children and the
        // findViewById calls below find them.
        drawerView = LayoutInflater.from(getContext()).inflate(R.layout.pb_home_drawer_menu, this);
        Log.d(TAG, "initView: getContext()" + (getContext().equals(context)));
        PbHqDrawerMenuItemText zhsyBtn = findViewById(R.id.pb_home_slide_menu_zhsy);
        zhsyBtn.setOnClickListener(this::onTradeMenuClick);

        // When the SDK type is "3" the trade entry is hidden; its listener stays attached, but a
        // GONE view cannot be clicked.
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")) {
            zhsyBtn.setVisibility(GONE);
        }

        PbHqDrawerMenuItemText systemSettingsBtn = findViewById(R.id.pb_home_slide_menu_system_setting);
        systemSettingsBtn.setOnClickListener(this::onSystemSettingClick);

        PbHqDrawerMenuItemText tradeSettingsBtn = findViewById(R.id.pb_home_slide_menu_trade_setting);
        tradeSettingsBtn.setOnClickListener(this::onTradeSettingClick);

        refreshMenuItemUiTheme();
    }

    /**
     * If alerts are not enabled, the register page is shown instead and the alert settings are not
     * opened.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbYTZUtils.startAlertSettingActivity(mContext,0,"");
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // inflate with a root returns that root, so drawerView is this layout and the whole drawer
        // tree is re-themed.
        PbViewTools.traversalViewTheme((ViewGroup) drawerView);
        refreshMenuItemUiTheme();
    }

    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            // Only "Theme_White" maps to selection 0; every other theme id, null included, maps to
            // 1.
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }
}
