/*
 * Hosts one trade page at a time in a single frame container and picks it from the current user's
 * login type and a per-family page index. onSuccessfulCreate builds the header and the four tab
 * strips, then reads the launch extras into pageId, codeInfo and the family index. onStart sets
 * which header and strip are visible and the title, then calls the family's show method. That
 * method hands the pending extras to the fragment once through passArguments and then shows it or
 * swaps it in. Tab clicks arrive in onCheckedChanged, which swaps fragments and records the new
 * index. Refresh taps, connection events, theme changes and quote-push requests are all forwarded
 * to currentFragment.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQQTradeDetailMenuDrawer;
import com.galrero.pbmobile.customui.PbRadioGroup;
import com.galrero.pbmobile.trade.PbGJSTradeCJFragment;
import com.galrero.pbmobile.trade.PbGJSTradeChiCangFragment;
import com.galrero.pbmobile.trade.PbGJSTradeOrderFragment;
import com.galrero.pbmobile.trade.PbGJSTradeWTFragment;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbXHTradeCJFragment;
import com.galrero.pbmobile.trade.PbXHTradeChiCangFragment;
import com.galrero.pbmobile.trade.PbXHTradeOrderFragment;
import com.galrero.pbmobile.trade.PbXHTradeWTFragment;
import com.galrero.pbmobile.trade.PbZQTradeBuyFragment;
import com.galrero.pbmobile.trade.PbZQTradeSellFragment;
import com.galrero.pbmobile.trade.PbZqRZRQBuyFragment;
import com.galrero.pbmobile.trade.PbZqRZRQSellFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeCCFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeCJFragment;
import com.galrero.pbmobile.trade.PbZqRZRQTradeWTFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.pbmobile.trade.threev.PbOption3VFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Serves as the checked-change listener for every tab strip, and receives connection and
 * quote-push callbacks through PbAutoRefreshHqWithNetworkInter and theme callbacks through
 * PbOnThemeChangedListener. Each of these callbacks is passed on to the fragment that is currently
 * shown.
 */
