/*
 * Runs the app's main screen, swapping one fragment at a time in R.id.flayout_content_main, with
 * mCurrentPageID holding the chosen page and mCurrentFragment the fragment on display. gotoPage
 * (from intent extras) and onBottomPanelClick set the page ID, and for HQ pages mHQType, which
 * createHQFragment turns into a concrete fragment; onResume then shows the fragment for
 * mCurrentPageID through switchFragment. Per-page fragments are cached by page ID in fragmentsMap
 * through getOrCreateFragment, which needs onPreCreated to have created that map, while the HQ,
 * trade-login and trade-guide fragments live in their own fields. After each switch the code
 * updates the shared PbJYDataManager refresh flag and login type that the trade tab reads, and
 * sets whether the connection banner may show. It also syncs horizontally scrolling rows, toggles
 * full screen for option pages on rotation, and on resume may prompt about crash logs and battery
 * optimization.
 */
package com.galrero.pbmobile.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.PbGlobal;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.fenxi.PbFenxiParentFragment;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.PbGuiJinShuFragment;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbQiHuoQiQuanFragment;
import com.galrero.pbmobile.hq.PbQiQuanFragment;
import com.galrero.pbmobile.hq.PbWaiPanFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.hq.PbXianHuoFragment;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.selfstock.PbOnSelfFragmentListener;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.settings.PbUserFragment;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 本地行情+交易主界面
 *
 */
