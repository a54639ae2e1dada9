/*
 * Shows a list of stock rows with a frozen name column and up to 22 header columns that scroll
 * sideways. It also offers header sorting, a long-press quick menu and pull-to-refresh. initData
 * builds the view once; its order matters. setHeadView fills stockItems, which setAdapter hands to
 * the adapter, and initMenu creates selectedCodeInfo before any long press reads it. Header title
 * settings come from PbGlobalData. sortStates, sortTypes and headViews are parallel arrays indexed
 * by header column, starting at item2. Vertical and horizontal scroll callbacks turn quote pushing
 * on and off in the fragment and schedule data requests once scrolling stops.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's scroll listener, long-press listener, quick-menu callback and
 * horizontal-scroll observer, so the list, header and menu all report back to this one object.
 */
public class PbGeGuPager extends PbBasePager implements android.widget.AbsListView.OnScrollListener,PbQuickTradeMenuWindow.MenuClickCallback,
        AdapterView.OnItemLongClickListener,PbObserverCHScrollView.ScrollViewListener {

    //表头
    public PbCHScrollView headScrollView;
    /**
     * Nothing in this class reads or fills this list.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    public View headView;
    /**
     * Set by setHeadView after the header is rebuilt, and consumed once by refreshListAndScroll,
     * which jumps to row 0 and clears it.
     */
    public boolean needScrollToTop = false;
    //排序状态
    public int SORT_NONE = 0;//无状态
    /**
     * The values are chosen so a right shift walks the cycle: SORT_START 4 >> 1 = 2 (ascending), 2
     * >> 1 = 1 (descending), 1 >> 1 = 0 (none).
     */
    public int SORT_ASC = 0x02;//升序;
    public int SORT_DESC = 0x01;//降序;
    /**
     * Used only as a transient value in sortFieldById; it is set and then immediately shifted to
     * SORT_ASC, so it is never left in sortStates.
     */
    public int SORT_START = 0x04;//开始状态;
    /**
     * initHeadView starts at min(first visible row, this value); with 0 its scan always starts at
     * the top of stockItems.
     */
    public int prefetchStart = 0;		        //左边的预先请求开始位;
    /**
     * initHeadView scans at least up to this index even when fewer rows are visible, so the first
     * 20 items are always checked for new quotes.
     */
    public int prefetchEnd = 20;		        //右边的预先请求截止位
    public int pendingIndex = 0;		        //每次要求的数量;
    public int mCurrentPosition = 0;	//当前的位置;
    public int mSortFiledId = 0;		//排序tid;
    /**
     * The value mirrors the first argument sent to fragment.requestSortByGroup in sortFieldById.
     */
    public int mCurrentSort = 0;  //当前排序: 0=从小到大;1=从大到小;
    public Boolean mExpandedBoolean = Boolean.FALSE;

    public ImageView leftArrow;
    public ImageView rightArrow;

    public ArrayList<PbMyTitleSetting> titleSettings;


    public TextView[] headViews;
    public DisplayMetrics screenMetrics;
    /**
     * Filled in setHeadView from each title setting's sortType, and sent as the field argument of
     * requestSortByGroup.
     */
    public int[] sortTypes;//字段ID
    /**
     * Each entry holds one of SORT_NONE, SORT_ASC or SORT_DESC for the header column at the same
     * index in headViews.
     */
    public int[] sortStates;//状态

    public View contentView;
    public PbTListView mListViewRight;
    public PbTOfferHQRightListAdapter listAdapter;

    /**
     * The list is kept by reference and also given to the adapter and to fragment requests.
     * setHeadView clears and refills it in place, so every holder sees the new contents.
     */
    public ArrayList<PbNameTableItem> stockItems;

    public static final int SORT_ORDER_ASC = 0;
    public static final int SORT_ORDER_DESC = 1;

    /**
     * Index 0 is relabelled as add or remove in onItemLongClick, and indexes 1 and 2 are
     * relabelled buy and sell. The order must match menuIds.
     */
    public static final String[] menuTexts = {
            "删自选",
            "快买",
            "快卖"
    };
    /**
     * These ids come back through onMenuItemClick and pick the case there: 100 for the self-stock
     * toggle, 101 for quick buy and 102 for quick sell.
     */
    public static final int[] menuIds = {
            100,
            101,
            102
    };

    public ArrayList<PbMyTitleSetting> previousTitleSettings;
    public PbGuPiaoFragment fragment;
    public LinearLayout headLayout;
    /**
     * 菜单
     */
    public PbQuickTradeMenuWindow menuWindow;
    /**
     * 菜单选项数据
     */
    public ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * 选中的合约
     */
    public PbCodeInfo selectedCodeInfo;
    /**
     * 选中的合约是不是已存在自选
     */
    public boolean inSelfStock = false;

    public Context context;

    /**
     * Only stores its arguments; views and data are built later in initData.
     */
    public PbGeGuPager(Activity context, PbGuPiaoFragment fragment, ArrayList<PbNameTableItem> stocks) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.stockItems = stocks;
    }

    /**
     * 刷新
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        // Pull-to-refresh handler. Refresh completes only in onPostExecute, so the list keeps its
        // refreshing state until the background request call returns.
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        // Runs on the AsyncTask worker thread, so the one-second wait delays the
                        // request without blocking the UI thread.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.requestZQStockInfo(stockItems,null);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // onPostExecute runs on the UI thread, which is why the adapter notification
                    // and onRefreshComplete are done here, not in doInBackground.
                    listAdapter.notifyDataSetChanged();
                    mListViewRight.onRefreshComplete();
                }

            }.execute(null, null, null);
        }

    };

    /**
     * Run through the frequency control task when vertical scrolling stops. It turns quote pushing
     * back on and re-requests quotes and extra info for the whole stockItems list.
     */
    private void requestStockData(){
        fragment.pushHq(true);
        fragment.requestData(stockItems, null, true);
        fragment.requestZQStockInfo(stockItems, null);
    }

    /**
     * Sizes every header cell as a fraction of the screen width. The result is that item1 plus
     * three data columns exactly fill the screen: 3/9 + 3 × 2/9 = 9/9.
     */
    public final void initHeadColumns(){
        int colWidth;
        headScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);

        // item1 plus item2..item23 in the layout; the loop below starts at 1 so it formats names
        // item2 to item23.
        int column = 23;
        DisplayMetrics screenMatrics = PbViewTools.getScreenSize(mActivity);
        colWidth = screenMatrics.widthPixels;
        View view;
        ViewGroup.LayoutParams layoutPerams;
        view = contentView.findViewById(R.id.item1);
        layoutPerams = view.getLayoutParams();
        // Example: on a 1080 px wide screen, item1 is 1080 * 3 / 9 = 360 px and each other column
        // is 1080 * 2 / 9 = 240 px.
        layoutPerams.width = colWidth * 3 / 9;
        view.setLayoutParams(layoutPerams);
        for (int i = 1; i < column; ++i) {
            String strViewName = String.format("item%d", i + 1);
            Resources resources = mActivity.getResources();
            int id = resources.getIdentifier(strViewName, "id", mActivity.getPackageName());
            view = headView.findViewById(id);
            layoutPerams = view.getLayoutParams();
            layoutPerams.width = colWidth * 2 / 9;
            view.setLayoutParams(layoutPerams);
        }
        // Hands the header scroll view to the fragment so it can be linked with the rows'
        // horizontal scroll views.
        fragment.addTitleHViews(headScrollView);
    }

    /**
     * Creates selectedCodeInfo, which onItemLongClick fills, so this must run before the first
     * long press. It is rerun on theme change to pick up new colours.
     */
    public final void initMenu(){
        selectedCodeInfo = new PbCodeInfo();
        menuItems = new ArrayList<>(menuTexts.length);
        // Bounded by both arrays so a length mismatch cannot index past either one.
        for (int i =0; i< menuTexts.length &&i< menuIds.length;i++){
            PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
            menuItem.menuText = menuTexts[i];
            menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            menuItem.menuId = menuIds[i];
            menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            menuItem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(menuItem);
        }
        // The window reports clicks to onMenuItemClick through this pager.
        menuWindow = new PbQuickTradeMenuWindow(mActivity,menuItems);
        menuWindow.setMenuClickCallback(this);
    }

    /**
     * Header cells are fetched by id name through getIdentifier, so a layout must keep the
     * item1..item23 naming for this loop to find them.
     */
    public final void applyHeadTheme(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_up, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        for (int i = 1; i < 23; ++i) {
            String strViewName = String.format("item%d", i + 1);
            Resources resources = mActivity.getResources();
            int id = resources.getIdentifier(strViewName, "id", mActivity.getPackageName());
            TextView item = (TextView) headView.findViewById(id);
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Setup order matters. setHeadView needs headLayout and the arrows looked up here. setAdapter
     * needs the stockItems that setHeadView rebuilds. initMenu must run before any long press.
     */
    @Override
    public void initData() {
        contentView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        mListViewRight = (PbTListView) contentView.findViewById(R.id.listView_right);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout)contentView.findViewById(R.id.hv_head);

        // The header starts scrolled to its left edge, so only the right arrow is meaningful until
        // onScrollToMiddle or onScrollToRightEdge fires.
        leftArrow.setVisibility(View.INVISIBLE);
        mListViewRight.setOnScrollListener(this);
        mListViewRight.setOnItemLongClickListener(this);
        mListViewRight.setonRefreshListener(refreshListener);

        // Must run after contentView is inflated, because it looks up the header views inside it.
        initHeadColumns();

        // Only non-null when initData runs again on an existing pager; on the first run the
        // adapter is created later by setAdapter.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // Clears views previously linked to this list before the header and adapter are rebuilt
        // below.
        mListViewRight.removeAllRelatedListView();
        setHeadView();
        setAdapter();
        initMenu();
        applyHeadTheme();

        // Registers the list with the fragment, which then owns quote pushing and
        // horizontal-scroll sync for it.
        fragment.rightList(mListViewRight);
        // The pager's container only receives the content after every child view is configured.
        mflContent.addView(contentView);
    }

    /**
     * Called from updateView. Instead of notifying the whole adapter, it rebinds just the rows
     * whose quote record reports a new update.
     */
    public void initHeadView() {
        // Example: first visible 5 and last visible 12 give index 0 and an end of max(12, 20) =
        // 20, so items 0..19 are checked; the loop also stops at stockItems.size().
        int index = Math.min(mListViewRight.getFirstVisiblePosition(), prefetchStart);
        int cur_eId = Math.max(mListViewRight.getLastVisiblePosition(), prefetchEnd);
        int totalItemNum = stockItems.size();
        while (index < totalItemNum && index < cur_eId) {
            PbNameTableItem item = stockItems.get(index);
            if (item == null) {
                index++;
                continue;
            }
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, true);
            // A fresh PbStockRecord is filled from the data manager on every pass. Only rows
            // flagged as newly updated are redrawn.
            if (record.HQRecord.isbNewUpdated()) {
                int firstVPosition = mListViewRight.getFirstVisiblePosition();
                // List positions are one ahead of stockItems indices, the same offset
                // onItemLongClick removes. Example: index 7 with first visible 5 gives child 3.
                int childPosition = index + 1 - firstVPosition;
                View childView = mListViewRight.getChildAt(childPosition);
                listAdapter.getView(index, childView, mListViewRight);
            }
            index++;
        }
    }

    /**
     * @brief     head设置是否要刷
     * @return    true:刷新;false:不刷
     */
    public boolean isHeadSettingBoolean(){
        // Compares the global header settings with the ones last applied by setHeadView. It
        // returns true when none were applied, when the counts differ, or when any entry at the
        // same position is unequal.
        ArrayList<PbMyTitleSetting> myTitleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        // Compared element by element in order, so reordering the same columns also counts as a
        // change.
        if (titleSettings != null && titleSettings.size() == myTitleSettings.size()) {
            for (int i = 0; i < myTitleSettings.size(); i++) {
                PbMyTitleSetting titleSetting = myTitleSettings.get(i);
                PbMyTitleSetting previousTitleSetting = titleSettings.get(i);
                if (!titleSetting.isEQuqla(previousTitleSetting)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * @brief 刷新列表和滚动位置
     */
    public final void refreshListAndScroll(){
        // Runs on every updateHeadView call, whether or not the header was rebuilt.
        listAdapter.notifyDataSetChanged();
        //scroll back to the top after the head was reset.
        if (needScrollToTop) {
            // Jumps only once per header rebuild, because the flag is cleared right after.
            mListViewRight.setSelection(0);
            needScrollToTop = false;
        }
    }

    /**
     * 长按出现的菜单
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An empty list offers no menu; returning false leaves the long press unconsumed.
        if (stockItems == null || stockItems.isEmpty()){
            return false;
        }
        // The list reports positions one above stockItems indices, so position 1 maps to item 0.
        int index = position;
        // stockItems is non-empty past the guard above, so this condition always holds and the
        // offset is always applied.
        if (stockItems.size() >= 1) {
            index -= 1;
        }
        PbNameTableItem item = stockItems.get(index);
        if (item == null){
            return false;
        }
        // Copies the item's identity into the shared selectedCodeInfo that onMenuItemClick later
        // reads. A second long press overwrites it.
        selectedCodeInfo.ContractID = item.ContractID;
        selectedCodeInfo.ContractName = item.ContractName;
        selectedCodeInfo.MarketID = item.MarketID;
        selectedCodeInfo.GroupFlag = item.GroupFlag;
        selectedCodeInfo.GroupOffset = item.GroupOffset;
        // Rebuilt here in case initMenu has not created the window.
        if (menuWindow == null){
            menuWindow = new PbQuickTradeMenuWindow(mActivity,menuItems);
            menuWindow.setMenuClickCallback(this);
        }
        // Relabels the buy and sell entries on every press, overriding the short labels from
        // menuTexts.
        menuWindow.setMenuItemText(1,"买入");
        menuWindow.setMenuItemText(2,"卖出");
        menuWindow.setOutsideTouchable(true);
        // inSelfStock decides what menu id 100 does in onMenuItemClick, so it must be set here
        // before the menu is shown.
        if (PbSelfStockManager.getInstance().isStockExist(selectedCodeInfo.ContractID,selectedCodeInfo.MarketID)){
            inSelfStock = true;
            menuWindow.setMenuItemText(0,"删自选");
        }else{
            inSelfStock = false;
            menuWindow.setMenuItemText(0,"加自选");
        }
        // The row's on-screen position anchors the popup.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup goes at the left edge. Its y is the row's top minus its height plus 5.
        // Example: a row at y = 800 with height 120 gives 800 - 120 + 5 = 685.
        menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
                0, location[1]-view.getHeight()+5);
        return true;
    }

    /**
     * 长按菜单点击回调
     */
    @Override
    public void onMenuItemClick(int menuItemId) {
        // Any choice closes the menu first, including a buy or sell that stops at the register
        // page.
        if (menuWindow!= null && menuWindow.isShowing()){
            menuWindow.dismiss();
        }
        // Cases match menuIds, where 100 toggles self-stock, 101 buys and 102 sells; other ids do
        // nothing.
        switch (menuItemId){
            case 100:
                // Branch chosen from the flag set in onItemLongClick, not by querying the manager
                // again.
                if (inSelfStock){
                    int position = -1;
                    // Finds the matching self-stock entry by contract id, ignoring case, and by
                    // market id; position stays -1 when no entry matches.
                    for (int i = 0;i< PbSelfStockManager.getInstance().getSelfStockList().size();i++){
                        if (selectedCodeInfo.ContractID.equalsIgnoreCase(
                                PbSelfStockManager.getInstance().getSelfStockList().get(i).ContractID)
                                &&selectedCodeInfo.MarketID == PbSelfStockManager.getInstance().getSelfStockList().get(i).MarketID){
                            position = i;
                            break;
                        }
                    }
                    PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(position);
                    // A result of 0 or more counts as success and flips inSelfStock, so a second
                    // menu choice on the same item does the opposite action.
                    int result = PbSelfStockManager.getInstance().delSelfStock(fragment.getPageId(), fragment.getPageId(),"3", codeInfo);
                    if(result>=0)
                    {
                        inSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // addSelfStock takes a list, so the single selection is wrapped. Results: 0 or
                    // more means added, -1 means it already exists, -2 means the limit is reached.
                    ArrayList<PbCodeInfo> codeInfos = new ArrayList<>(1);
                    codeInfos.add(selectedCodeInfo);
                    int result = PbSelfStockManager.getInstance().addSelfStock(fragment.getPageId(), fragment.getPageId(),"3", codeInfos);
                    if(result>=0)
                    {
                        inSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    }else if(result==-1)
                    {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    }else if(result==-2)
                    {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101:
                // Guests without a token are sent to the register page when the registration check
                // applies, and no trade page opens.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    break;
                }
                // Loads the latest quote for the selection; quickJumpTrade takes this record
                // together with the trade page id.
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCodeInfo.MarketID,
                        selectedCodeInfo.ContractID, false);
                // Only when PbDataTools.isStockZQ accepts the market and group does anything open;
                // for other instruments the click does nothing more.
                if (PbDataTools.isStockZQ(selectedCodeInfo.MarketID,
                        selectedCodeInfo.GroupFlag)){
                    // A new PbCodeInfo is built from the three fields and stored as the current
                    // stock, so the global state does not share the selectedCodeInfo object.
                    int pageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = selectedCodeInfo.MarketID;
                    codeInfo.GroupFlag = selectedCodeInfo.GroupFlag;
                    codeInfo.ContractID = selectedCodeInfo.ContractID;
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
                    // true selects the buy direction here; case 102 passes false with the sell
                    // page.
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, pageId);
                }
                break;
            // Mirrors case 101 but with PBPAGE_ID_TRADE_STOCK_SELL and a false buy flag.
            case 102:
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                        && PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    break;
                }
                PbStockRecord stockRecordSell = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecordSell, selectedCodeInfo.MarketID,
                        selectedCodeInfo.ContractID, false);
                if (PbDataTools.isStockZQ(selectedCodeInfo.MarketID,
                        selectedCodeInfo.GroupFlag)){
                    int pageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = selectedCodeInfo.MarketID;
                    codeInfo.GroupFlag = selectedCodeInfo.GroupFlag;
                    codeInfo.ContractID = selectedCodeInfo.ContractID;
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecordSell, pageId);
                }
                break;
        }
    }

    /**
     * Publishes the visible row range to the fragment so its requests can target those rows.
     */
    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 8, total 15 gives an end of 18, clamped below to 14.
        fragment.mStartIndex = firstVisibleItem;
        fragment.mEndIndex = firstVisibleItem + visibleItemCount;

        // Keeps mEndIndex a valid last index when the visible window reaches past the list's end.
        if (fragment.mEndIndex >= fragment.mTotalListItemNum) {
            fragment.mEndIndex = fragment.mTotalListItemNum -1;
        }
    }

    /**
     * Horizontal scroll of the linked columns; quotes are pushed only while that scroll is idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType what) {
        if (what == PbObserverCHScrollView.ScrollType.IDLE) {
            fragment.pushHq(true);
        } else {
            fragment.pushHq(false);
        }
    }

    /**
     * Only the idle and touch-scroll states are handled; a fling leaves push as it was.
     */
    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        switch (scrollState) {
            //当不滚动时
            case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // Rather than calling requestStockData directly, the call is handed to
                // addTaskAndReplaceLastOne with task id 6587 and a value of 500.
                PbFrequencyControlUtils.getInstance()
                        .addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(6587, () -> requestStockData(), 500));
                break;
            }
            //当滚动时
            case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                // Pushing stops as soon as the finger drags; the idle case above turns it back on
                // through requestStockData.
                fragment.pushHq(false);
                break;
            }
        }
    }

    /**
     * The arrows show which directions still have hidden columns. At the left edge only the right
     * arrow is shown.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * The menu is rebuilt because initMenu reads colours from resources. setAdapter makes a new
     * adapter and issues a fresh data request.
     */
    @Override
    public void onThemeChanged() {
        applyHeadTheme();
        initMenu();
        setAdapter();
    }


    @Override
    public void onScrollStoped() {

    }

    /**
     * Maps a clicked header view to its column index and starts a sort on it. It keeps its own
     * headViews array, separate from the pager's field.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener
    {
        public TextView[] headViews = new TextView[23];

        @Override
        public void onClick(View v) {
            // Checks item2..item23 in order and stops at the first id match. Index i - 1 lines up
            // with the pager's sortStates and headViews, which also start at item2.
            for (int i = 1; i < 23; ++i) {
                String strViewName = String.format("item%d", i + 1);
                Resources resources = PbGeGuPager.this.mActivity.getResources();
                int id = resources.getIdentifier(strViewName, "id", PbGeGuPager.this.mActivity.getPackageName());
                headViews[i-1] = (TextView) contentView.findViewById(id);
                if (v.getId() == headViews[i-1].getId())
                {
                    // Only views that setHeadView gave this listener can be clicked, so the index
                    // stays within the pager's arrays.
                    sortFieldById(i-1, headViews[i-1]);
                    break;
                }
            }
        }
    }

    /**
     * Each call builds a new adapter over the shared stockItems list and immediately requests data
     * for all of it.
     */
    public final void setAdapter() {
        listAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(),
                fragment, stockItems, false, 16, 10,mActivity);
        mListViewRight.setAdapter(listAdapter);
        // Requested after setAdapter so the new adapter is attached when data arrives.
        fragment.requestData(stockItems, null, true);
        listAdapter.updateNewTitle();
    }

    /**
     * Rebuilds the header from the global title settings. It also refills stockItems from the
     * fragment's grouped data and marks the list to scroll back to the top.
     */
    public void setHeadView() {
        // Kept as the baseline that isHeadSettingBoolean compares against.
        titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        int setCount = titleSettings.size();
        headViews = new TextView[setCount];
        sortTypes = new int[setCount];
        sortStates = new int[setCount];
        // With three columns the header exactly fills the screen, as set up in initHeadColumns, so
        // there is nothing to scroll to.
        if (setCount == 3) {          //只有3列时,不显示左右箭头
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
        String strViewName;
        int id;
        // Hides every data column first so columns from a previous, longer setting list do not
        // stay visible.
        for (int i = 1; i < 23; ++i) {
            strViewName = String.format("item%d", i + 1);
            Resources resources = mActivity.getResources();
            id = resources.getIdentifier(strViewName, "id", mActivity.getPackageName());
            TextView item = (TextView) headLayout.findViewById(id);
            item.setVisibility(View.GONE);
        }
        // Starts at 1 so the first setting lands in item2; item1 stays the name column.
        int i = 1;
        for (PbMyTitleSetting titleSetting : titleSettings) {
            strViewName = String.format("item%d", i + 1);
            Resources resources = mActivity.getResources();
            id = resources.getIdentifier(strViewName, "id", mActivity.getPackageName());

            TextView item = (TextView) headLayout.findViewById(id);
            String name = titleSetting.name;
            if (name != null && (!name.isEmpty())) {
                item.setText(name);
                item.setVisibility(View.VISIBLE);
            }
            // Same 2/9 screen width used in initHeadColumns, reapplied because headers are rebuilt
            // here.
            item.getLayoutParams().width = screenMetrics.widthPixels * 2 / 9;
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, drawable, null);

            // Every column starts unsorted with the dropdown icon, so a rebuild drops any previous
            // sort state.
            sortTypes[i - 1] = Integer.valueOf(titleSetting.sortType);
            sortStates[i - 1] = SORT_NONE;
            headViews[i - 1] = item;
            i++;
        }
        // A new listener per header; each one finds its column by id when clicked.
        for (TextView item : headViews) {
            item.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        //加载数据
        fragment.loadELVData();
        // Every group's list in the child data map is appended in the map's iteration order,
        // replacing the old contents of stockItems.
        if (fragment.getmChildDataMap() != null) {
            stockItems.clear();
            Iterator iter = fragment.getmChildDataMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<PbNameTableItem> val = (ArrayList<PbNameTableItem>) entry.getValue();
                stockItems.addAll(val);
            }
        }
        // Consumed by the next refreshListAndScroll.
        needScrollToTop = true;
    }

    /**
     * Puts the drawable on the right of the header text; bounds must be set before
     * setCompoundDrawables for it to show.
     */
    public void setDrawable(int drawableID, TextView item) {
        Drawable drawable = mActivity.getResources().getDrawable(drawableID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Returns every column to unsorted with the dropdown icon and sends no request.
     */
    public void resetHead() {
        for (int i = 0; i < headViews.length; ++i) {
            sortStates[i] = SORT_NONE;
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headViews[i].setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Advances the clicked column one step through the cycle none → ascending → descending → none,
     * and resets every other column. Each step sends the matching request to the fragment.
     */
    public void sortFieldById(int fieldIndex, TextView item) {
        int i;
        // Only one column can be sorted at a time.
        for (i = 0; i < headViews.length; ++i) {
            if (fieldIndex != i) {
                sortStates[i] = SORT_NONE;
                Drawable drawable = PbGeGuPager.this.mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }

        // From SORT_NONE the state is first raised to SORT_START so the shift below lands on
        // SORT_ASC (4 >> 1 = 2).
        if (sortStates[fieldIndex] == SORT_NONE) {
            sortStates[fieldIndex] = SORT_START;
            setDrawable(R.drawable.pb_self_xiala, item);
        }

        // Example of three clicks: 0 → 4 → 2 (ascending), then 2 → 1 (descending), then 1 → 0
        // (none).
        sortStates[fieldIndex] = sortStates[fieldIndex] >> 1;
        // Ascending sends 0 as the order argument and descending sends 1, with the column's field
        // id.
        if (sortStates[fieldIndex] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, item);
            mCurrentSort = 0;

            fragment.requestSortByGroup(0, sortTypes[fieldIndex]);
        } else if (sortStates[fieldIndex] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, item);
            mCurrentSort = 1;

            fragment.requestSortByGroup(1, sortTypes[fieldIndex]);
        } else if (sortStates[fieldIndex] == SORT_NONE) {
            // Back to unsorted: no sort request. The fragment rebuilds its stock list and the
            // adapter redraws.
            setDrawable(R.drawable.pb_self_xiala, item);
            mCurrentSort = 1;

            fragment.updateStockListData();
            listAdapter.notifyDataSetChanged();
        }

        // Recorded whichever branch ran, including the return to unsorted.
        mSortFiledId = sortTypes[fieldIndex];
    }

    /**
     * Rebuilds the header and adapter only when the global title settings changed, and always
     * refreshes the list.
     */
    public void updateHeadView() {
        if (isHeadSettingBoolean()){
            setHeadView();
            setAdapter();
        }
        refreshListAndScroll();
    }

    /**
     * Applies a sort chosen outside the header. The column whose id matches strCode, ignoring
     * case, gets a preset state, which sortFieldById then advances by one step.
     */
    public void sortByOuter(String strCode, boolean isAscOrder, int sortType) {
        int i = 0;
        for (PbMyTitleSetting sbn : titleSettings) {
            // Each setting before the match, or every setting if none matches, sends a group sort
            // request picked by sortType. Example: sortType 3 requests order 1 on field 65;
            // unmatched types send nothing.
            if (!sbn.id.equalsIgnoreCase(strCode)) {
                if (fragment == null) {
                    return;
                }

                switch (sortType) {
                    case 0:
                        fragment.requestSortByGroup(1, 62);
                        break;
                    case 3:
                        fragment.requestSortByGroup(1, 65);
                        break;
                    case 6:
                        fragment.requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        fragment.requestSortByGroup(0, 62);
                        break;
                    default:
                        break;
                }

                i++;
                continue;
            }

            // i + 2 because setting 0 sits in item2, matching setHeadView's layout.
            String strViewName = String.format("item%d", i + 2);
            Resources resources = mActivity.getResources();
            int id = resources.getIdentifier(strViewName, "id", mActivity.getPackageName());
            TextView item = (TextView) headLayout.findViewById(id);

            // The preset is advanced once by sortFieldById. SORT_ASC (2) shifts to SORT_DESC and
            // sends order 1. SORT_NONE goes through SORT_START to SORT_ASC and sends order 0.
            if (isAscOrder) {
                sortStates[i] = SORT_ASC;
            } else {
                sortStates[i] = SORT_NONE;
            }

            sortFieldById(i, item);

            break;
        }
    }

    /**
     * The adapter exists only after setAdapter, so updates arriving before initData finishes are
     * ignored.
     */
    @Override
    public void updateView() {
        if (this.listAdapter != null) {
            initHeadView();
        }
    }

}
