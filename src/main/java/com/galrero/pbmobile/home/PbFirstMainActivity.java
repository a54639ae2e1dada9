/*
 * Main tabbed home screen. On creation it builds the level-0 bottom navigator list, either from
 * global configuration or from a built-in five-tab fallback. It then lays out the bottom panel and
 * side drawer, and handles notification and share extras carried by the launching intent. initData
 * must run before initView, because the bottom panel is built from mNavMenuList and checks
 * mCurrentPageID. The back key and the exit tab share one double-press rule through
 * lastBackPressTime. Theme changes are pushed to the drawer and the bottom panel.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.customui.PbHomeMenuDrawer;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.PbSDKModular;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

/**
 * Registers as a theme listener, so onThemeChanged re-colours the drawer and bottom panel.
 */
public class PbFirstMainActivity extends PbBaseMainActivity implements PbOnThemeChangedListener {
    public static final String TAG5 = "PbFirstMainActivity";
    /**
     * Receives every touch event before normal dispatch. This class never assigns it, so it stays
     * null unless callers set the public field.
     */
    public PbMarketDetailActivity.MyOnTouchListener mFirstTouchListener;
    public LinearLayout mMainLayout;
    public DrawerLayout mDrawerlayout;
    public FrameLayout mMenuLayout;
    /**
     * Time in milliseconds of the last back or exit press that showed the hint toast. It starts at
     * 0, so the first press always shows the toast.
     */
    public long lastBackPressTime;
    public PbHomeMenuDrawer mHomeMenuDrawer;
    /**
     * Empty, "1" and "2" get the bottom-panel layout in initView; any other value hides the panel
     * and lets an intent pageId pick the page.
     */
    public String mSdkType = "";
    /**
     * Request code passed with the location permission request; onRequestPermissionsResult only
     * forwards to super.
     */
    public final int mLocationPermissionRequestCode = 1000;

    /**
     * Second touch hook, set through setTouchListener and called after mFirstTouchListener on each
     * event.
     */
    public PbMarketDetailActivity.MyOnTouchListener mTouchListener;

    @Override
    public void onThemeChanged() {//皮肤改变
        // The drawer is only told about the change when it implements the listener interface;
        // mHomeMenuDrawer is null before initDrawerMenu runs.
        if (mHomeMenuDrawer instanceof PbOnThemeChangedListener) {
            PbOnThemeChangedListener listener = ((PbOnThemeChangedListener) mHomeMenuDrawer);
            listener.onThemeChanged();
        }

        if (mPbBottomMenuPanel != null) {
            mPbBottomMenuPanel.updateBackgroundColor();
            // Recomputes the background colour and then rebuilds the panel so tab images and
            // colours follow the new theme.
            mPbBottomMenuPanel.initBottomPanel();

        }

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set first, because initView looks up its views by id.
        setContentView(R.layout.pb_activity_main);

        // initData fills mNavMenuList and mCurrentPageID, and initView reads both when it builds
        // and checks the bottom panel.
        initData();

        initView();

        // Requires initView to have found mMenuLayout; otherwise the drawer is not attached.
        initDrawerMenu();

        Log.d("onTextMessage", "PbFirstMainActivity onPreCreated: ");
        // Notification extras are handled before share extras, so a notification's page opens
        // first when an intent carries both.
        getYunNotice(getIntent());
        handleShareIntent(getIntent());

        initViewColors();
        initYtzOnLaunch();
        requestLocationPermission();
    }

