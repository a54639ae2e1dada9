/*
 * Shows the detail page for one quoted contract and lets the user move to its neighbours in a
 * list. On creation it reads the contract code, market and group from the intent and copies the
 * global contract list. It then builds or loads the contract's record in the quote cache, sorts
 * the contract into one view type and shows the matching detail fragment. Pushes, resumes and
 * vertical flings go through updateStockData, refreshDetailView or switchContract, and all of them
 * end in applyStatusBarTint and updateHeaderView, so the title, status line and colours follow the
 * shared stockRecord. Keys, clicks, login results, connection events and theme events go to the
 * current fragment when it implements the matching interface.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.hq.PbQiHuoQiQuanFragment;
import com.galrero.pbmobile.sdk.option.PbTradeAccount;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.stockdetail.common.PbOptionChangeGestureListener;
import com.galrero.pbmobile.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.pbmobile.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.pbmobile.stockdetail.common.views.PbHqDetailSelfButton;
import com.galrero.pbmobile.stockdetail.guijinshu.PbGuiJinShuDetailFragment;
import com.galrero.pbmobile.stockdetail.option.PbQiQuanDetailFragment;
import com.galrero.pbmobile.stockdetail.qihuo.PbQiHuoDetailFragment;
import com.galrero.pbmobile.stockdetail.stock.PbGeGuDetailFragment;
import com.galrero.pbmobile.stockdetail.vix.PbVIXDetailFragment;
import com.galrero.pbmobile.stockdetail.zhishu.PbZhiShuDetailFragment;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Owns the displayed record: stockRecord is created in loadStockRecord and refreshed in place by
 * updateStockData. Each detail fragment is handed it through updateStockData before it is shown or
 * redrawn. mCurrentFragment, inherited from the base class, decides where forwarded events, keys
 * and activity results go.
 */
public class PbMarketDetailActivity extends PbBaseActivity implements PbOnStockDetailFragmentListener, View.OnClickListener, PbOnThemeChangedListener, PbAutoRefreshHqWithNetworkInter {

    public static final String TAG = "PbMarketDetailActivity";

    /**
     * Extras read in onPreCreated. Market and group flag are read with getShortExtra and default
     * to 0, so callers must put them as short values to have them found.
     */
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_CODE = "code";

    /**
     * Position of the opened contract in the copied contract list. moveToNextContract and
     * moveToPreviousContract step it with wrap-around.
     */
    public static final String INTENT_KEY_STOCKINDEX = "stockindex";

    //是否允许切换合约
    public static final String INTENT_KEY_SWITCH_CONTRACT = "intent_key_switch_contract";

    //快速交易（登陆）
    public static final int GO_QUICK_TRADE_LOGIN_FROM_DETAIL = 1217;
    //以图交易
    public static final int GO_LINE_TRADE_LOGIN_FROM_DETAIL = 1218;
    //条件交易
    public static final int GO_CONDITION_LOGIN_FROM_DETAIL = 1219;
    //止损止盈
    public static final int GO_ZSZY_LOGIN_FROM_DETAIL = 1220;

    //周期设置返回
    public static final int GO_CYCLE_SETTING = 1221;

    /**
     * View types chosen by loadStockRecord and used by switchDetailFragment, updateFragmentContent
     * and onActivityResult to pick a fragment. VIEW_QIHUO is 0, which is also the initial value of
     * viewType.
     */
    public static final int VIEW_QIQUAN = 1;
    public static final int VIEW_QIHUO = 0;
    public static final int VIEW_GEGU = 2;
    public static final int VIEW_ZHISHU = 3;
    public static final int VIEW_GUIJINSHU = 4;
    public static final int VIEW_XIANHUO = 5;
    public static final int VIEW_QHQIQUAN = 10;//期货期权
    public static final int VIEW_VIX = 10010;

    /**
     * Only ever overwritten by loadStockRecord, so it keeps its old value whenever that method's
     * chain sets nothing.
     */
    public int viewType = 0;
    /**
     * Recomputed from market and group on every loadStockRecord. Several can be true at once, so
     * the order of the if-chains in loadStockRecord and updateHeaderView decides which one wins.
     */
    public boolean isQiHuo = false;
    public boolean isQHQiQuan = false;
    public boolean isQiQuan = false;
    public boolean isZhengQuan = false;
    public boolean isIndex = false;
    public boolean isGlobalIndex = false;
    public boolean isGJSXH = false;
    public boolean isSHGoldXH = false;
    public boolean isSHGoldTD = false;
    public boolean isXianHuo = false;
    public boolean isCashQH = false;
    public boolean isCashGuPiao = false;
    public ImageView rightMenuView = null;
    public PbThemeChangeReceiver themeChangeReceiver;
    /**
     * Boxed flag set from the intent in onPreCreated. When true, the option and stock views are
     * opened with a goToKLine argument.
     */
    public Boolean fromTrendLineView;
    /**
     * Built in setFlingListener and fed every touch by gestureTouchListener from
     * dispatchTouchEvent.
     */
    public GestureDetector mGestureDetector;
    /**
     * Preference value that defaults to "1". Style "0", or the black theme, makes the header and
     * status bar take colours from the record.
     */
    public String detailStyle;
    public PbHqDetailSelfButton selfButton;
    /**
     * Read from the intent with a default of true. When false, both move methods return at once,
     * so flings never change the contract.
     */
    public boolean switchContractEnabled;
    public PbMarketDetailNameSwitcher nameSwitcher;
    public DrawerLayout drawerLayout;
    public FrameLayout drawerEndLayout;
    /**
     * Last menu view placed in drawerEndLayout. updateDrawerMenu compares against it so the drawer
     * is only rebuilt when the fragment returns a different view.
     */
    public View drawerMenuView;//抽屉右侧view
    public ImageView backView = null;
    public View headView = null;
    public String contractId;
    public short marketId;
    public short groupFlag;
    public PbStockRecord stockRecord;
    /**
     * One fragment per view type, each created lazily on first use. The instances are kept across
     * contract switches, so returning to a type reuses the same fragment.
     */
    public PbQiQuanDetailFragment qiQuanFragment;
    public PbQHQiQuanDetailFragment qhQiQuanFragment;
    public PbQiHuoDetailFragment qiHuoFragment;
    public PbGeGuDetailFragment geGuFragment;
    public PbZhiShuDetailFragment zhiShuFragment;
    public PbGuiJinShuDetailFragment guiJinShuFragment;
    public PbXianHuoDetailFragment xianHuoFragment;
    public PbVIXDetailFragment vixFragment;
    public int stockIndex;
    /**
     * Copy of PbGlobalData.mCurrentStockArray taken in initData. stockIndex points into it.
     */
    public ArrayList<PbNameTableItem> stockList;
    public PbQuickTradePopWindow quickTradePopWindow;
    /**
     * gestureTouchListener feeds the fling detector, and touchListener is set from outside through
     * setTouchListener. dispatchTouchEvent calls both on every event and ignores what they return.
     */
    public MyOnTouchListener gestureTouchListener;
    public MyOnTouchListener touchListener;
    public boolean supportTrade = true;//是否支持快速交易
    /**
     * fragmentClasses is filled by initFragmentClasses with one class per view type constant.
     */
    public SparseArray<Object> fragmentInstances = new SparseArray<>();
    public SparseArray<Class> fragmentClasses = new SparseArray<>();