public class PbTradeDetailActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    /**
     * Request code that onActivityResult matches together with
     * PbTradeAccountSwitchActivity.FINISH_TRADE_PAGE; when both match, this activity finishes.
     */
    public static final int CLOSE_REQUEST_CODE = 321;

    /**
     * Page indices for each trade family. Every family keeps its own index field, so the same
     * number can mean different pages: TRADE_3v and TRADE_QHJY are both 4, and TRADE_KC and
     * TRADE_QHWT are both 5. The shown code stores them in different fields, qqPage and qhPage.
     */
    public static final int TRADE_JY = 0;
    public static final int TRADE_WT = 1;
    public static final int TRADE_CJ = 2;

    public static final int TRADE_CC = 3;
    public static final int TRADE_3v = 4;

    public static final int TRADE_QHJY = 4;

    public static final int TRADE_QHWT = 5;
    public static final int TRADE_KC = 5;
    public static final int TRADE_QHCJ = 6;
    public static final int TRADE_QHCC = 7;

    public static final int TRADE_GP_BUY = 8;
    public static final int TRADE_GP_SELL = 9;
    public static final int TRADE_GP_WT = 10;
    public static final int TRADE_GP_CJ = 11;
    public static final int TRADE_GP_CC = 12;

    public static final int TRADE_GPRZRQ_BUY = 13;
    public static final int TRADE_GPRZRQ_SELL = 14;
    public static final int TRADE_GPRZRQ_WT = 15;
    public static final int TRADE_GPRZRQ_CJ = 16;
    public static final int TRADE_GPRZRQ_CC = 17;

    public static final int TRADE_GJSJY = 18;
    public static final int TRADE_GJSWT = 19;
    public static final int TRADE_GJSCJ = 20;
    public static final int TRADE_GJSCC = 21;

    public static final int TRADE_XHJY = 22;
    public static final int TRADE_XHWT = 23;
    public static final int TRADE_XHCJ = 24;
    public static final int TRADE_XHCC = 25;

    public static final int TRADE_WPJY = 26;
    public static final int TRADE_WPWT = 27;
    public static final int TRADE_WPCJ = 28;
    public static final int TRADE_WPCC = 29;

    /**
     * Current page of each family. Each starts on that family's first (order or buy) page. onStart
     * reads the matching field through a show method, so the value held at that moment decides
     * which fragment appears.
     */
    public int qqPage = TRADE_JY;
    public int qhPage = TRADE_QHJY;
    public int gpPage = TRADE_GP_BUY;
    public int rzrqPage = TRADE_GPRZRQ_BUY;
    public int gjsPage = TRADE_GJSJY;
    public int xhPage = TRADE_XHJY;
    public int wpPage = TRADE_WPJY;

    /**
     * The drawer holds the settings menu. mMenuLayout is the frame that initDrawerMenu fills with
     * menuDrawer, and the settings icon opens the drawer at Gravity.END.
     */
    public DrawerLayout mDrawerlayout;
    public FrameLayout mMenuLayout;
    public PbQQTradeDetailMenuDrawer menuDrawer;

    /**
     * Fragments are created lazily, the first time their page is needed, and then reused.
     * swapFragment hides the outgoing fragment instead of removing it, so a page keeps its view
     * state when the user switches tabs and comes back.
     */
    public PbQQTradeOrderFragment qqOrderFragment;
    public PbOption3VFragment option3VFragment;

    public PbNewTradeOrderFragment newOrderFragment;
    public PbQHTradeEntrustFragment qhEntrustFragment;
    public PbQHTradeDealingsFragment qhDealingsFragment;
    public PbQHTradeStockFragment qhStockFragment;

    public PbZQTradeBuyFragment zqBuyFragment;
    public PbZQTradeSellFragment zqSellFragment;
    public PbZQTradeWTFragment zqWTFragment;
    public PbZQTradeChengJiaoFragment zqChengJiaoFragment;
    public PbZQTradeChiCangFragment zqChiCangFragment;

    public PbZqRZRQBuyFragment rzrqBuyFragment;
    public PbZqRZRQSellFragment rzrqSellFragment;
    public PbZqRZRQTradeWTFragment rzrqWTFragment;
    public PbZqRZRQTradeCJFragment rzrqCJFragment;
    public PbZqRZRQTradeCCFragment rzrqChiCangFragment;

    public PbGJSTradeOrderFragment gjsOrderFragment;
    public PbGJSTradeWTFragment gjsWTFragment;
    public PbGJSTradeCJFragment gjsCJFragment;
    public PbGJSTradeChiCangFragment gjsChiCangFragment;

    public PbXHTradeOrderFragment xhOrderFragment;
    public PbXHTradeWTFragment xhWTFragment;
    public PbXHTradeCJFragment xhCJFragment;
    public PbXHTradeChiCangFragment xhChiCangFragment;

    public PbWPTradeOrderFragment wpOrderFragment;

    /**
     * The tab strips are built in code by initView. The zq strip serves both login type "0" and
     * login type "5", and the qh strip serves both "8" and "9".
     */
    public PbRadioGroup qhRadioGroup;
    public PbRadioGroup zqRadioGroup;
    public PbRadioGroup gjsRadioGroup;
    public PbRadioGroup xhRadioGroup;

    public View settingView;
    public View updateView;

    /**
     * Fetched lazily from getSupportFragmentManager by the first transaction helper that runs.
     */
    public FragmentManager fragmentManager;
    /**
     * The visible fragment. It stays null until the first show, and each transaction helper sets
     * it. Refresh taps, connection callbacks, theme changes and requestHqPush are sent only to
     * this fragment.
     */
    public Fragment currentFragment;

    /**
     * Theme id captured in onCreate. onResume compares it with the current id to decide whether
     * colors must be refreshed.
     */
    public String themeId;

    /**
     * Created on the first onResume and reused on later resumes.
     */
    public PbOptionBaseDataCheck optionDataCheck;

    //Intent传入的合约信息
    public PbCodeInfo codeInfo;
    //Intent传入的mmlb标识
    public boolean isMmlb;

    /**
     * Built once by playRotateAnimation. Only its repeat count is changed on later calls.
     */
    public RotateAnimation rotateAnimation;
    /**
     * Pending page id from the extras. -1 means nothing is pending. passArguments copies it into a
     * fragment once and then resets it to -1.
     */
    public int pageId = -1;

    /**
     * Header views looked up by initView. onStart shows or hides them according to the login type.
     */
    public View headView;
    public RelativeLayout headNavLayout;
    public LinearLayout navTabLayout;
    public LinearLayout navTab2Layout;
    public LinearLayout navTab3Layout;
    public LinearLayout navTab4Layout;
    public LinearLayout navTab5Layout;
    public TextView titleView;

    //标记是否是从交易行情页进入的交易
    public boolean fromHqDetail;

    /**
     * Copies the launch extras into fields. isMmlb defaults to true, and fromHqDetail defaults to
     * false. codeInfo is built only when MarketID is non-zero and ContractID is present. For
     * example, with MarketID 0, codeInfo keeps whatever value it already had, and passArguments
     * then sends no STOCK_ extras.
     */
    public final void parseIntent() {
        Intent intent = getIntent();

        short marketId = intent.getShortExtra("MarketID", (short) 0);
        String contractCode = intent.getStringExtra("ContractID");
        isMmlb = intent.getBooleanExtra("mmlb", true);
        fromHqDetail = intent.getBooleanExtra("IsFromHQDetail", false);

        // Market id 0 is what getShortExtra returns when the extra is absent, so this check also
        // covers a missing market.
        if (marketId != 0 && contractCode != null) {
            codeInfo = new PbCodeInfo(marketId, contractCode);
        }
    }

    /**
     * Moves a page id from the extras into the family index that matches the login type. It
     * returns early when there is no user or no extras. A page id that belongs to no case leaves
     * the index unchanged. Login types are compared with "x".equals(...), so a null login type
     * matches no branch.
     */
    public final void selectPageFromExtras() {
        if (PbJYDataManager.getInstance().getCurrentUser() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        // getInt returns 0 when the "pageId" key is missing. In that case pageId becomes 0 rather
        // than -1, and passArguments will later send PageId 0.
        pageId = bundle.getInt("pageId");
        if ("6".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC:
                    setCurrentQQPage(TRADE_CC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD:
                    setCurrentQQPage(TRADE_JY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT:
                    setCurrentQQPage(TRADE_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ:
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V:
                    setCurrentQQPage(TRADE_3v);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC:
                    setCurrentQQPage(TRADE_KC);
                    break;
                default:
                    break;
            }
        } else if ("8".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                default:
                    break;
            }
        } else if ("9".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD:
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT:
                    setCurrentWPPage(TRADE_WPWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ:
                    setCurrentWPPage(TRADE_WPCC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC:
                    setCurrentWPPage(TRADE_WPCJ);
                    break;
                default:
                    break;
            }
        } else if ("0".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT:
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ:
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC:
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
                default:
                    break;
            }
        } else if ("5".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            // Several ids collapse onto one page here. The plain stock buy id and every RZRQ
            // buy-side id open TRADE_GPRZRQ_BUY, and the sell-side ids below open
            // TRADE_GPRZRQ_SELL.
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK:
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT:
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
                default:
                    break;
            }
        } else if ("7".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD:
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT:
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ:
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC:
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;
                default:
                    break;
            }
        } else if ("10".equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD:
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT:
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ:
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC:
                    setCurrentXHPage(TRADE_XHCC);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        super.onSuccessfulCreate(savedInstanceState);
        setContentView(R.layout.pb_jy_detail_activity);
        initData();
        initView();
        selectPageFromExtras();
        parseIntent();
        initViewColors();
        initDrawerMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    public final void initData() {

    }

    /**
     * Finds the header views and builds the four PbRadioGroup tab strips, initialised with login
     * types "8", "0", "7" and "10". All four strips report to this activity as their listener, and
     * onCheckedChanged tells them apart by the user's login type, not by the group argument.
     */
    public final void initView() {
        headView = findViewById(R.id.pb_qq_trade_head);
        headNavLayout = (RelativeLayout) findViewById(R.id.pb_head_navigation_tab_lay);
        navTabLayout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab);
        mDrawerlayout = (DrawerLayout) findViewById(R.id.pb_qq_jy_detail_drawer_layout);
        mMenuLayout = (FrameLayout) findViewById(R.id.pb_qq_jy_detail_drawer_frag);
        navTab2Layout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab2);
        qhRadioGroup = new PbRadioGroup(this);
        qhRadioGroup.initRadioButton(this, "8");
        // The strip fills its container, and onStart decides which container is visible.
        navTab2Layout.addView(qhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qhRadioGroup.setOnCheckedChangeListener(this);

        navTab3Layout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab3);
        zqRadioGroup = new PbRadioGroup(this);
        zqRadioGroup.initRadioButton(this, "0");
        navTab3Layout.addView(zqRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        zqRadioGroup.setOnCheckedChangeListener(this);

        navTab4Layout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab4);
        gjsRadioGroup = new PbRadioGroup(this);
        gjsRadioGroup.initRadioButton(this, "7");
        navTab4Layout.addView(gjsRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gjsRadioGroup.setOnCheckedChangeListener(this);

        navTab5Layout = (LinearLayout) findViewById(R.id.pb_head_navigation_tab5);
        xhRadioGroup = new PbRadioGroup(this);
        xhRadioGroup.initRadioButton(this, "10");
        navTab5Layout.addView(xhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        xhRadioGroup.setOnCheckedChangeListener(this);

        // The back arrow finishes the activity directly. It does not go through onBackPressed, so
        // it skips the drawer and search-layout checks there.
        View backBtn = findViewById(R.id.img_public_head_left_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the settings drawer. showQqPage hides this icon on the 3V page.
        settingView = findViewById(R.id.img_public_head_right_myhq_setting);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingMenu();
            }
        });

        // Refresh button. It rejects taps that come too soon after the last accepted one, then
        // starts the spin animation and asks the current fragment to reload.
        updateView = findViewById(R.id.img_public_head_right_update);
        updateView.setVisibility(View.VISIBLE);
        updateView.setOnClickListener(new View.OnClickListener() {
            // Time of the last accepted tap, measured with SystemClock.uptimeMillis. 0 means there
            // has been no tap yet. Each listener instance keeps its own value.
            public long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                //刷新时长保护
                if (lastClickTime == 0) {
                    // The first tap only records the time and then falls through to the refresh.
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    //连续刷新两次,时间间隔5s
                    if (SystemClock.uptimeMillis() - lastClickTime < 5000) {
                        // A tap less than 5000 ms after the last accepted tap shows the notice and
                        // returns without refreshing. lastClickTime is not moved by a rejected
                        // tap. For example, if a tap is accepted at 10000, a tap at 13000 is
                        // rejected, and a tap at 15000 is accepted because 15000 - 10000 = 5000 is
                        // not below 5000.
                        new PbAlertDialog(PbTradeDetailActivity.this)
                                .builder()
                                .setTitle("提示")
                                .setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", view -> {

                                })
                                .show();
                        return;
                    } else {
                        lastClickTime = SystemClock.uptimeMillis();
                    }
                }


                // Repeat count 1 gives two 500 ms turns, about one second of spinning, whatever
                // the reload itself does.
                playRotateAnimation(1);//开启动画
                // Chooses the reload target by the runtime type of currentFragment, but calls
                // selfUpdate on the cached field of that type, not on currentFragment itself. The
                // RZRQ checks sit inside the ZQ checks, so they are reached only when the RZRQ
                // fragment also passes the outer ZQ instanceof test. If currentFragment matches
                // none of the listed types, only the animation plays.
                if (currentFragment instanceof PbNewTradeOrderFragment) {
                    newOrderFragment.selfUpdate();
                } else if (currentFragment instanceof PbQHTradeEntrustFragment) {
                    qhEntrustFragment.selfUpdate();
                } else if (currentFragment instanceof PbQHTradeDealingsFragment) {
                    qhDealingsFragment.selfUpdate();
                } else if (currentFragment instanceof PbQHTradeStockFragment) {
                    qhStockFragment.selfUpdate();
                } else if (currentFragment instanceof PbQQTradeOrderFragment) {
                    qqOrderFragment.selfUpdate();
                } else if (currentFragment instanceof PbZQTradeSellFragment) {
                    // The RZRQ sell and buy paths check their fields for null before calling them.
                    // The WT, CJ and CC paths below call their fields without such a check.
                    if (currentFragment instanceof PbZqRZRQSellFragment) {
                        if (rzrqSellFragment != null) {
                            rzrqSellFragment.selfUpdate();
                        }
                    } else {
                        if (zqSellFragment != null) {
                            zqSellFragment.selfUpdate();
                        }
                    }
                } else if (currentFragment instanceof PbZQTradeBuyFragment) {
                    if (currentFragment instanceof PbZqRZRQBuyFragment) {
                        if (rzrqBuyFragment != null) {
                            rzrqBuyFragment.selfUpdate();
                        }
                    } else {
                        if (zqBuyFragment != null) {
                            zqBuyFragment.selfUpdate();
                        }
                    }
                } else if (currentFragment instanceof PbZQTradeWTFragment) {
                    if (currentFragment instanceof PbZqRZRQTradeWTFragment) {
                        rzrqWTFragment.selfUpdate();
                    } else {
                        zqWTFragment.selfUpdate();
                    }
                } else if (currentFragment instanceof PbZQTradeChengJiaoFragment) {
                    if (currentFragment instanceof PbZqRZRQTradeCJFragment) {
                        rzrqCJFragment.selfUpdate();
                    } else {
                        zqChengJiaoFragment.selfUpdate();
                    }
                } else if (currentFragment instanceof PbZQTradeChiCangFragment) {
                    if (currentFragment instanceof PbZqRZRQTradeCCFragment) {
                        rzrqChiCangFragment.selfUpdate();
                    } else {
                        zqChiCangFragment.selfUpdate();
                    }
                } else if (currentFragment instanceof PbGJSTradeOrderFragment) {
                    gjsOrderFragment.selfUpdate();
                } else if (currentFragment instanceof PbGJSTradeWTFragment) {
                    gjsWTFragment.selfUpdate();
                } else if (currentFragment instanceof PbGJSTradeCJFragment) {
                    gjsCJFragment.selfUpdate();
                } else if (currentFragment instanceof PbGJSTradeChiCangFragment) {
                    gjsChiCangFragment.selfUpdate();
                } else if (currentFragment instanceof PbXHTradeOrderFragment) {
                    xhOrderFragment.selfUpdate();
                } else if (currentFragment instanceof PbXHTradeWTFragment) {
                    xhWTFragment.selfUpdate();
                } else if (currentFragment instanceof PbXHTradeCJFragment) {
                    xhCJFragment.selfUpdate();
                } else if (currentFragment instanceof PbXHTradeChiCangFragment) {
                    xhChiCangFragment.selfUpdate();
                }
            }
        });
        // The title text is filled in later, by onStart and applyUserNavStyle, or by showQqPage
        // for the 3V page.
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Colors the page background, the header and the title from theme color ids. This runs at
     * create time and again from onResume after a theme change.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_detail, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onStart() {
        super.onStart();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        // Login type "6" keeps the header and hides every tab strip. Types "8" and "9" hide the
        // header as well. Types "0" and "5" share navTab3Layout and zqRadioGroup. Type "7" uses
        // navTab4Layout, and type "10" uses navTab5Layout. The visible strip is initialised again
        // on each start.
        if ("6".equals(user.getLoginType())) {
            headView.setVisibility(View.VISIBLE);
            headNavLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTabLayout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.GONE);
            navTab4Layout.setVisibility(View.GONE);
            navTab5Layout.setVisibility(View.GONE);
        } else if ("8".equals(user.getLoginType()) ||
                "9".equals(user.getLoginType())) {
            headView.setVisibility(View.GONE);
            headNavLayout.setVisibility(View.GONE);
            navTabLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.GONE);
            navTab4Layout.setVisibility(View.GONE);
            navTab5Layout.setVisibility(View.GONE);

            // Type "9" reuses the qh strip and initialises it with "8", so both types get the same
            // tab set.
            qhRadioGroup.initRadioButton(this, "8");
        } else if ("0".equals(user.getLoginType())) {
            headView.setVisibility(View.VISIBLE);
            headNavLayout.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.VISIBLE);
            navTab4Layout.setVisibility(View.GONE);
            navTab5Layout.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(this, "0");
        } else if ("5".equals(user.getLoginType())) {
            headView.setVisibility(View.VISIBLE);
            headNavLayout.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.VISIBLE);
            navTab4Layout.setVisibility(View.GONE);
            navTab5Layout.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(this, "0");
        } else if ("7".equals(user.getLoginType())) {
            headView.setVisibility(View.VISIBLE);
            headNavLayout.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.GONE);
            navTab4Layout.setVisibility(View.VISIBLE);
            navTab5Layout.setVisibility(View.GONE);
            gjsRadioGroup.initRadioButton(this, "7");
        } else if ("10".equals(user.getLoginType())) {
            headView.setVisibility(View.VISIBLE);
            headNavLayout.setVisibility(View.VISIBLE);
            navTabLayout.setVisibility(View.GONE);
            navTab2Layout.setVisibility(View.GONE);
            navTab3Layout.setVisibility(View.GONE);
            navTab4Layout.setVisibility(View.GONE);
            navTab5Layout.setVisibility(View.VISIBLE);
            xhRadioGroup.initRadioButton(this, "10");
        }

        // The title is set in two passes. applyUserNavStyle runs after the resource title, and
        // only for types "6", "0" and "5", so a non-empty node title from the user replaces the
        // resource title for those types alone.
        if ("6".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_QiQuanJY));
            applyUserNavStyle();
        }

        if ("8".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_QiHuoJiaoYi));
        } else if ("0".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_ZhengQuanJiaoYi));
            applyUserNavStyle();
        } else if ("5".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_XinYongJiaoYi));
            applyUserNavStyle();
        } else if ("7".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_GuiJingShuJiaoYi));
        } else if ("10".equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_XianHuoJiaoYi));
        } else if ("9".equals(user.getLoginType())) {
            titleView.setText("外盘交易");
        }

        // One show call per login type. A login type not listed here gets no fragment.
        if ("6".equals(user.getLoginType())) {
            showQqPage();
        } else if ("8".equals(user.getLoginType())) {
            showNewOrderPage();
        } else if ("0".equals(user.getLoginType())) {
            showZqPage();
        } else if ("5".equals(user.getLoginType())) {
            showRzrqPage();
        } else if ("7".equals(user.getLoginType())) {
            showGjsPage();
        } else if ("10".equals(user.getLoginType())) {
            showXhPage();
        } else if ("9".equals(user.getLoginType())) {
            showWpPage();
        }
    }

    /**
     * Applies the user's node styling over the defaults. A null or empty nav title leaves the
     * title already set. The nav color is applied to the header and the status bar only when
     * needChangeNavColor is true.
     */
    public final void applyUserNavStyle() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        String navTitle = user.getNodeNavTitle();
        if (!TextUtils.isEmpty(navTitle)) {
            titleView.setText(navTitle);
        }

        if (user.needChangeNavColor()) {
            int navColor = user.getNodeNavColor();
            findViewById(R.id.pb_qq_trade_head).setBackgroundColor(navColor);
            setStatusBarColor(navColor);
        }
    }

    /**
     * Pages JY, WT, CJ, CC and KC all share the single qqOrderFragment; only TRADE_3v uses its own
     * fragment. The 3V path hides the refresh and settings icons and retitles the page. If 3V is
     * disabled in PbGlobalData, the icons are still hidden, but no fragment is shown and
     * currentFragment does not change.
     */
    public final void showQqPage() {
        if (qqPage == TRADE_JY || qqPage == TRADE_WT || qqPage == TRADE_CJ || qqPage == TRADE_CC) {
            if (qqOrderFragment == null) {
                qqOrderFragment = new PbQQTradeOrderFragment();
            }

            // Arguments are attached before the show or swap so the fragment can read the pending
            // market, code and page id. passArguments clears these values, so only the first
            // fragment shown after launch receives them.
            passArguments(qqOrderFragment);
            if (currentFragment != null) {
                swapFragment(currentFragment, qqOrderFragment, null);
            } else {
                showDetailFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);
            }
        } else if (qqPage == TRADE_KC) {
            if (qqOrderFragment == null) {
                qqOrderFragment = new PbQQTradeOrderFragment();
            }

            passArguments(qqOrderFragment);
            if (currentFragment != null) {
                swapFragment(currentFragment, qqOrderFragment, null);
            } else {
                showDetailFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);
            }
        } else if (qqPage == TRADE_3v) {
            if (option3VFragment == null) {
                option3VFragment = new PbOption3VFragment();
            }
            if(updateView!=null)
                updateView.setVisibility(View.GONE);
            if(settingView!=null)
                settingView.setVisibility(View.GONE);
            titleView.setText("期权3V");
            if (PbGlobalData.getInstance().get3vEnable()) {
                if (currentFragment != null) {
                    swapFragment(currentFragment, option3VFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, option3VFragment);
                }
            }
        }
    }

    /**
     * Used for login type "8". It always shows the order fragment, whatever qhPage holds.
     */
    public final void showNewOrderPage() {
        if (newOrderFragment == null) {
            newOrderFragment = new PbNewTradeOrderFragment();
        }

        passArguments(newOrderFragment);
        if (currentFragment != null) {
            swapFragment(currentFragment, newOrderFragment, null);
        } else {
            showDetailFragment(R.id.pb_framelayout_trade_detail_activity, newOrderFragment);
        }
    }

    /**
     * Each case follows the same pattern: create the fragment if needed, pass the pending
     * arguments, show or swap it in, and check the strip button at the child index that matches
     * the case (buy 0 through CC 4). If checking the button leads to onCheckedChanged, that call
     * swaps to the same class and returns early, so it only records the index again.
     */
    public final void showZqPage() {
        switch (gpPage) {
            case TRADE_GP_BUY:
                if (zqBuyFragment == null) {
                    zqBuyFragment = new PbZQTradeBuyFragment();
                }
                passArguments(zqBuyFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, zqBuyFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, zqBuyFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GP_SELL:
                if (zqSellFragment == null) {
                    zqSellFragment = new PbZQTradeSellFragment();
                }
                passArguments(zqSellFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, zqSellFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, zqSellFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GP_WT:
                if (zqWTFragment == null) {
                    zqWTFragment = new PbZQTradeWTFragment();
                }
                passArguments(zqWTFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, zqWTFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, zqWTFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GP_CJ:
                if (zqChengJiaoFragment == null) {
                    zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                }
                passArguments(zqChengJiaoFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, zqChengJiaoFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, zqChengJiaoFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
                break;
            case TRADE_GP_CC:
                if (zqChiCangFragment == null) {
                    zqChiCangFragment = new PbZQTradeChiCangFragment();
                }
                passArguments(zqChiCangFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, zqChiCangFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, zqChiCangFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same five-tab zq strip and the same child indices as showZqPage, with the RZRQ
     * fragments in place of the ZQ ones.
     */
    public final void showRzrqPage() {
        switch (rzrqPage) {
            case TRADE_GPRZRQ_BUY:
                if (rzrqBuyFragment == null) {
                    rzrqBuyFragment = new PbZqRZRQBuyFragment();
                }
                passArguments(rzrqBuyFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, rzrqBuyFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, rzrqBuyFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GPRZRQ_SELL:
                if (rzrqSellFragment == null) {
                    rzrqSellFragment = new PbZqRZRQSellFragment();
                }
                passArguments(rzrqSellFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, rzrqSellFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, rzrqSellFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GPRZRQ_WT:
                if (rzrqWTFragment == null) {
                    rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                }
                passArguments(rzrqWTFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, rzrqWTFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, rzrqWTFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GPRZRQ_CJ:
                if (rzrqCJFragment == null) {
                    rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                }
                passArguments(rzrqCJFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, rzrqCJFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, rzrqCJFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
                break;
            case TRADE_GPRZRQ_CC:
                if (rzrqChiCangFragment == null) {
                    rzrqChiCangFragment = new PbZqRZRQTradeCCFragment();
                }
                passArguments(rzrqChiCangFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, rzrqChiCangFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, rzrqChiCangFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Four tabs on the gjs strip, from order at index 0 to CC at index 3.
     */
    public final void showGjsPage() {
        switch (gjsPage) {
            case TRADE_GJSJY:
                if (gjsOrderFragment == null) {
                    gjsOrderFragment = new PbGJSTradeOrderFragment();
                }
                passArguments(gjsOrderFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, gjsOrderFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, gjsOrderFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GJSWT:
                if (gjsWTFragment == null) {
                    gjsWTFragment = new PbGJSTradeWTFragment();
                }
                passArguments(gjsWTFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, gjsWTFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, gjsWTFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GJSCJ:
                if (gjsCJFragment == null) {
                    gjsCJFragment = new PbGJSTradeCJFragment();
                }
                passArguments(gjsCJFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, gjsCJFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, gjsCJFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GJSCC:
                if (gjsChiCangFragment == null) {
                    gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                }
                passArguments(gjsChiCangFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, gjsChiCangFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, gjsChiCangFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(3)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Four tabs on the xh strip, from order at index 0 to CC at index 3.
     */
    public final void showXhPage() {
        switch (xhPage) {
            case TRADE_XHJY:
                if (xhOrderFragment == null) {
                    xhOrderFragment = new PbXHTradeOrderFragment();
                }
                passArguments(xhOrderFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, xhOrderFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, xhOrderFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_XHWT:
                if (xhWTFragment == null) {
                    xhWTFragment = new PbXHTradeWTFragment();
                }
                passArguments(xhWTFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, xhWTFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, xhWTFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_XHCJ:
                if (xhCJFragment == null) {
                    xhCJFragment = new PbXHTradeCJFragment();
                }
                passArguments(xhCJFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, xhCJFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, xhCJFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_XHCC:
                if (xhChiCangFragment == null) {
                    xhChiCangFragment = new PbXHTradeChiCangFragment();
                }
                passArguments(xhChiCangFragment);
                if (currentFragment != null) {
                    swapFragment(currentFragment, xhChiCangFragment, null);
                } else {
                    showDetailFragment(R.id.pb_framelayout_trade_detail_activity, xhChiCangFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(3)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Login type "9" always starts on the WP order fragment here. wpPage is not consulted.
     */
    public final void showWpPage() {
        if (wpOrderFragment == null) {
            wpOrderFragment = new PbWPTradeOrderFragment();
        }
        passArguments(wpOrderFragment);
        if (currentFragment != null) {
            swapFragment(currentFragment, wpOrderFragment, null);
        } else {
            showDetailFragment(R.id.pb_framelayout_trade_detail_activity, wpOrderFragment);
        }
    }

    /**
     * Hands the pending launch data to a fragment once. If codeInfo is set, it replaces the
     * fragment's arguments with STOCK_MARKET, STOCK_CODE and mmlb. A pending pageId is then merged
     * in as PageId. Both values are cleared even when fragment is null. For example, a launch with
     * a market, a code and a page id gives the first fragment all four keys, and later fragments
     * get none.
     */
    public final void passArguments(Fragment fragment) {
        if (codeInfo != null) {
            Bundle arg = new Bundle();
            arg.putShort("STOCK_MARKET", codeInfo.MarketID);
            arg.putString("STOCK_CODE", codeInfo.ContractID);
            arg.putBoolean("mmlb", isMmlb);
            if (fragment != null) {
                fragment.setArguments(arg);
            }
            codeInfo = null;
        }

        if (pageId != -1) {
            Bundle arg = new Bundle();
            arg.putInt("PageId", pageId);

            if (fragment != null) {
                if (fragment.getArguments() != null) {
                    // putAll keeps the STOCK_ keys written just above, or any arguments the
                    // fragment already had, and only adds or overwrites PageId.
                    fragment.getArguments().putAll(arg);
                } else {
                    fragment.setArguments(arg);
                }
            }
            pageId = -1;
        }
    }

    /**
     * Completion callback handed to PbOptionBaseDataCheck in onResume. Its body is empty, so the
     * check finishing causes no action in this activity.
     */
    public static void onOptionCheckDone() {
    }

    /**
     * Returns whether the current user is valid. When the user is not valid, it also asks
     * PbUIManager to open the trade login page, passing that page id as the "pageId" extra. The
     * caller still decides what to do with the false result.
     */
    public final boolean ensureLoggedIn() {
        boolean result = PbJYDataManager.getInstance().checkCurrentUserValid();
        if (!result) {
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, this, intent, true);
            PbUIManager.getInstance().execUICommand(cmd);
        }
        return result;
    }

    /**
     * Spins the refresh icon one full turn around its centre in 500 ms at a constant rate, and
     * keeps the end state. The animation runs repeatCount + 1 times; for example, 2 gives 1500 ms.
     * A count of Animation.INFINITE loops until stopUpdateAnimation clears it.
     */
    public final void playRotateAnimation(int repeatCount) {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
        }
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(repeatCount);

        updateView.startAnimation(rotateAnimation);
    }


    /**
     * Builds a new drawer on every call and stores it in menuDrawer, which onResume and
     * onThemeChanged later use. fromHqDetail must already be parsed when this runs.
     */
    public View getDrawerView() {
        menuDrawer = new PbQQTradeDetailMenuDrawer(this, mDrawerlayout, null);
        menuDrawer.setCondeInfo(fromHqDetail);
        return menuDrawer;
    }

    /**
     * Gives callers the connection-state bar from the layout. The layout must contain a
     * RelativeLayout with this id, or the cast fails.
     */
    public RelativeLayout getJYStatusView() {
        return (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
    }

    /**
     * Clears the pending launch arguments and the global current option, then commits a
     * transaction and makes toFragment current. onActivityResult calls it with a freshly created
     * fragment, so the add branch is the one taken there. The fragment is tagged with its class
     * name.
     */
    public final void switchToFragment(int flId, Fragment toFragment) {
        codeInfo = null;
        pageId = -1;
        PbGlobalData.getInstance().setCurrentOption(null);

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String toFragmentTag = toFragment.getClass().getName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (toFragment.isAdded()) {
            transaction.remove(toFragment);
        } else {
            // A fragment already registered under the same class-name tag, such as the previous
            // instance, is removed so only the new one carries the tag.
            Fragment toFragmentInFm = fragmentManager.findFragmentByTag(toFragmentTag);
            if (toFragmentInFm != null) {
                transaction.remove(toFragmentInFm);
            }
            transaction.add(flId, toFragment, toFragmentTag);
        }
        currentFragment = toFragment;
        transaction.commitAllowingStateLoss();
    }

    //显示fragment
    private void showDetailFragment(int flID, Fragment toFragment) {

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String toFragmentTag = toFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(flID, toFragment, toFragmentTag);
        }
        currentFragment = toFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Moves from the shown fragment to another one. A null fromFragment falls back to a first
     * show. Fragments of the same class count as equal, so swapping between them does nothing.
     * Non-empty data is merged into the target's arguments. The outgoing fragment is hidden, not
     * removed, and the target is added or re-shown with fade animations.
     */
    public final void swapFragment(Fragment fromFragment, Fragment toFragment, Bundle data) {

        //空页面初始化第一个页面
        if (fromFragment == null) {
            showDetailFragment(R.id.pb_framelayout_trade_detail_activity, toFragment);
            currentFragment = toFragment;
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String fromFragmentTag = fromFragment.getClass().getName();
        String toFragmentTag = toFragment.getClass().getName();
        // For example, the QQ tabs JY, WT, CJ and CC all map to qqOrderFragment, so switching
        // among them returns here and only qqPage changes. The class names are compared ignoring
        // case.
        if (fromFragmentTag.equalsIgnoreCase(toFragmentTag)) {
            return;
        }

        if (data != null && !data.isEmpty()) {
            Bundle bundle = toFragment.getArguments();
            if (bundle == null) {
                // A copy of data is stored, so later changes to the caller's bundle do not reach
                // the fragment.
                toFragment.setArguments(new Bundle(data));
            } else {
                bundle.putAll(data);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Earlier commits are asynchronous. Flushing them first makes isAdded and
        // findFragmentByTag reflect those commits, so a fragment committed just before is not
        // added a second time.
        fragmentManager.executePendingTransactions();

        if (!toFragment.isAdded()) {
            Fragment toFragmentInFm = fragmentManager.findFragmentByTag(toFragmentTag);
            if (toFragmentInFm != null) {
                transaction.remove(toFragmentInFm);
            }
            // Any fragment already under the target's tag is removed in the same transaction
            // before the new instance is added, so the tag lookup finds a single fragment.
            transaction.hide(fromFragment).add(R.id.pb_framelayout_trade_detail_activity, toFragment, toFragmentTag);
        } else {
            transaction.hide(fromFragment).show(toFragment);
        }
        currentFragment = toFragment;
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("6")) {
            switch (checkedId) {
                case 0:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    }
                    qqOrderFragment.getArguments();
                    swapFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_JY);
                    break;
                case 1:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    }
                    swapFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_WT);
                    break;
                case 2:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    }
                    swapFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case 3:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    }
                    swapFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_CC);
                    break;
                case 4:
                    if (option3VFragment == null) {
                        option3VFragment = new PbOption3VFragment();
                    }
                    swapFragment(currentFragment, option3VFragment, null);
                    setCurrentQQPage(TRADE_3v);
                    break;
                case 5:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQTradeOrderFragment();
                    }
                    swapFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_KC);
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("8")) {
            switch (checkedId) {
                case 0:
                    if (newOrderFragment == null) {
                        newOrderFragment = new PbNewTradeOrderFragment();
                    }
                    swapFragment(currentFragment, newOrderFragment, null);
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case 1:
                    if (qhEntrustFragment == null) {
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    }
                    swapFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2:
                    if (qhDealingsFragment == null) {
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    }
                    swapFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3:
                    if (qhStockFragment == null) {
                        qhStockFragment = new PbQHTradeStockFragment();
                    }
                    swapFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                case 4:
                    // Opens the condition list web page through PbYTZUtils; the current fragment
                    // stays on screen.
                    PbYTZUtils.startConditionListPage(this, "web0/modules/condition/index.html#/mobileList/1");
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("9")) {
            // Type "9" starts on the WP order fragment at tab 0. Tabs 1 to 3 reuse the QH entrust,
            // dealings and stock fragments and record their index in qhPage.
            switch (checkedId) {
                case 0:
                    if (wpOrderFragment == null) {
                        wpOrderFragment = new PbWPTradeOrderFragment();
                    }
                    swapFragment(currentFragment, wpOrderFragment, null);
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                case 1:
                    if (qhEntrustFragment == null) {
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    }
                    swapFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2:
                    if (qhDealingsFragment == null) {
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    }
                    swapFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3:
                    if (qhStockFragment == null) {
                        qhStockFragment = new PbQHTradeStockFragment();
                    }
                    swapFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                case 4:
                    PbYTZUtils.startConditionListPage(this, "web0/modules/condition/index.html#/mobileList/1");
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("0")) {
            switch (checkedId) {
                case 0:
                    if (zqBuyFragment == null) {
                        zqBuyFragment = new PbZQTradeBuyFragment();
                    }
                    swapFragment(currentFragment, zqBuyFragment, null);
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case 1:
                    if (zqSellFragment == null) {
                        zqSellFragment = new PbZQTradeSellFragment();
                    }
                    swapFragment(currentFragment, zqSellFragment, null);
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case 2:
                    if (zqWTFragment == null) {
                        zqWTFragment = new PbZQTradeWTFragment();
                    }
                    swapFragment(currentFragment, zqWTFragment, null);
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case 3:
                    if (zqChengJiaoFragment == null) {
                        zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                    }
                    swapFragment(currentFragment, zqChengJiaoFragment, null);
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
                case 4:
                    if (zqChiCangFragment == null) {
                        zqChiCangFragment = new PbZQTradeChiCangFragment();
                    }
                    swapFragment(currentFragment, zqChiCangFragment, null);
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("5")) {
            switch (checkedId) {
                case 0:
                    if (rzrqBuyFragment == null) {
                        rzrqBuyFragment = new PbZqRZRQBuyFragment();
                    }
                    swapFragment(currentFragment, rzrqBuyFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case 1:
                    if (rzrqSellFragment == null) {
                        rzrqSellFragment = new PbZqRZRQSellFragment();
                    }
                    swapFragment(currentFragment, rzrqSellFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case 2:
                    if (rzrqWTFragment == null) {
                        rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                    }
                    swapFragment(currentFragment, rzrqWTFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
                case 3:
                    if (rzrqCJFragment == null) {
                        rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                    }
                    swapFragment(currentFragment, rzrqCJFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                case 4:
                    if (rzrqChiCangFragment == null) {
                        rzrqChiCangFragment = new PbZqRZRQTradeCCFragment();
                    }
                    swapFragment(currentFragment, rzrqChiCangFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("7")) {
            switch (checkedId) {
                case 0:
                    if (gjsOrderFragment == null) {
                        gjsOrderFragment = new PbGJSTradeOrderFragment();
                    }
                    swapFragment(currentFragment, gjsOrderFragment, null);
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case 1:
                    if (gjsWTFragment == null) {
                        gjsWTFragment = new PbGJSTradeWTFragment();
                    }
                    swapFragment(currentFragment, gjsWTFragment, null);
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case 2:
                    if (gjsCJFragment == null) {
                        gjsCJFragment = new PbGJSTradeCJFragment();
                    }
                    swapFragment(currentFragment, gjsCJFragment, null);
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case 3:
                    if (gjsChiCangFragment == null) {
                        gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                    }
                    swapFragment(currentFragment, gjsChiCangFragment, null);
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("10")) {
            switch (checkedId) {
                case 0:
                    if (xhOrderFragment == null) {
                        xhOrderFragment = new PbXHTradeOrderFragment();
                    }
                    swapFragment(currentFragment, xhOrderFragment, null);
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case 1:
                    if (xhWTFragment == null) {
                        xhWTFragment = new PbXHTradeWTFragment();
                    }
                    swapFragment(currentFragment, xhWTFragment, null);
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case 2:
                    if (xhCJFragment == null) {
                        xhCJFragment = new PbXHTradeCJFragment();
                    }
                    swapFragment(currentFragment, xhCJFragment, null);
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case 3:
                    if (xhChiCangFragment == null) {
                        xhChiCangFragment = new PbXHTradeChiCangFragment();
                    }
                    swapFragment(currentFragment, xhChiCangFragment, null);
                    setCurrentXHPage(TRADE_XHCC);
                    break;
            }
        }
    }

    /**
     * Checks the order tab of the user's strip, which also triggers onCheckedChanged. For types
     * "0" and "5", index 0 checks the buy tab and any other value checks the sell tab. The other
     * types always check tab 0, and type "6" does nothing.
     */
    public void setOrderPageChecked(int index) {
        String jybj = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        if (jybj.equals("6")) {
        } else if (jybj.equals("8")) {
            ((RadioButton) qhRadioGroup.getChildAt(0)).setChecked(true);
        } else if (jybj.equals("0")) {
            if (index == 0) {
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            } else {
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
        } else if (jybj.equals("5")) {
            if (index == 0) {
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
            } else {
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
            }
        } else if (jybj.equals("7")) {
            ((RadioButton) gjsRadioGroup.getChildAt(0)).setChecked(true);
        } else if (jybj.equals("10")) {
            ((RadioButton) xhRadioGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = null;
        if (newOrderFragment != null) {
            drawerLayout = (DrawerLayout) (newOrderFragment.viewHolder).findViewById(R.id.drawer_layout);
        }

        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (newOrderFragment != null &&
                currentFragment instanceof PbNewTradeOrderFragment &&
                newOrderFragment.isSearchLayoutShowing() &&
                !newOrderFragment.isDirectBack()) {
            newOrderFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the settings drawer from the END edge, the side the menu frame lives on.
     */
    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Closes every open drawer of the layout, not only the settings side.
     */
    public void closeSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }

    @Override
    public void onJYConnecting() {
        if (currentFragment instanceof PbBaseFragment) {
            PbBaseFragment fragment = (PbBaseFragment) currentFragment;
            fragment.onJYConnecting();
        }
    }

    @Override
    public void onJYConnected() {
        if (currentFragment instanceof PbBaseFragment) {
            PbBaseFragment fragment = (PbBaseFragment) currentFragment;
            fragment.onJYConnected();
        }
    }

    @Override
    public void onJyReconnectWait() {
        if (currentFragment instanceof PbBaseFragment) {
            PbBaseFragment fragment = (PbBaseFragment) currentFragment;
            fragment.onJYReconnectWait();
        }
    }

    @Override
    public void onJYDisConnected(boolean isActivity) {
        if (currentFragment instanceof PbBaseFragment) {
            PbBaseFragment fragment = (PbBaseFragment) currentFragment;
            fragment.onJYDisConnected(isActivity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CLOSE_REQUEST_CODE) && (resultCode == PbTradeAccountSwitchActivity.FINISH_TRADE_PAGE)) {
            finish();
        } else if (requestCode == 111 && resultCode == 222) {
            if (currentFragment == null) {
                return;
            } else {
                if (!(currentFragment instanceof PbQQTradeOrderFragment)) {
                    return;
                }
                if (qqOrderFragment != null) {
                    qqOrderFragment = null;
                }

                // The old instance is still registered under the class-name tag. switchToFragment
                // finds it by that tag and removes it.
                qqOrderFragment = new PbQQTradeOrderFragment();

                if (currentFragment != null) {
                    currentFragment = null;
                }

                switchToFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);

            }
        }
    }

    /**
     * Disables the refresh icon while it spins, so taps cannot reach the throttle until
     * stopUpdateAnimation enables it again.
     */
    public void startUpdateAnimation(int repeatCount) {
        playRotateAnimation(repeatCount);
        updateView.setClickable(false);
    }

    /**
     * clearAnimation also ends an animation started with Animation.INFINITE and resets the icon's
     * rotation.
     */
    public void stopUpdateAnimation() {
        updateView.clearAnimation();
        updateView.setClickable(true);
    }

    /**
     * These setters only store the index; nothing is shown until the next call to a show method,
     * for example from onStart. The inequality guard has the same effect as a plain assignment.
     */
    public void setCurrentQQPage(int index) {
        if (qqPage != index) {
            qqPage = index;
        }
    }

    public void setCurrentQHPage(int index) {
        if (qhPage != index) {
            qhPage = index;
        }
    }

    public void setCurrentGPPage(int index) {
        if (gpPage != index) {
            gpPage = index;
        }
    }

    public void setCurrentRZRQPage(int index) {
        if (rzrqPage != index) {
            rzrqPage = index;
        }
    }

    public void setCurrentGJSPage(int index) {
        if (gjsPage != index) {
            gjsPage = index;
        }
    }

    public void setCurrentXHPage(int index) {
        if (xhPage != index) {
            xhPage = index;
        }
    }

    public void setCurrentWPPage(int index) {
        if (wpPage != index) {
            wpPage = index;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String changedId = PbThemeManager.getInstance().getCurrentThemeId();
        if (themeId != changedId) {//主题变更后要刷新的内容
            themeId = changedId;
            //更改 侧滑栏 各个item的颜色
            if (menuDrawer != null) {
                menuDrawer.refreshMenuItemUiTheme();
            }
            initViewColors();
            setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            //更改 上或下导航 的radio button 的颜色
            if (qhRadioGroup != null) {
                qhRadioGroup.refreshWithTheme();
            }
            if (zqRadioGroup != null) {
                zqRadioGroup.refreshWithTheme();
            }
            if (gjsRadioGroup != null) {
                gjsRadioGroup.refreshWithTheme();
            }
            if (xhRadioGroup != null) {
                xhRadioGroup.refreshWithTheme();
            }

            if (currentFragment instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) currentFragment).onThemeChanged();
            }
        }

        // The checker is created on the first resume and runs its check on every resume. Its
        // completion callback is the empty onOptionCheckDone.
        if (optionDataCheck == null) {
            optionDataCheck = new PbOptionBaseDataCheck(PbTradeDetailActivity::onOptionCheckDone);
        }
        optionDataCheck.checkOptionDataReturn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDrawerlayout != null && mMenuLayout != null) {
            if (mDrawerlayout.isDrawerOpen(mMenuLayout))
                mDrawerlayout.closeDrawer(mMenuLayout, false);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Removes the frame's old children first, so repeat calls do not stack drawer views, then
     * inserts a new drawer from getDrawerView. The frame is sent the theme callback only if it
     * implements PbOnThemeChangedListener.
     */
    public void initDrawerMenu() {
        if (mMenuLayout != null) {
            mMenuLayout.removeAllViews();
            mMenuLayout.addView(getDrawerView());
            if (mMenuLayout instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) mMenuLayout).onThemeChanged();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (this.menuDrawer instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) this.menuDrawer).onThemeChanged();
        }
    }

    @Override
    public void requestHqPush() {
        if (currentFragment != null && currentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("交易页==>网络连接恢复,重新订阅行情信息,当前fragment:" + currentFragment);
            ((PbAutoRefreshHqWithNetworkInter) currentFragment).requestHqPush();
        }
    }
}
