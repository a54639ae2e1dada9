/*
 * Drives the futures quote page: a horizontal strip of markets, a right-hand quote list with
 * sortable column headers, and a push subscription for the rows on screen. initData loads the
 * market settings and builds the strip, and addChildView inflates and sizes the header.
 * reloadDisplay, run from onResume and onHiddenChanged, fills mChildDataMap through
 * loadDisplayData and flattens it into displayList, the list the adapter renders. Market, group
 * and sort changes reset the sort arrows, refill displayList in place, schedule a redraw and
 * resubscribe for the startIndex..endIndex window that onScroll keeps. mHandler routes server
 * replies: sort results replace displayList, pushes redraw visible rows in place, and order
 * replies show toasts.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货行情Fragment类
 */
public class PbQiHuoFragment extends PbHQBaseFragment implements PbQuickTradeMenuWindow.MenuClickCallback, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener,
														PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter
{
	public static final String	LOG_TAG				= "PbQiHuoFragment";			// Log Tag

	public View fragmentView;//PbQiHuoFragment 布局
	public PbHorizontalListView hlvListView;	// 行情横向标题List

	/**
	 * Market names in marketList order, so a click position on the strip is also the index into
	 * marketList.
	 */
	public ArrayList<String> menuNames;

	public PbHLVAdapter hlvAdapter; // PbHLVAdapter
    /**
     * One entry per market tab, indexed by mCurrentPosition; position ZLHY_INDEX is built from the
     * global main-contract lists instead of this entry's menus.
     */
    public ArrayList<PbCUserMarket> marketList; // 市场设置数据
    /**
     * The adapter holds this exact instance (see createRightAdapter), so after the adapter exists
     * every change is made with clear/addAll on this object; subscribeHq and requestGeneralData
     * read it too.
     */
    public ArrayList<PbNameTableItem> displayList; // HQTable Display Data
    /** 菜单原始数据 */
    public ArrayList<PbCUserMarketMenu> marketMenuList;
    public PbModuleObject moduleObject; // 协议处理对象,用于调用协议
    /**
     * Passed to subscribeHq by reloadDisplay, the refresh button and pull-to-refresh; when it is
     * null, subscribeHq builds the request from the current visible window instead.
     */
    public String lastSubscribeJson;// 订阅请求串，为空时按当前列表生成
	public static final int	DEFAULT_PAGE_SIZE	= 15;

	// Constant for Index
	public static final int INDEX_CUSTOM = 0;

	public static final int INDEX_ALL	= 1;
	/**
	 * Long-press popup; initQuickMenu creates it and recreates it on every theme change, and
	 * onItemLongClick creates it only if it is still null.
	 */
	public PbQuickTradeMenuWindow menuWindow;
	public ArrayList<PbQuickTradeMenuItem> menuItems;

	/**
	 * Market position 0 is treated as the main-contract list: loadDisplayData fills displayList
	 * directly for it, and the flatten-all-groups step is skipped for it.
	 */
	public static final int	ZLHY_INDEX			= 0;
	/**
	 * One shared instance, overwritten on every long press and read later by onMenuItemClick; the
	 * add-to-watch-list path puts this same object into the list it sends.
	 */
	public PbCodeInfo selectedCode;
	/**
	 * Holds the menu title of the group loadDisplayData is currently building.
	 */
	public String currentGroupTitle;
	/**
	 * Parallel to MENU_IDS: text i belongs to id i. Id 100 toggles the watch list, 108 opens
	 * trading, 103 alert settings and 104 a condition order; item 0's label is rewritten on each
	 * long press.
	 */
	public static final String[] MENU_TEXTS = {"删自选","交易","预警","条件单"};
	public static final int[] MENU_IDS = {100,108,103,104};

	/**
	 * Set on long press from watch-list membership; decides whether menu id 100 deletes or adds,
	 * and is one of the conditions for enabling the alert button.
	 */
	public boolean isSelfStockSelected = false;

	/**
	 * Snapshot used by isTitleSettingsChanged. Setting i maps to titleViews[i], sortTypes[i],
	 * sortStates[i] and the header view with id item(i+2).
	 */
	public ArrayList<PbMyTitleSetting> titleSettings;/*当前标题*/
	/**
	 * Used by setupTitleViews to give every data column 2/9 of the screen width.
	 */
	public DisplayMetrics screenMetrics;
	/**listitem 中的head view*/
	public LinearLayout headLayout;
	/**右侧行情列表*/
	public PbTListView rightListView;
	public PbTOfferHQRightListAdapter rightAdapter;/*右边列表的adapter*/
	/**标记right 的左右箭头*/
	public ImageView leftArrow,rightArrow;/*箭头*/
	/**标题栏横向滚动视图*/
	public PbCHScrollView headScrollView;
	/**
	 * The same header container as headLayout (both come from R.id.hv_head); initViewColors reads
	 * it, so layoutHeadColumns must run first.
	 */
	public View headView;
    /**
     * Group title to contracts for the current market. Insertion order is kept, so flattening
     * follows menu order; for the main-contract market the only key is "全部" and its value is the
     * displayList object itself, so clearing displayList also empties that entry.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;

	/**
	 * Index into marketList / the strip of the market being shown.
	 */
	public int mCurrentPosition = 0; /*当前选中的市场*/
	/**
	 * Set by market switches and consumed once by scheduleListRefresh, which jumps the list to row
	 * 0.
	 */
	public  boolean needScrollToTop = false;
	/**各标题的排序字段类型*/
	public int [] sortTypes;
	/**各标题的排序状态*/
	public int [] sortStates;
	/**标记state*/
	public int sortNone = 0,sortDescending = 2,sortAscending = 1,sortDefault = 4;
	/**
	 * Header TextViews in column order, rebuilt by setupTitleViews; market and group switches
	 * iterate it, so it must exist before they run.
	 */
	public TextView [] titleViews;

	/**
	 * Cached only by selectMarket; the other reset loops load a fresh drawable for each column.
	 */
	public Drawable arrowDrawable;
	/**
	 * Slot 0 takes the request number of the last subscription, slot 1 that of the last sort
	 * query, which mHandler compares with incoming replies whose functionId is 30.
	 */
	public int [] mRequestCode;
	/**当前可见区间*/
	public int startIndex = 0;
	/**
	 * Exclusive end of the row window sent by subscribeHq; it stays 20 until the first onScroll
	 * call.
	 */
	public int endIndex = 20;
	/**
	 * Number of contracts loaded: loadDisplayData sums the group sizes and subscribeHq overwrites
	 * it with displayList.size().
	 */
	public int totalCount = 0;

	// 客户端排序字段ID
	public int []sortFieldIds = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};

	/**
	 * Builds the page view: inflate, find the list and arrows, wire scroll, long-press and
	 * pull-to-refresh listeners, size the header, colour it, then attach it to the base container.
	 */
	@Override
	public void addChildView()
	{

		fragmentView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);

		hlvListView = (PbHorizontalListView) fragmentView.findViewById(R.id.hlv_listview);
		/**屏幕的大小*/
		screenMetrics = PbViewTools.getScreenSize(mActivity);
		rightListView = (PbTListView) fragmentView.findViewById(R.id.listView_right);
		leftArrow = (ImageView) fragmentView.findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) fragmentView.findViewById(R.id.pb_market_right_arrow);
		headLayout = (LinearLayout) fragmentView.findViewById(R.id.hv_head);
		rightListView.setOnScrollListener(this);
		rightListView.setOnItemLongClickListener(this);//longclick
		rightListView.setonRefreshListener(refreshListener);
		// The refresh button resends lastSubscribeJson, or the window-based request when that is
		// null.
		img_public_head_right_update.setOnClickListener(this::onHeadUpdateClick);
		// Drops previously linked list views before addHViews links rightListView again.
		rightListView.removeAllRelatedListView();
        if (mListener != null) {
            mListener.resetToPos();
        }
		// Must run before initViewColors, because it assigns headView and headScrollView, which
		// initViewColors and later header code read.
		layoutHeadColumns();
		initViewColors();
		mflContent.addView(fragmentView);
	}

	@Override
	public void addHViews(PbCHScrollView headScrollView)
	{
		// Links the header scroll view with rightListView through mListener; observer views also
		// report scroll stops to onScrollStoped, which does nothing here.
		mListener.addHViews(headScrollView, rightListView);
		if(headScrollView instanceof PbObserverCHScrollView){
			((PbObserverCHScrollView) headScrollView).setOnScrollStopListner(this);
		}
	}

	@Override
	public void onScrollStoped()
	{

	}

	/**还原状态,在子listview item数据改变时还原原状态*/
	public final void reloadDisplay(){

		// Runs whenever the page becomes visible: restores scroll state, makes sure displayList
		// has rows, rebuilds the columns if the settings changed, then redraws and resubscribes.
		if (mListener != null) {
			mListener.resetToPos();
		}

		// Hooks the list to this page's UI listener so it receives updates for mPagerId.
		rightListView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));

		// Data is loaded from scratch only when both the visible list and the group map are empty.
		if (displayList == null || displayList.size() <= 0) {
			if (mChildDataMap == null || mChildDataMap.size() <= 0) {
				loadDisplayData(mCurrentPosition);
			}
		}
		// When the startup query reports new main-contract data, the main-contract market is
		// rebuilt once and the flag reset, so later resumes do not reload it again.
		if (PbHQStartQueryManager.getInstance().isZLHYUpdated()) {
			if (mCurrentPosition == ZLHY_INDEX) {
				loadDisplayData(mCurrentPosition);
				PbHQStartQueryManager.getInstance().resetZLHYState();
				PbLog.d("zlhy", " zlhy is reloaded on qihou fragment");
			}
		}

		//数据源是空的则比较特殊，从相应的mChildDataMap获取，
		// 如果mChildDataMap不为空，则大多数情况是首页面左侧边lv筛选了菜单，然后重新选中首页，这是会触发，不进行处理则导致数据为空
		if(displayList.size() <= 0){
			// A null group falls back to "全部". A group found but empty also falls back to "全部";
			// when the key is missing altogether, nothing is added and displayList stays empty.
			if(mChosedGroup == null){
				mChosedGroup = "全部";
			}
			// displayList is filled from the map instead of reloading, so the group the user
			// picked is kept when the list was cleared elsewhere.
			ArrayList<PbNameTableItem> entry = mChildDataMap.get(mChosedGroup);
			if(entry != null && entry.size() <= 0){
				//说明此分组下面中没有合约
				mChosedGroup = "全部";
				entry = mChildDataMap.get("全部");
			}
			if(entry != null && entry.size() > 0){
				displayList.addAll(entry);
			}
		}
		// On the first call titleSettings is null, so this branch always runs once.
		// setupTitleViews rebuilds the header arrays and refills displayList, createRightAdapter
		// binds a new adapter, and updateRightTitles needs that adapter to exist, so the order
		// matters.
		if(isTitleSettingsChanged()){
			setupTitleViews();
			createRightAdapter();
			updateRightTitles();
			// Returns the column header to its first column, since the column set may have
			// changed.
			headScrollView.scrollTo(0,0);
		}
		scheduleListRefresh();

		// Resubscribes with the stored request or, when null, with the current window.
		subscribeHq(lastSubscribeJson);
	}
	/**判断设置的 titleSetting 是否改变*/
	public final boolean isTitleSettingsChanged(){
		// Reports a change when there is no snapshot, the counts differ, or any setting at the
		// same index fails isEQuqla; a reorder of equal items therefore counts as a change.
		ArrayList<PbMyTitleSetting> titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
		if(this.titleSettings == null || this.titleSettings.size() != titleSettings.size()){
			return true;
		}else {
			for (int i = 0; i < titleSettings.size(); i++) {
				if(!titleSettings.get(i).isEQuqla(this.titleSettings.get(i)))
					return true;
			}
			return false;
		}
	}

	public final void scheduleListRefresh() {
		// The notify is posted and runs after the current message, while the jump to row 0 below
		// happens at once.
		uiHandler.post(this::refreshRightAdapter);
		if (needScrollToTop) {
			rightListView.setSelection(0);
			needScrollToTop = false;
		}
	}

	private void refreshLeftAdapter(){
		hlvAdapter.notifyDataSetChanged();
	}

	private void refreshRightAdapter(){
		rightAdapter.notifyDataSetChanged();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; used to post adapter
	 * notifications.
	 */
	public Handler uiHandler = new Handler();

	@Override
	public void initData()
	{
		// The page, owner and receiver ids are all the futures page id; responses come back to
		// mHandler, which becomes the base handler here.
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QH;
		mBaseHandler = mHandler;
		mOwner = PbUIPageDef.PBPAGE_ID_HQ_QH;
		mReceiver = PbUIPageDef.PBPAGE_ID_HQ_QH;
		// Two slots: see the field comment on mRequestCode.
		mRequestCode = new int[2];
		// 查询module对象
		moduleObject = new PbModuleObject();
		// Fills moduleObject.mModuleObj with the HQ service; subscribeHq queries again if it is
		// still null.
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		if (marketList == null)
		{
			marketList = PbGlobalData.getInstance().getQHsettingList();

		}
		initQuickMenu();
		selectedCode = new PbCodeInfo();
		// A fresh empty list; reloadDisplay later notices it is empty and loads data.
		displayList = new ArrayList<>();
		initMarketMenu();
	}

	/**上次跳转的市场索引*/
	public int lastMarketIndex = -1;

	/**
	 * Page jump for the embedded my-quotes mode: reads pageId (0 when the extra is absent) without
	 * clearing the intent, so repeats are blocked only by lastMarketIndex in changePageByPageId.
	 */
	public void getWhGotoPageInfo()
	{
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null)
		{
			int pageId = bundle.getInt("pageId");
			changePageByPageId(pageId);
		}
	}

	/**
	 * Page jump for standalone mode; replaces the intent with an empty one after a positive
	 * pageId, so the next resume does not jump again.
	 */
	public void getGotoPageInfo()
	{
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null)
		{
			int pageId = bundle.getInt("pageId");
			changePageByPageId(pageId);
			if(pageId > 0){//因为一个pageID不会重复，要不然又重新跳回了当前页面
				mActivity.setIntent(new Intent());
			}
		}
	}

	public void changePageByPageId(int nPageId)
	{
		// Each known page id maps to a market id that is looked up in marketList; unknown ids
		// leave index at -1 and nothing changes.
		int index = -1;
		switch (nPageId)
		{
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
				index = findMarketIndex(602);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
				index = findMarketIndex(805);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
				index = findMarketIndex(806);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
				index = findMarketIndex(808);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
				index = findMarketIndex(807);
				break;
			case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
				index = findMarketIndex(820);
				break;
			default:
				break;
		}
		// lastMarketIndex changes only here, so a jump to the same index as the previous jump is
		// ignored, and a jump to the market already shown only updates lastMarketIndex.
		if (index >= 0 && lastMarketIndex != index) {
			lastMarketIndex = index;
			if (mCurrentPosition != index) {
				procTitleClick(index);
			}
		}
	}

	/**点击选择某市场
	 *
	 * @param position
	 */
	private void onHlvItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The strip position is used directly as the market index.
		selectMarket(position,view);
	}

	/**
	 * Switches to a market: hides the group menu if the market changes, resets header scroll and
	 * sort arrows, reloads the groups, shows the group button only when there are several groups,
	 * flattens the groups for non-main markets, then redraws and resubscribes. The view argument
	 * may be null (onZlhyUpdated passes null).
	 */
	public final void selectMarket(int selectedPosition,View view) {

		if (mCurrentPosition != selectedPosition){
			lv_sliding_menu.setVisibility(View.GONE);
		}
		mListener.resetToPos();
		hlvAdapter.setSeclection(selectedPosition);

		// 刷新市场标题列表
		uiHandler.post(this::refreshLeftAdapter);
        mCurrentPosition = selectedPosition;
		mChosedGroup = "全部";
		mCurrentItem = mChosedGroup;
		// Needs titleViews and sortStates from setupTitleViews; every column goes back to the
		// unsorted arrow because the order is reloaded.
		for(int i = 0;i<titleViews.length;i++){
			sortStates[i] = sortNone;
			if(arrowDrawable == null){
				arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			}
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
		}
		loadDisplayData(mCurrentPosition);
		// Only the start is reset; endIndex keeps its last value until the next onScroll. For
		// example, an old endIndex of 20 makes the subscription below cover rows 0 to 19.
		startIndex = 0;//重新加载是需要从头重新计算 当前的滑动区间
		needScrollToTop = true;
		// With zero or one group there is nothing to choose, so the group title button is hidden.
		if (mChildDataMap.size() <= 1){
			tv_public_head_left.setVisibility(View.INVISIBLE);
		}
		else {
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText(mChosedGroup);
		}
		// For non-main markets loadDisplayData leaves displayList empty (it clears after each
		// group), so the groups are concatenated in menu order here.
		if (mCurrentPosition != ZLHY_INDEX && mChildDataMap.size() > 0) {
			/** 展示所有分组的合约 */
			displayList.clear();
			for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
				ArrayList<PbNameTableItem> items = entry.getValue();
				displayList.addAll(items);
			}
		}
		scheduleListRefresh();
		// null makes subscribeHq build the request from the reset window.
		subscribeHq(null);
	}

	/**
	 * Rebuilds mChildDataMap and totalCount and leaves displayList holding the main contracts
	 * (position 0) or empty (other markets). The non-main branch reads marketList at
	 * mCurrentPosition, not at position; every caller here passes mCurrentPosition.
	 */
	public final void loadDisplayData(int position) {

		totalCount = 0;
        if (marketList == null)
        {
            marketList = PbGlobalData.getInstance().getQHsettingList();
        }
		if(displayList == null){
			displayList = new ArrayList<>();
		}else {
			displayList.clear();
		}

		// 主力合约
		if (position == ZLHY_INDEX)
		{
			if (mChildDataMap == null) {
				mChildDataMap = new LinkedHashMap<>();
			}else {
				mChildDataMap.clear();
			}
			// 只有主力合约的时候需要处理的数据
			/** 主力合约市场ID */
			ArrayList<Short> marketIdsList = PbGlobalData.getInstance().getZLHYMarketList();
			/** 主力合约代码 */
			ArrayList<String> codeList = PbGlobalData.getInstance().getZLHYCodeList();

			// The market id and code lists are parallel: entry i of each describes one contract.
			// Ids <= 0 and markets without a name table are skipped.
			if ((marketIdsList != null) && (marketIdsList.size() > 0))
			{
				Short marketId = 0;
				String code = "";
				for (int i = 0; i < marketIdsList.size(); i++)
				{
					marketId = marketIdsList.get(i);
					if (marketId > 0)
					{
						PbNameTable curMarketTable = PbHQDataManager.getInstance().getNameTable(marketId);
						if (curMarketTable != null)
						{
							// Read at the same index as the market id, so both global lists must
							// be the same length.
							code = codeList.get(i);
							ArrayList<PbNameTableItem> nameTableItemList = curMarketTable.getDataByCode(marketId, code);
							displayList.addAll(nameTableItemList);
						}
					}
				}
				// The map entry and displayList are the same object; totalCount is its size. If
				// the market list is null or empty, the map stays empty.
				mChildDataMap.put("全部", displayList);
				totalCount = displayList.size();
			}
		}
		else
            /** 使用市场ID取得名称表结构*/
        {
            PbCUserMarket market = marketList.get(mCurrentPosition);
            if (mChildDataMap == null) {
				mChildDataMap = new LinkedHashMap<>();
			}else {
				mChildDataMap.clear();
			}


            // Each menu becomes one group; its rules select contracts by code, by group code or by
            // the whole market.
            marketMenuList = market.getMarketMenuList();

            for (int i = 0; i < marketMenuList.size(); i++)
            {
                PbCUserMarketMenu menu = marketMenuList.get(i);
                currentGroupTitle = menu.mTitle;
                if (currentGroupTitle != null)
                {
                    for(PbCUserMarketMenuRule rule : menu.mRules){

                        // The rule's market id string is parsed and cast to short; ids <= 0 and
                        // markets without a name table add nothing.
                        short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                        if(marketId <= 0){
                            continue;
                        }
                        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                        if (nameTable == null)
                        {
                            continue;
                        }
                        String item = rule.mCategory;
                        // Categories are matched without regard to case; any other category adds
                        // nothing to the group.
                        if (item.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> nameTableItemList = nameTable.getDataByCode(marketId, rule.mCode);
                            displayList.addAll(nameTableItemList);
                        } else if (item.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> nameTableItemList = nameTable.getDataByGroup(marketId, rule.mGroupCode);
                            displayList.addAll(nameTableItemList);
                        } else if (item.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> items = nameTable.getData(marketId);
							displayList.addAll(items);
                        }

                    }

                    // A duplicate title keeps the first group; the later one is dropped and not
                    // counted. Example: menus A with 3 contracts and B with 5 give {A:3, B:5},
                    // totalCount 8 and an empty displayList.
                    if(!mChildDataMap.containsKey(currentGroupTitle)){
						ArrayList<PbNameTableItem> temp = new ArrayList<>();
						temp.addAll(displayList);
                        mChildDataMap.put(currentGroupTitle,temp);
						totalCount += temp.size();
                    }
					// Cleared after every titled menu so the next group starts empty.
					displayList.clear();
                }
            }
        }
	}

	/**
	 * Returns the first market whose mIds, parsed as a double and truncated to int, equals the id;
	 * -1 when none does. Loads the settings if they are not loaded yet.
	 */
	public final int findMarketIndex(int MarketID)
	{
        if (marketList == null)
        {
            marketList = PbGlobalData.getInstance().getQHsettingList();
        }
		int marketIndex = -1;
		for (int i = 0; i < marketList.size(); i++)
		{
			if (MarketID == (int)PbSTD.StringToDouble(marketList.get(i).mIds))
			{
				marketIndex = i;
				break;
			}
		}
		return marketIndex;
	}

	/**
	 * 头部更新按钮点击事件
	 *
	 * @param view
	 */
	private void onHeadUpdateClick(View view)
	{
		// Manual refresh resends the stored request, or the window-based one when it is null.
		subscribeHq(lastSubscribeJson);
	}

	public final void subscribeHq(String requestJSON)//传null时按当前可见区间生成请求
	{
		// Nothing is sent when there are no rows or the HQ module cannot be obtained.
		if (null == displayList || displayList.size() <= 0) {
			return;
		}

		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null) {
			return;
		}

		ArrayList<PbNameTableItem> list = new ArrayList<>();
		totalCount = displayList.size();
		// Only rows in [startIndex, min(endIndex, size)) are subscribed. Example: startIndex 5,
		// endIndex 12 and 30 rows give rows 5 to 11, seven contracts.
		for (int i = startIndex; i < displayList.size() && i < endIndex; i++) {
			list.add(displayList.get(i));
		}

		PbJSONArray contractArray = new PbJSONArray();

		for (PbNameTableItem data : list)
		{
			PbJSONObject JSONObject = new PbJSONObject();
			// Each contract entry carries its market id (as a string) under "2" and its code under
			// "3".
			JSONObject.put("2", PbSTD.IntToString(data.MarketID), false);
			JSONObject.put("3", data.ContractID, false);
			contractArray.add(JSONObject.getString());
		}
		PbJSONObject JSONObject = new PbJSONObject();
		// The request holds the contract list under "1" and the column field numbers under "5"; it
		// is used only when no requestJSON was passed in.
		JSONObject.put("1", contractArray.getString(), true);
		JSONObject.put("5", buildSubscribeFields(), true);
		if (requestJSON == null)
		{
			requestJSON = JSONObject.toJSONString();
		}

		PbLog.d("HQPush request");

		if (moduleObject.mModuleObj != null)
		{
			// The returned request number is kept in slot 0 of mRequestCode.
			mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, requestJSON);
		}
        PbLog.i(LOG_TAG, requestJSON);
	}

	// 加载LV Adapter
	public final void createRightAdapter()
	{
		// A new adapter over the shared displayList each time; called when the columns change, on
		// a theme change, and when a sort reply arrives before any adapter exists.
		rightAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(),
				mActivity.getApplicationContext(), this, displayList,
				false, 17,
				11, mActivity);
		rightListView.setAdapter(rightAdapter);
	}
	/**设置左侧箭头是否显示*/
	@Override
	public void onScrollToLeftEdge(){
		// At the left edge only the right arrow is shown, telling the user more columns lie to the
		// right.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	/**到达右边*/
	@Override
	public void onScrollToRightEdge(){
		// At the right edge only the left arrow is shown.
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle(){
		// Between the edges both arrows are shown.
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void setMineHQCurrentIndex(int curIndex)
	{
		// Only records the index; nothing is reloaded until a title click or the next unhide.
		this.mCurrentPosition = curIndex;
	}

	@Override
	public void showMineHQPageByIndex(int pageIndex)
	{
		// Defers the switch: the next onHiddenChanged(false) replays it through
		// onMineHQTitleItemClick.
		this.mCurrentPosition = pageIndex;
		pendingShowMineHQ = true;
	}

	@Override
	public void onMineHQTitleItemClick(int selectedPosition)
	{
		// Acts only while visible and embedded; the switch runs through procTitleClick, and the
		// group name is then reported to the host.
		if (isHidden() == false)
		{
			if (isFromMyHQ)
			{
				this.mCurrentPosition = selectedPosition;
				procTitleClick(selectedPosition);
				// 标题同步
				setMineHQMenuName(mCurrentItem);
			}
		}

	}

	/**
	 * Embedded mode: the page hides its own title bar and strip, reads page jumps without clearing
	 * the intent, and reports group names to myHQFragment.
	 */
	public boolean isFromMyHQ = false;
	public PbWoDeHangQingFragment myHQFragment = null;
	/**
	 * Set by showMineHQPageByIndex and cleared when the deferred switch runs.
	 */
	public boolean pendingShowMineHQ = false;

	/**用于设置，是否从myhq 中打开*/
	public void setFromMyHQ(boolean isFromMyHQ,PbWoDeHangQingFragment fragment){
		// The host fragment receives group names through setMineHQMenuName.
		this.isFromMyHQ = isFromMyHQ;
		myHQFragment = fragment;
	}

	public void hideViews(){
		// Null checks allow calling this before the views are inflated.
		if(incl_head_titlebar != null) {
			incl_head_titlebar.setVisibility(View.GONE);
		}
		if(hlvListView != null) {
			hlvListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMineHQMenuName(String menuName)
	{
		// Forwarded only in embedded mode with a host set; otherwise ignored.
		if (isFromMyHQ)
		{
			if (myHQFragment != null)
			{
				myHQFragment.setMineHQMenuName(menuName);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden ){
			// reloadDisplay runs first so the header arrays exist when the deferred switch reaches
			// procTitleClick, which returns early without them.
			reloadDisplay();
			if (pendingShowMineHQ) {
				pendingShowMineHQ = false;
				onMineHQTitleItemClick(mCurrentPosition);
			}
			if (isFromMyHQ) {
				getWhGotoPageInfo();
				hideViews();
				setMineHQMenuName(mCurrentItem);
				// Embedded mode registers the header scroll view again and resets its position
				// after the host shows this page.
				mListener.addHScrollView(headScrollView);
				mListener.resetToPos();
			}else {
				getGotoPageInfo();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same path as unhiding, but without replaying a deferred switch or registering the header
		// scroll view again.
		if (!isHidden()) {
			reloadDisplay();
			if (isFromMyHQ) {
				getWhGotoPageInfo();
				hideViews();
				setMineHQMenuName(mCurrentItem);
			} else {
				getGotoPageInfo();
			}
		}
	}

	/**
	 * Same steps as selectMarket, but it scrolls the strip to the tab, resets the header only in
	 * embedded mode, and leaves the group menu visible.
	 */
	public void procTitleClick(int selectedPosition) {
		if (hlvAdapter != null) {
			hlvAdapter.setSeclection(selectedPosition);
		}
		hlvListView.scrollToIndex(selectedPosition);
		if(isFromMyHQ) {
			if (mListener != null) {
				mListener.resetToPos();
			}
		}
		mCurrentPosition = selectedPosition;
		mChosedGroup = "全部";
		mCurrentItem = mChosedGroup;
		// Without header views it returns after updating mCurrentPosition and the group, before
		// any data is loaded.
		if(titleViews == null){
			return;
		}
		for(int i = 0;i<titleViews.length;i++){
			sortStates[i] = sortNone;
			Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
		}
		loadDisplayData(mCurrentPosition);
		startIndex = 0;//重新加载是需要从头重新计算 当前的滑动区间
		needScrollToTop = true;
		if (mChildDataMap.size() <= 1){
			tv_public_head_left.setVisibility(View.INVISIBLE);
		}
		else {
			tv_public_head_left.setVisibility(View.VISIBLE);
			tv_public_head_left.setText(mChosedGroup);
		}
		// Non-main markets show all groups concatenated, as in selectMarket.
		if (mCurrentPosition != ZLHY_INDEX && mChildDataMap.size() > 0) {
			/** 展示所有分组的合约 */
			displayList.clear();
			for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
				ArrayList<PbNameTableItem> items = entry.getValue();
				displayList.addAll(items);
			}
		}
		scheduleListRefresh();
		subscribeHq(null);
	}

	@Override
	public void slidingMenuItemChange(String groupTitle){

		// Sort arrows are reset on every call; the list itself changes only when a different group
		// is picked.
		super.slidingMenuItemChange(groupTitle);
		//每次切换都需要从新加载，所以将排序的state设置成默认
		for(int i = 0;i<titleViews.length;i++){
			sortStates[i] = sortNone;
			Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
		}
		if (!Objects.equals(groupTitle, mChosedGroup)){
			mChosedGroup = groupTitle;
			mCurrentItem = groupTitle;
			// "全部" concatenates every group in menu order; any other title copies that group.
			if (groupTitle.equals("全部")){
				displayList.clear();
				for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
					ArrayList<PbNameTableItem> items = entry.getValue();
					displayList.addAll(items);
				}
			}else {
				ArrayList<PbNameTableItem> entry = mChildDataMap.get(groupTitle);
				// An unknown group returns here with mChosedGroup and mCurrentItem already updated
				// but displayList and the button text unchanged.
				if(entry == null) return;
				displayList.clear();
				displayList.addAll(entry);
			}
			tv_public_head_left.setText(mChosedGroup);
			// Subscribes before the redraw is posted; the window indices are not reset for the new
			// group.
			subscribeHq(null);
			scheduleListRefresh();
		}
	}

	@Override
	public void onThemeChanged()
	{
		initBaseViewColors();
		initViewColors();
		// The first visible row is remembered so the rebuilt adapter reopens at the same place.
		int currentPosition = 0;
		if(rightListView != null){
			currentPosition = rightListView.getFirstVisiblePosition();
		}
		createRightAdapter();
		if(rightListView != null){
			rightListView.initPullViewColors();
			rightListView.setSelection(currentPosition);
		}
        if (hlvAdapter != null)
        {
            hlvAdapter.notifyDataSetChanged();
        }
		// Rebuilds the menu items and replaces the popup window so the new colours apply.
		initQuickMenu();
	}
	@Override
	public void requestHqPush()
	{
		// Push requests use the current window (null request).
		subscribeHq(null);
	}
	/** 屏幕滑动状态监听 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// When scrolling stops the handler is registered again and the new window subscribed;
		// during a drag the handler is detached; fling changes nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			super.regHandler();
			subscribeHq(null);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			super.unRegHandler();
		}
	}

	// 滑动list的item事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Turns list positions into row indexes. A totalItemCount above displayList.size() means
		// header rows exist: at the top the window is [0, visible-1), otherwise it starts one row
		// back. Example: 30 rows, one header, first visible 6, 10 visible gives startIndex 5,
		// endIndex 15.
		if(displayList == null){
			return;
		}
		if (totalItemCount > displayList.size()) {
			if (firstVisibleItem <= 0) {
				startIndex = 0;
				endIndex = startIndex + visibleItemCount - 1;
			} else {
				startIndex = firstVisibleItem - 1;
				endIndex = startIndex + visibleItemCount;
			}
		} else {
			startIndex = firstVisibleItem;
			endIndex = startIndex + visibleItemCount;
		}

		// The end is clamped to the row count, so subscribeHq never reads past the list.
		if(endIndex > displayList.size()) {
			endIndex = displayList.size();
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		// The header's horizontal scroll follows the same rule: handler attached only while idle.
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
			super.regHandler();
		} else {

			super.unRegHandler();
		}
	}



	/**长按*/
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Returns false (not consumed) when there are no rows.
		if(displayList == null || displayList.isEmpty()){
			return false;
		}

		// With any rows present the position is shifted back by one for the header row: a press on
		// the first data row arrives as 1 and reads displayList[0].
		if (displayList.size() >= 1)
		{
			position = position-1;
		}
		selectedCode.ContractID = displayList.get(position).ContractID;
		selectedCode.ContractName = displayList.get(position).ContractName;
		selectedCode.MarketID = displayList.get(position).MarketID;
		selectedCode.GroupFlag = displayList.get(position).GroupFlag;
		selectedCode.GroupOffset = displayList.get(position).GroupOffset;
		// Created here only if initQuickMenu has not created it already.
		if(menuWindow == null)   {
			menuWindow = new PbQuickTradeMenuWindow(mActivity,menuItems);
			menuWindow.setMenuClickCallback(this);
		}
		menuWindow.setOutsideTouchable(true);
		// Watch-list membership sets the first item's label and whether id 100 deletes or adds.
		if(PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID,selectedCode.MarketID)){//是自选股
			isSelfStockSelected = true;
			menuWindow.setMenuItemText(0,"删自选");
		}else {
			isSelfStockSelected = false;
			menuWindow.setMenuItemText(0,"加自选");
		}

		// Virtual futures contracts hide trading, alerts and condition orders; alerts and
		// condition orders also need cloud support, and alerts are enabled only for watch-list
		// contracts when alerts are turned on.
		boolean isFutureVirtualContract = PbDataTools.isFutureVirtualContract(selectedCode.MarketID);
		menuWindow.setButtonVisible(108,!isFutureVirtualContract);
		boolean isSupportCloud = PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1);
		menuWindow.setButtonVisible(103,!isFutureVirtualContract&& isSupportCloud);
		menuWindow.setButtonVisible(104,!isFutureVirtualContract&& isSupportCloud);
		menuWindow.setButtonEnable(103,!isFutureVirtualContract && isSupportCloud &&isSelfStockSelected
				&& PbYTZUtils.isAlertEnable());
		menuWindow.setButtonEnable(104,!isFutureVirtualContract && isSupportCloud);

		int[] location = new int[2] ;
		view.getLocationOnScreen(location);
		int y = location[1];

		// Placed above the row: a row at screen y 800 with height 120 puts the popup top at 685.
		menuWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, 0 , y-view.getHeight()+5);
		return true;
	}

	@Override
	public void onMenuItemClick(int menuId) {
		// The popup is dismissed before any action, including those that leave the page.
		if(menuWindow != null && menuWindow.isShowing()){
			menuWindow.dismiss();
		}
		switch (menuId){
			case 100:
				// Deleting searches the watch list for a case-insensitive code match in the same
				// market; index stays -1 when nothing matches.
				if(isSelfStockSelected){
					int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
					int index = -1;
					PbCodeInfo tempCodeInfo = null;
					for(int i = 0;i<selfStockNum;i++){
						tempCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
						if(tempCodeInfo != null
								&&selectedCode.ContractID.equalsIgnoreCase(tempCodeInfo.ContractID)
								&& selectedCode.MarketID == tempCodeInfo.MarketID){
							index = i;
							break;
						}
					}
					PbCodeInfo selfstock = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
					int result = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", selfstock);
					if (result >= 0)
					{
						isSelfStockSelected = false;
						Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
				}else {
					ArrayList<PbCodeInfo> codeList = new ArrayList<>(1) ;
					codeList.add(selectedCode);
					int result = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", codeList);
					// Add results: >= 0 added, -1 already present, -2 list full; other negative
					// codes show nothing.
					if (result >= 0)
					{
						isSelfStockSelected = true;
						Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
					}
					else if (result == -1) {
						Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
					}
					else if (result == -2)
					{
						Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 108:
				// Visitors without a token are sent to registration when this function requires
				// login, and no trade page opens.
				if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)){
					//游客
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				PbStockRecord stockRecord = new PbStockRecord();
				// Reads the current quote for the contract into a new record, which the
				// quick-trade jump then uses.
				PbHQDataManager.getInstance().getHQData(stockRecord,selectedCode.MarketID,selectedCode.ContractID,false);
				PbQuickTradeManager.getInstance().quickJumpTrade(true,stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
				break;
			case 103:
				PbYTZUtils.startAlertSettingActivity(getContext(),selectedCode.MarketID,selectedCode.ContractID);
				break;
			case 104:
				PbStockRecord record = new PbStockRecord();
				// The condition-order page opens only if the contract's quote is found in the
				// other-HQ data.
				if (PbHQDataManager.getInstance().getHQData_Other().search(record, selectedCode.MarketID, selectedCode.ContractID)) {
					PbYTZUtils.onLoginConditionDetail((PbBaseActivity) getContext(), record, -1);
				}
				break;
			default:
				break;
		}
	}
	//初始化市场标题列表
	public final void initMarketMenu(){
		// Loads the settings when they are missing; if they are still null, no strip is built.
		if(marketList == null){
			PbGlobalData.getInstance().initQhHqSetting();
			marketList = PbGlobalData.getInstance().getQHsettingList();
		}
		if (marketList == null)
		{
			return;
		}

		menuNames = new ArrayList<>();
		for (int i = 0; i < marketList.size(); i++)
		{
			menuNames.add(marketList.get(i).mName);
		}
		// The adapter is created once and reused; the item click goes to onHlvItemClick with the
		// position as market index.
		if (hlvAdapter == null)
		{
			hlvAdapter = new PbHLVAdapter(mActivity, menuNames, hlvListView, 5);
		}
		hlvListView.setAdapter(hlvAdapter);
		hlvListView.setOnItemClickListener(this::onHlvItemClick);
	}

	/**
	 * When a dialog closes, the page takes back its id and handler, registers itself as top page
	 * and reattaches the handler to its UI listener so replies reach mHandler again.
	 */
	public class reOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QH;
			mBaseHandler = mHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (uiListener != null) {
				uiListener.regHandler(mBaseHandler);
			}
		}
	}

	/**
	 * Receives every reply and push for this page: msg.what selects data replies (1000), pushes
	 * (1002), ignored kinds (1001, 1003, 1004) or a plain close-and-redraw.
	 */
	public PbHandler mHandler	= new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 从消息中取出内容
			Bundle bundle = msg.getData();
			if (bundle == null)
			{
				return;
			}
			// The base class check can drop the message before any field is read.
			if(!preHandleMessage(msg))
				return;
			int moduleID = bundle.getInt("moduleId");
			int reservId = bundle.getInt("reservId");
			int requestNo = bundle.getInt("requestNO");
			int functionId = bundle.getInt("functionNO");
			Long errorNO = bundle.getLong("errorCode");
			switch (msg.what)
			{
				case 1000:
				{
					JSONObject jData = (JSONObject) bundle.getSerializable("jData");
					if (null != jData)
					{
						if (!jData.isEmpty()) {
							PbLog.e("handleMessage",jData.toJSONString());
							// A sort reply is recognised by matching the stored request number and
							// functionId 30; a null parse result keeps the current order but still
							// redraws and resubscribes.
							if(mRequestCode[1] == requestNo && functionId == 30)
							{
								ArrayList<PbNameTableItem> sortedDataList = parseSortStockData(jData);
								if(sortedDataList != null) {
                                    displayList.clear();
                                    displayList.addAll(sortedDataList);
								}
								if(rightAdapter == null){
									createRightAdapter();
								}
                                scheduleListRefresh();
                                subscribeHq(null);
							}
							// Order replies are handled only if the quick-trade manager still
							// tracks the request number; the entry is removed so it is handled
							// once.
							if (functionId == 6021
									&& PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNo))) {
								PbRequestItem req = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNo));
								if (req == null)
									return;
								String loginType = req.mLoginType;
								// A negative error code shows the server message from key "2" in a
								// dialog whose confirm button only closes it.
								if(errorNO < 0){
									String message = jData.getAsString("2");
									new PbAlertDialog(mActivity).builder().setTitle("委托")
											.setMsg(message)
											.setCancelable(false).setCanceledOnTouchOutside(false)
											.setPositiveButton("确认", this::ignoreAlertClick).show();
								}else{
									// On success the entrust number is read from key "65" of the
									// first data row (empty if absent), shown in a toast and
									// queued for auto-cancel with the request's login type.
									JSONArray dataArray = (JSONArray) jData.get("data");
									JSONObject dataObj = null;
									String wtbh = "";
									if (dataArray != null && dataArray.size() > 0) {
										dataObj = (JSONObject) dataArray.get(0);
										if (dataObj != null) {
											wtbh = dataObj.getAsString("65");
										}
									}
									String toastText = String.format("委托编号：%s", wtbh);
									Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
									PbEntrustNum entrustNum = new PbEntrustNum();
									entrustNum.wtbh = wtbh;
									entrustNum.time = 0;
									entrustNum.loginType = loginType;
									PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner,mReceiver);
									PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
								}
							}
						}
					}
					// Checked even when jData is null or empty: a config-file reply triggers the
					// main-contract reload.
					if (functionId == PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.CONFIGFILE)
					{
						onZlhyUpdated();
					}
				}
				break;
				case 1001:
				case 1003:
				case 1004:
					break;
				case 1002:
					// 56005 refreshes record status, hands the data to the activity's popup and
					// stops; 56006 refreshes status and then continues with the steps below.
					if (functionId == 56005) {
						PbQuickTradeManager.getInstance().refreshPCRecordStatus();
						JSONObject jData = (JSONObject) bundle.get("jData");
						((PbBaseActivity)mActivity).processPopWindow(jData,reservId);
						break;
					}
					if (functionId == 56006) {
						PbQuickTradeManager.getInstance().refreshPCRecordStatus();
					}
					closeProgress();
					// Module 90000 rows are redrawn in place through getView instead of
					// notifyDataSetChanged; functionId 17 redraws every row in the range,
					// otherwise only rows whose quote is marked newly updated.
					if (moduleID == 90000)
					{
						boolean isAutoReq = functionId == 17;
						if(rightListView != null && displayList != null) {
							int startIndex_ = startIndex;
							int endIndex_ = endIndex;
							int listViewStartIndex = rightListView.getFirstVisiblePosition();
							int listViewEndIndex = rightListView.getLastVisiblePosition();
							int headerIndex = rightListView.getHeaderViewsCount();
							int addDistance = 1;
							// With headers, the child offset is the header count when the top is
							// visible and 1 otherwise; without headers the range is widened to the
							// union of the list's visible positions and the window, with offset 0.
							if(headerIndex > 0){
								if(listViewStartIndex == 0){
									addDistance = headerIndex;
								}
							}else {
								startIndex_ = listViewStartIndex < startIndex?listViewStartIndex:startIndex;
								endIndex_ = listViewEndIndex > endIndex?listViewEndIndex:endIndex;
								addDistance = 0;
							}
							for(int i=startIndex_; i < displayList.size() && i < endIndex_; i++){
								PbNameTableItem item = displayList.get(i);
								if(item != null){
									PbStockRecord stockRecord = new PbStockRecord();
									PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord,
											item.MarketID, item.ContractID, false);
									if(stockRecord.HQRecord.isbNewUpdated() ||isAutoReq){
										//getChildAt 的下标以首个可见项为0
										int index = addDistance + i - listViewStartIndex;
										index = index >0?index:0;
										View childView = rightListView.getChildAt(index);
										rightAdapter.getView(i, childView, rightListView);
									}
								}
							}
						}
					}
					break;
				default:
					// Any other message kind closes the progress indicator and schedules a full
					// redraw.
					closeProgress();
					scheduleListRefresh();
					break;
			}
		}

		// Confirm handler for the order-error dialog; it adds nothing beyond closing.
		private void ignoreAlertClick(View view) {

		}
	};

	public final void onZlhyUpdated() {
		PbLog.d("zlhy", " zlhy is updated on data return");
		// Only rebuilds when the main-contract market is shown; the view argument is null.
		if (mCurrentPosition == ZLHY_INDEX) {
			selectMarket(ZLHY_INDEX,null);
		}
	}

    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData)
    {
        PbLog.i(LOG_TAG, "Start parseSortStockData");
        if (jData == null)
        {
            PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        // Uses only the first "Data" row that has a "Rank" array; returns null when "Data" is
        // missing or no row has "Rank". Example: row 0 without Rank and row 1 with 3 entries give
        // a list of 3.
        JSONArray dataArray = (JSONArray) jData.get("Data");
        if (dataArray != null)
        {
			ArrayList<PbNameTableItem> sortedDataList = null;
			int i;
			int dataArrayLength = dataArray.size();
			for (i = 0; i < dataArrayLength; i++)
			{
				JSONObject brokerRow = (JSONObject) dataArray.get(i);
				JSONArray brokersArray = (JSONArray)brokerRow.get("Rank");
				if(brokersArray == null){
					continue;
				}
				int size = brokersArray.size();
				sortedDataList = new ArrayList<>(size);
				for(int j = 0;j<size;j++){
					JSONObject brokerJson = (JSONObject)brokersArray.get(j);
					// Market id comes from key "11" and code from key "10"; the other fields are
					// filled from the market's name table when one exists, otherwise only the two
					// ids are set.
					short MarketID = (short)PbSTD.StringToInt(brokerJson.getAsString("11"));
					String ContractID = brokerJson.getAsString("10");
					PbNameTable mMarketNameTable = PbHQDataManager.getInstance().getNameTable(MarketID);
					PbNameTableItem itemData = new PbNameTableItem();
					itemData.MarketID = MarketID;
					itemData.ContractID = ContractID;
					if(mMarketNameTable != null){
						mMarketNameTable.getItemData(itemData,MarketID,ContractID);
					}
					sortedDataList.add(itemData);
				}
				break;
			}
			PbLog.i(LOG_TAG, "end parseSortStockData");
			return sortedDataList;
        }
        PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");
        return null;
    }

	@Override
	public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
		// Returns the live map, not a copy; changes made by callers affect this page.
		return mChildDataMap;
	}

	//加载xml中标题栏颜色
	public final void initViewColors()
	{
		// Uses colour ids from the theme manager; called again on every theme change.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.hlv_listview, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.line_head_up, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.line_head_down, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.head_rightlist, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.item1, "c_1_7");
		// Colours header ids item2 to item18 (i runs 1 to 17); each id must resolve to a TextView
		// inside headView.
		for (int i = 1; i < 18; i++)
		{
			String itemId = String.format("item%d", i + 1);
			int titleLayoutId = getResources().getIdentifier(itemId, "id", mActivity.getPackageName());
			TextView item = (TextView) headView.findViewById(titleLayoutId);
			item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}
	/** 设置标题栏各列宽度*/
	public final void layoutHeadColumns()
	{
		// 标题栏横向滚动视图
		headScrollView = (PbCHScrollView) fragmentView.findViewById(R.id.horizontalScrollView_qh);
		// headView must be assigned here before initViewColors and setupTitleViews use the header.
		headView = fragmentView.findViewById(R.id.hv_head);
		/**屏幕宽度*/
		DisplayMetrics sDisplayMetrics= PbViewTools.getScreenSize(mActivity);
		int screenWidth = sDisplayMetrics.widthPixels;
		View headerView = fragmentView.findViewById(R.id.item1);
		ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
		// The name column gets 3/9 of the screen width and each data column 2/9: on a 1080 px wide
		// screen, 360 px and 240 px.
		layoutParams.width = screenWidth*3/9;
		headerView.setLayoutParams(layoutParams);
		for (int i = 1; i < 18; i++)
		{
			String itemId = String.format("item%d", i + 1);
			int titleLayoutId = getResources().getIdentifier(itemId, "id", mActivity.getPackageName());

			headerView = headView.findViewById(titleLayoutId);
			// Ids not present in the layout are skipped here.
			if (headerView != null) {
				layoutParams = headerView.getLayoutParams();
				layoutParams.width = screenWidth * 2 / 9;
				headerView.setLayoutParams(layoutParams);
			}
		}

		// The header becomes the only scroll view registered with mListener.
		mListener.clearHScrollView();
		mListener.addHScrollView(headScrollView);
	}

	public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				// Blocks whichever thread invokes onRefresh for one second before resubscribing.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			subscribeHq(lastSubscribeJson);

			// The notify is posted; onRefreshComplete is called without waiting for it.
			uiHandler.post(this::notifyAdapterChanged);
			rightListView.onRefreshComplete();

		}
		private void notifyAdapterChanged() {
			rightAdapter.notifyDataSetChanged();
		}
	};

	/**选中滑动的排序项*/
	public class OnNeedSortFieldClickListener implements View.OnClickListener{
		/**
		 * 18 slots, of which only the first 17 are filled.
		 */
		public TextView[] headerTextViews = new TextView[18];

		@Override
		public void onClick(View v) {
			// Looks up item2 to item18 on each click and passes the zero-based column of the
			// match: tapping item4 gives i = 3 and column 2.
			for(int i=1;i<18;i++){
				String idTitleStr = String.format("item%d",i+1);
				headerTextViews[i-1] = (TextView) fragmentView.findViewById(mActivity.getResources()
						.getIdentifier(idTitleStr, "id", mActivity.getPackageName()));
				if (v.getId() == headerTextViews[i-1].getId()) {
					sortFieldById(i-1,headerTextViews[i-1]);// 获取编号
					break; // 一旦找到点击的视图，就退出循环
				}
			}
		}
	}

	public void sortFieldById(int did, TextView SortTextView) {
		// Every other column goes back to unsorted, so only one column is sorted at a time.
		for(int i = 0;i<titleViews.length;i++){
			if(did != i){
				sortStates[i] = sortNone;
				Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
				arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
				titleViews[i].setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
			}
		}
		if(sortStates[did] == sortNone){
			sortStates[did] = sortDefault;
			setDrawable(R.drawable.pb_zx_img_xiala,SortTextView);
		}
		// States cycle by a right shift: unsorted becomes 4 and then 2 (descending), 2 becomes 1
		// (ascending), 1 becomes 0 (unsorted).
		sortStates[did] = sortStates[did]>>1;
		if(sortStates[did] == sortDescending){
			// Descending asks the server with sort type 0, ascending with 1, using the column's
			// sort field; the reply arrives in mHandler.
			setDrawable(R.drawable.pb_zx_img_zdf,SortTextView);
			//请求排序数据
			requestGeneralData(0,sortTypes[did]);
		}else if(sortStates[did] == sortAscending){
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu,SortTextView);
			requestGeneralData(1,sortTypes[did]);
		}else if(sortStates[did] == sortNone){
			setDrawable(R.drawable.pb_zx_img_xiala,SortTextView);

			// Going back to unsorted reloads the original order and restores the current group, or
			// all groups for non-main markets; a missing group returns without redrawing.
			loadDisplayData(mCurrentPosition);
			if (mCurrentItem != "全部"){
				ArrayList<PbNameTableItem> entry = mChildDataMap.get(mCurrentItem);
				if(entry != null) {
					displayList.clear();
					displayList.addAll(entry);
				}else {
					return;
				}
			}else if(mCurrentPosition != ZLHY_INDEX) {
				displayList.clear();
				for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
					ArrayList<PbNameTableItem> items = entry.getValue();
					displayList.addAll(items);
				}
			}
			scheduleListRefresh();
			subscribeHq(null);
		}
	}

	public void setDrawable(int id ,TextView textView){
		// Loads a fresh drawable and sets its bounds to its own minimum size so it shows as the
		// right-hand compound drawable.
		Drawable arrowDrawable = getActivity().getResources().getDrawable(id);
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
	}

	/**
	 * 请求排序数据
	 * @param sortType 排序方式
	 * @param fieldId 排序字段
	 */
	public void requestGeneralData(int sortType, int fieldId) {
		// Builds the sort query: sort type under "2", field under "3", and under "4" every
		// displayed contract (market "5", code "6"), not only the visible window; nothing is sent
		// if the HQ module is not loaded.
		int i;
		PbJSONArray contractArray = new PbJSONArray();
		PbJSONObject JSONObjectParam = new PbJSONObject();
		JSONObjectParam.put("2", PbSTD.IntToString(sortType), false); // sortType
		JSONObjectParam.put("3", PbSTD.IntToString(fieldId), false); // fieldId

		for (i = 0; i < displayList.size(); i++) {
			PbNameTableItem data = displayList.get(i);
			PbJSONObject JSONObject = new PbJSONObject();
			JSONObject.put("5", PbSTD.IntToString(data.MarketID), false);
			JSONObject.put("6", data.ContractID, false);
			contractArray.add(JSONObject.getString());
		}
		JSONObjectParam.put("4", contractArray.getString(), true);
		String jsonString = JSONObjectParam.toJSONString();

		if (moduleObject.mModuleObj != null) {
			// Function 30; the request number goes into slot 1 of mRequestCode so mHandler can
			// match the reply.
			mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 30, jsonString);
		}
	}

	/**初始化titte的名字和设置titile title的排序类型*/
	public final void setupTitleViews(){
		// Arrays are sized to the settings count; setting i uses header id item(i+2), so at most
		// 17 settings fit the header views.
		titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
		titleViews = new TextView[titleSettings.size()];
		sortTypes = new int [titleSettings.size()];
		sortStates = new int[titleSettings.size()];
		leftArrow.setVisibility(View.INVISIBLE);
		// The right arrow hints at hidden columns when there are more than three.
		if(titleSettings.size()>3){
			rightArrow.setVisibility(View.VISIBLE);
		}else {
			rightArrow.setVisibility(View.INVISIBLE);
		}
		//先隐藏所有标题项
		for (int i = 1; i < 18; i++){
			String itemId = String.format("item%d", i + 1);
			int titleLayoutId = getResources().getIdentifier(itemId, "id", mActivity.getPackageName());
			TextView item = (TextView) headLayout.findViewById(titleLayoutId);
			item.setVisibility(View.GONE);
		}
		int currentTitileIndex = 1;
		for(PbMyTitleSetting ps:titleSettings){
			String itemId = String.format("item%d", currentTitileIndex + 1);
			int titleLayoutId = getResources().getIdentifier(itemId, "id", mActivity.getPackageName());
			TextView item = (TextView) headLayout.findViewById(titleLayoutId);
			//设置各个item title
			String name = ps.name;
			// A setting without a name leaves its header hidden but still takes a column slot.
			if(name != null && !name.isEmpty()) {
				item.setText(name);
				item.setVisibility(View.VISIBLE);
			}
			item.getLayoutParams().width = screenMetrics.widthPixels*2/9;
			item.setGravity(Gravity.RIGHT | Gravity.CENTER);
			item.setPadding(0, 0, 20, 0);
			Drawable arrowDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			item.setCompoundDrawables(null, null, arrowDrawable, null); // 图片的位置
			//设置各个item 位置的 sort type
			this.sortTypes[currentTitileIndex-1] = Integer.valueOf(ps.sortType);
			sortStates[currentTitileIndex-1] = sortNone;
			titleViews[currentTitileIndex-1] =item;
			currentTitileIndex++;
		}
		// Each column gets its own listener, which finds the column index from the clicked view's
		// id.
		for(TextView item:titleViews){
			item.setOnClickListener(new OnNeedSortFieldClickListener());
		}
		// Reloads data and restores the current group; a group missing from the new map returns
		// with displayList empty.
		loadDisplayData(mCurrentPosition);
		if (!Objects.equals(mCurrentItem, "全部")){
			ArrayList<PbNameTableItem> entry = mChildDataMap.get(mCurrentItem);
			if(entry != null) {
				displayList.clear();
				displayList.addAll(entry);
			}else {
				return;
			}
		}else if(mCurrentPosition != ZLHY_INDEX) {
			displayList.clear();
			for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
				ArrayList<PbNameTableItem> items = entry.getValue();
				displayList.addAll(items);
			}
		}
	}
	//更新右侧标题，用于 刷新 自定义 item size
	public final void updateRightTitles(){
		// Needs rightAdapter, so createRightAdapter must run first.
		rightAdapter.updateNewTitle();
	}

	/**根据标题设置获取订阅字段*/
	public final String buildSubscribeFields(){
		// Field numbers come from the column settings in column order, loading the settings if
		// setupTitleViews has not run yet.
		if(titleSettings == null){
			titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
		}
		ArrayList<String> fields = new ArrayList<>();
		for(PbMyTitleSetting ps:titleSettings){
			fields.add(ps.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(fields);
	}
	public final void initQuickMenu(){
		boolean isSupportCloud = PbGlobalData.getInstance().checkCloudTradeSupport(-1,-1);
		menuItems = new ArrayList<>(MENU_TEXTS.length);
		for (int i = 0;i < MENU_TEXTS.length && i < MENU_IDS.length;i++){
			String menuText = MENU_TEXTS[i];
			// Without cloud support the alert and condition-order items are left out, so item
			// positions differ; watch-list and trade items are always included.
			if(isSupportCloud || !"预警".equals(menuText) && !"条件单".equals(menuText)){
				PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
				menuItem.menuText = menuText;
				menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
				menuItem.menuId = MENU_IDS[i];
				menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
				menuItem.menuTextSize = PbViewTools.px2dip(mActivity,mActivity.getResources().getDimension(R.dimen.pb_font_13));
				menuItems.add(menuItem);
			}
		}
		// Replaces any existing popup with one built from the new items.
		menuWindow = new PbQuickTradeMenuWindow(mActivity,menuItems);
		menuWindow.setMenuClickCallback(this);
	}
}