    public final void handleShareIntent(Intent intent) {
        // No extras means neither a share URL nor anything else to process.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("SHARE_URL")) {
            String bundleString = bundle.getString("SHARE_URL");
            processShareUrl(bundleString);
        }
    }

    public final void processShareUrl(String url) {
        // The URL goes to the hybrid page helper with this activity as the starting context.
        PbHybridBaseActivity.processUrl(this, url);
    }

    public final void requestLocationPermission() {
        String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Set false as soon as either location permission is missing; the loop stops at the first
        // denial.
        boolean locationPermission = true;
        for (String permission : PERMISSIONS_LOCATION) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                locationPermission = false;
                break;
            }
        }
        // Asks only when a permission is missing and the settings centre offers a location entry,
        // so users without that entry are never prompted.
        if (!locationPermission && PbGlobalData.getInstance().hasLocationInSettingCenter()) {
            // 需要申请权限
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, mLocationPermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void initViewColors() {
        // Colours the connection-state bar and its top and bottom divider lines from theme colour
        // ids.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_hq_connect_state, "c_8_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_hq_connect_state_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_5");
    }

    public final void initNavigatorMenu() {
        // A fresh list on each call, so items from an earlier call are dropped.
        mNavMenuList = new ArrayList<PbMainNavigatorItem>();
        //获取一级菜单
        PbMainNavigator navModel = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        //一级菜单
        if (navModel != null && navModel.mNavigatorArray != null) {
            mNavMenuList.addAll(navModel.mNavigatorArray);
        }

        // Fallback when configuration gives no level-0 items: home, watchlist, quotes, trade and
        // mine, in that order, each opened directly with jump type 0.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem menuItem0 = new PbMainNavigatorItem();
            menuItem0.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            menuItem0.mItemName = "首页";
            menuItem0.mJumpType = 0;
            menuItem0.mImgNormal = "pb_tab_shouye_unselect";
            menuItem0.mImgSelected = "pb_tab_shouye_select";

            mNavMenuList.add(menuItem0);

            PbMainNavigatorItem menuItem1 = new PbMainNavigatorItem();
            menuItem1.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            menuItem1.mItemName = "自选";
            menuItem1.mJumpType = 0;
            menuItem1.mImgNormal = "pb_tab_zixuan_unselect";
            menuItem1.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(menuItem1);

            PbMainNavigatorItem menuItem2 = new PbMainNavigatorItem();
            menuItem2.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            menuItem2.mItemName = "行情";
            menuItem2.mJumpType = 0;
            menuItem2.mImgNormal = "pb_tab_hangqing_unselect";
            menuItem2.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(menuItem2);

            PbMainNavigatorItem menuItem3 = new PbMainNavigatorItem();
            menuItem3.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            menuItem3.mItemName = "交易";
            menuItem3.mJumpType = 0;
            menuItem3.mImgNormal = "pb_tab_jiaoyi_unselect";
            menuItem3.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(menuItem3);

            PbMainNavigatorItem menuItem4 = new PbMainNavigatorItem();
            menuItem4.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            menuItem4.mItemName = "我的";
            menuItem4.mJumpType = 0;
            menuItem4.mImgNormal = "pb_tab_myself_unselect";
            menuItem4.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(menuItem4);
        }

        //底部tab
        if (navModel != null) {
            // The configured default index is used only when it lies inside the list.
            mDefaultItemIndex = navModel.mDefaultItem;

            // Out of range, the index becomes 1 while the page id comes from item 0. For example,
            // mDefaultItem 7 with five items gives index 1 and the first item's page.
            if ((mDefaultItemIndex < 0) || (mDefaultItemIndex >= mNavMenuList.size())) {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            } else {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }

        // 默认页为600002时改选第一个其他页
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR)
        {
            // Takes the first item whose page is not the second-level navigator. If every item is
            // that page, index and page stay unchanged.
            for (int n = 0; n < mNavMenuList.size(); n++) {
                if (mNavMenuList.get(n).mPageId != PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {
                    mDefaultItemIndex = n;
                    mCurrentPageID = mNavMenuList.get(n).mPageId;
                    break;
                }
            }
        }

        // Wraps the level-0 list and default index into a model and appends it to the shared
        // manager list. Each call adds one more model.
        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mDefaultItemIndex = mDefaultItemIndex;
        model.mLevel = 0;
        model.setNavMenuList(mNavMenuList);

        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(model);

        //获取首选导航项
        PbMainNavigatorItem t_Item = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        // The manager's first-choice item decides the final page, overriding the id chosen above.
        mCurrentPageID = t_Item.mPageId;
    }


    /**
     * 初始化参数
     */
    public final void initData() {
        // Branches on SDK type. Empty type or missing intent builds the menu. "1" builds the menu.
        // "2" builds it and then lets an intent pageId override the page. Any other type skips the
        // menu and applies only the intent pageId.
        mSdkType = PbSdkData.getInstance().getSdkType();

        if (TextUtils.isEmpty(mSdkType) || getIntent() == null)//---默认
        {
            initNavigatorMenu();
        } else {

            if (TextUtils.equals(mSdkType, "1"))
            {
                initNavigatorMenu();
            } else {
                if (TextUtils.equals(mSdkType, "2"))
                {
                    initNavigatorMenu();
                }

                applyPageIdFromIntent(getIntent());
            }
        }
    }

    public void initDrawerMenu() {
        // Old contents are removed first, so repeated calls leave exactly one drawer view.
        if (mMenuLayout != null) {
            mMenuLayout.removeAllViews();
            mMenuLayout.addView(getDrawerView());
            // The theme callback only runs when the container itself implements the listener
            // interface.
            if (mMenuLayout instanceof PbOnThemeChangedListener) {
                PbOnThemeChangedListener listener = (PbOnThemeChangedListener) mMenuLayout;
                listener.onThemeChanged();
            }
        }

    }

    public View getDrawerView() {
        // Creates a new drawer on each call and keeps it in mHomeMenuDrawer for theme updates and
        // onResume refreshes.
        mHomeMenuDrawer = new PbHomeMenuDrawer(this, mDrawerlayout, null);
        return mHomeMenuDrawer;
    }

    public final void initView() {
        mMainLayout = (LinearLayout) findViewById(R.id.llayout_main);
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);

        mDrawerlayout = (DrawerLayout) findViewById(R.id.pb_home_drawer_layout);
        mMenuLayout = (FrameLayout) findViewById(R.id.pb_home_drawer_frag);

        // The cast requires the main layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams pararms = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
        //底部标签
        mPbBottomMenuPanel = new PbBottomMenuPanel(this.mContext, null, mNavMenuList);

        if (TextUtils.equals(mSdkType, "1") || TextUtils.equals(mSdkType, "2") || TextUtils.isEmpty(mSdkType))
        {
            // A 45 dp bottom margin keeps the main content clear of the tab panel.
            pararms.setMargins(0, 0, 0, PbDisplayUtils.dp2px(mMainLayout.getContext(), 45));
            mMainLayout.setLayoutParams(pararms);

            android.widget.RelativeLayout.LayoutParams tmpParam = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            mllayout_bottompanel.setVisibility(View.VISIBLE);
            mllayout_bottompanel.addView(mPbBottomMenuPanel, tmpParam);
            mPbBottomMenuPanel.setBottomCallback(this);

            // Type "2" checks the tab by page id, which may come from the intent; the other types
            // check tab 0.
            if (TextUtils.equals(mSdkType, "2")) {
                mPbBottomMenuPanel.defaultBtnChecked(mCurrentPageID);
            } else {
                mPbBottomMenuPanel.defaultBtnChecked(0);
            }
            // Waits for the first layout pass so the panel's real height can be read.
            mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the height is read and
                    // createAioSdk runs only once. The removal method name depends on API level
                    // 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mllayout_bottompanel
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        mllayout_bottompanel
                                .getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                    bottomPanel_position_offset = mllayout_bottompanel.getHeight();
                    createAioSdk();

                }
            });
        } else {
            // With no bottom panel, the content fills the screen and this path never calls
            // createAioSdk.
            pararms.setMargins(0, 0, 0, 0);
            mMainLayout.setLayoutParams(pararms);

            mllayout_bottompanel.setVisibility(View.GONE);

        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it. Page-id extras are not
        // reapplied here.
        setIntent(intent);
        Log.d("onTextMessage", "PbFirstMainActivity onNewIntent: ");
        getYunNotice(getIntent());
        handleShareIntent(intent);

    }

    public final void applyPageIdFromIntent(Intent intent)
    {
        if (intent != null) {

            // A missing extra reads as 0, and zero or negative ids leave mCurrentPageID unchanged.
            int nPageID = intent.getIntExtra("pageId", 0);

            if (nPageID <= 0) {
                return;
            }

            mCurrentPageID = nPageID;//传递过来的参数
        }
    }

    public final void initYtzOnLaunch() {
        // Turns on when cloud trading is supported or the yuntzmodule.cfg file has content.
        boolean isCloudSupport = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        String pbresConfPathWithFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("yuntzmodule.cfg");
        String yuntzModuleConfig = new PbFileService(PbMobileApplication.getInstance()).readFileWithPath(pbresConfPathWithFileName);

        if (isCloudSupport || !TextUtils.isEmpty(yuntzModuleConfig)) {

            // Counts as locally logged in unless the user is a visitor without a token.
            boolean isLocalLogon = !PbRegisterManager.getInstance().isVisitorWithoutToken();
            PbRegisterManager.getInstance().prepareYTZ(isLocalLogon);

            // Starts the launch-time message query with the owner and receiver fields.
            PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(mOwner,mReceiver);

        }
    }

    public void getYunNotice(Intent intent) {
        if (null == intent)
            return;

        Bundle bundle = intent.getExtras();

        if (null == bundle)
            return;

        Log.d("首页接收通知", "getYunNotice:bundle not null ");


        // Only intents marked fromYunNotice are handled; yunMsgType must then be present, as it is
        // compared without a null check.
        if (bundle.containsKey("fromYunNotice") == true) {

            String msgType = bundle.getString("yunMsgType");

            // Type 4 opens the condition-order list for yunTradeType, provided the login check
            // passes.
            if (msgType.equalsIgnoreCase(String.valueOf(4))) {
                PbStockRecord stock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String tradeType = bundle.getString("yunTradeType");

                // Defaults to "8" and is replaced by the market's trade login type when that is
                // not empty. PbYTZUtils.checkCondition returns 0 when the list may open.
                String tcLoginStatus = "8";
                String tradeLoginType = PbDataTools.getTradeLoginType(stock.MarketID, stock.GroupFlag);
                if (!TextUtils.isEmpty(tradeLoginType)) {
                    tcLoginStatus = tradeLoginType;
                }
                int code = PbYTZUtils.checkCondition(tcLoginStatus);
                if (code == 0) {
                    PbYTZUtils.startConditionListPage(this, tradeType);
                } else {
                    showCheckWindow(code);
                    Log.d("首页接收通知", "popCheckWindow: 条件单");
                }
            } else if (msgType.equalsIgnoreCase(String.valueOf(6))) {
                PbStockRecord stock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String tradeType = bundle.getString("yunTradeType");
                String tcLoginStatus = "8";
                String tradeLoginType = PbDataTools.getTradeLoginType(stock.MarketID, stock.GroupFlag);
                if (!TextUtils.isEmpty(tradeLoginType)) {
                    tcLoginStatus = tradeLoginType;
                }
                int code = PbYTZUtils.checkCondition(tcLoginStatus);
                if (code == 0) {
                    PbYTZUtils.startZSZYListPage(this, tradeType);
                } else {
                    showCheckWindow(code);
                    Log.d("首页接收通知", "popCheckWindow: 止损止盈");
                }
            } else if (msgType.equalsIgnoreCase(String.valueOf(5))) {
                PbStockRecord stock = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                if (PbYTZUtils.isAlertEnable()) {
                    // Clears the shared current-stock list before opening the detail page, which
                    // receives only market, code and group flag.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    Intent intentData = new Intent();
                    intentData.putExtra("market", stock.MarketID);
                    intentData.putExtra("code", stock.ContractID);
                    intentData.putExtra("groupflag", stock.GroupFlag);
                    PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intentData, false);
                    PbUIManager.getInstance().execUICommand(uiCmd);
                } else {
                    showCheckWindow(-1);
                }


            } else {
                // Any other type opens a web page; fromYunNoticeUrl takes priority over the plain
                // url extra.
                if(bundle.containsKey("fromYunNoticeUrl")) {
                    //跳转H5
                    processShareUrl(bundle.getString("fromYunNoticeUrl"));
                } else {
                    String url = bundle.getString("url");
                    jumpToUrl(url);
                }
            }

        }
    }

    /**
     * 跳转至url页面
     */
    public final void jumpToUrl(String url) {
        // Opens the URL through the hybrid page helper.
        PbHybridBaseActivity.jumpToUrlPage(this, url);
    }


    public final void showCheckWindow(int code) {
        // The dialog text comes from the check code; -1 is the alert-disabled case.
        String msg = PbYTZUtils.getCheckWindowMessage(code);
        // A visitor without a token gets a cancel button and a "前往" button that opens the
        // registration page. Other users get a single confirm button.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(PbFirstMainActivity.this).builder();
            pbAlertDialog.setMsg(msg);
            pbAlertDialog.setCancelable(true);
            // Back dismisses the dialog but a tap outside does not, so the user must pick a
            // button.
            pbAlertDialog.setCanceledOnTouchOutside(false);
            pbAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                }
            })
                    .show();
        } else {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(PbFirstMainActivity.this).builder();
            pbAlertDialog.setMsg(msg);
            pbAlertDialog.setCancelable(true);
            pbAlertDialog.setCanceledOnTouchOutside(false);
            pbAlertDialog.setNegativeButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeMenuDrawer != null) {
            // Re-applies the drawer theme on every return to the foreground.
            mHomeMenuDrawer.refreshMenuItemUiTheme();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Modular mode hands it to onBackPressed; otherwise two presses
        // within 2000 ms exit the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PbSDKModular.getInstance().isModularBoolean())
            {
                onBackPressed();
            } else {
                // For example, a press at 10,000 ms shows the toast. A press at 11,500 ms (1,500
                // ms apart) exits. A press at 13,000 ms (3,000 ms apart) shows the toast again and
                // resets the time.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The AIO SDK is released before the base class tears down.
        releaseAioSdk();

        super.onDestroy();

        // Closes an open drawer without animation while the activity is destroyed.
        if (mDrawerlayout != null && mMenuLayout != null) {
            boolean isOpen = mDrawerlayout.isDrawerOpen(mMenuLayout);
            if (isOpen) {
                mDrawerlayout.closeDrawer(mMenuLayout, false);
            }
        }
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item) {
        // Page id -1 marks the exit tab. It shares lastBackPressTime with the back key, so a back
        // press followed by this tab within 2000 ms also exits.
        if (item.mPageId == -1)//---退出应用
        {
            if (PbSDKModular.getInstance().isModularBoolean())
            {
                // Modular mode marks the startup activity as first-launched again before leaving.
                PbStartupActivity.isStartupActivityFirstLaunched = true;
                onBackPressed();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
        } else {
            // All other tabs go to the base class page switching.
            super.onBottomPanelClick(item);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listeners' return values are ignored; every event still goes through normal
        // dispatch.
        if (mFirstTouchListener != null) {
            mFirstTouchListener.onTouch(ev);
        }
        if (mTouchListener != null) {
            mTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentPage() {
        // CURRENT_PAGE comes from the base activity, which updates it as pages change.
        return CURRENT_PAGE;
    }

    public void closeSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }


    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            // Opens the drawer from the end edge, matching where the drawer is placed.
            mDrawerlayout.openDrawer(Gravity.END);
        }

    }

    public boolean isHomePage() {
        // The home check compares against the status-bar variant of the home page id.
        return CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR;
    }

    public boolean isSettingPage() {
        // Both the mine page id and its status-bar variant count as the settings page.
        return CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_MINE || CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR;
    }

    public void gotoTradePage() {
        // Clears the pending login refresh and the login target type before switching tabs.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().resetGotoLoginType();

        // The trade tab is taken to be the second-to-last item. With the five fallback items, that
        // is index 3 (交易). Lists of two or fewer items do nothing.
        if (mPbBottomMenuPanel != null && mNavMenuList != null && mNavMenuList.size() > 2) {
            mPbBottomMenuPanel.setBtnChecked(mNavMenuList.get(mNavMenuList.size() - 2).mPageId);
            onBottomPanelClick(mNavMenuList.get(mNavMenuList.size() - 2));
        }
    }

    public void setTouchListener(PbMarketDetailActivity.MyOnTouchListener listener) {
        // Replaces any earlier listener; passing null stops the forwarding.
        this.mTouchListener = listener;
    }


    /**
     * The fields and setTouchListener use the PbMarketDetailActivity listener type, not this
     * nested interface.
     */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }


}
