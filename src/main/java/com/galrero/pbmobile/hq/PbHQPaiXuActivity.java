/*
 * Shows a quote list of index or stock codes, picked by the "KEY" value in the intent's
 * "STOCKBUNDLE" bundle, with a fixed first column and a row of field columns that scroll sideways
 * together. loadData fills stockList from name tables or from user-configured market rules.
 * sendHqSubscribe and requestZQStockInfo then ask the HQ module for push data and base data for
 * the visible rows only, and mHandler redraws rows as replies and pushes arrive. For list types 5
 * and 8 the header cells are sort buttons that send ranking queries, and the replies replace
 * stockList. visibleStart and visibleEnd, kept current by the scroll callbacks, are the row window
 * that every request reads.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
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
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens to its own header buttons, list scrolling, long presses, quick-menu clicks and the
 * horizontal scroll edges. Its requestHqPush, required by PbAutoRefreshHqWithNetworkInter, just
 * sends the subscription again.
 */
public class PbHQPaiXuActivity extends PbBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, PbQuickTradeMenuWindow.MenuClickCallback,
        AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbAutoRefreshHqWithNetworkInter {
    public static final String TAG = "PbHQPaiXuActivity";
    public TextView titleTextView;// 标题
    public ImageView leftBackButton;// 左按钮
    public PbTListView listView;// 列表控件
    public PbTOfferHQRightListAdapter listAdapter;// 适配器
    /**
     * Holds every horizontal scroll view registered through addHViews. onScrollChanged moves all
     * of them except the touched one to the same offset, and the first one's offset is copied to
     * any view added later.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();

    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * Smallest row window sent in one subscribe or base-data request. When visibleEnd is fewer
     * than 15 rows past visibleStart, it is pushed out to visibleStart + 15.
     */
    public static final int PAGE_SIZE = 15;

    /**
     * Each id pairs with the MENU_LABELS entry at the same index. onMenuItemClick runs the
     * watchlist add or remove for 100, a quick buy for 101 and a quick sell for 102.
     * onItemLongClick enables or disables 101 and 102.
     */
    public static final int[] MENU_IDS = {
            100,
            101,
            102
    };
    public static final String[] MENU_LABELS = new String[]{"删自选", "快买", "快卖"};
    public ArrayList<PbQuickTradeMenuItem> menuItems;
    public String themeId;
    public ImageView searchButton;

    public String mChosedGroup;
    /**
     * Slot 0 holds the last subscribe or base-data request number, since both of those requests
     * write it. Slot 1 holds the last sort query over stockList and slot 2 the last sort query
     * built from market rules. mHandler accepts a ranking reply only when its request number
     * matches slot 1 or slot 2.
     */
    public int[] mRequestCode;

    static public final int MODE_DEFAULT = 0;
    static public final int MODE_ONE = 1;

    /**
     * Read from the bundle's "KEY". Types 1 and 2 load one name table, types 3 and 4 load the
     * tables behind global code arrays, type 5 loads the sector named by BKCODE, and type 8 loads
     * user-configured markets. Any other value falls back to table 1001. Only types 5 and 8 get
     * sortable headers, and type 3 passes false to the adapter's setSlide.
     */
    public int listType = 1;
    public ArrayList<PbNameTableItem> stockList;
    public PbModuleObject moduleObject;

    public PbCHScrollView scrollView;
    public ArrayList<PbMyTitleSetting> titleSettings = null;
    public View headView;
    public int titleCount;
    public TextView[] sortFieldViews;
    public int[] sortFieldTypes;

    static public final String ALLINDEX = "全部";
    /**
     * Holds one state per header column. The values SORT_NONE 0, SORT_DESC 1, SORT_ASC 2 and the
     * passing SORT_START 4 let sortFieldById move a column on with a single right shift: 4 becomes
     * 2, 2 becomes 1, 1 becomes 0.
     */
    public int[] sortFieldStates;
    public int SORT_NONE = 0x00;
    public int SORT_ASC = 0x02;
    public int SORT_DESC = 0x01;
    public int SORT_START = 0x04;

    /**
     * Row window read by sendHqSubscribe, requestZQStockInfo and mHandler. onScroll rewrites both
     * ends, and the request methods widen visibleEnd to at least PAGE_SIZE rows; that widened
     * value stays in the field.
     */
    public int visibleStart = 0;
    public int visibleEnd = 20;
    public int totalCount = 0;

    public int queryPagerId;
    public int subscribePagerId;
    public PbCodeInfo selectedCode;
    /**
     * True when selectedCode is already in the watchlist. It is set on each long press and flipped
     * after a successful add or delete, so menu item 100 knows which of the two actions to run.
     */
    public boolean selfStockFlag = false;
    public PbQuickTradeMenuWindow quickTradeMenu;
    public ArrayList<PbCUserMarket> userMarketList;
    public ArrayList<PbCUserMarketMenu> marketMenuList;

    /**
     * Installed as mBaseHandler by initData. Each message's data carries "functionNO", "requestNO"
     * and a "jData" JSON object.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int funcNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case 1000: // 查询应答
                    // A ranking reply counts only when it matches one of the two sort request
                    // numbers and function 30, which both sort queries send. Its order replaces
                    // stockList, and then the visible window is subscribed again and its base data
                    // requested. A null parse result keeps the old list but still redraws and
                    // resubscribes.
                    if ((requestNo == mRequestCode[1] || requestNo == mRequestCode[2])
                            && funcNo == 30) {
                        ArrayList<PbNameTableItem> sortStockList = parseSortStockData(jData);
                        if (sortStockList != null) {
                            stockList.clear();
                            stockList.addAll(sortStockList);
                        }
                        listAdapter.notifyDataSetChanged();
                        sendHqSubscribe(null);
                        requestZQStockInfo(stockList, null);
                    }
                // Case 1000 has no break, so after a query reply the redraw below runs too. The
                // loop checks a window a little wider than the screen. With first visible position
                // 5, visibleStart 5, last visible position 14 and visibleEnd 20, rows 4 through 19
                // are checked, capped by stockList.size().
                case 1002: // 行情推送
                    int iFirstItem = Math.max(0, Math.min(listView.getFirstVisiblePosition(), visibleStart) - 1);
                    int iLastItem = Math.max(listView.getLastVisiblePosition(), visibleEnd);
                    for (int i = iFirstItem; i < stockList.size() && i < iLastItem; i++) {
                        PbNameTableItem codeInfo = stockList.get(i);
                        if (codeInfo != null) {
                            PbStockRecord stockInfo = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData_Other().getData(stockInfo, codeInfo.MarketID,
                                    codeInfo.ContractID, true);
                            // Only rows whose record reports a fresh update are redrawn. getView
                            // receives the child view now on screen for that row, and the child
                            // index is shifted by one for the header row the list adds.
                            if (stockInfo.HQRecord.isbNewUpdated()) {
                                View view = listView.getChildAt(i + 1 - listView.getFirstVisiblePosition());//上拉刷新会多加一行头部
                                listAdapter.getView(i, view, listView);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Turns the ids of titleSettings into the field list for a subscription, so buildHeaderItems
     * must have set titleSettings before any subscribe is sent.
     */
    public final String getSubscribeFields() {
        ArrayList<String> fieldIds = new ArrayList<>();
        for (PbMyTitleSetting tempTitle : titleSettings) {
            fieldIds.add(tempTitle.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    /**
     * Builds one popup item per label, stopping early if there are fewer ids than labels. Every
     * item gets the same background, the same colour and a font size converted from pixels to dip.
     * selectedCode is created here so that later long presses only fill its fields.
     */
    public final void initMenu() {
        selectedCode = new PbCodeInfo();
        // init the pop menu
        menuItems = new ArrayList<>(MENU_LABELS.length);
        for (int i = 0, length = MENU_LABELS.length; i < length; i++) {
            if (i >= MENU_IDS.length) {// MENU_LABELS元素个数理论上必须<=MENU_IDS元素个数
                break;
            }
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = MENU_LABELS[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = MENU_IDS[i];
            item.menuTextColor = getResources().getColor(R.color.pb_color15);
            float fontSize = getResources().getDimension(R.dimen.pb_font_13);
            item.menuTextSize = PbViewTools.px2dip(this, fontSize);
            menuItems.add(item);
        }
        quickTradeMenu = new PbQuickTradeMenuWindow(this, menuItems);
        quickTradeMenu.setMenuClickCallback(this);
    }

    /**
     * Replaces stockList with the items of every non-null table that
     * PbDataTools.isStockIndexOrIndexFuture accepts, in table order. A temporary PbStockRecord
     * carries the market, contract and group flag because that check takes a record. A null list
     * leaves stockList and the adapter untouched.
     */
    public final void fillFromTableList(int t, ArrayList<PbNameTable> tableList) {
        if (tableList == null) {
            return;
        }
        stockList.clear();
        int count = tableList.size();
        for (int j = 0; j < count; j++) {
            PbNameTable table = tableList.get(j);
            if (table == null) {
                continue;
            }
            int listSize = table.mCodeTableList.size();
            for (int i = 0; i < listSize; i++) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbNameTableItem item = table.mCodeTableList.get(i);
                stockRecord.MarketID = item.MarketID;
                stockRecord.ContractID = item.ContractID;
                stockRecord.GroupFlag = item.GroupFlag;
                if (PbDataTools.isStockIndexOrIndexFuture(stockRecord)) {
                    stockList.add(item);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Does the same filtering as fillFromTableList for one table; the type argument is not read. A
     * null table leaves the current list in place.
     */
    public final void fillFromTable(int type, PbNameTable table) {
        if (table == null) {
            return;
        }
        stockList.clear();
        int listSize = table.mCodeTableList.size();
        for (int i = 0; i < listSize; i++) {
            PbStockRecord stockRecord = new PbStockRecord();
            PbNameTableItem item = table.mCodeTableList.get(i);
            stockRecord.MarketID = item.MarketID;
            stockRecord.ContractID = item.ContractID;
            stockRecord.GroupFlag = item.GroupFlag;
            if (PbDataTools.isStockIndexOrIndexFuture(stockRecord)) {
                stockList.add(item);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when there are no rows or when the "PbModuleHQ" module cannot be obtained. The
     * module lookup is cached in moduleObject, so later calls skip queryModule once it has
     * succeeded.
     */
    public final void sendHqSubscribe(String content) {
        if (stockList == null || stockList.size() <= 0)
            return;
        if (null == moduleObject) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) // 没有行情主动请求
        {
            return;
        }
        // Example: visibleStart 10, visibleEnd 12 and 40 rows give visibleEnd 25, so rows 10 to 24
        // go into the request. With visibleStart 35, only rows 35 to 39 remain.
        List<PbNameTableItem> pageItems = new ArrayList<>();
        if (visibleEnd < visibleStart + PAGE_SIZE) {
            // scrollring..
            this.visibleEnd = visibleStart + PAGE_SIZE;
        }
        totalCount = stockList.size();
        for (int i = visibleStart; i < totalCount && i < visibleEnd; i++) {
            pageItems.add(stockList.get(i));
        }
        // Each row becomes a JSON string with the market under "2" and the contract under "3". The
        // array goes under "1" and the ids from getSubscribeFields go under "5". A non-null
        // content argument is sent instead of the built JSON, though the window is still worked
        // out.
        PbJSONArray subArray = new PbJSONArray();
        int pageSize = pageItems.size();
        for (int i = 0; i < pageSize; i++) {
            PbNameTableItem item = pageItems.get(i);
            PbJSONObject marketObject = new PbJSONObject();
            marketObject.put("2", PbSTD.IntToString(item.MarketID), false);
            marketObject.put("3", item.ContractID, false);
            subArray.add(marketObject.getString());
        }
        PbJSONObject requestObject = new PbJSONObject();
        requestObject.put("1", subArray.getString(), true);
        requestObject.put("5", getSubscribeFields(), true);
        String jsonContent = content == null ? requestObject.toJSONString() : content;
        PbLog.d("HQPush request");
        if (moduleObject.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj)
                    .HQSubscribe(queryPagerId, subscribePagerId, 0,
                            jsonContent);
        }
        PbLog.i(TAG, jsonContent);
    }

    /**
     * Order matters: initView needs the layout to find views, and initData needs listView for the
     * adapter and titleTextView for loadData. themeId is saved last so onResume can tell when the
     * theme changed.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_hq_listview_activity);

        initView();

        initData();

        initViewColors();

        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * Sets both page ids and finds the fixed views. It gives the first column 3/9 of the screen
     * width and each of item2 to item23 2/9, so a 1080 px screen gives 360 px and 240 px. The
     * header scroll view is registered first in mHScrollViews.
     */
    public void initView() {
        subscribePagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        queryPagerId = subscribePagerId;
        // 初始化控件
        leftBackButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
        titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);

        // 绑定监听器
        leftBackButton.setOnClickListener(this);
        leftBackButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);
        listView = (PbTListView) findViewById(R.id.listView1);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);

        leftArrow = (ImageView) findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.pb_market_right_arrow);

        // Columns start at the left edge, matching onScrollToLeftEdge, which also hides the left
        // arrow.
        leftArrow.setVisibility(View.INVISIBLE);

        headView = findViewById(R.id.hv_head);

        int screenWith = PbViewTools.getScreenSize(this).widthPixels;
        View item1View = findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = item1View.getLayoutParams();
        layoutParams.width = screenWith * 3 / 9;
        item1View.setLayoutParams(layoutParams);
        for (int index = 1; index < 23; index++) {
            String item = String.format("item%d", index + 1);
            View itemView = headView.findViewById(getResources().getIdentifier(
                    item, "id", getPackageName()));
            layoutParams = itemView.getLayoutParams();
            layoutParams.width = screenWith * 2 / 9;
            itemView.setLayoutParams(layoutParams);
        }
        scrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView_qh);
        addHViews(scrollView);
    }

    /**
     * Expects the intent to carry a "STOCKBUNDLE" bundle with "KEY". titleCount comes from the
     * same title-setting array that refreshHeadIfChanged chooses for this list type. loadData runs
     * before initMenu, and for type 8 it already sends the first sort query.
     */
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        mBaseHandler = mHandler;
        subscribePagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;
        queryPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST;

        stockList = new ArrayList<PbNameTableItem>();
        mRequestCode = new int[3];
        Intent intent = this.getIntent();
        Bundle b = intent.getParcelableExtra("STOCKBUNDLE");
        listType = b.getInt("KEY");
        if (listType == 5 || listType == 8) {
            titleCount = PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size();
        } else {
            titleCount = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().size();
        }
        // 设置适配器
        listAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(),
                getApplicationContext(), null, stockList, false, titleCount, queryPagerId, this);
        listAdapter.setSlide(listType != 3);
        listView.setAdapter(listAdapter);
        loadData();
        initMenu();
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Applies theme colours by resource id. The loop expects item2 to item23 in the layout to be
     * TextViews.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_head_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_head_down, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        for (int index = 1; index < 23; index++) {
            String item = String.format("item%d", index + 1);
            TextView titleTextView = (TextView) findViewById(getResources().getIdentifier(
                    item, "id", getPackageName()));
            titleTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.listView1, "c_4_1");
    }

    /**
     * When the theme id no longer matches the saved one, colours and the adapter are rebuilt.
     * Every type except 8 then rebuilds the header if its settings changed and requests data for
     * the current window.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PbThemeManager.getInstance().getCurrentThemeId() != themeId) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
            onThemeChanged();
        }
        if (listType != 8) {
            refreshHeadIfChanged();
            sendHqSubscribe(null);
            requestZQStockInfo(stockList, null);
        }
    }

    // 刷新事件监听器,下拉刷新操作
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 执行下拉刷新操作
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendHqSubscribe(null);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    listAdapter.notifyDataSetChanged(); // 刷新完成后通知UI刷新展示
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);

        }
    };

    /**
     * Builds a new adapter with the same arguments as initData, so every row view is created again
     * after initViewColors has set the new colours.
     */
    public void onThemeChanged() {
        initViewColors();

        listAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), getApplicationContext(),
                null, stockList, false, titleCount, queryPagerId, this);
        listAdapter.setSlide(listType != 3);
        listView.setAdapter(listAdapter);
    }

    /**
     * Maps the incoming top-field id to a header field id and a starting state: 0 gives "23", 6
     * gives "15" and 3 gives "25", all with the ascending preset. 101 gives "23" starting from
     * none. Any other id leaves the list unsorted.
     */
    public final void sortByTopField(int sortedId) {
        switch (sortedId) {
            case 0:
                sortByOuter("23", true, 0);
                break;
            case 6:
                sortByOuter("15", true, 6);
                break;
            case 3:
                sortByOuter("25", true, 3);
                break;
            case 101:
                sortByOuter("23", false, 101);
                break;
            default:
                break;
        }
    }

    /**
     * Flattens every rule of every menu in every market of userMarketList into one query. It does
     * nothing until loadGeGuData has set userMarketList, and it leaves marketMenuList holding the
     * last market's menus.
     */
    public void requestSortByGroup(int direction, int fieldType) {
        ArrayList<PbCUserMarketMenuRule> queryList = new ArrayList<>();
        if (userMarketList == null) {
            return;
        }
        int marketSize = userMarketList.size();
        for (int j = 0; j < marketSize; j++) {
            PbCUserMarket userMarket = userMarketList.get(j);
            marketMenuList = userMarket.getMarketMenuList();
            int menuSize = marketMenuList.size();
            for (int k = 0; k < menuSize; k++) {
                PbCUserMarketMenu marketMenu = marketMenuList.get(k);
                queryList.addAll(marketMenu.mRules);
            }
        }
        requestGeneralDataByGroup(queryList, direction, fieldType);
    }

    /**
     * Walks titleSettings while count tracks the column index. Each title whose id differs from
     * sortfield sends requestSortByGroup with a direction and field type tied to sortedFlag (0
     * sends 1,62; 3 sends 1,65; 6 sends 1,1021; 101 sends 0,62). So a match at column 2 is
     * preceded by two such queries, and with no match one query goes out per title.
     */
    public void sortByOuter(String sortfield, boolean uporderdown, int sortedFlag) {
        int count = 0;
        for (PbMyTitleSetting tempTitle : titleSettings) {
            if (!tempTitle.id.equalsIgnoreCase(sortfield)) {
                switch (sortedFlag) {
                    case 0:
                        requestSortByGroup(1, 62);
                        break;
                    case 3:
                        requestSortByGroup(1, 65);
                        break;
                    case 6:
                        requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        requestSortByGroup(0, 62);
                        break;
                    default:
                        break;
                }
                count++;
                continue;
            }

            // The matching column's state is preset so that one sortFieldById call lands where
            // wanted. A SORT_ASC preset (2) shifts to SORT_DESC and sends direction 1; a SORT_NONE
            // preset becomes SORT_START (4), shifts to SORT_ASC and sends direction 0. This needs
            // sortFieldStates from buildHeaderItems.
            String data = String.format("item%d", count + 2);
            TextView textView = (TextView) headView.findViewById(getResources()
                    .getIdentifier(data, "id", getPackageName()));
            if (uporderdown) {
                sortFieldStates[count] = SORT_ASC;
            } else {
                sortFieldStates[count] = SORT_NONE;
            }
            sortFieldById(count, textView);
            break;
        }
    }

    /**
     * Compares the stored and current title settings entry by entry with isEQuqla. Null old
     * settings, a different size or any unequal entry calls buildHeaderItems; otherwise the header
     * is left alone.
     */
    public final void refreshHeadIfChanged() {
        boolean changed = true;

        headView = (LinearLayout) findViewById(R.id.hv_head);
        ArrayList<PbMyTitleSetting> newSettings;
        if (listType == 5 || listType == 8) {
            newSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        } else {
            newSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
        }
        if (titleSettings != null && titleSettings.size() == newSettings.size()) {
            changed = false;
            for (int i = 0, size = newSettings.size(); i < size; i++) {
                PbMyTitleSetting setting = newSettings.get(i);
                if (!setting.isEQuqla(titleSettings.get(i))) {
                    changed = true;
                    break;
                }
            }
        }

        if (!changed)
            return;

        buildHeaderItems();
    }

    /**
     * Replaces titleSettings and creates the three per-column arrays fresh, so every sort state
     * drops back to none. With exactly three columns both arrows are hidden.
     */
    public final void buildHeaderItems() {
        if (listType == 5 || listType == 8) {
            titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        } else {
            titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
        }
        int count = titleSettings.size();
        sortFieldViews = new TextView[count];
        sortFieldTypes = new int[count];
        sortFieldStates = new int[count];

        if (count == 3) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // Hides item2 to item{count}. With count 5 that hides item2 to item5, while the loop below
        // uses item2 to item6 for the five titles and shows each one that has a non-empty name.
        for (int j = 1; j < titleSettings.size(); j++) {
            String data = String.format("item%d", j + 1);
            TextView textView = (TextView) headView.findViewById(getResources().getIdentifier(data,
                    "id", getPackageName()));
            textView.setVisibility(View.GONE);
        }

        int index = 0;
        for (PbMyTitleSetting tempTitle : titleSettings) {
            String data = String.format("item%d", index + 2);
            TextView textView = (TextView) headView.findViewById(getResources()
                    .getIdentifier(data, "id", getPackageName()));

            String title = tempTitle.name;
            if (title != null && !title.isEmpty()) {
                textView.setText(title);
                textView.setVisibility(View.VISIBLE);
            }
            // The width is written into the existing LayoutParams object without calling
            // setLayoutParams. It is the same 2/9 of the screen width that initView uses.
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = PbViewTools.getScreenSize(this).widthPixels * 2 / 9;
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Only types 5 and 8 fill the sort arrays. sortType is parsed with Integer.valueOf,
            // which throws NumberFormatException on non-numeric text. For other types
            // sortFieldViews holds only nulls, so sortFieldById must not be reached for them.
            if (listType == 5 || listType == 8) {
                setDrawable(R.drawable.pb_self_xiala, textView);
                sortFieldTypes[index] = Integer.valueOf(tempTitle.sortType);
                sortFieldStates[index] = SORT_NONE;
                sortFieldViews[index] = textView;
            }

            index++;
        }
        // Each cell gets its own listener instance, which finds its column from the clicked view's
        // id.
        if (listType == 5 || listType == 8) {
            for (TextView textView : sortFieldViews) {
                textView.setOnClickListener(new OnNeedSortFieldClickListener());
            }
        }
    }

    /**
     * Scans item2 to item23 for the clicked view's id. A match at itemN means column N-2, which is
     * handed to sortFieldById. headTextViews is filled again on every click.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] headTextViews = new TextView[23];

        @Override
        public void onClick(final View view) {
            for (int index = 1; index < 23; index++) {
                String data = String.format("item%d", index + 1);
                headTextViews[index - 1] = (TextView) headView.findViewById(getResources()
                        .getIdentifier(data, "id", getPackageName()));
                if (view.getId() == headTextViews[index - 1].getId()) {
                    sortFieldById(index - 1, headTextViews[index - 1]);
                    if (listType == 8) {// 个股排序界面
                        titleTextView.setText("个股排序");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Uses only the first "Data" entry that has a "Rank" array and ignores the rest. Each rank
     * object gives the market from "11", parsed and narrowed to short, and the contract from "10";
     * when that market's name table exists, getItemData fills the other fields. Returns null for a
     * null response, a missing "Data" or no entry with "Rank", and an empty list for an empty
     * "Rank".
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject response) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> stockList = null;
        if (response == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        JSONArray dataArray = (JSONArray) response.get("Data");
        if (dataArray != null) {
            int count = dataArray.size();
            for (int i = 0; i < count; i++) {
                JSONObject dataObj = (JSONObject) dataArray.get(i);
                JSONArray rankArray = (JSONArray) dataObj.get("Rank");
                if (rankArray == null) {
                    continue;
                }
                int objCount = rankArray.size();
                stockList = new ArrayList<>(objCount);
                for (int j = 0; j < objCount; j++) {
                    JSONObject curObj = (JSONObject) rankArray.get(j);

                    short marketId = (short) PbSTD.StringToInt(curObj.getAsString("11"));
                    String contractId = curObj.getAsString("10");

                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketId);
                    PbNameTableItem item = new PbNameTableItem();
                    item.MarketID = marketId;
                    item.ContractID = contractId;
                    if (table != null) {
                        table.getItemData(item, marketId, contractId);
                    }
                    stockList.add(item);
                }
                break;
            }
            PbLog.i(TAG, "end parseSortStockData");
            return stockList;
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }
    }

    /**
     * Resets every other column to none with the plain icon, then moves the clicked column one
     * step along none, ascending, descending, none. Ascending sends direction 0 and descending
     * direction 1. Type 8 queries by market rules; other types send every code in stockList.
     */
    public void sortFieldById(int id, TextView view) {
        for (int index = 0, length = sortFieldViews.length; index < length; index++) {
            if (id == index) {
                continue;
            }
            sortFieldStates[index] = SORT_NONE;
            setDrawable(R.drawable.pb_self_xiala, sortFieldViews[index]);
        }

        if (sortFieldStates[id] == SORT_NONE) {
            sortFieldStates[id] = SORT_START;
            setDrawable(R.drawable.pb_self_xiala, view);
        }

        // Trace: state 0 is set to 4 and shifts to 2, ascending. The next click shifts 2 to 1,
        // descending, and the one after shifts 1 to 0, back to the unsorted list.
        sortFieldStates[id] = sortFieldStates[id] >> 1;
        if (sortFieldStates[id] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            if (listType == 8) {
                requestSortByGroup(0, sortFieldTypes[id]);
                // This redraws the current rows at once. The reordered list arrives later through
                // mHandler when the ranking reply matches mRequestCode[2].
                listAdapter.notifyDataSetChanged();
            } else {
                requestGeneralData(0, sortFieldTypes[id]);
            }
        } else if (sortFieldStates[id] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            if (listType == 8) {
                requestSortByGroup(1, sortFieldTypes[id]);
                listAdapter.notifyDataSetChanged();
            } else {
                requestGeneralData(1, sortFieldTypes[id]);
            }

        } else if (sortFieldStates[id] == SORT_NONE) {
            setDrawable(R.drawable.pb_self_xiala, view);
            if (listType == 8) {
                stockList.clear();
                ArrayList<PbNameTableItem> geGuData = loadGeGuData();
                if (geGuData != null) {
                    stockList.addAll(geGuData);
                }
                sendHqSubscribe(null);
                requestZQStockInfo(stockList, null);
                listAdapter.notifyDataSetChanged();
            } else {
                loadData();
            }
        }
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables uses the bounds
     * already on the drawable. The icon goes to the right of the text, and the other three sides
     * are cleared.
     */
    public void setDrawable(int id, TextView touchView) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        touchView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sends the direction under "2", the field type under "3" and every row of stockList, not only
     * the visible ones, under "4", each with market "5" and contract "6". It uses function 30 and
     * stores the request number in slot 1. Without the HQ module nothing is sent.
     */
    public void requestGeneralData(int direction, int fieldType) {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                    moduleObject);
        }
        if (moduleObject.mModuleObj == null)// 没有行情主动请求
        {
            return;
        }
        PbJSONArray marketArray = new PbJSONArray();
        PbJSONObject requestObj = new PbJSONObject();
        requestObj.put("2", PbSTD.IntToString(direction), false);
        requestObj.put("3", PbSTD.IntToString(fieldType), false);
        for (int index = 0, length = stockList.size(); index < length; index++) {
            PbNameTableItem item = stockList.get(index);
            PbJSONObject itemObject = new PbJSONObject();
            itemObject.put("5", PbSTD.IntToString(item.MarketID), false);
            itemObject.put("6", item.ContractID, false);
            marketArray.add(itemObject.getString());
        }
        requestObj.put("4", marketArray.getString(), true);
        String content = requestObj.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(
                    queryPagerId, subscribePagerId, 30, content);
        }
    }

    /**
     * Each rule sends its market id text unchanged under "5", plus under "7" the group offset
     * PbHQDataManager gives for that market and group code; no contract ids are sent. The request
     * number goes into slot 2.
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> marketRuleList, int direction, int fieldId) {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
                    moduleObject);
        }
        if (moduleObject.mModuleObj == null) // 没有行情主动请求
        {
            return;
        }
        PbJSONArray marketArray = new PbJSONArray();
        PbJSONObject requestObj = new PbJSONObject();
        requestObj.put("2", PbSTD.IntToString(direction), false);
        requestObj.put("3", PbSTD.IntToString(fieldId), false);
        for (int index = 0, length = marketRuleList.size(); index < length; index++) {
            PbCUserMarketMenuRule ruleItem = marketRuleList.get(index);

            PbJSONObject itemObj = new PbJSONObject();
            itemObj.put("5", ruleItem.mMarketID, false);
            int marketID = PbSTD.StringToInt(ruleItem.mMarketID);
            itemObj.put("7", PbHQDataManager.getInstance().getMarketGroupOffset((short) marketID, ruleItem.mGroupCode) + "", false);
            marketArray.add(itemObj.getString());
        }
        requestObj.put("4", marketArray.getString(), true);
        String content = requestObj.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[2] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(
                    queryPagerId, subscribePagerId, 30, content);
        }
    }

    @Override
    public void requestHqPush() {
        sendHqSubscribe(null);
    }

    /**
     * Uses the same window logic as sendHqSubscribe but on the given list, and it sets totalCount
     * from that list. Rows use keys "3" and "4" inside an array under "2", and HQQueryBaseData is
     * called with function 2. It also writes slot 0, so after the usual pair of calls slot 0 holds
     * this request's number.
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> itemList, String content) {
        if (itemList == null || itemList.size() <= 0)
            return;
        if (null == moduleObject) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) // 没有行情主动请求
        {
            return;
        }
        List<PbNameTableItem> pageItems = new ArrayList<>();
        if (visibleEnd < visibleStart + PAGE_SIZE) {
            // scrollring..
            this.visibleEnd = visibleStart + PAGE_SIZE;
        }
        totalCount = itemList.size();
        for (int i = visibleStart; i < totalCount && i < visibleEnd; i++) {
            pageItems.add(itemList.get(i));
        }
        PbJSONArray subArray = new PbJSONArray();
        int pageSize = pageItems.size();
        for (int i = 0; i < pageSize; i++) {
            PbNameTableItem item = pageItems.get(i);
            PbJSONObject marketObject = new PbJSONObject();
            marketObject.put("3", PbSTD.IntToString(item.MarketID), false);
            marketObject.put("4", item.ContractID, false);
            subArray.add(marketObject.getString());
        }
        PbJSONObject requestObject = new PbJSONObject();
        requestObject.put("2", subArray.getString(), true);
        String jsonContent = content == null ? requestObject.toJSONString() : content;
        PbLog.d("HQPush request");
        if (moduleObject.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj)
                    .HQQueryBaseData(queryPagerId, subscribePagerId,
                            2, jsonContent);
        }

        PbLog.i(TAG, jsonContent);
    }

    /**
     * Sets the title and refills stockList for the current listType. Types 1, 2 and the default
     * take a single name table through fillFromTable, whose index filter decides which items stay.
     */
    public final void loadData() {
        String title;
        switch (listType) {
            case 1: {
                title = getString(R.string.IDS_shangzzhizhu);
                titleTextView.setText(title);
                PbNameTable table = PbHQDataManager.getInstance()
                        .getNameTable((short) 1000);
                fillFromTable(listType, table);
            }
            break;
            case 2: {
                title = getString(R.string.IDS_szzhishu);
                titleTextView.setText(title);
                PbNameTable table = PbHQDataManager.getInstance()
                        .getNameTable((short) 1001);
                fillFromTable(listType, table);
            }
            break;
            case 4: {
                title = getString(R.string.IDS_quanqiu);
                titleTextView.setText(title);
                // contains keeps one copy of each table, so several codes in one market share its
                // table. Every item of each table that passes the filter is listed, not just the
                // codes in the array. A null table can enter once, and fillFromTableList skips it.
                ArrayList<PbCodeInfo> array = PbGlobalData.getInstance().getGuZhiQQArray();
                ArrayList<PbNameTable> tableList = new ArrayList<>();
                for (int index = 0; index < array.size(); index++) {
                    PbCodeInfo codeInfo = array.get(index);
                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                    if (!tableList.contains(table)) {
                        tableList.add(table);
                    }
                }
                fillFromTableList(listType, tableList);
            }
            break;
            case 3: {
                title = getString(R.string.IDS_gzqh);
                titleTextView.setText(title);
                ArrayList<PbCodeInfo> array = PbGlobalData.getInstance()
                        .getGNZhiGZQHArray();
                ArrayList<PbNameTable> tableList = new ArrayList<>();
                for (int index = 0; index < array.size(); index++) {
                    PbCodeInfo codeInfo = array.get(index);
                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                    if (!tableList.contains(table)) {
                        tableList.add(table);
                    }
                }
                fillFromTableList(listType, tableList);
            }
            break;
            case 5: {
                Intent intent = this.getIntent();
                Bundle b = intent.getParcelableExtra("STOCKBUNDLE");
                String bkCode = b.getString("BKCODE");
                String bkName = b.getString("BKNAME");
                // Looks each sector code up in its market's name table in sector order, skipping
                // codes whose market has no table. No index filter is applied here.
                ArrayList<PbCodeInfo> array = PbGlobalData.getInstance().getZQBKStocks(bkCode);
                title = bkName;
                titleTextView.setText(title);
                stockList.clear();
                for (int index = 0, length = array.size(); index < length; index++) {
                    PbCodeInfo sortedItem = array.get(index);
                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(sortedItem.MarketID);
                    if (table != null) {
                        ArrayList<PbNameTableItem> itemList = table.getDataByCode(sortedItem.MarketID, sortedItem.ContractID);
                        stockList.addAll(itemList);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
            break;
            case 8: {
                // The header must be built before sortByTopField, because that method reads
                // titleSettings and sortFieldStates. TOP_FIELD_ID chooses the first sort.
                Intent intent = this.getIntent();
                Bundle b = intent.getParcelableExtra("STOCKBUNDLE");
                String fuName = b.getString("TOP_FIELD_NAME");
                b.getShort("TOP_FIELD_SORTFIELED");
                short topFiledID = b.getShort("TOP_FIELD_ID");
                titleTextView.setText(fuName);
                stockList.clear();
                ArrayList<PbNameTableItem> gegu = loadGeGuData();
                if (gegu != null) {
                    stockList.addAll(gegu);
                }
                refreshHeadIfChanged();
                sortByTopField(topFiledID);
            }
            break;
            default: {
                titleTextView.setText(getString(R.string.IDS_shangzzhizhu));
                PbGlobalData.getInstance().getGuZhiQQArray();
                PbNameTable table = PbHQDataManager.getInstance().getNameTable((short) 1001);
                fillFromTable(listType, table);
            }
            break;
        }
    }

    /**
     * Stores the configured markets in userMarketList for later requestSortByGroup calls and
     * returns null when there is none. A rule's market id is parsed and narrowed to short, and the
     * rule is skipped when that id is 0 or less or has no name table. Category is matched without
     * regard to case, and unknown categories add nothing. Nothing removes rows matched by more
     * than one rule.
     */
    public ArrayList<PbNameTableItem> loadGeGuData() {
        // 根据存储的数据显示 当前的个股列表
        ArrayList<PbNameTableItem> stockList = new ArrayList<>();
        userMarketList = PbGlobalData.getInstance().getGPsettingList();
        if (userMarketList == null) {
            return null;
        }
        // 根据市场名称 读取相应的股票信息
        for (int i = 0, nMaketSize = userMarketList.size(); i < nMaketSize; i++) {
            PbCUserMarket curMarket = userMarketList.get(i);
            String marketName = curMarket.mName;
            // 获取当前市场的菜单列表信息
            marketMenuList = curMarket.getMarketMenuList();
            for (int j = 0, nMenuSize = marketMenuList.size(); j < nMenuSize; j++) {
                // 对规则中的市场和代码进行加载
                PbCUserMarketMenu curMenu = marketMenuList.get(j);
                for (PbCUserMarketMenuRule tempRule : curMenu.mRules) {
                    // 查询对应的市场在HQ中的的代码
                    Short marketId = (short) PbSTD.StringToInt(tempRule.mMarketID);
                    if (marketId <= 0)
                        continue;
                    PbNameTable curMarketTable = PbHQDataManager.getInstance().getNameTable(marketId);
                    if (null == curMarketTable)
                        continue;

                    // 在股票表中查找相应的数据 （ 根据配置规则 含有:1.代码、2.分组）
                    if (tempRule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                        ArrayList<PbNameTableItem> item = curMarketTable.getDataByCode(
                                marketId, tempRule.mCode);
                        stockList.addAll(item);
                    } else if (tempRule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                        ArrayList<PbNameTableItem> item = curMarketTable.getDataByGroup(marketId,
                                tempRule.mGroupCode);
                        stockList.addAll(item);
                    } else if (tempRule.mCategory.equalsIgnoreCase("Market")) {
                        ArrayList<PbNameTableItem> item = curMarketTable.getData(marketId);
                        stockList.addAll(item);
                    }
                }
            }
        }
        return stockList;
    }

    /**
     * Example: first visible item 10, 12 visible items and totalCount 20 give visibleEnd 22, which
     * is clamped to 19. totalCount is the size last seen by a request method, so it is 0 until one
     * has run.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleStart = firstVisibleItem;
        visibleEnd = visibleStart + visibleItemCount;
        if (visibleEnd >= totalCount) {//访问不越界
            visibleEnd = totalCount - 1;
        }
    }

    /**
     * Scrolls every registered view to the new offset except mTouchView, the one being dragged, so
     * the columns of the header and rows stay lined up.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        Iterator<PbCHScrollView> iterator = mHScrollViews.iterator();
        while (iterator.hasNext()) {
            HorizontalScrollView hScrollView = iterator.next();
            if (mTouchView != hScrollView) {
                hScrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Clears mBaseHandler while a finger drags the list. When scrolling stops it restores the
     * handler and requests push and base data for the window that onScroll last recorded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mBaseHandler = mHandler;
            sendHqSubscribe(null);
            requestZQStockInfo(stockList, null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mBaseHandler = null;
        }

    }

    /**
     * The back button closes the screen and the search button opens PbStockSearchActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.img_public_head_right_search) {
            Intent intent = new Intent();
            intent.setClass(PbHQPaiXuActivity.this,
                    PbStockSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A newly added view takes the first view's offset. The scroll is posted to listView so it
     * runs on the UI thread after the current pass. Observer views also report their edges to this
     * activity.
     */
    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                listView.post(() -> scrollViewTo(hScrollView, scrollX));
            }
        }
        mHScrollViews.add(hScrollView);
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
        }
    }

    public static void scrollViewTo(PbCHScrollView horizontalScrollView,
                                    int scrollX) {
        horizontalScrollView.scrollTo(scrollX, 0);
    }

    /**
     * At the left edge only the right arrow shows; at the right edge only the left one; in between
     * both show.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType what) {
    }

    /**
     * The popup is dismissed before acting. Item 100 removes or adds a watchlist entry depending
     * on selfStockFlag; items 101 and 102 jump to quick buy or sell.
     */
    @Override
    public void onMenuItemClick(int itemId) {
        if (null != quickTradeMenu && quickTradeMenu.isShowing()) {
            quickTradeMenu.dismiss();
        }
        switch (itemId) {
            case 100:
                if (selfStockFlag) { // 删除自选
                    // Searches the watchlist for an entry with the same contract, matched without
                    // regard to case, and the same market, then deletes the entry at that index. A
                    // result of 0 or more counts as success.
                    int delIndex = -1;
                    int stockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int i = 0; i < stockNum; i++) {
                        PbCodeInfo nowCode = PbSelfStockManager.getInstance()
                                .getSelfStockByIndex(i);
                        if (null != nowCode) {
                            if (selectedCode.ContractID.equalsIgnoreCase(nowCode.ContractID)
                                    && (selectedCode.MarketID == nowCode.MarketID)) {
                                delIndex = i;
                                break;
                            }
                        }
                    }
                    PbCodeInfo code = PbSelfStockManager.getInstance().getSelfStockByIndex(
                            delIndex);
                    int result = PbSelfStockManager.getInstance().delSelfStock(queryPagerId, subscribePagerId,
                            "3", code);
                    if (result >= 0) {
                        this.selfStockFlag = false;
                        Toast.makeText(this, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else { // 添加自选
                    // A result of 0 or more is success, -1 means the entry already exists and -2
                    // means the watchlist is full. Other negative results show no message.
                    ArrayList<PbCodeInfo> codeList = new ArrayList<>(1);
                    codeList.add(selectedCode);
                    int result = PbSelfStockManager.getInstance().addSelfStock(queryPagerId, subscribePagerId,
                            "3", codeList);
                    if (result >= 0) {
                        this.selfStockFlag = true;
                        Toast.makeText(this, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (result == -1) {
                            Toast.makeText(this, "自选已存在！", Toast.LENGTH_SHORT).show();
                        } else if (result == -2) {
                            Toast.makeText(this, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 101:
                // A visitor without a token who needs the registration check is sent to the
                // register page and nothing else happens. Otherwise the quote is loaded into
                // stockRecord, and the trade page opens only when isStockZQ accepts the code; case
                // 102 does the same for selling.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().
                        isNeedCheckRegLogin("802000", false)) {//游客模式下
                    PbRegisterManager.getInstance().showRegisterPage(false);//跳转到注册登陆界面
                    return;
                }

                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
                    PbCodeInfo code = new PbCodeInfo();
                    code.MarketID = selectedCode.MarketID;
                    code.GroupFlag = selectedCode.GroupFlag;
                    code.ContractID = selectedCode.ContractID;// 设置当前交易代码
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(code);
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
                }
                break;
            case 102:
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().
                        isNeedCheckRegLogin("802000", false)) {//游客模式下
                    PbRegisterManager.getInstance().showRegisterPage(false);//跳转到注册登陆界面
                    return;
                }
                stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
                if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
                    PbCodeInfo code = new PbCodeInfo();
                    code.MarketID = selectedCode.MarketID;
                    code.GroupFlag = selectedCode.GroupFlag;
                    code.ContractID = selectedCode.ContractID;// 设置当前交易代码
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(code);
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills selectedCode from the pressed row and sets up the popup before showing it. Returns
     * false, which leaves the press unhandled, when the list is empty or the row's item is null.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (stockList == null || stockList.isEmpty()) {
            return false;
        }
        int index;
        // The list is never empty at this point, so index is always position minus one, the offset
        // for the header row the list adds.
        if (stockList.size() >= 1) {
            index = position - 1;
        } else {
            index = position;
        }
        PbNameTableItem tableItem = stockList.get(index);
        if (tableItem == null) {
            return false;
        }
        selectedCode.ContractID = tableItem.ContractID;
        selectedCode.ContractName = tableItem.ContractName;
        selectedCode.MarketID = tableItem.MarketID;
        selectedCode.GroupFlag = tableItem.GroupFlag;
        selectedCode.GroupOffset = tableItem.GroupOffset;


        if (quickTradeMenu == null) {
            quickTradeMenu = new PbQuickTradeMenuWindow(this, menuItems);
            quickTradeMenu.setMenuClickCallback(this);
        }
        quickTradeMenu.setOutsideTouchable(true);
        // Items 1 and 2 are relabelled each time. Item 0 reads remove or add depending on whether
        // the watchlist already holds the code, and buy and sell are turned off for sector or
        // plain index codes.
        quickTradeMenu.setMenuItemText(1, "买入");
        quickTradeMenu.setMenuItemText(2, "卖出");

        if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
            selfStockFlag = true;
            quickTradeMenu.setMenuItemText(0, "删自选");
        } else {
            selfStockFlag = false;
            quickTradeMenu.setMenuItemText(0, "加自选");
        }

        if (PbDataTools.isStockBKIndex(selectedCode.MarketID, selectedCode.GroupFlag)
                || PbDataTools.isStockIndex(selectedCode.MarketID, selectedCode.GroupFlag)) {
            quickTradeMenu.setButtonEnable(101, false);
            quickTradeMenu.setButtonEnable(102, false);
        } else {
            quickTradeMenu.setButtonEnable(101, true);
            quickTradeMenu.setButtonEnable(102, true);
        }

        // Puts the popup above the pressed row: its top is the row's screen y minus the row's
        // height plus 5 px.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenY = location[1];
        quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, screenY - view.getHeight() + 5);

        return true;
    }

    @Override
    public void onScrollStoped() {

    }
}