public class PbBaseMainActivity extends PbBaseActivity implements PbOnThemeChangedListener, PbOnHQFragmentListener, PbOnSelfFragmentListener,
        PbOnTradeFragmentListener, PbBottomMenuPanel.BottomPanelCallback, PbAutoRefreshHqWithNetworkInter {
    /**
     * Log tag for the PbLog calls in this class; requestHqPush logs without it.
     */
    public static final String TAG4 = "PbBaseMainActivity";
    //保存当前的主页面ID
    public static int CURRENT_PAGE = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
    //底部导航栏
    public PbBottomMenuPanel mPbBottomMenuPanel;
    //显示不同的底部导航布局
    public LinearLayout mllayout_bottompanel;

    // The Fragment show in this activity
    public Fragment mCurrentFragment = null;
    /**
     * Created lazily by whichever path first needs the login view; gotoTradeGuideFragment removes
     * it from the manager and sets this field to null, so the next login view is a new instance.
     */
    public PbTradeLoginFragment mTradeLoginFragment = null;
    /**
     * Created lazily and kept for the activity's life; gotoLoginFragment removes it from the
     * fragment manager but keeps this reference, so a later switch adds the same instance back.
     */
    public PbTradeGuideFragment mTradeGuideFragment = null;
    /**
     * Not kept in fragmentsMap: gotoPage and switchHQFragment replace it with a new
     * createHQFragment result whenever mHQType changes, while onResume and the bottom panel reuse
     * it when it is non-null.
     */
    public PbHQBaseFragment mHQFragment = null;
    //当前选择的主页面ID
    public int mCurrentPageID = 0;
    //当前选择的行情模块
    public int mHQType = 0;
    //默认的导航栏位置
    public int mDefaultItemIndex = 0;
    // 底部菜单位置偏移量
    public int bottomPanel_position_offset = 0;
    /**
     * Application context set in onPreCreated; the battery dialog reads the app name through it
     * and falls back to a fixed word while it is null.
     */
    public Context mContext;

    public String mLoginType = "6";

    /**
     * Whether the current page wants the connection banner; updateConnectStateLayout shows the
     * banner only when this is true and mIsConnected is false.
     */
    public boolean mShowConnectState = false;
    /**
     * May stay null, in which case updateConnectStateLayout and the two text setters below do
     * nothing.
     */
    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;
    /**
     * theme manager
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;
    /**
     * 以下为Fragment管理相关定义
     */
    public FragmentManager mFragmentMgr;
    /**
     * Starts true so the banner stays hidden until getNewConnectState reports a lost connection.
     */
    public boolean mIsConnected = true;
    /**
     * Searched by findNavigatorItem for page IDs that no fixed case handles; while null or empty,
     * those IDs show nothing.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    /**
     * 缓存包含的fragment
     */
    public SparseArray<Fragment> fragmentsMap;

    /**
     * Adds or shows targetFragment without hiding anything, so callers use it only when there is
     * no previous fragment or the previous one has just been removed. The class-name tag is what
     * removeFragment and switchFragment later look up. Committing with state loss lets this run
     * after the activity state is saved, at the cost that the change may not survive a restore.
     */
    private void showFragment2(int containerId, Fragment targetFragment) {
        // The manager is fetched lazily here as in the other helpers, so these calls work even if
        // onPreCreated has not set it yet.
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String tag = targetFragment.getClass().getName();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        // An already-added fragment is only made visible again; adding it a second time would make
        // the manager throw.
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(containerId, targetFragment, tag);
        }
        mCurrentFragment = targetFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes whatever fragment is registered under the class-name tag of targetFragment, not
     * necessarily that instance. A null argument is a no-op, which gotoLoginFragment relies on
     * when no guide fragment exists yet.
     */
    public final void removeFragment(Fragment targetFragment) {
        if (targetFragment == null) {
            return;
        }
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }

        String tag = targetFragment.getClass().getName();
        PbLog.i(TAG4, "removeFragment-->> " + tag);
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        // If no fragment is registered under the tag, an empty transaction is still committed,
        // which changes nothing.
        Fragment delFragment = mFragmentMgr.findFragmentByTag(tag);
        if (delFragment != null) {
            transaction.remove(delFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清除除当前页面外的其他页面避免占用内存过多导致OOM
     */
    public final void removeFragmentsExceptCurrent() {
        if (fragmentsMap == null) {
            return;
        }

        // Walks from the highest index down so removeAt(i) never shifts an entry that has not been
        // visited yet; with three entries it visits 2, 1, 0.
        int size = fragmentsMap.size() - 1;
        // Any exception stops the loop and is only logged; entries removed before it stay removed
        // from both the map and the manager.
        try {
            for (int i = size; i >= 0; i--) {
                Fragment fragment = fragmentsMap.valueAt(i);
                // Compared by identity; mHQFragment and the trade login and guide fragments are
                // never stored in fragmentsMap, so this loop never touches them.
                if (fragment != mCurrentFragment) {
                    PbLog.i(TAG4, "removeFragment begin");
                    removeFragment(fragment);
                    fragmentsMap.removeAt(i);
                }
            }
        } catch (Exception e) {
            PbLog.e(TAG4, "removeFragmentWithoutCurrentFragment error");
        }
    }

    /**
     * Turns a requested page ID into activity state. HQ sub-pages set mHQType and build a new HQ
     * fragment, trade sub-pages switch fragments right away, and plain tab IDs only set
     * mCurrentPageID so that onResume's switch shows their fragment. CURRENT_PAGE is copied from
     * mCurrentPageID at the end.
     */
    public final void gotoPage(int pageid) {
        switch (pageid) {
            case PbUIPageDef.PBPAGE_ID_HQ:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
                // The futures sub-page IDs all collapse into the HQ page with type 11; for
                // PBPAGE_ID_HQ_QH_ZJS the result is mCurrentPageID = PBPAGE_ID_HQ, mHQType = 11
                // and a new PbQiHuoFragment, and which sub-page was asked for is not kept.
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 11;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 10;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 12;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX:
                // Keeps its own ID; onResume later shows the analysis parent fragment for it and
                // caches a PbShaixuanFragment under this ID.
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 20;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_XH:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 13;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_GJS:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 14;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                mHQType = 18;
                mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE://交易登录页面
                // Both trade IDs become PBPAGE_ID_TRADE_HOMEPAGE, and onResume then picks the
                // login or guide fragment from the current trade data's login flag.
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE:
                // Reads tradeType and systemType from the current intent's extras, so this case
                // depends on setIntent having run in onNewIntent.
                gotoTradePageFromIntent();
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK:
                // Each trade page passes the login-type string that updateGotoLoginType also uses
                // for the matching HQ type, for example "8" for both the futures trade page and HQ
                // types 11 and 20.
                dealWithJyPage("0");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION:
                dealWithJyPage("6");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE:
                dealWithJyPage("8");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ:
                dealWithJyPage("5");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD:
                dealWithJyPage("7");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_CASH:
                dealWithJyPage("10");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN:
                dealWithJyPage("9");
                break;
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_ANALYSE;
                break;
            case PbUIPageDef.PBPAGE_ID_MINE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_MINE;
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_LICAI;
                break;
            default://底部导航栏有所变化导致部分界面为空白
                try {
                    // mCurrentPageID is set before Class.forName, so a ClassNotFoundException
                    // leaves the new ID recorded with no fragment shown for it; an ID not found in
                    // mNavMenuList leaves mCurrentPageID unchanged.
                    PbMainNavigatorItem item = findNavigatorItem(pageid);
                    if (item != null) {
                        String fragName = item.mClassName;
                        if (fragName != null) {
                            mCurrentPageID = pageid;
                            Class fragClass = Class.forName(fragName);
                            // The instance is cached under the menu item's page ID, so returning
                            // to this item later reuses the same fragment.
                            Fragment fragment = getOrCreateFragment(item.mPageId, fragClass);
                            if (fragment instanceof PbBaseFragment) {
                                ((PbBaseFragment) fragment).setPagerId(item.mPageId);
                            }
                            switchFragment(mCurrentFragment, fragment, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Set even where gotoLoginFragment or gotoTradeGuideFragment has already set it, so the
        // static always ends equal to mCurrentPageID.
        CURRENT_PAGE = mCurrentPageID;
    }

    /**
     * Routes an intent that asks for a particular trade system: it uses the last already-logged-in
     * user for tradeType, goes to the guide if that user's node system matches systemType, and
     * otherwise opens the login view preset to both values. Without extras nothing happens.
     */
    public final void gotoTradePageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tradeType = bundle.getString("tradeType");
            String systemType = bundle.getString("systemType");
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(tradeType);
            if (users != null && users.size() > 0) {
                // The last element of the list is taken as the account to resume.
                PbUser user = users.get(users.size() - 1);
                //如果请求的登录账户与已经登录账户的系统相同，则直接显示已登陆列表，不需要账户登录
                if (user.getNodeSystemType().equalsIgnoreCase(systemType)) {
                    //更新页面
                    PbJYDataManager.getInstance().setCurrentCid(user.getCid());
                    if (mTradeGuideFragment != null) {
                        mTradeGuideFragment.updateAllView();
                    }
                    gotoTradeGuideFragment(tradeType);
                } else {
                    //弹出登录界面
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    mTradeLoginFragment.setSystemType(systemType);
                    mTradeLoginFragment.setLoginTypeFromHome(tradeType, true);
                    gotoLoginFragment();
                }
            } else {
                if (mTradeLoginFragment == null) {
                    mTradeLoginFragment = new PbTradeLoginFragment();
                }
                mTradeLoginFragment.setSystemType(systemType);
                mTradeLoginFragment.setLoginTypeFromHome(tradeType, true);
                gotoLoginFragment();
            }
        }
    }

    /**
     * 根据不同的交易类型，进入交易界面
     *
     * @param tradeType 交易类型
     */
    public void dealWithJyPage(String tradeType) {
        // Same routing as gotoTradePageFromIntent but with no system-type check: any logged-in
        // user for tradeType makes the last such user current and opens the guide.
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(tradeType);
        if (users != null && users.size() > 0) {
            PbUser user = users.get(users.size() - 1);
            //如果请求的登录方式已经登录的话，默认使用已经登录的账号信息
            PbJYDataManager.getInstance().setCurrentCid(user.getCid());
            if (mTradeGuideFragment != null) {
                mTradeGuideFragment.updateAllView();
            }

            //进入已登录用户列表
            gotoTradeGuideFragment(tradeType);
        } else {
            //打开登录界面
            if (mTradeLoginFragment == null) {
                mTradeLoginFragment = new PbTradeLoginFragment();
            }
            mTradeLoginFragment.setLoginTypeFromHome(tradeType, true);
            gotoLoginFragment();
        }
    }

    @Override
    public void gotoLoginFragment() {
        // Both page IDs are set before the switch so onResume and the status-bar logic see the
        // trade page even if the switch returns early.
        mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;

        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = new PbTradeLoginFragment();
        }
        // If a PbTradeLoginFragment is already current, switchFragment sees the same class name
        // and returns without changes.
        switchFragment(mCurrentFragment, mTradeLoginFragment, null);

        // Runs after the switch so the guide is hidden first and then removed by tag; the field
        // keeps the instance for reuse.
        removeFragment(mTradeGuideFragment);
    }

    @Override
    public void gotoTradeGuideFragment(String type) {
        mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;

        if (mTradeGuideFragment == null) {
            mTradeGuideFragment = new PbTradeGuideFragment();
        }
        mTradeGuideFragment.setLoginType(null);
        switchFragment(mCurrentFragment, mTradeGuideFragment, null);

        // The login fragment is removed and the field cleared, so the next login view is a new
        // PbTradeLoginFragment with no earlier preset.
        removeFragment(mTradeLoginFragment);
        mTradeLoginFragment = null;
    }

    /**
     * Copies the login type that matches the current HQ type into PbJYDataManager for the trade
     * tab. Types 15, 21 and any other value leave the previously stored type as it was; for
     * example mHQType 20 stores "8", the same as futures type 11.
     */
    public final void updateGotoLoginType() {
        switch (mHQType) {
            case 10:
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case 11:
            case 20:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case 12:
                PbJYDataManager.getInstance().setGotoLoginType("6");
                break;
            case 13:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case 14:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case 18:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
        }
    }


    /**
     * Hides from and adds or shows to in the main container, then records to as mCurrentFragment.
     * With from null it defers to showFragment2. Two fragments of the same class count as the same
     * page and nothing happens, even when they are different instances.
     */
    public final void switchFragment(final Fragment from, final Fragment to, final Bundle bundle) {
        if (from == null) {
            showFragment2(R.id.flayout_content_main, to);
            mCurrentFragment = to;
            PbLog.e(TAG4, "mCurrentFragment = toFragment");
            return;
        }

        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        final String tagFrom = from.getClass().getName();
        final String tagTo = to.getClass().getName();
        if (tagFrom.equalsIgnoreCase(tagTo)) {
            PbLog.e(TAG4, "fromTag.equalsIgnoreCase：" + tagFrom);
            return;
        }
        // A non-empty bundle is merged into the target's existing arguments, so the target must
        // already carry an arguments Bundle.
        if (bundle != null && !bundle.isEmpty()) {
            Bundle myBundle = to.getArguments();
            myBundle.putAll(bundle);
        }
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        try {
            // Flushes earlier commits so that isAdded and findFragmentByTag below see their
            // results; any failure is ignored and the switch goes on.
            mFragmentMgr.executePendingTransactions();
        } catch (Exception e) {

        }
        if (!to.isAdded()) {
            // A fragment of the same class still registered under the tag is removed in the same
            // transaction, so the container never holds two fragments with one tag.
            Fragment delFragment = mFragmentMgr.findFragmentByTag(tagTo);
            if (delFragment != null) {
                transaction.remove(delFragment);
            }
            transaction.hide(from).add(R.id.flayout_content_main, to, tagTo);
        } else {
            transaction.hide(from).show(to);
        }

        // Set before the commit runs, so code that reads mCurrentFragment right after this call
        // already sees the new page.
        mCurrentFragment = to;

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTrimMemory(int level) {
        PbLog.i(TAG4, "onTrimMemory-->> " + level);
        // TRIM_MEMORY_UI_HIDDEN means the app's UI is no longer visible; only then are the cached
        // non-current pages dropped, and later visits rebuild them through getOrCreateFragment.
        if (level == TRIM_MEMORY_UI_HIDDEN) {//release UI resource when the UI is hidden
            removeFragmentsExceptCurrent();
        }
    }

    /**
     * Always returns a new instance and never caches it. Types 10 and any unlisted value give a
     * PbGuPiaoFragment; type 21 can return PbSelfStockFragment only because that class is a
     * PbHQBaseFragment, or this line would not compile.
     */
    public final PbHQBaseFragment createHQFragment() {
        PbHQBaseFragment fragment = null;
        switch (mHQType) {
            case 10://股票
                fragment = new PbGuPiaoFragment();
                break;
            case 11://期货
                fragment = new PbQiHuoFragment();
                break;
            case 12://股票期权
                fragment = new PbQiQuanFragment();
                break;
            case 13://现货
                fragment = new PbXianHuoFragment();
                break;
            case 14://贵金属
                fragment = new PbGuiJinShuFragment();
                break;
            case 15://我的行情
                fragment = new PbWoDeHangQingFragment();
                break;
            case 18://外盘
                fragment = new PbWaiPanFragment();
                break;
            case 20://期货期权
                fragment = new PbQiHuoQiQuanFragment();
                break;
            case 21://自选
                fragment = new PbSelfStockFragment();
                break;
            default:
                fragment = new PbGuPiaoFragment();
                break;
        }
        return fragment;
    }

    /**
     * 横屏时处理股票期权全屏
     */
    public final void setQiQuanFullScreen(boolean isfull, PbHQBaseFragment qqFrag, boolean isWDHQ) {
        if (isfull) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN is ORed into the current attributes and written back, and
            // FLAG_LAYOUT_NO_LIMITS lets the window layout extend past the screen decorations.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // head bar.
            PbQiQuanFragment qiQuanFragment;
            if (isWDHQ) {
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(View.GONE);
                qiQuanFragment = (PbQiQuanFragment) qqFrag;
                qiQuanFragment.setWDHQHead(false);
            } else {
                qiQuanFragment = (PbQiQuanFragment) mHQFragment;
                qiQuanFragment.setHeadBarVisbile(false);
            }
            // list view.
            qiQuanFragment.scrollListToCenter();
            // bottom bar.
            mllayout_bottompanel.setVisibility(View.GONE);
            // status bar.
            mSystemBarEngine.setStatusBarVisible(false);
            // layout.
            View mainContent = findViewById(R.id.llayout_main);
            // HIDE_NAVIGATION with FULLSCREEN hides both system bars, and IMMERSIVE keeps them
            // hidden while the user touches the content until an edge swipe brings them back.
            mainContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            float titleHeight = getResources().getDimension(R.dimen.pb_hq_t_bottom_biaodi_height);
            if (isWDHQ) {
                // Inside the WDHQ page the content is pulled up by the title height, for example
                // -120 px when the dimension resolves to 120.5, which covers the outer title area;
                // setMargins also zeroes left, right and bottom.
                layoutParams.setMargins(0, -(int) titleHeight, 0, 0);
            }
            layoutParams.bottomMargin = 0;
            mainContent.setLayoutParams(layoutParams);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the fullscreen bit and keeps the other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // head bar.
            PbQiQuanFragment qiQuanFragment;
            if (isWDHQ) {
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(View.VISIBLE);
                qiQuanFragment = (PbQiQuanFragment) qqFrag;
                qiQuanFragment.setWDHQHead(true);
            } else {
                qiQuanFragment = (PbQiQuanFragment) mHQFragment;
                qiQuanFragment.setHeadBarVisbile(true);
            }
            // list view.
            qiQuanFragment.resetPos();
            // bottom bar.
            float height = getResources().getDimension(R.dimen.pb_public_head_height);
            // layout.
            View mainContent = findViewById(R.id.llayout_main);
            // Must be the RelativeLayout params of llayout_main; the cast throws otherwise.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            if (isWDHQ) {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // Restores room for the bottom panel using pb_public_head_height; the int cast
            // truncates, so 144.7 px becomes 144.
            layoutParams.bottomMargin = (int) height;
            // SYSTEM_UI_FLAG_VISIBLE is zero and clears all the hide and immersive flags set on
            // entry.
            mainContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mainContent.setLayoutParams(layoutParams);
            // status bar.
            mSystemBarEngine.setStatusBarVisible(true);
            // bottom bar.
            mllayout_bottompanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 横屏时处理期货期权全屏
     */
    public final void setQiHuoFullScreen(boolean isfull, PbHQBaseFragment qqFrag, boolean isWDHQ) {
        // Same full-screen sequence as setQiQuanFullScreen, applied to a PbQiHuoQiQuanFragment,
        // with the same cast requirements on qqFrag and mHQFragment.
        if (isfull) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // head bar.
            PbQiHuoQiQuanFragment qiHuoQiQuanFragment;
            if (isWDHQ) {
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(View.GONE);
                qiHuoQiQuanFragment = (PbQiHuoQiQuanFragment) qqFrag;
                qiHuoQiQuanFragment.setWDHQHead(false);
            } else {
                qiHuoQiQuanFragment = (PbQiHuoQiQuanFragment) mHQFragment;
                qiHuoQiQuanFragment.setHeadBarVisbile(false);
            }
            // list view.
            qiHuoQiQuanFragment.scrollListToCenter();
            // bottom bar.
            mllayout_bottompanel.setVisibility(View.GONE);
            // The status bar is hidden before the system UI flags are applied, in the same order
            // as the option variant.
            mSystemBarEngine.setStatusBarVisible(false);
            // layout.
            View mainContent = findViewById(R.id.llayout_main);
            mainContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            float titleHeight = getResources().getDimension(R.dimen.pb_hq_t_bottom_biaodi_height);
            if (isWDHQ) {
                layoutParams.setMargins(0, -(int) titleHeight, 0, 0);
            }
            layoutParams.bottomMargin = 0;
            mainContent.setLayoutParams(layoutParams);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // head bar.
            PbQiHuoQiQuanFragment qiHuoQiQuanFragment;
            if (isWDHQ) {
                ((PbWoDeHangQingFragment) mHQFragment).incl_head_titlebar.setVisibility(View.VISIBLE);
                qiHuoQiQuanFragment = (PbQiHuoQiQuanFragment) qqFrag;
                qiHuoQiQuanFragment.setWDHQHead(true);
            } else {
                qiHuoQiQuanFragment = (PbQiHuoQiQuanFragment) mHQFragment;
                qiHuoQiQuanFragment.setHeadBarVisbile(true);
            }
            // list view.
            qiHuoQiQuanFragment.resetPos();
            // Unlike the option variant, leaving full screen also re-centres the list right after
            // resetPos.
            qiHuoQiQuanFragment.scrollListToCenter();
            // bottom bar.
            float height = getResources().getDimension(R.dimen.pb_public_head_height);
            // layout.
            View mainContent = findViewById(R.id.llayout_main);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            if (isWDHQ) {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            layoutParams.bottomMargin = (int) height;
            mainContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mainContent.setLayoutParams(layoutParams);
            // status bar.
            mSystemBarEngine.setStatusBarVisible(true);
            // bottom bar.
            mllayout_bottompanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself; otherwise the activity is recreated and this is never reached.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the option and futures-option HQ fragments, directly or as the current child of
            // PbWoDeHangQingFragment, react to rotation; every other HQ type keeps its layout.
            if (mHQFragment instanceof PbQiQuanFragment) {
                setQiQuanFullScreen(true, null, false);
            } else if (mHQFragment instanceof PbQiHuoQiQuanFragment) {
                setQiHuoFullScreen(true, null, false);
            } else if (mHQFragment instanceof PbWoDeHangQingFragment) {
                PbWoDeHangQingFragment wdhqFrag = (PbWoDeHangQingFragment) mHQFragment;
                if (wdhqFrag == null && wdhqFrag.mCurrentChildFragment == null) {
                    return;
                }
                // The outer page's head is updated first; the helper then sets the child
                // fragment's head and the outer title bar for the same orientation.
                wdhqFrag.setWDHQHead(true);
                // The current child decides which helper runs, and the helper receives the
                // matching stored child reference, mQQFrag or mQHQQFrag.
                Fragment fragment = wdhqFrag.mCurrentChildFragment;
                if (fragment instanceof PbQiQuanFragment) {
                    setQiQuanFullScreen(true, wdhqFrag.mQQFrag, true);
                } else if (fragment instanceof PbQiHuoQiQuanFragment) {
                    setQiHuoFullScreen(true, wdhqFrag.mQHQQFrag, true);
                }
            }
        } else {
            if (mHQFragment instanceof PbQiQuanFragment) {
                setQiQuanFullScreen(false, null, false);
            } else if (mHQFragment instanceof PbQiHuoQiQuanFragment) {
                setQiHuoFullScreen(false, null, false);
            } else if (mHQFragment instanceof PbWoDeHangQingFragment) {
                PbWoDeHangQingFragment wdhqFrag = (PbWoDeHangQingFragment) mHQFragment;
                if (wdhqFrag == null && wdhqFrag.mCurrentChildFragment == null) {
                    return;
                }
                wdhqFrag.setWDHQHead(false);
                Fragment fragment = wdhqFrag.mCurrentChildFragment;
                if (fragment instanceof PbQiQuanFragment) {
                    setQiQuanFullScreen(false, wdhqFrag.mQQFrag, true);
                } else if (fragment instanceof PbQiHuoQiQuanFragment) {
                    setQiHuoFullScreen(false, wdhqFrag.mQHQQFrag, true);
                }
            }
        }
    }

    /**
     * 获取crash日志列表，超过10条时删除多余的日志目录
     */
    public final ArrayList<PbCrashLogBean> getCrashLogList() {
        ArrayList<PbCrashLogBean> crashLogList = new ArrayList<>();
        String environmentFilesPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(environmentFilesPath)) {
            return crashLogList;
        }
        String crashLogPath = environmentFilesPath + "/PbMobile/CrashLog/";
        File crashLogDir = new File(crashLogPath);
        // listFiles returns null when the directory does not exist or cannot be read, which also
        // yields an empty list.
        File[] files = crashLogDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    PbCrashLogBean bean = new PbCrashLogBean();
                    bean.id = PbSTD.StringToInt(files[i].getName());
                    bean.dateDirPath = files[i].getAbsolutePath();
                    crashLogList.add(bean);
                }
            }
        }
        // The comparator decides which entry is index 0, and that entry is the one
        // showCrashLogDialog uploads.
        Collections.sort(crashLogList, new PbLogComparator());
        int size = crashLogList.size();
        if (size > 10) {
            // Deletes from the end back to index 10, so the first ten sorted entries are kept on
            // disk.
            for (int i = size - 1; i >= 10; i--) {
                PbCrashLogBean crashLogBean = crashLogList.get(i);
                PbDeleteFileUtil.delete(crashLogBean.dateDirPath);
            }
        }
        return crashLogList;
    }

    /**
     * 根据页面ID获取已经缓存的fragment,如果没有则创建一个并缓存
     */
    public final Fragment getOrCreateFragment(int key, Class clazz) {
        // Needs fragmentsMap, which onPreCreated creates. A cached entry is returned whatever
        // clazz is, so the callers' casts hold only if each key is always used with the same
        // class.
        Fragment fragment = fragmentsMap.get(key);
        if (fragment == null && clazz != null) {
            Object obj = null;
            try {
                // Reflection needs a public no-argument constructor; if instantiation fails the
                // error is printed, null is returned and nothing is cached. A clazz that is not a
                // Fragment makes the cast throw before anything is cached.
                obj = clazz.newInstance();
                fragment = (Fragment) obj;
                fragmentsMap.put(key, fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public final void registerThemeReceiver() {
        // The receiver gets this activity as its theme listener, and registration goes through
        // LocalBroadcastManager on the application context, so only broadcasts sent inside this
        // app reach it.
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mThemeChangeReceiver, intentFilter);
    }

    public final void unregisterThemeReceiver() {
        // Called from onDestroy to pair with the registration made in onPreCreated; the field is
        // cleared afterwards.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    public void updateBottomMenuDefaultBackgroundColor() {
        // mPbBottomMenuPanel must already be set by the time a theme change arrives.
        mPbBottomMenuPanel.updateBackgroundColor();
    }

    @Override
    public void initStatusBarColors() {

    }

    @Override
    public void onThemeChanged() {
        updateStatusBarColor();
        updateBottomMenuDefaultBackgroundColor();
        initViewColors();
    }

    /**
     * Empty hook, called last by onThemeChanged; it is not final, so subclasses can recolor their
     * own views here.
     */
    public void initViewColors() {

    }

    /**
     * Three page IDs get a translucent status bar; every other page gets the theme's default
     * status and navigation bar color.
     */
    public final void updateStatusBarColor() {
        // Custom status of bar
        switch (mCurrentPageID) {
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_SHENWAN:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
                setTranslucentStatusBar();
                break;
            default:
                setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
                break;
        }
    }

    @Override
    public void onPreCreated() {
        mContext = getApplicationContext();
        //根据支持的行情类型来决定显示的二级菜单
        ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance().getSupportLoginType();
        // Lists are reused and cleared rather than replaced, so fragments already holding a
        // reference to them see the new contents.
        if (PbHQBaseFragment.sHQIds == null) {
            PbHQBaseFragment.sHQIds = new ArrayList<Integer>();
        } else {
            PbHQBaseFragment.sHQIds.clear();
        }
        if (PbHQBaseFragment.sHQitems == null) {
            PbHQBaseFragment.sHQitems = new ArrayList<String>();
        } else {
            PbHQBaseFragment.sHQitems.clear();
        }
        PbHQBaseFragment.sHQIds.add(0, 15);//我的行情为首位
        PbHQBaseFragment.sHQitems.add(0, "我的行情");

        for (int i = 0; i < loginMarkets.size(); i++) {
            PbLogintMarkets market = loginMarkets.get(i);
            int hqId = -1;
            // The stock ID 10 is shared by market types "0" and "5", and whichever comes first
            // adds it; the contains check keeps it from being added twice.
            if (market.getSupportHQType().equalsIgnoreCase("0")) {
                //股票:已添加则不重复添加
                if (PbHQBaseFragment.sHQIds.contains(10)) {
                    continue;
                }
                hqId = 10;
                PbHQBaseFragment.sHQitems.add("股票");
            } else if (market.getSupportHQType().equalsIgnoreCase("5")) {
                //场内基金与普通股票放在一个模块中
                if (!PbHQBaseFragment.sHQIds.contains(10)) {
                    hqId = 10;
                    PbHQBaseFragment.sHQitems.add("股票");
                } else {
                    continue;
                }
            } else if (market.getSupportHQType().equalsIgnoreCase("6")) {
                hqId = 12;
                PbHQBaseFragment.sHQitems.add("股票期权");
            } else if (market.getSupportHQType().equalsIgnoreCase("10")) {
                hqId = 13;
                PbHQBaseFragment.sHQitems.add("现货");
            } else if (market.getSupportHQType().equalsIgnoreCase("8")) {
                hqId = 11;
                PbHQBaseFragment.sHQitems.add("期货");
            } else if (market.getSupportHQType().equalsIgnoreCase("9")) {
                hqId = 18;
                PbHQBaseFragment.sHQitems.add("外盘");
            } else if (market.getSupportHQType().equalsIgnoreCase("10")) {
                hqId = 13;
                PbHQBaseFragment.sHQitems.add("现货");
            } else if (market.getSupportHQType().equalsIgnoreCase("7")) {
                hqId = 14;
                PbHQBaseFragment.sHQitems.add("贵金属");
            }
            // hqId stays -1 for unmatched market types, so nothing is added for them.
            if (hqId > 0) {
                PbHQBaseFragment.sHQIds.add(hqId);
                if (hqId == 11) {
                    // The futures-option entry 20 follows futures 11 only when the main config
                    // lists at least one futures-option market.
                    if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
                        PbHQBaseFragment.sHQIds.add(20);
                        PbHQBaseFragment.sHQitems.add("期货期权");
                    }
                }
            }
            // Runs for every market that does not hit continue, so any such market leaves mHQType
            // at 12, and the first HQ fragment built is a PbQiQuanFragment unless gotoPage changes
            // the type first.
            mHQType = 12;
        }

        //添加自选
        PbHQBaseFragment.sHQitems.add("自选");
        // Added after the loop so ID 21 is always last and lines up with the "自选" label just
        // appended.
        PbHQBaseFragment.sHQIds.add(21);
        // The manager and the fragment cache are created here; getOrCreateFragment dereferences
        // fragmentsMap without a null check, so it needs this to have run.
        mFragmentMgr = getSupportFragmentManager();
        fragmentsMap = new SparseArray<>();
        // Register to listen theme changes.
        registerThemeReceiver();
        // The static flag is reset for each new main activity, so checkIgnoreBatteryOptimization
        // runs once on this instance's first resume.
        mNeedCheckBatteryOpt = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so later getIntent reads, such as in onResume and
        // gotoTradePageFromIntent, see its extras.
        setIntent(intent);
        // Dispatches the new intent's pageId; onResume, which follows onNewIntent, then shows the
        // fragment for the resulting mCurrentPageID.
        getGotoPageInfo();
    }

    public void getGotoPageInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing pageId reads as 0 and is passed to gotoPage like any other ID.
            int pageId = bundle.getInt("pageId");
            gotoPage(pageId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom panel highlight is set first so it matches mCurrentPageID even when the
        // switch below shows nothing new.
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
        updateStatusBarColor();

        PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135");
        // When quick-trade login has completed, the flag is cleared first so it is handled once;
        // with a custom login page the success call also requires an online account, otherwise it
        // is made unconditionally.
        if (PbSdkData.getInstance().isUseCustomLoginPage()){
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                if (PbTradeAccount.isAccountOnline()) {
                    PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
                }
            }
        }else{
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
            }
        }

        switch (mCurrentPageID) {
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
                // Shows the cached PbHomeFragment for the state-bar home ID and marks the page as
                // needing a login refresh, with the connection banner hidden.
                PbBaseFragment homeFragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                homeFragment.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR);
                switchFragment(mCurrentFragment, homeFragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(false);
                break;
            //个人中心
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE:
                PbUserFragment userFragment = (PbUserFragment) getOrCreateFragment(mCurrentPageID, PbUserFragment.class);
                userFragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, userFragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ://行情页面
                // A missing HQ fragment is rebuilt from the current mHQType, so the HQ page
                // reopens on whatever type was last chosen.
                if (mHQFragment == null) {
                    mHQFragment = createHQFragment();
                }
                switchFragment(mCurrentFragment, mHQFragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // Only the HQ and self-stock pages allow the connection banner here.
                processHQConnectStateLayoutShow(true);
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                PbFenxiParentFragment fenxiFrag = (PbFenxiParentFragment) getOrCreateFragment(mCurrentPageID, PbFenxiParentFragment.class);
                fenxiFrag.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                switchFragment(mCurrentFragment, fenxiFrag, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                // 无 break，继续执行 801201 的处理
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX:
                // Reached directly for the screening ID or by falling through from analysis; after
                // a fall-through the same cached PbFenxiParentFragment is already current, so
                // switchFragment returns early on the matching class name.
                PbBaseFragment sxFragment = (PbFenxiParentFragment) getOrCreateFragment(PbUIPageDef.PBPAGE_ID_ANALYSE, PbFenxiParentFragment.class);
                sxFragment.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                // Pre-creates a PbShaixuanFragment and caches it under the screening ID, while the
                // analysis parent fragment is what gets displayed.
                getOrCreateFragment(mCurrentPageID, PbShaixuanFragment.class);
                switchFragment(mCurrentFragment, sxFragment, null);
                Intent recivedIntent = getIntent();
                // The fromWebView extra is reset on the intent once read, so the selection in
                // PbGlobal is applied only on the first resume after that intent; fromSelect
                // defaults to 0.
                boolean isFromWebView = recivedIntent.getBooleanExtra("fromWebView", false);
                int select = 0;
                if (isFromWebView) {
                    getIntent().putExtra("fromWebView", false);
                    PbGlobal.getInstance().isSelect = true;
                    select = getIntent().getIntExtra("fromSelect", 0);
                    PbGlobal.getInstance().select = select;
                }
                // The screening page highlights the analysis tab, overriding the earlier
                // setBtnChecked with the screening ID.
                mPbBottomMenuPanel.setBtnChecked(PbUIPageDef.PBPAGE_ID_ANALYSE);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE://交易登录页面
                // A logged-in trade session shows the guide, but only while mIsNeedLoginRefresh is
                // true; otherwise break keeps the current fragment and also skips the banner
                // update below.
                if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                        break;
                    }
                    if (mTradeGuideFragment == null) {
                        mTradeGuideFragment = new PbTradeGuideFragment();
                    }
                    // A current login fragment is removed and the guide added on its own with
                    // showFragment2, since nothing is left to hide; in any other case
                    // switchFragment hides the current fragment.
                    if (mCurrentFragment instanceof PbTradeLoginFragment) {
                        removeFragment(mCurrentFragment);
                        showFragment2(R.id.flayout_content_main, mTradeGuideFragment);
                    } else {
                        switchFragment(mCurrentFragment, mTradeGuideFragment, null);
                    }
                } else {
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    // The reverse case: without a logged-in session, a current guide is removed
                    // and the login fragment shown.
                    if (mCurrentFragment instanceof PbTradeGuideFragment) {
                        removeFragment(mCurrentFragment);
                        showFragment2(R.id.flayout_content_main, mTradeLoginFragment);
                    } else {
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                PbSelfStockFragment mSelfStockFrag = (PbSelfStockFragment) getOrCreateFragment(mCurrentPageID, PbSelfStockFragment.class);
                switchFragment(mCurrentFragment, mSelfStockFrag, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // The self-stock page stores "-1" as the login type instead of one derived from
                // mHQType.
                PbJYDataManager.getInstance().setGotoLoginType("-1");
                processHQConnectStateLayoutShow(true);
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                PbBaseFragment fragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                fragment.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE);
                switchFragment(mCurrentFragment, fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                processHQConnectStateLayoutShow(false);
                break;
            // The licai and faxian pages leave the banner flag as it was, so it keeps the previous
            // page's setting.
            case PbUIPageDef.PBPAGE_ID_LICAI:
                PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(mCurrentPageID, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, licaiFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_FAXIAN:
                PbFaxianFragment faxianFragment = (PbFaxianFragment) getOrCreateFragment(mCurrentPageID, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, faxianFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            default:
                //底部导航栏有所变化导致部分界面为空白
                try {
                    // Page IDs without a fixed case are resolved through mNavMenuList and loaded
                    // by class name, as in gotoPage; if none match, the current fragment stays
                    // shown.
                    PbMainNavigatorItem item = findNavigatorItem(mCurrentPageID);
                    if (item != null) {
                        String fragName = item.mClassName;
                        if (fragName != null) {
                            Class fragClass = Class.forName(fragName);
                            Fragment fragment2 = getOrCreateFragment(item.mPageId, fragClass);
                            if (fragment2 instanceof PbBaseFragment) {
                                ((PbBaseFragment) fragment2).setPagerId(item.mPageId);
                            }
                            switchFragment(mCurrentFragment, fragment2, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        CURRENT_PAGE = mCurrentPageID;
        // Both prompts run after the page is shown and only from onResume.
        showCrashLogDialog();
        checkIgnoreBatteryOptimization();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterThemeReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to PbEligibilityManager after the base class has handled them.
        PbEligibilityManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 底部导航栏点击回调
     */
    @Override
    public void onBottomPanelClick(PbMainNavigatorItem selectItem) {
        // Handles a bottom tab: each branch sets mCurrentPageID, shows the page's fragment and
        // updates the login-refresh flag, login type and banner; CURRENT_PAGE and the status bar
        // are updated after the switch.
        PbLog.e(TAG4, "onBottomPanelClick-" + selectItem.mPageId);
        // A visitor without a token who taps a page that needs registration gets the register
        // page, and the highlight goes back to the current tab; the method returns before any page
        // or status-bar change.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(selectItem.mPageId), false)) {
            mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbGlobalData.getInstance().getJGID().compareToIgnoreCase("1135");
        switch (selectItem.mPageId) {
            case PbUIPageDef.PBPAGE_ID_EXIT_SDK:
                // finish closes this activity; the page state is not changed.
                finish();
                break;
            case PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR:
                PbMainNavigatorModel navigatorModel = PbMainNavgatorManager.getInstance().getNavigatorModelByLevel(0);
                int defaultPageId = -1;
                if (navigatorModel != null) {
                    defaultPageId = navigatorModel.getDefaultItemPagerId();
                }
                // This item opens a separate page through PbUIManager, so the highlight is put
                // back on the tab that stays current here.
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                //定位到配置中的默认当前界面
                Intent intent = new Intent();
                // The configured default page ID is passed as pageId only when positive; otherwise
                // the intent carries no extras.
                if (defaultPageId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageId", defaultPageId);
                    intent.putExtras(bundle);
                }
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, PbBaseMainActivity.this, intent, true);
                PbUIManager.getInstance().execUICommand(uiCommand);
                break;
            case PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR:
                // Same highlight restore as above before handing the intent to PbUIManager.
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                Intent intentCloseAll = new Intent();
                PbUICommand uiCloseAllCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, PbBaseMainActivity.this, intentCloseAll, false);
                PbUIManager.getInstance().execUICommand(uiCloseAllCommand);
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                PbLog.e(TAG4, "PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                // The state-bar and plain home IDs each get their own cached PbHomeFragment, keyed
                // by the tapped ID.
                PbBaseFragment fragment = (PbHomeFragment) getOrCreateFragment(selectItem.mPageId, PbHomeFragment.class);
                mCurrentPageID = selectItem.mPageId;
                fragment.setPagerId(selectItem.mPageId);
                switchFragment(mCurrentFragment, fragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE://个人中心
                mCurrentPageID = selectItem.mPageId;
                PbUserFragment userFragment = (PbUserFragment) getOrCreateFragment(selectItem.mPageId, PbUserFragment.class);
                userFragment.setPagerId(selectItem.mPageId);
                switchFragment(mCurrentFragment, userFragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                // Reuses the existing HQ fragment, so tapping the tab returns to the last HQ type
                // instead of resetting it.
                if (mHQFragment == null) {
                    mHQFragment = createHQFragment();
                }
                switchFragment(mCurrentFragment, mHQFragment, null);
                updateGotoLoginType();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(true);
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE://交易
                // Tapping the trade tab while already on it does nothing; only the CURRENT_PAGE
                // copy and the status-bar update after the switch run.
                if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) {
                    break;
                }
                // Leaving HQ type 15 for trade derives the login type from the selected item,
                // because updateGotoLoginType has no entry for 15.
                if (mHQType == 15
                        && PbJYDataManager.getInstance().mIsNeedLoginRefresh
                        && mCurrentPageID == PbUIPageDef.PBPAGE_ID_HQ) {
                    setGotoLoginTypeFromHq();
                }
                mCurrentPageID = selectItem.mPageId;
                // While a login refresh is pending, the login fragment is shown even if a trade
                // session is already active.
                if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {// 强制弹登录
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                } else {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                        if (mTradeGuideFragment == null) {
                            mTradeGuideFragment = new PbTradeGuideFragment();
                        }
                        // As in onResume, a current login fragment is removed and the guide added
                        // with showFragment2; only the other branch can push an order page.
                        if (mCurrentFragment instanceof PbTradeLoginFragment) {
                            removeFragment(mCurrentFragment);
                            showFragment2(R.id.flayout_content_main, mTradeGuideFragment);
                        } else {
                            switchFragment(mCurrentFragment, mTradeGuideFragment, null);
                            //根据当前账户的登录类型跳转到对应页面
                            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                            // A current user of login type "8" or "9" (the futures and
                            // outer-market trade types in gotoPage) is sent on to the matching
                            // order page through PbUIManager after the guide is shown.
                            if (currentUser != null && "8".equals(currentUser.getLoginType())) {
                                Intent intentPush = new Intent();
                                intentPush.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                                PbUICommand uiCommand2 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, this, intentPush, false);
                                PbUIManager.getInstance().execUICommand(uiCommand2);
                            } else if (currentUser != null && "9".equals(currentUser.getLoginType())) {
                                Intent intentPush = new Intent();
                                intentPush.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
                                PbUICommand uiCommand2 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, this, intentPush, false);
                                PbUIManager.getInstance().execUICommand(uiCommand2);
                            }
                        }
                    } else {//之前未登录，强制弹登录界面
                        if (mTradeLoginFragment == null) {
                            mTradeLoginFragment = new PbTradeLoginFragment();
                        }
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
                processHQConnectStateLayoutShow(false);
                break;
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                PbLog.e(TAG4, "PbUIPageDef.PBPAGE_ID_SELFSTOCK");
                mCurrentPageID = selectItem.mPageId;
                PbSelfStockFragment mSelfStockFrag = (PbSelfStockFragment) getOrCreateFragment(mCurrentPageID, PbSelfStockFragment.class);
                switchFragment(mCurrentFragment, mSelfStockFrag, null);
                PbLog.e(TAG4, "PbUIPageDef.PBPAGE_ID_SELFSTOCK turnToFragment");
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // Like the resume path, the self-stock page stores "-1" as the login type and
                // allows the banner.
                PbJYDataManager.getInstance().setGotoLoginType("-1");
                processHQConnectStateLayoutShow(true);
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                PbLog.e(TAG4, "PbUIPageDef.PBPAGE_ID_SELFSTOCK");
                mCurrentPageID = selectItem.mPageId;
                PbFenxiParentFragment fenxiFragment = (PbFenxiParentFragment) getOrCreateFragment(mCurrentPageID, PbFenxiParentFragment.class);
                switchFragment(mCurrentFragment, fenxiFragment, null);
                PbLog.e(TAG4, "fenxiFragment turnToFragment");
                updateGotoLoginType();
                // This click path sets the refresh flag and allows the banner, whereas onResume's
                // analysis branch clears both and resets the login type.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                processHQConnectStateLayoutShow(true);
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                mCurrentPageID = selectItem.mPageId;
                PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(mCurrentPageID, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, licaiFragment, null);
                // The licai and faxian tabs clear the refresh flag and reset the login type, but
                // leave the banner flag as it was.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_FAXIAN:
                mCurrentPageID = selectItem.mPageId;
                PbFaxianFragment faxianFragment = (PbFaxianFragment) getOrCreateFragment(mCurrentPageID, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, faxianFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            default:
                // Uses the tapped item's class name directly instead of searching mNavMenuList; a
                // ClassNotFoundException leaves the new ID set with nothing new shown.
                mCurrentPageID = selectItem.mPageId;
                try {
                    String fragName = selectItem.mClassName;
                    if (fragName != null) {
                        Class fragClass = Class.forName(fragName);
                        Fragment fragment2 = getOrCreateFragment(selectItem.mPageId, fragClass);
                        if (fragment2 instanceof PbBaseFragment) {
                            ((PbBaseFragment) fragment2).setPagerId(selectItem.mPageId);
                        }
                        switchFragment(mCurrentFragment, fragment2, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        CURRENT_PAGE = mCurrentPageID;
        updateStatusBarColor();
    }

    /**
     * HQType为我的行情时设置JY登录类型
     */
    public final void setGotoLoginTypeFromHq() {
        if (mHQFragment != null && mHQFragment instanceof PbWoDeHangQingFragment) {
            PbMineHQModel currentHQItem = ((PbWoDeHangQingFragment) mHQFragment).getCurrentItem();
            if (currentHQItem == null) {
                PbJYDataManager.getInstance().setGotoLoginType("-2");
                return;
            }
            String tradeType = "-2";
            switch (currentHQItem.hqType) {
                case 0:
                    tradeType = "0";
                    break;
                case 1:
                    tradeType = "8";
                    break;
                case 2:
                    tradeType = "6";
                    break;
                case 3:
                    tradeType = "9";
                    break;
                case 4:
                    tradeType = "10";
                    break;
                case 5:
                    tradeType = "7";
                    break;
                case 7:
                    tradeType = "8";
                    break;
            }
            PbJYDataManager.getInstance().setGotoLoginType(tradeType);
        }
    }

    /**
     * Linear search returning the first item with a matching page ID, or null for an empty or
     * missing list or no match.
     */
    public final PbMainNavigatorItem findNavigatorItem(int pageId) {
        if (mNavMenuList == null || mNavMenuList.isEmpty()) {
            return null;
        }

        for (PbMainNavigatorItem navItem : mNavMenuList) {
            if (navItem.mPageId == pageId) {
                return navItem;
            }
        }
        return null;
    }

    @Override
    public int getHQPage() {
        // Returns the stored type, even when the HQ page is not the one on display.
        return mHQType;
    }

    public void processHQConnectStateLayoutShow(boolean show) {
        // Stores the page's wish and re-evaluates at once, so a disconnection already reported
        // shows the banner when an HQ page opens.
        mShowConnectState = show;
        updateConnectStateLayout();
    }

    public final void updateConnectStateLayout() {
        // Visible only for disconnected plus banner allowed; any other combination sets INVISIBLE,
        // which hides the banner but keeps its layout space.
        if (mConnectStateLayout != null) {
            if (!mIsConnected && mShowConnectState) {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            } else {
                mConnectStateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void getNewConnectState(boolean isConnected) {
        // Each reported state replaces the last and re-evaluates visibility at once.
        mIsConnected = isConnected;
        updateConnectStateLayout();
    }


    @Override
    public void onConnecting() {
        // Only the text changes; visibility stays under updateConnectStateLayout.
        if (mConnectStateText != null)
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_CONNECTING));
    }

    @Override
    public void onDisConnected() {
        if (mConnectStateText != null)
            mConnectStateText.setText(getResources().getText(R.string.IDS_CONNECT_STATE_DISCONNECTED));
    }

    @Override
    public void onJYConnecting() {
        // The four trade connection events below are passed on only while the guide is the current
        // fragment; otherwise they are dropped and not queued.
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment tradeGuideFragment = (PbTradeGuideFragment) mCurrentFragment;
            tradeGuideFragment.onJYConnecting();
        }
    }

    @Override
    public void onJYConnected() {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment tradeGuideFragment = (PbTradeGuideFragment) mCurrentFragment;
            tradeGuideFragment.onJYConnected();
        }
    }

    @Override
    public void onJYDisConnected(boolean isNetworkError) {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment tradeGuideFragment = (PbTradeGuideFragment) mCurrentFragment;
            tradeGuideFragment.onJYDisConnected(isNetworkError);
        }
    }

    @Override
    public void onJyReconnectWait() {
        if (mCurrentFragment instanceof PbTradeGuideFragment) {
            PbTradeGuideFragment tradeGuideFragment = (PbTradeGuideFragment) mCurrentFragment;
            tradeGuideFragment.onJYReconnectWait();
        }
    }

    @Override
    public void switchHQFragment(int hq_type) {
        // A new HQ fragment is built and shown only when the type changes; in both cases
        // CURRENT_PAGE is copied from mCurrentPageID and the login type is recomputed from
        // mHQType.
        if (mHQType != hq_type) {
            mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
            mHQType = hq_type;
            mHQFragment = createHQFragment();
            switchFragment(mCurrentFragment, mHQFragment, null);
        }
        CURRENT_PAGE = mCurrentPageID;
        updateGotoLoginType();
    }

    /**
     * For an option fragment: inside PbWoDeHangQingFragment the reload is delegated to it;
     * otherwise the old fragment is removed and a new PbQiQuanFragment with the given view type
     * becomes mHQFragment. Other fragment types are ignored.
     */
    public void reloadQiQuanFragment(Fragment fragment, PbQiQuanFragment.ViewType type) {
        if (fragment instanceof PbQiQuanFragment) {
            if (mCurrentFragment instanceof PbWoDeHangQingFragment) {
                ((PbWoDeHangQingFragment) mCurrentFragment).reloadQiQuanFragment();
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                PbQiQuanFragment qiQuanFragment = new PbQiQuanFragment();
                mHQFragment = qiQuanFragment;
                qiQuanFragment.setViewType(type);
                // A null from makes switchFragment add through showFragment2, since the removal
                // was committed in its own transaction just above and nothing is left to hide.
                switchFragment(null, mHQFragment, null);
            }
        }
    }

    @Override
    public void requestHqPush() {
        PbLog.d("行情==>连接恢复,重新订阅行情信息,当前fragment:" + mCurrentFragment);
        // Only a visible current fragment that implements the same push interface is asked to
        // subscribe again after a reconnect.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter && mCurrentFragment.isVisible()) {
            ((PbAutoRefreshHqWithNetworkInter) mCurrentFragment).requestHqPush();
        }
    }

    /**
     * Static, so one value serves every instance; checkIgnoreBatteryOptimization clears it on the
     * first check and onPreCreated sets it again.
     */
    public static boolean mNeedCheckBatteryOpt = true;

    @Override
    public void addHScrollView(PbCHScrollView hScrollView) {
        // The list is created on first use; addHViews, onScrollChanged and resetToPos use
        // mHScrollViews without creating it, so a row must be registered or the list cleared
        // before they run.
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<PbCHScrollView>();
        }
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void addHViews(final PbCHScrollView hScrollView, ListView listview) {
        // A new row copies the scroll X of the first registered row so every row starts at the
        // same offset; posting to the list view defers the scrollTo until after layout. At offset
        // 0 nothing is posted, since new rows already start there.
        if (!mHScrollViews.isEmpty()) {
            final int scrollPos = mHScrollViews.get(0).getScrollX();
            if (scrollPos != 0) {
                // With no list view to post to, the new row is registered without the posted scroll.
                if (listview == null) {
                    mHScrollViews.add(hScrollView);
                    return;
                }
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollPos, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void clearHScrollView() {
        // Empties the list but keeps the object, so later calls that skip the null check keep
        // working.
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<PbCHScrollView>();
        }
        mHScrollViews.clear();
    }

    //跟上面是一样的操作，只不过是做了自选的一个特殊处理
    @Override
    public void addSelfHScrollView(PbCHScrollView hScrollView) {
        // The self-stock rows live in a separate list so they follow scrolls only while the
        // self-stock page is on top.
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        mSelfHScollViews.add(hScrollView);
    }

    //跟上面是一样的操作，只不过是做了自选的一个特殊处理
    @Override
    public void addSelfHViews(final PbCHScrollView hScrollView, ListView listview) {
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }

        // Same alignment rule as addHViews, but the list is created here if missing, since
        // clearSelfHScrollView sets it to null.
        if (!mSelfHScollViews.isEmpty()) {
            final int scrollPos = mSelfHScollViews.get(0).getScrollX();
            if (scrollPos != 0) {
                if (listview == null) {
                    mSelfHScollViews.add(hScrollView);
                    return;
                }
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollPos, 0);
                    }
                });
            }
        }
        mSelfHScollViews.add(hScrollView);
    }

    //跟上面是一样的操作，只不过是做了自选的一个特殊处理
    @Override
    public void clearSelfHScrollView() {
        // The list is cleared and then set to null; onScrollChanged and resetToPosSelf skip the
        // self rows until addSelfHScrollView or addSelfHViews creates a new list.
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        mSelfHScollViews.clear();
        mSelfHScollViews = null;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Every registered row except mTouchView, the row whose scroll triggered this call,
        // smooth-scrolls to the new offset, so the rows move together and the source is not
        // scrolled again.
        for (HorizontalScrollView hv : mHScrollViews) {
            if (mTouchView != hv) {
                hv.smoothScrollTo(x, y);
            }
        }
        // Self-stock rows follow the scroll only while PbUIManager reports the self-stock page on
        // top and their list exists.
        if (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_SELFSTOCK && mSelfHScollViews != null) {
            for (HorizontalScrollView hv : mSelfHScollViews) {
                if (mTouchView != hv) {
                    hv.smoothScrollTo(x, y);
                }
            }
        }
    }

    @Override
    public void resetToPos() {
        // Smooth-scrolls every registered row back to offset 0.
        for (PbCHScrollView hView : mHScrollViews) {
            hView.smoothScrollTo(0, 0);
        }
    }

    //跟上面是一样的操作，只不过是做了自选的一个特殊处理
    @Override
    public void resetToPosSelf() {
        // Returns when the self rows were cleared to null.
        if (mSelfHScollViews == null) {
            return;
        }
        for (PbCHScrollView hScrollView : mSelfHScollViews) {
            hScrollView.smoothScrollTo(0, 0);
        }
    }

    public void setSystemBarWithColor(@ColorInt int color) {
        // Passes the given color to the system bar engine with the translucent flag set.
        mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, true, color);
    }

    public void setBottomMenuBgColor(int color) {
        mPbBottomMenuPanel.setBackgroundColor(color);
    }

    /**
     * 显示Crash日志上传提示
     */
    public final void showCrashLogDialog() {
        // Shows the prompt only when crash logging is on and the stored flag says a crash was
        // recorded. The flag is cleared before the dialog appears, so it is offered once per
        // recorded crash even if refused; with an empty list the flag stays set and the check
        // repeats on each resume.
        if (PbGlobalData.getInstance().isCrashLogSettingOn() &&
                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                        "PREF_KEY_HAS_CRASH_LOG", false)) {
            final ArrayList<PbCrashLogBean> crashLogList = getCrashLogList();
            if (crashLogList != null && !crashLogList.isEmpty()) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);
                new PbAlertDialog(PbBaseMainActivity.this).builder().setTitle("提示")
                        .setMsg("上次程序意外退出，是否上传日志协助产品改进？")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty phone number is sent as "-1".
                                String phoneNumber = PbGlobalData.getInstance().getPhoneNum();
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumber = "-1";
                                }
                                // Uploads only the first log in comparator order; the other kept
                                // logs are not sent.
                                PbCrashLogBean logBean = crashLogList.get(0);
                                PbCrashHandler.getInstance().uploadRequest(logBean, phoneNumber, null);
                            }
                        }).setNegativeButton("残忍拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing only closes the dialog; the flag was already cleared above.
                        return;
                    }
                }).show();
            }
        }
    }

    /**
     * Android M 及以上提示用户关闭对本应用的电池优化
     */
    public final void checkIgnoreBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PbLog.i(TAG4, "processIgnoreBatteryOpt-->> " + mNeedCheckBatteryOpt + " android " + Build.VERSION.SDK_INT);
            if (mNeedCheckBatteryOpt) {
                // The flag is cleared before the PowerManager lookup, so a null service does not
                // lead to a retry on the next resume.
                mNeedCheckBatteryOpt = false;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    boolean isIgnoring = pm.isIgnoringBatteryOptimizations(getPackageName());
                    if (!isIgnoring) {
                        boolean bNeedShow = PbGlobalData.getInstance().isIgnoringBatteryOptimizations();
                        PbLog.i(TAG4, "processIgnoreBatteryOpt isIgnoringBatteryOptimizations false and bNeedShow=" + bNeedShow);
                        if (bNeedShow) {
                            String appName = "";
                            if (mContext != null) {
                                appName = mContext.getString(R.string.IDS_APP_NAME);
                            }

                            // A non-empty app name is wrapped in brackets for the message; an
                            // empty one is replaced by "软件".
                            if (!TextUtils.isEmpty(appName)) {
                                appName = "[" + appName + "]";
                            } else {
                                appName = "软件";
                            }

                            String showMessage = "为了保证" + appName + "在后台正常运行，请禁止系统对" + appName + "进行电池优化。";

                            new PbAlertDialog(PbBaseMainActivity.this).builder().setTitle("提示")
                                    .setMsg(showMessage)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The cancel button stores true through
                                            // setIgnoringBatteryOptimizations.
                                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                                            return;
                                        }
                                    }).setNegativeButton("前往设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // This action is the value of
                                        // Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS; a
                                        // device without that screen makes startActivity throw,
                                        // and false is stored instead of true.
                                        Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                                        startActivity(intent);
                                        PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                                        return;
                                    } catch (Exception e) {
                                        PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
                                    }
                                }
                            }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Deprecated and empty; calling it has no effect.
     */
    @Deprecated
    public void createAioSdk() {

    }

    /**
     * Deprecated and empty, like createAioSdk.
     */
    @Deprecated
    public void releaseAioSdk() {

    }
}
