/*
 * A settings drawer that inflates pb_hq_drawer_menu into this LinearLayout and wires each row. A
 * tap closes the drawer and then opens a settings Activity, switches to the trade page or shows
 * the alert flow. closeDrawer acts on the DrawerLayout given to the three-argument constructor and
 * does nothing when none was given. The theme switch maps position 0 to Theme_White and position 1
 * to Theme_Black. refreshMenuItemUiTheme keeps the switch selection in step with PbThemeManager,
 * both during setup and in onThemeChanged. Every Intent is built from mContext, which initView
 * sets.
 */
package com.galrero.pbmobile.customui.hqmenu;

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
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情设置抽屉菜单
 */

public class PbHqSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbHqSettingMenuDrawer.class.getSimpleName();
    /**
     * Host layout that closeDrawer closes; only the three-argument constructor sets it.
     */
    public DrawerLayout drawerLayout;
    public View rootView;

    /**
     * Kept as a field so refreshMenuItemUiTheme can reselect it after a theme change.
     */
    public PbHqDrawerMenuItemSwitch themeSwitch;
    /**
     * The context given to initView; it is used for Intents and strings, and gotoTradePage casts
     * it to Activity.
     */
    public Context mContext;

    public boolean unusedFlag;

    public PbHqSettingMenuDrawer(Context context, DrawerLayout layout, Void unused) {
        super(context);
        drawerLayout = layout;
        initView(context);
    }

    public PbHqSettingMenuDrawer(Context context) {
        super(context);
    }

    public PbHqSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * closeDrawers closes every open drawer in the host layout, not only this one.
     */
    public final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void initView(Context context) {
        mContext = context;
        // inflate with this as the root returns this view, so rootView is the drawer itself, and
        // onThemeChanged can cast it to ViewGroup.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu, this);
        Log.d(TAG, "initView: getContext()" + (getContext().equals(context)));
        //我的行情
        PbHqDrawerMenuItemText myHqSetting = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_my_hq_setting);
        myHqSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                openActivity(PbMyHqHeadSettingActivity.class);
            }
        });

        //证券交易
        PbHqDrawerMenuItemText pbMenuZhsy = (PbHqDrawerMenuItemText) findViewById(R.id.pb_t_slide_menu_zhsy);
        pbMenuZhsy.setOnClickListener(this::onTradeMenuClick);
        // The trade row is hidden when the SDK type is exactly the string "3".
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")) {
            pbMenuZhsy.setVisibility(View.GONE);
        }
        //系统设置
        PbHqDrawerMenuItemText systemSettingMenu = (PbHqDrawerMenuItemText) findViewById(R.id.pb_t_slide_menu_system_setting);
        systemSettingMenu.setOnClickListener(this::onSystemSettingClick);

        // 交易设置
        PbHqDrawerMenuItemText tradeSettingMenu = (PbHqDrawerMenuItemText) findViewById(R.id.pb_t_slide_menu_trade_setting);
        tradeSettingMenu.setOnClickListener(this::onTradeSettingClick);

        //首页标题部分设置
        PbHqDrawerMenuItemText titleSettingMenu = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_title_setting);
        titleSettingMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                openActivity(PbTitleSettingActivity.class);
            }
        });

        //预警
        PbHqDrawerMenuItemText pbMenuYujing = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_yujing);
        pbMenuYujing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                onAlertClick();
            }
        });
        pbMenuYujing.setVisibility(GONE);


        //主题
        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        themeSwitch.setOnRadioButtonCheckedListener(this::onThemeSelected);
        // Selects the switch position that matches the current theme as soon as the listener is
        // attached.
        refreshMenuItemUiTheme();

        //预警设置
        PbHqDrawerMenuItemText pbMenuAlertSetting = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_alert_setting);
        pbMenuAlertSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                openActivity(PbAlertSettingActivity.class);
            }
        });
    }

    /**
     * 跳转交易页
     */
    public final void gotoTradePage() {
        Activity activity = (Activity) mContext;
        // Only a PbFirstMainActivity host switches to the trade page; for any other Activity the
        // tap just closes the drawer.
        if (activity != null && activity instanceof PbFirstMainActivity) {
            PbFirstMainActivity hqMainView = (PbFirstMainActivity) activity;
            hqMainView.gotoTradePage();
        }
    }

    /**
     * 证券交易菜单项点击
     */
    private void onTradeMenuClick(View view) {
        closeDrawer();
        gotoTradePage();
    }

    /**
     * 系统设置
     */
    private void onSystemSettingClick(View view) {
        closeDrawer();
        openActivity(PbSystemSettingActivity.class);
    }
    /**
     * 交易设置
     */
    private void onTradeSettingClick(View view) {
        closeDrawer();
        openActivity(PbMyTradeSettingActivity.class);
    }


    private void onThemeSelected(int position) {
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
        PbLog.d(TAG, "currentId:" + currentId + ",pos=" + position);
        // The id checks avoid calling changeTheme again when the picked theme is already active,
        // for example picking position 0 while Theme_White is current.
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

    public final void openActivity(Class type) {
        Intent intent = new Intent(mContext, type);
        mContext.startActivity(intent);
    }

    public void onAlertClick() {
        // When alerts are not enabled, the register page is shown instead and the alert screen is
        // not opened.
        if(!PbYTZUtils.isAlertEnable()){
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbYTZUtils.startAlertSettingActivity(mContext,0 , "" );
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // Rethemes every child view first, then resyncs the switch, since the switch selection
        // comes from the theme id and not from the view colours.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
    }

    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            // This is an exact match, so any other id, including null, selects position 1; for
            // example Theme_Black gives 1.
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }
}