    /**
     * Rebuilds stockRecord as a new object from contractId, marketId and groupFlag, so those three
     * must be set first, as onPreCreated and switchContract do. It classifies the contract and
     * then fills the record from the quote cache. On a cache miss it fills the record from the
     * name table and market info instead and adds it to the cache, so later lookups find it. It
     * ends by saving the record as recently browsed, which happens on every call, including each
     * fling to another contract.
     */
    public final void loadStockRecord() {
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = contractId;
        stockRecord.MarketID = marketId;
        stockRecord.GroupFlag = groupFlag;

        // These calls only read the ids. Their results feed the ordered chain below.
        isQiHuo = PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag);
        isQiQuan = PbDataTools.isStockQiQuan(marketId);
        isQHQiQuan = PbDataTools.isStockQHQiQuan(marketId, groupFlag);
        isZhengQuan = PbDataTools.isStockZQ(marketId, groupFlag);
        isIndex = PbDataTools.isStockIndex(marketId, groupFlag);
        isGlobalIndex = PbDataTools.isGlobalIndex(marketId);
        isGJSXH = PbDataTools.isStockGJSXH(marketId, groupFlag);
        isSHGoldXH = PbDataTools.isStockSHGoldXH(marketId, groupFlag);
        isSHGoldTD = PbDataTools.isStockSHGoldTD(marketId, groupFlag);
        isCashQH = PbDataTools.isStockCash_QH(marketId, groupFlag);
        isCashGuPiao = PbDataTools.isStockCash_GuPiao(marketId);
        isXianHuo = PbDataTools.isStockXH(marketId, groupFlag);
        // The first match wins. Options come before futures options, a global index before
        // securities, and the three gold cases all map to the precious-metals view. Example: a
        // contract for which both isZhengQuan and isIndex are true gets VIEW_GEGU.
        if (isQiQuan) {
            viewType = VIEW_QIQUAN;
        } else if (isQHQiQuan) {
            viewType = VIEW_QHQIQUAN;
        } else if (isGlobalIndex) {
            viewType = VIEW_ZHISHU;
        } else if (isZhengQuan) {
            viewType = VIEW_GEGU;
        } else if (isIndex) {
            viewType = VIEW_ZHISHU;
        } else if (isGJSXH && !isSHGoldXH) {
            viewType = VIEW_GUIJINSHU;
        } else if (isSHGoldXH) {
            viewType = VIEW_GUIJINSHU;
        } else if (isSHGoldTD) {
            viewType = VIEW_GUIJINSHU;
        } else if (isXianHuo) {
            //现货处理
            if (isCashQH || isCashGuPiao) {
                // Only cash futures or cash stocks get the spot view. Any other spot record leaves
                // viewType at its previous value: 0 on first load, or the last contract's type
                // after a switch.
                viewType = VIEW_XIANHUO;
            }
        } else if (PbDataTools.isVIXIndex(marketId)) {
            //VIX期权波动率指数
            viewType = VIEW_VIX;
        } else {
            // Futures, and anything the flags above do not match, fall back to the futures view.
            viewType = VIEW_QIHUO;
        }
        // Options and futures options have their own caches, and every other kind uses the shared
        // other-data cache. getData fills stockRecord in place and returns whether the contract
        // was found.
        if (isQiQuan || isQHQiQuan) {
            boolean hasData;
            if (isQiQuan)
                hasData = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketId, contractId, false);
            else
                hasData = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketId, contractId, false);
            // Cache miss: the record is assembled here so the page has price decimals, units,
            // names and session data before any push arrives.
            if (!hasData) {
                //没取到记录，则加入数据
                //使用namelistitem信息
                PbNameTable localNameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                // Without a name table for the market, these fields keep the defaults of a new
                // PbStockRecord.
                if (null != localNameTable) {
                    PbNameTableItem localNameTableItem = new PbNameTableItem();
                    localNameTable.getItemData(localNameTableItem, marketId, contractId);
                    stockRecord.PriceDecimal = localNameTableItem.PriceDecimal;
                    stockRecord.PriceRate = localNameTableItem.PriceRate;
                    stockRecord.VolUnit = localNameTableItem.VolUnit;
                    stockRecord.ContractName = localNameTableItem.ContractName;
                    stockRecord.GroupCode = localNameTableItem.GroupCode;
                    stockRecord.GroupFlag = localNameTableItem.GroupFlag;
                    stockRecord.GroupOffset = localNameTableItem.GroupOffset;
                    stockRecord.ExchContractID = localNameTableItem.ExchContractID;
                    stockRecord.Multiplier = localNameTableItem.Multiplier;
                }
                // The market group lookup uses the group offset just copied from the name table,
                // so it must come after that copy.
                PbMarketBasicInfo.PbMarketGroupInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketItem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                if (marketItem != null) {
                    stockRecord.MarketCode = marketItem.Code;
                }
                if (marketInfo != null) {
                    stockRecord.TradeFields = marketInfo.TradeFields;
                    // Copies four entries each of the start and end arrays from the group info
                    // into the record.
                    PbSTD.memcpy(stockRecord.Start, marketInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketInfo.End, 4);
                    // When the group is found, its flag replaces the group flag copied from the
                    // name table.
                    stockRecord.GroupFlag = marketInfo.Flag;
                } else {
                    // On a failed lookup the record is still added to the cache, only without
                    // trading fields or start and end values.
                    PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }
                // Re-tests marketId, which gives the same split between the two option caches as
                // isQiQuan above.
                if (PbDataTools.isStockQiQuan(marketId)) {
                    PbHQDataManager.getInstance().getHQData_QQ().addRecord(stockRecord, false);
                } else {
                    PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
                }
            }
        } else {
            // Same fallback as the option branch, but the record goes to the other-data cache.
            boolean hasData = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketId, contractId, false);
            if (!hasData) {
                //没取到记录，则加入数据
                //使用namelistitem信息
                PbNameTable localNameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                if (null != localNameTable) {
                    PbNameTableItem localNameTableItem = new PbNameTableItem();
                    localNameTable.getItemData(localNameTableItem, marketId, contractId);
                    stockRecord.PriceDecimal = localNameTableItem.PriceDecimal;
                    stockRecord.PriceRate = localNameTableItem.PriceRate;
                    stockRecord.VolUnit = localNameTableItem.VolUnit;
                    stockRecord.ContractName = localNameTableItem.ContractName;
                    stockRecord.GroupCode = localNameTableItem.GroupCode;
                    stockRecord.GroupFlag = localNameTableItem.GroupFlag;
                    stockRecord.GroupOffset = localNameTableItem.GroupOffset;
                    stockRecord.ExchContractID = localNameTableItem.ExchContractID;
                    stockRecord.Multiplier = localNameTableItem.Multiplier;
                }
                PbMarketBasicInfo.PbMarketGroupInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketItem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                if (marketItem != null) {
                    stockRecord.MarketCode = marketItem.Code;
                }
                if (marketInfo != null) {
                    stockRecord.TradeFields = marketInfo.TradeFields;
                    PbSTD.memcpy(stockRecord.Start, marketInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketInfo.End, 4);
                    stockRecord.GroupFlag = marketInfo.Flag;
                } else {
                    PbLog.e(TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }
                PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
            }
        }
        //*** for recent browser contracts
        PbGlobalData.getInstance().saveRecentBrowerContract(stockRecord);
    }

    /**
     * Binds the title bar, quick-trade popup and drawer. It must run before switchDetailFragment,
     * which hands the current fragment to quickTradePopWindow, and before any header update, which
     * reads nameSwitcher and headView.
     */
    public final void initView() {
        backView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        // Clicks are taken on the parent container of the back icon, and onClick checks for this
        // parent id.
        findViewById(R.id.img_public_head_left_back_par).setOnClickListener(this);
        selfButton = (PbHqDetailSelfButton) findViewById(R.id.img_public_head_add_self);
        headView = findViewById(R.id.ind_detail_head);
        // Read once here, so a change to the preference only applies when the page is created
        // again.
        detailStyle = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE", "1");
        rightMenuView = (ImageView) findViewById(R.id.img_public_head_right_menu);
        findViewById(R.id.img_public_head_right_menu_par).setOnClickListener((view) -> {
            onSettingClick(view);
        });
        findViewById(R.id.img_public_head_add_self_par).setOnClickListener((view -> {
            onAddSelfClick(view);
        }));
        // Needs backView, rightMenuView and headView, so it has to come after they are found.
        setTitleViewColors(detailStyle);
        // The popup is anchored to the same container that holds the detail fragments.
        quickTradePopWindow = new PbQuickTradePopWindow(this, findViewById(R.id.framelayout_detail_activity));

        //标题滑动文本
        nameSwitcher = (PbMarketDetailNameSwitcher) findViewById(R.id.l1);
        //DrawerLayout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_hq_detail);
        // When the user starts dragging a closed end drawer, its content is refreshed first so it
        // shows the current fragment's menu. openSettingMenu does the same when the menu button is
        // used.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // 开始拖动抽屉时先更新右侧菜单内容
                PbLog.d("Drawer", "onDrawerStateChanged, newState=" + newState);
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        updateDrawerMenu();
                        PbLog.d("Drawer", "onDrawerStateChanged, open");
                    }
                }
            }
        });
        initLegacyHooks();
        drawerEndLayout = (FrameLayout) findViewById(R.id.fl_drawer_end);
    }

    /**
     * Used once at creation. It creates the fragment for viewType on first use, hands it the
     * record and shows it in place of mCurrentFragment. A viewType with no branch shows nothing
     * and leaves the current fragment as it is.
     */
    public final void switchDetailFragment() {
        if (viewType == VIEW_QIQUAN) {
            if (qiQuanFragment == null)
                qiQuanFragment = new PbQiQuanDetailFragment();
            Bundle bd = null;
            // Unboxes fromTrendLineView, which onPreCreated sets before this method runs.
            if (fromTrendLineView) {
                bd = new Bundle();
                bd.putBoolean("goToKLine", true);
            }
            qiQuanFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_activity, bd);
        } else if (viewType == VIEW_QHQIQUAN) {
            if (qhQiQuanFragment == null)
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            qhQiQuanFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qhQiQuanFragment, R.id.framelayout_detail_activity, null);
        } else if (viewType == VIEW_QIHUO) {
            if (qiHuoFragment == null)
                qiHuoFragment = new PbQiHuoDetailFragment();
            qiHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_activity, null);
        } else if (viewType == VIEW_GEGU) {
            if (geGuFragment == null)
                geGuFragment = new PbGeGuDetailFragment();
            //点击K线图标跳转日K线界面
            Bundle bd = null;
            if (fromTrendLineView) {
                bd = new Bundle();
                bd.putBoolean("goToKLine", true);
            }
            geGuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, geGuFragment, R.id.framelayout_detail_activity, bd);
        } else if (viewType == VIEW_ZHISHU) {
            if (zhiShuFragment == null)
                zhiShuFragment = new PbZhiShuDetailFragment();
            zhiShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, zhiShuFragment, R.id.framelayout_detail_activity, null);
        } else if (viewType == VIEW_GUIJINSHU) {
            if (guiJinShuFragment == null)
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            guiJinShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, guiJinShuFragment, R.id.framelayout_detail_activity, null);
        } else if (viewType == VIEW_XIANHUO) {
            if (xianHuoFragment == null)
                xianHuoFragment = new PbXianHuoDetailFragment();
            xianHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, xianHuoFragment, R.id.framelayout_detail_activity, null);
        } else if (viewType == VIEW_VIX) {
            if (vixFragment == null)
                vixFragment = new PbVIXDetailFragment();
            vixFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, vixFragment, R.id.framelayout_detail_activity, null);
        }
        // Whatever fragment is current after the switch becomes the quick-trade data source,
        // provided it implements TradeDataFrom.
        if (mCurrentFragment instanceof TradeDataFrom) {
            TradeDataFrom qT_IndividualBuySell_fragment = (TradeDataFrom) mCurrentFragment;
            quickTradePopWindow.setDataFrom(qT_IndividualBuySell_fragment);
        }
    }

    /**
     * Does nothing when the base class has no system bar engine.
     */
    public final void applySystemBarTheme() {
        if (mSystemBarEngine != null) {
            PbThemeManager.getInstance().fitSystemBarBackColor(this);
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, (ImageView) findViewById(R.id.img_detail_status_bar), true);
            mSystemBarEngine.setDetailStatusBarTint(PbThemeManager.getInstance().getColorById("c_24_6"));
        }
    }

    public final void applyBackButtonTheme() {
        setThemeBackground(backView, "pb_public_head_left_back_simple_mode");
    }

    /**
     * Looks the drawable up by name in the current theme, so calling it again after a theme change
     * picks up the new image.
     */
    public final void setThemeBackground(ImageView imageView, String name) {
        Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId(name);
        imageView.setBackground(drawable);
    }

    /**
     * Copies the global list before loading the record. The copy is what stockIndex and the fling
     * handlers work on, and onDestroy clears both lists.
     */
    public final void initData() {
        stockList = new ArrayList<>(PbGlobalData.getInstance().mCurrentStockArray.size());
        stockList.addAll(PbGlobalData.getInstance().mCurrentStockArray);

        loadStockRecord();
    }

    /**
     * 改变当前合约
     */
    public final void switchContract(PbAnimateUtils.AnimateDirect direction) {
        // stockIndex must already point at the new entry, which the move methods set first. The
        // ids are copied before loadStockRecord, because that method reads them.
        PbNameTableItem nameItem = stockList.get(stockIndex);
        contractId = nameItem.ContractID;
        marketId = nameItem.MarketID;
        groupFlag = nameItem.GroupFlag;

        //切换合约
        loadStockRecord();
        // DOWNWARDS advances the title switcher with showNext. Any other direction uses
        // showPrevious.
        if (direction == PbAnimateUtils.AnimateDirect.DOWNWARDS) {
            nameSwitcher.showNext();
        } else {
            nameSwitcher.showPrevious();
        }
        // Only option, index and stock fragments animate the change. Other views are simply
        // refreshed.
        if (mCurrentFragment instanceof PbQiQuanDetailFragment) {
            ((PbQiQuanDetailFragment) mCurrentFragment).animateWhenSwitchOption(PbAnimateUtils.getInstance(drawerLayout), direction);
        } else if (mCurrentFragment instanceof PbZhiShuDetailFragment) {
            ((PbZhiShuDetailFragment) mCurrentFragment).animateWhenSwitchOption(PbAnimateUtils.getInstance(drawerLayout), direction);
        } else if (mCurrentFragment instanceof PbGeGuDetailFragment) {
            ((PbGeGuDetailFragment) mCurrentFragment).animateWhenSwitchOption(PbAnimateUtils.getInstance(drawerLayout), direction);
        }
        // Applies the new record to the status bar, header and fragment. If the new contract has a
        // different viewType, updateFragmentContent swaps in that type's fragment.
        refreshDetailView();
    }

    /**
     * 切换到下一个合约
     */
    public final void moveToNextContract() {
        // Returns without change when there is no list, the list is empty or switching is turned
        // off.
        if (stockList == null || stockList.isEmpty() || !switchContractEnabled)
            return;

        int listSize = stockList.size();
        // Example with three contracts: index 0 or 1 moves up by one, and index 2 wraps to 0. An
        // index outside 0..2 matches neither branch, so nothing moves.
        if (stockIndex >= 0 && stockIndex < listSize - 1) {
            stockIndex += 1;
            switchContract(PbAnimateUtils.AnimateDirect.UPWARDS);
        } else if (stockIndex == listSize - 1) {
            stockIndex = 0;
            switchContract(PbAnimateUtils.AnimateDirect.UPWARDS);
        }
    }

    /**
     * 切换到上一个合约
     */
    public final void moveToPreviousContract() {
        // Uses the same guard as moveToNextContract.
        if (stockList == null || stockList.isEmpty() || !switchContractEnabled)
            return;

        int listSize = stockList.size();
        // Example with three contracts: index 0 wraps to 2, and index 1 or 2 steps back by one. A
        // negative or too large index does nothing.
        if (stockIndex == 0) {
            stockIndex = listSize - 1;
            switchContract(PbAnimateUtils.AnimateDirect.DOWNWARDS);
        } else if (stockIndex > 0 && stockIndex < listSize) {
            stockIndex -= 1;
            switchContract(PbAnimateUtils.AnimateDirect.DOWNWARDS);
        }
    }

    /**
     * Writes the title and, when show is true, a status line with trading status, update date and
     * time. Options, spot and VIX show the bare text of field 22, and options get the colourful
     * option form of it. Every other kind appends the exchange code in brackets.
     */
    public final void updateTitleAndStatus(boolean show) {
        if (isQiQuan || isXianHuo || PbDataTools.isVIXIndex(marketId)) {
            String contractName = PbViewTools.getStringByFieldID(stockRecord, 22);
            if (isQiQuan) {
                nameSwitcher.getCurrentView().getName().setText(PbViewTools.getOptionColorfulName(contractName));
            } else {
                nameSwitcher.getCurrentView().getName().setText(contractName);
            }

        } else {
            nameSwitcher.getCurrentView().getName().setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "(" + stockRecord.ExchContractID + ")");
        }
        // With show false the status view is hidden and emptied, and the quote time is never read.
        if (!show) {
            nameSwitcher.getCurrentView().getTradeStatus().setVisibility(View.GONE);
            nameSwitcher.getCurrentView().getTradeStatus().setText("");
            return;
        }
        PbStockRecord record = stockRecord;
        String timeStr = "";
        String statusStr = "";
        // Without quote data the title set above is replaced by dashes and the status view is
        // hidden.
        if (record != null && record.HQRecord != null) {
            int date = record.HQRecord.nUpdateDate;
            // Only the last four digits matter: month is the hundreds pair and day is the last
            // pair. For a value ending in 0315, date % 1000 is 315, month is 3 and day is 15,
            // printed as 03-15.
            int day = date % 1000;
            int month = (date / 100) % 100;
            day = day % 100;
            String monthStr = month >= 10 ? month + "" : "0" + month;
            String dayStr = day >= 10 ? day + "" : "0" + day;

            int time = stockRecord.HQRecord.nUpdateTime;
            // The time is read as the hour above ten million, then two digits each for minute and
            // second, and the three lowest digits are dropped. Example: 93015250 gives hour 9,
            // minute 30 and second 15, shown as 09:30:15.
            int hour = time / 10000000;
            String hourStr = hour >= 10 ? hour + "" : "0" + hour;

            int min = (time / 100000) % 100;
            String minStr = min >= 10 ? min + "" : "0" + min;

            int sec = time / 1000;
            sec = sec % 100;
            String secStr = sec >= 10 ? sec + "" : "0" + sec;

            timeStr = hourStr + ":" + minStr + ":" + secStr;

            // The trading status character is turned into text by PbGlobalData. A null result
            // becomes empty so the concatenation below never prints null.
            statusStr = PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), false);
            if (statusStr == null || statusStr.isEmpty())
                statusStr = "";
            nameSwitcher.getCurrentView().getTradeStatus().setVisibility(View.VISIBLE);
            // Joins the status text, the month and day, and then the time after two spaces, for
            // instance a status followed by 03-15  09:30:15.
            String statusText = statusStr + monthStr + "-" + dayStr + "  " + timeStr;
            if (isQiQuan) {
                PbOptionRecord x = stockRecord.OptionRecord;
                // Options append the number of days from today to the strike date, but only when
                // the option record is present.
                if (x != null) {
                    statusText += String.format("(剩余%d天)", PbViewTools.getDaysDruationFromToday(x.StrikeDate));
                }
            }
            nameSwitcher.getCurrentView().getTradeStatus().setText(statusText);
        } else {
            nameSwitcher.getCurrentView().getName().setText("----");
            nameSwitcher.getCurrentView().getTradeStatus().setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every refresh, including after a contract switch. If the fragment for viewType is
     * already current, it is cleared and redrawn in place; otherwise it replaces the current
     * fragment. The reset calls differ per type, so each branch lists its own clearing steps
     * before updateView.
     */
    public final void updateFragmentContent() {
        if (viewType == VIEW_QIQUAN) {
            if (qiQuanFragment == null)
                qiQuanFragment = new PbQiQuanDetailFragment();
            // The record is handed over before either the redraw or the swap, so both paths draw
            // the new contract.
            qiQuanFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qiQuanFragment) {
                qiQuanFragment.clearDetailScreen(false);
                qiQuanFragment.clearDetailData();
                qiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_QHQIQUAN) {
            if (qhQiQuanFragment == null)
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            qhQiQuanFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qhQiQuanFragment) {
                qhQiQuanFragment.clearAllDetailScreen(false);
                qhQiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qhQiQuanFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_QIHUO) {
            if (qiHuoFragment == null)
                qiHuoFragment = new PbQiHuoDetailFragment();
            qiHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qiHuoFragment) {
                qiHuoFragment.clearAllDetailScreen(false);
                qiHuoFragment.resetBottomViewsData();
                qiHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_GEGU) {
            if (geGuFragment == null)
                geGuFragment = new PbGeGuDetailFragment();
            geGuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == geGuFragment) {
                geGuFragment.clearDetailScreen(false);
                geGuFragment.resetBottomViewsData();
                geGuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, geGuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_ZHISHU) {
            if (zhiShuFragment == null)
                zhiShuFragment = new PbZhiShuDetailFragment();
            zhiShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == zhiShuFragment) {
                zhiShuFragment.clearDetailScreen();
                zhiShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, zhiShuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_GUIJINSHU) {
            if (guiJinShuFragment == null)
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            guiJinShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == guiJinShuFragment) {
                guiJinShuFragment.clearDetailScreen();
                guiJinShuFragment.resetBottomViewsData();
                guiJinShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, guiJinShuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_XIANHUO) {
            if (xianHuoFragment == null)
                xianHuoFragment = new PbXianHuoDetailFragment();
            xianHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == xianHuoFragment) {
                xianHuoFragment.clearDetailScreen();
                xianHuoFragment.resetBottomViewsData();
                xianHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, xianHuoFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (viewType == VIEW_VIX) {
            if (vixFragment == null)
                vixFragment = new PbVIXDetailFragment();
            vixFragment.updateStockData(stockRecord);
            if (mCurrentFragment == vixFragment) {
                vixFragment.clearDetailScreen();
                vixFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, vixFragment, R.id.framelayout_detail_activity, null);
            }
        }
        // Repeated here because a swap above may have changed the current fragment.
        if (mCurrentFragment instanceof TradeDataFrom) {
            TradeDataFrom qT_IndividualBuySell_fragment = (TradeDataFrom) mCurrentFragment;
            quickTradePopWindow.setDataFrom(qT_IndividualBuySell_fragment);
        }
    }

    /**
     * Chooses how the title area is filled, testing the flags in the same order as
     * loadStockRecord. Only futures options get a header without the status line. Futures and any
     * other unflagged kind fall to the last branch, which shows the name with exchange code and
     * only the trading status text, hiding the status view when that text is empty.
     */
    public final void updateHeaderView() {
        setQuickTradeIconVisibility();

        if (isQiQuan) {
            updateTitleAndStatus(true);
        } else if (isQHQiQuan) {
            updateTitleAndStatus(false);
        } else if (isZhengQuan) {
            updateTitleAndStatus(true);
        } else if (isIndex) {
            updateTitleAndStatus(true);
        } else if (isGJSXH && !isSHGoldXH) {
            updateTitleAndStatus(true);
        } else if (isSHGoldXH) {
            updateTitleAndStatus(true);
        } else if (isSHGoldTD) {
            updateTitleAndStatus(true);
        } else if (isXianHuo) {
            //更新现货数据
            updateTitleAndStatus(true);
        } else if (viewType == VIEW_VIX) {
            //VIX 波动率指数
            updateTitleAndStatus(true);
        } else {
            // Unlike updateTitleAndStatus, this branch has no null check on stockRecord before
            // reading it for the title.
            nameSwitcher.getCurrentView().getName().setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "(" + stockRecord.ExchContractID + ")");
            String statusStr = null;
            if (stockRecord != null && stockRecord.HQRecord != null)
                statusStr = PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), false);
            if (statusStr == null || statusStr.isEmpty())
                statusStr = "";
            if (statusStr.isEmpty())
                nameSwitcher.getCurrentView().getTradeStatus().setVisibility(View.GONE);
            else
                nameSwitcher.getCurrentView().getTradeStatus().setVisibility(View.VISIBLE);

            nameSwitcher.getCurrentView().getTradeStatus().setText(statusStr);
        }
        // Depending on the record means the header colour follows the record's price movement in
        // the "0" style or the black theme, where the title and status take c_21_7 to be read on
        // it. Otherwise it keeps the theme colour set in setTitleViewColors.
        if ("0".equals(detailStyle) || PbThemeManager.getInstance().isBlackTheme()) {
            updateViewColors();
        }
        // The add-self button refreshes from the current record after the title is set.
        if (selfButton != null)
            selfButton.refreshData(stockRecord);
    }

    /**
     * Does nothing until a record exists. Tint and header go first, then the fragment content, so
     * both use the same record.
     */
    public final void refreshDetailView() {
        if (stockRecord == null)
            return;

        applyStatusBarTint();
        updateFragmentContent();
    }

    /**
     * Shared end point of updateStockData, onResume and refreshDetailView. Only the "0" style and
     * the black theme tint the status bar from the record, but the header is updated in every
     * case.
     */
    public final void applyStatusBarTint() {
        if ("0".equals(detailStyle) || PbThemeManager.getInstance().isBlackTheme()) {
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, (ImageView) findViewById(R.id.img_detail_status_bar), true);
            mSystemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        }
        updateHeaderView();
    }

    /**
     * Delegates with resumeIn set to -1.
     */
    @Deprecated
    public void changeSubTitle(boolean isVisible, PbStockRecord record) {
        changeSubTitle(isVisible, record, -1);
    }

    @Deprecated
    public void changeSubTitle(boolean isVisible, PbStockRecord record, double resumeIn) {

    }

    @Deprecated
    public void setLineTradeMode(boolean flag) {

    }

    @Deprecated
    public void setQuickTradeIconVisibility() {

    }

    public final void prepareDetailView() {

    }

    @Deprecated
    public final void hookQuoteUpdate() {

    }

    public final void hookTradeLoginResult() {

    }

    /**
     * Opens the end drawer through openSettingMenu, so its content is refreshed first.
     */
    private void onSettingClick(View view) {
        openSettingMenu();
    }

    private void onAddSelfClick(View view) {
        selfButton.onClick(view);
    }

    /**
     * Forwards a title icon id to the current fragment with isTitleIcon true. onClickLineTrade
     * uses it as the continuation after login.
     */
    private void onTitleBarIconClick(int id) {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            TitleBarIconClick iconClick = (TitleBarIconClick) mCurrentFragment;
            iconClick.onIconClick(id, true);
        }
    }

    // 关闭抽屉
    public void closeSettingMenu() {
        // Closes the end drawer only when it is open, so calling it on a closed drawer does
        // nothing.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Copies pushed data into the activity's own record, so fragments and the header keep a single
     * instance. A null on either side is ignored, and the current record is kept.
     */
    @Override
    public void updateStockData(PbStockRecord record) {
        if (stockRecord == null || record == null) {
            return;
        } else {
            stockRecord.copyData(record);
        }

        // Each push ends in a status bar and header refresh. The fragment content is not redrawn
        // here.
        applyStatusBarTint();
    }

    /**
     * Returns the detector's verdict, which dispatchTouchEvent does not use.
     */
    private boolean onGestureTouch(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Deprecated
    public final void initLegacyHooks() {

    }

    /**
     * Only fragments that implement PbOnDrawerListener supply a drawer menu. The container is
     * cleared and refilled only when the returned view differs from the one already shown, so
     * repeated drags keep the same view in place.
     */
    public final void updateDrawerMenu() {
        if (mCurrentFragment != null && mCurrentFragment instanceof PbOnDrawerListener) {
            PbOnDrawerListener l = (PbOnDrawerListener) mCurrentFragment;
            View v = l.getDrawerMenuView();
            if (drawerMenuView != v) {
                drawerMenuView = v;
                drawerEndLayout.removeAllViews();
                drawerEndLayout.addView(drawerMenuView);
            }
        }
    }


    /**
     * ***************************************************************************
     * Interface
     */

    public void showSupportTrade(boolean b) {
        supportTrade = b;
    }

    /**
     * 返回快速交易弹出窗
     */
    public PbQuickTradePopWindow getQuickTradePopWindow() {
        return quickTradePopWindow;
    }

    /**
     * 刷新快交界面
     */
    public void updateQuickTradeUiStyle() {
        // Skipped until initView has created the popup.
        if (quickTradePopWindow != null)
            quickTradePopWindow.onUIStyleChanged();
    }

    /**
     * Acts only on option detail fragments. The passed instance is removed in its own committed
     * transaction, and a new option fragment is created and shown with no fragment given as the
     * one it replaces. Other fragment types are ignored.
     */
    public void reLoadQQDetailFragment(Fragment fragment) {
        if (fragment instanceof PbQiQuanDetailFragment) {
            // 移除旧的期权详情Fragment，换成新建的实例
            qiQuanFragment = new PbQiQuanDetailFragment();
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            turnToFragment(null, qiQuanFragment, R.id.framelayout_detail_activity, null);
        }
    }

    /**
     * Implemented by detail fragments that want title bar clicks, back and volume keys, and trade
     * login results. The activity checks mCurrentFragment for this interface before each call.
     */
    public static interface TitleBarIconClick {
        void onIconClick(int id, boolean isTitleIcon);

        /**
         * Return true when the back key was consumed. Otherwise onKeyDown passes it on as a back
         * icon click.
         */
        boolean onBackPressed();

        boolean onVolumeKeyDown(boolean isIncrease);

        void onTradeLoginCallback(int requestCode);
    }

    /**
     * Called after the cycle setting screen returns RESULT_OK for GO_CYCLE_SETTING.
     */
    public static interface OnCycleSettingListener {
        void onCycleSetting();
    }

    /**
     * Touch hook called for every event in dispatchTouchEvent. Its return value does not stop
     * dispatch.
     */
    public static interface MyOnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * The local list is a separate copy, so both it and the global array are cleared. The global
     * array is only cleared when initData ran and created the copy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stockList != null) {
            stockList.clear();
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }
        // Removes the theme receiver registered in onPreCreated.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Connection callbacks go straight to the current fragment when it is a PbBaseFragment;
     * otherwise they are dropped.
     */
    @Override
    public void onConnecting() {
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onConnecting();
        }
    }

    @Override
    public void onDisConnected() {
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onDisConnected();
        }
    }

    @Override
    public void onJYDisConnected(boolean isAutoRetry) {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYDisConnected");
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onJYDisConnected(isAutoRetry);
        }
    }

    @Override
    public void onJyReconnectWait() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJyReconnectWait");
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onJyReconnectWait();
        }
    }

    @Override
    public void onJYConnecting() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYConnecting");
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onJYConnecting();
        }
    }

    @Override
    public void onJYConnected() {
        PbLog.d("JyReconnect", "PbMarketDetailActivity onJYConnected");
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment f = (PbBaseFragment) mCurrentFragment;
            f.onJYConnected();
        }
    }

    /**
     * ***************************************************************************
     * Theme
     */
    @Override
    public void onThemeChanged() {
        // The current fragment recolours itself first. Then the header, system bars, back and menu
        // icons, and the add-self button pick up the new theme.
        if (mCurrentFragment instanceof PbOnThemeChangedListener)
            ((PbOnThemeChangedListener) mCurrentFragment).onThemeChanged();
        headView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
        applySystemBarTheme();
        applyBackButtonTheme();
        setThemeBackground(rightMenuView, "pb_title_right_menu");
        if (selfButton != null) {
            selfButton.onThemeChanged();
        }
    }

    /**
     * ***************************************************************************
     * Click
     */

    @Override
    public void onClick(View view) {
        // When the current fragment handles title clicks, it decides what back does: it receives
        // backView's id with isTitleIcon false, and the page stays open. Only with any other
        // fragment does the page finish.
        if (view.getId() == R.id.img_public_head_left_back_par) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backView.getId(), false);
                return;
            }
            finish();
        }
    }

    /**
     * If a trade login is still needed, a binding listener is registered that forwards the icon
     * click once binding completes, and nothing else happens now. Otherwise the line trade helper
     * runs with onTitleBarIconClick as its continuation.
     */
    public void onClickLineTrade(int id) {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_LINE_TRADE_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    if (mCurrentFragment instanceof TitleBarIconClick) {
                        ((TitleBarIconClick) mCurrentFragment).onIconClick(id, true);
                    }
                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingError(String msg, boolean showErrorToastUnBind) {

                }
            });
            return;
        }
        PbYTZUtils.onClickLineTrade(() -> onTitleBarIconClick(id));
    }

    /**
     * Forwards the click first and then starts the condition detail login, without checking the
     * login state here.
     */
    public void onClickCondition(int id) {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick) mCurrentFragment).onIconClick(id, true);
        }
        PbYTZUtils.onLoginConditionDetail(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL);
    }

    /**
     * Same pattern as onClickLineTrade: the condition list opens at once when logged in, or after
     * binding completes.
     */
    public void onClickConditionList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickCondition();
                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingError(String s, boolean showErrorToastUnBind) {

                }
            });
            return;
        }
        PbYTZUtils.onClickCondition();
    }

    /**
     * Same pattern for the ZSZY list, with its own request code.
     */
    public void onClickZSZYList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_ZSZY_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickZSZY();
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String msg, boolean showErrorToastUnBind) {

                }

            });
            return;
        }
        PbYTZUtils.onClickZSZY();
    }

    /**
     * Lets the current fragment show or hide its connection tip.
     */
    @Override
    public void getNewConnectState(boolean isConnected) {
        if (mCurrentFragment instanceof PbBaseFragment) {
            PbBaseFragment baseFragment = (PbBaseFragment) mCurrentFragment;
            baseFragment.showConnectionStateTip(isConnected);
        }
    }


    /**
     * ***************************************************************************
     * System Callback
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both hooks see every event before normal dispatch. They cannot consume it, so child
        // views still receive each event.
        if (gestureTouchListener != null) {
            gestureTouchListener.onTouch(ev);
        }
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the page in a fixed order. It reads the intent, then runs initData for the list and
     * record, initView, the fragment classes and the first fragment, and last the theme receiver
     * and the fling detector.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_detail_market_activity);
        Intent aIntent = getIntent();
        // With no intent or no contract code there is no stock to show: the record, views and
        // fragment are never created. No intent leaves the page open and empty; no contract code
        // finishes it.
        if (aIntent == null) {
            return;
        }
        fromTrendLineView = aIntent.getBooleanExtra("fromTrendLineView", false);
        //初始化基本动态数据
        contractId = aIntent.getStringExtra(INTENT_KEY_CODE);
        if (contractId == null) {
            finish();
            return;
        }

        // A missing market or group defaults to 0, a missing index to the first entry, and
        // contract switching is on unless turned off.
        marketId = aIntent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        groupFlag = aIntent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        stockIndex = aIntent.getIntExtra(INTENT_KEY_STOCKINDEX, 0);
        switchContractEnabled = aIntent.getBooleanExtra(INTENT_KEY_SWITCH_CONTRACT, true);

        //初始化逻辑数据
        initData();

        //初始化View
        initView();

        //初始化Fragment数据
        initFragmentClasses();

        //显示Fragment
        switchDetailFragment();

        // Theme changes arrive as a local broadcast on this action, and onDestroy unregisters the
        // receiver.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(this).registerReceiver(themeChangeReceiver, filter);

        // Installs gestureTouchListener last, so flings only switch contracts once creation has
        // got this far.
        setFlingListener();
    }


    /**
     * Login and cycle-setting request codes are handled here and return before super. The ZSZY
     * code is swallowed without action. Other codes go to the fragment for the current viewType
     * and then to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, a quick-trade login is passed to the current fragment as a trade login
        // callback.
        if (requestCode == GO_QUICK_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                hookTradeLoginResult();

                //为把主页面打开,子页面需要回调
                if (mCurrentFragment instanceof TitleBarIconClick) {
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_QUICK_TRADE_LOGIN_FROM_DETAIL);
                }
            }
            return;
        } else if (requestCode == GO_LINE_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCurrentFragment instanceof TitleBarIconClick) {
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_LINE_TRADE_LOGIN_FROM_DETAIL);
                }
            }
            return;
        } else if (requestCode == GO_CONDITION_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCurrentFragment instanceof TitleBarIconClick) {
                    ((TitleBarIconClick) mCurrentFragment).onTradeLoginCallback(GO_CONDITION_LOGIN_FROM_DETAIL);
                }
            }
            return;
        } else if (requestCode == GO_ZSZY_LOGIN_FROM_DETAIL) {
            return;
        } else if (requestCode == GO_CYCLE_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCurrentFragment instanceof OnCycleSettingListener) {
                    ((OnCycleSettingListener) mCurrentFragment).onCycleSetting();
                }
            }
            return;
        }
        // Chooses by viewType rather than mCurrentFragment, so only the fragment created for the
        // current type receives the result.
        if (viewType == VIEW_QIQUAN && qiQuanFragment != null) {
            qiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_QIHUO && qiHuoFragment != null) {
            qiHuoFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_QHQIQUAN && qhQiQuanFragment != null) {
            qhQiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_GEGU && geGuFragment != null) {
            geGuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_ZHISHU && zhiShuFragment != null) {
            zhiShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_VIX && vixFragment != null) {
            vixFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_GUIJINSHU && guiJinShuFragment != null) {
            guiJinShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewType == VIEW_XIANHUO && xianHuoFragment != null) {
            xianHuoFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Completes a pending quick-trade login only once, because the flag is cleared first. With a
     * custom login page, loginSuccess runs only when the trade account is online; otherwise it
     * always runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PbSdkData.getInstance().isUseCustomLoginPage()) {
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                if (PbTradeAccount.isAccountOnline()) {
                    PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
                }
            }
        } else {
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                //登入快交
                PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
            }
        }

        // Passes the current trading status, or an empty one when there is no quote data, with
        // true as the second argument. Then it refreshes tint and header.
        if (stockRecord != null && stockRecord.HQRecord != null) {
            PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), true);
        } else {
            PbGlobalData.getInstance().getTradeStatus("", true);
        }
        applyStatusBarTint();
    }

    /**
     * Volume keys go to the fragment, down with true and up with false, and its return value
     * becomes the result. Without a TitleBarIconClick fragment, every key falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(true);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(false);
            }
        }
        // Back is always consumed when the fragment implements TitleBarIconClick, so the activity
        // never finishes through super here. An unhandled back becomes a back icon click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                TitleBarIconClick iconClick = (TitleBarIconClick) mCurrentFragment;
                boolean handled = iconClick.onBackPressed();
                if (!handled) {
                    iconClick.onIconClick(backView.getId(), false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills fragmentClasses with one class per view type constant. onPreCreated calls it before
     * the first fragment is shown.
     */
    public final void initFragmentClasses() {
        fragmentClasses.put(VIEW_QIHUO, PbQiHuoDetailFragment.class);
        fragmentClasses.put(VIEW_QIQUAN, PbQHQiQuanDetailFragment.class);
        fragmentClasses.put(VIEW_XIANHUO, PbXianHuoDetailFragment.class);
        fragmentClasses.put(VIEW_GEGU, PbGeGuDetailFragment.class);
        fragmentClasses.put(VIEW_ZHISHU, PbZhiShuDetailFragment.class);
        fragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuDetailFragment.class);
        fragmentClasses.put(VIEW_QHQIQUAN, PbQiHuoQiQuanFragment.class);
        fragmentClasses.put(VIEW_VIX, PbVIXDetailFragment.class);
    }

    /**
     * Passes the push request on to the current fragment when it implements the same interface.
     */
    @Override
    public void requestHqPush() {
        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
                PbAutoRefreshHqWithNetworkInter baseFragment = (PbAutoRefreshHqWithNetworkInter) mCurrentFragment;
                baseFragment.requestHqPush();
            }
        }
    }

    /**
     * Replaces any earlier listener. Null stops the calls, because dispatchTouchEvent checks for
     * it.
     */
    public void setTouchListener(MyOnTouchListener listener) {
        touchListener = listener;
    }

    //设置主题颜色
    public void setTitleViewColors(String uiStyle) {
        // Style "0" uses the fixed simple-mode back icon. Style "1" uses the themed header colour
        // and icons. Any other value changes nothing.
        if ("0".equals(uiStyle)) {
            backView.setBackgroundResource(R.drawable.pb_public_head_left_back_simple_mode);
            setThemeBackground(rightMenuView, "pb_title_right_menu");
        } else if ("1".equals(detailStyle)) {
            headView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            applyBackButtonTheme();
            setThemeBackground(rightMenuView, "pb_title_right_menu");
        }
    }

    /**
     * Refreshes the drawer content from the current fragment before opening. Does nothing if the
     * drawer is already open or does not exist yet.
     */
    public void openSettingMenu() {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)) {
            PbLog.d("Drawer", "openSettingMenu");
            updateDrawerMenu();
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Clears translucency and asks the window to draw the bar background so a solid colour shows.
     * The colour is taken from theme id c_24_6, and then the theme manager fits the system bars.
     */
    @Override
    public void setStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(PbThemeManager.getInstance().getColorById("c_24_6"));
        PbThemeManager.getInstance().fitSystemBarBackColor(this);
    }

    /**
     * Title and status text take theme colour c_21_7. The header background comes from the record
     * through the system bar engine, using the same argument 5 as the status bar tint.
     */
    public void updateViewColors() {
        nameSwitcher.getCurrentView().getName().setTextColor(PbThemeManager.getInstance().getColorById("c_21_7"));
        nameSwitcher.getCurrentView().getTradeStatus().setTextColor(PbThemeManager.getInstance().getColorById("c_21_7"));
        int bkColor = mSystemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5);
        headView.setBackgroundColor(bkColor);
        updateSubTile(stockRecord);
    }

    /**
     * Sets the header background from the given record. Skipped when headView is missing.
     */
    public void updateSubTile(PbStockRecord record) {
        if (headView != null) {
            int bkColor = mSystemBarEngine.getColorByFieldBcgMiddle(record, 5);
            headView.setBackgroundColor(bkColor);
        }
    }

    /**
     * 设置上下滑动切换合约的手势监听
     */
    public void setFlingListener() {
        // Vertical flings switch contracts only when there is more than one contract and the end
        // drawer is closed. No area of the screen is excluded.
        PbOptionChangeGestureListener gl = new PbOptionChangeGestureListener();
        gl.setVerticalChangeListener(new PbOptionChangeGestureListener.VerticalChange() {
            @Override
            public boolean enableVerticalChange() {
                return stockList != null && stockList.size() > 1 && !drawerLayout.isDrawerOpen(Gravity.END);
            }

            @Override
            public Rect[] getDisableVerticalChangeRect() {
                return null;
            }

            @Override
            public void onDown() {
                PbLog.d("PbGesture", " fragment fling down ");
                // A fling during a running switch animation is ignored, so switches cannot
                // overlap.
                if (PbAnimateUtils.getInstance(drawerLayout).mIsAnimating) {
                    return;
                }

                // A downward fling goes to the previous contract, and an upward fling to the next.
                moveToPreviousContract();
            }

            @Override
            public void onUp() {
                PbLog.d("PbGesture", " fragment fling up");
                if (PbAnimateUtils.getInstance(drawerLayout).mIsAnimating) {
                    return;
                }

                moveToNextContract();
            }

        });

        mGestureDetector = new GestureDetector(this, gl);
        // Routes touches from dispatchTouchEvent into the detector.
        gestureTouchListener = event -> {
            return onGestureTouch(event);
        };
    }

}
