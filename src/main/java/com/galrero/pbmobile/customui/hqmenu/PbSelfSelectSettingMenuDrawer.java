/*
 * A LinearLayout that inflates the watchlist settings drawer into itself and acts as a
 * theme-change listener so it can restyle itself. Each row handler first closes the enclosing
 * DrawerLayout, then starts an activity through openActivity using the context saved in initView.
 * The theme switch asks the theme manager for a new theme and then calls onThemeChanged directly,
 * which restyles the inflated tree and resyncs the switch selection. The sync and alert rows are
 * shown or hidden once, at construction, from global feature checks.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.PbSelfSyncActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbMyTradeSettingActivity;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 自选股 设置菜单
 */

public class PbSelfSelectSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener
{

    public final static String TAG = PbSelfSelectSettingMenuDrawer.class.getSimpleName();
    /**
     * Inflated with this view as root and attached, so LayoutInflater returns the root itself;
     * rootView is therefore this LinearLayout.
     */
    public View rootView;
    /**
     * Saved in initView and used by openActivity and onAlertClick to start activities.
     */
    public Context context;
    public PbHqDrawerMenuItemSwitch themeSwitch;

    public PbSelfSelectSettingMenuDrawer(Context context)
    {
        this(context, null);
    }

    public PbSelfSelectSettingMenuDrawer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    /**
     * Covers two layouts. If this view is itself a DrawerLayout child, it closes itself. If it
     * sits inside one intermediate container whose parent is the DrawerLayout, that container is
     * closed as the drawer. With no parent or deeper nesting, nothing happens.
     */
    public final void closeDrawer()
    {
        if (getParent() instanceof DrawerLayout)
        {
            ((DrawerLayout) getParent()).closeDrawer(this);
            return;
        }
        if ((null != getParent()) && (getParent().getParent() instanceof DrawerLayout))
        {
            ((DrawerLayout) getParent().getParent()).closeDrawer((View) getParent());
        }
    }

    public void initView(Context context)
    {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.pb_self_select_drawer_menu, this);

        PbHqDrawerMenuItemText edit = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_self_edit);
        edit.setOnClickListener(v -> openSelfEdit(v));

        PbHqDrawerMenuItemText sync = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_self_sync);
        sync.setOnClickListener(v -> openSelfSync(v));
        // The sync row is shown only when global data reports cloud watchlist support.
        if (PbGlobalData.getInstance().isSupportCloudSelf())
        {
            sync.setVisibility(View.VISIBLE);
        } else
        {
            sync.setVisibility(View.GONE);
        }

        PbHqDrawerMenuItemText sys = (PbHqDrawerMenuItemText) findViewById(R.id.pb_t_slide_menu_system_setting);
        sys.setOnClickListener(v -> openSystemSetting(v));

        PbHqDrawerMenuItemText trade = (PbHqDrawerMenuItemText) findViewById(R.id.pb_t_slide_menu_trade_setting);
        trade.setOnClickListener(v -> openTradeSetting(v));

        PbHqDrawerMenuItemText title = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_title_setting);
        title.setOnClickListener(v -> openTitleSetting(v));


        PbHqDrawerMenuItemText alert = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_yujing);
        alert.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDrawer();
                onAlertClick();
            }
        });
        // Passes -1 for both market ID and group flag, since this menu is not tied to a single
        // stock record.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1))
        {
            alert.setVisibility(View.GONE);
        } else
        {
            alert.setVisibility(View.VISIBLE);
        }

        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(context.getString(R.string.IDS_Theme_White), context.getString(R.string.IDS_Theme_Black));
        themeSwitch.setOnRadioButtonCheckedListener(checkedIndex -> onThemeSelected(checkedIndex));

        // themeSwitch has just been assigned, so this sets the initial selection from the current
        // theme id.
        refreshMenuItemUiTheme();

        PbHqDrawerMenuItemText noticeTypeSetting = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_alert_setting);

        noticeTypeSetting.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDrawer();
                openActivity(PbAlertSettingActivity.class);
            }
        });
    }

    /**
     * 打开指定页面
     *
     * @param cls
     */
    public final void openActivity(Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }


    private void openSelfEdit(View v)
    {
        closeDrawer();
        openActivity(PbSelfStockEditActivity.class);
    }

    private void openSelfSync(View v)
    {
        closeDrawer();
        openActivity(PbSelfSyncActivity.class);
    }

    private void openSystemSetting(View v)
    {
        closeDrawer();
        openActivity(PbSystemSettingActivity.class);
    }

    /**
     * 打开交易设置
     */
    private void openTradeSetting(View v)
    {
        closeDrawer();
        openActivity(PbMyTradeSettingActivity.class);
    }

    /**
     * 标题显示设置
     *
     * @param v
     */
    private void openTitleSetting(View v)
    {
        closeDrawer();
        openActivity(PbTitleSettingActivity.class);
    }


    /**
     * Index 0 requests white and any other index requests black. The manager is called only when
     * the current id differs ignoring case. onThemeChanged is then called explicitly, so this
     * drawer restyles and resyncs its switch even when no change was made. For example, if the
     * current id is "Theme_Black" and index 0 is picked, changeTheme("Theme_White") runs, followed
     * by a refresh that selects index 0.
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
        onThemeChanged();
        closeDrawer();
    }


    /**
     * 预警开关
     */
    public void onAlertClick()
    {
        // When alerts are not enabled, the registration page is shown with false instead of the
        // alert screen. Otherwise the alert setting activity is started with 0 and an empty
        // string.
        if ((!PbYTZUtils.isAlertEnable()))
        {
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else
        {
            PbYTZUtils.startAlertSettingActivity(context, 0, "");
        }
    }

    @Override
    public void onThemeChanged()
    {
        // The cast holds because rootView is this LinearLayout. The whole inflated tree is
        // re-themed first, then the switch selection is recomputed.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
    }

    /**
     * 描述：刷新菜单选项的UI（如主题）.
     */
    public void refreshMenuItemUiTheme()
    {
        // The guard allows this to run before initView has assigned themeSwitch. Index 0 is
        // selected only for an exact "Theme_White" id, and index 1 for anything else.
        if (null != themeSwitch)
        {
            String themeId = PbThemeManager.getInstance().getCurrentThemeId();
            if ("Theme_White".equals(themeId))
            {
                themeSwitch.setSelection(0);
            } else
            {
                themeSwitch.setSelection(1);
            }
        }
    }
}
