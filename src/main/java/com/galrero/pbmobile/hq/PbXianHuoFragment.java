/*
 * Shows a scrolling quote table for the market tabs in marketList, groups the contracts by menu
 * title, and streams live quotes only for the rows near the screen. loadDataForTab rebuilds the
 * shared group map and mDatas from one tab's market rules. subscribeData then sends a subscription
 * for the visible slice, and mHandler repaints rows as quote updates arrive. Tapping a column
 * header cycles it through ascending, descending and unsorted order; the sorted orders are fetched
 * from the quote service and replace mDatas when the reply with the matching request number
 * arrives. A long press opens a menu that adds or removes the contract from the self-selected list
 * or starts a quick buy or sell, and the order reply is also routed through mHandler.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own list scroll listener, horizontal scroll observer, long-press handler,
 * quick-trade menu callback and title-click target. All of these events therefore change the same
 * shared fields (mDatas, firstVisible, lastVisible, sortStates) and the same handler registration.
 */
public class PbXianHuoFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener, AdapterView.OnItemLongClickListener
        , PbQuickTradeMenuWindow.MenuClickCallback, OnMineHQTitleClickListener {
    public static final String TAG = "PbXianHuoFragment";
    public View rootView;
    public PbHorizontalListView horizontalListView;
    public ArrayList<String> sortNames;
    public PbHLVAdapter sortAdapter;
    public ArrayList<PbCUserMarket> marketList;
    public PbModuleObject moduleObject;
    public static final String ALLINDEX = "全部";
    public String queryKey;
    /**
     * Minimum number of rows subscribed at once; subscribeData stretches lastVisible to at least
     * firstVisible plus this value.
     */
    public static final int PAGE_SIZE = 15;
    public PbQuickTradeMenuWindow menuWindow;
    /**
     * Labels and ids are parallel arrays that initMenuItems reads in pairs. Ids 100, 101 and 102
     * are the values onMenuItemClick switches on and onItemLongClick enables or disables. The
     * label at index 0 is rewritten for each pressed row, depending on whether that contract is
     * already self-selected.
     */
    public final static String MENU_TEXTS[] = {"删自选", "快买", "快卖"};
    public final static int MENU_IDS[] = {100, 101, 102};
    public ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * Filled by onItemLongClick and read by onMenuItemClick; the same instance is reused for every
     * long press.
     */
    public PbCodeInfo currentCode;
    /**
     * Holds the list that loadDataForTab most recently stored in mChildDataMap.
     */
    public ArrayList<PbNameTableItem> currentChildList;
    public ArrayList<PbMyTitleSetting> titleSettings;
    public DisplayMetrics screenMetrics;
    public ImageView leftArrow, rightArrow;
    public View headView;
    public PbTListView listView;
    /**
     * Row window used for subscriptions and row refreshes; onScroll overwrites both ends, and the
     * starting end of 20 covers one page plus five rows before any scroll event arrives.
     */
    public int firstVisible = 0;
    public int lastVisible = firstVisible + PAGE_SIZE + 5;
    /**
     * Sum of the group sizes added by loadDataForTab; onScroll caps lastVisible at totalCount - 1.
     */
    public int totalCount = 0;
    public PbTOfferHQRightListAdapter rightAdapter;
    public int mCurrentPosition = 0;
    public boolean isSelfStock = false;
    /**
     * Set by tab and title changes and consumed once by refreshAdapter, which then jumps the list
     * back to the first row.
     */
    public boolean needScrollTop = false;

    /**
     * Sort states form a right-shift cycle: sortAsc is 1 << 1 = 2, sortDesc is 1 << 0 = 1,
     * sortNone is 0 and sortCycleMax is sortDesc << sortAsc = 1 << 2 = 4. From none, sortFieldById
     * sets 4 and shifts it to 2 (ascending); the next click shifts 2 to 1 (descending), and the
     * one after shifts 1 to 0 (none again).
     */
    public static final int STATE_ON = 1, STATE_OFF = 0;
    public int sortNone = STATE_OFF;
    public int sortAsc = 1 << STATE_ON;
    public int sortDesc = 1 << STATE_OFF;
    public int sortCycleMax = sortDesc << sortAsc;
    /**
     * Indexed by header column, not by view id: entry k belongs to header view item(k+2).
     * refreshTitleViews reallocates both arrays to the column count, replacing these 20-slot
     * arrays.
     */
    public int[] sortTypes = new int[20];
    public int[] sortStates = new int[20];

    public TextView[] titleViews;
    public PbCHScrollView horizontalScrollView;

    public View headLayout;
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Slot 0 receives the number returned by the last live-quote subscription and slot 1 the
     * number of the last sort query; the handler compares each reply with slot 1 to recognise sort
     * results.
     */
    public int[] mRequestCode;

    /**
     * 按分组标题存放listView中的所有合约
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /**
     * Set by loadDataForTab to the last positive market id it processes, as a string;
     * refreshTitleViews matches it against each column's market list to pick a per-market label.
     */
    public String marketIdStr = "";

    /**
     * Messages pass through preHandleMessage first and are dropped when it returns false. what
     * 1000 carries request replies and 1002 carries pushed quote updates; 1001, 1003 and 1004 are
     * ignored, and any other value only closes the progress indicator and redraws the list.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg))
                return;
            switch (msg.what) {
                case 1001:
                case 1003:
                case 1004:
                    break;

                case 1000: {

                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        return;
                    }

                    // requestNO identifies which outgoing request this reply answers; it is
                    // compared with mRequestCode[1] for sort replies and looked up in the
                    // quick-trade manager for order replies.
                    int rid = dataBundle.getInt("requestNO");
                    int functionNo = dataBundle.getInt("functionNO");

                    Long errorNo = dataBundle.getLong("errorCode");
                    int isLastPack = dataBundle.getInt("isLastPack");
                    int size = dataBundle.getInt("size");
                    JSONObject jData = (JSONObject) dataBundle.getSerializable("jData");

                    // Empty payloads are skipped before either branch, so a sort reply with no
                    // body leaves the current rows and order untouched.
                    if (jData == null || jData.isEmpty())
                        break;

                    PbLog.e("handleMessage", jData.toJSONString());

                    // 排序请求的应答
                    if (mRequestCode[1] == rid && functionNo == 30) {
                        // A null result from parseSortStockData keeps the old rows; otherwise
                        // mDatas is refilled in place with the server order. The list is then
                        // redrawn and subscribed again with a freshly built key, because different
                        // contracts now sit in the visible window.
                        ArrayList<PbNameTableItem> newDatas = parseSortStockData(jData);
                        if (newDatas != null) {
                            mDatas.clear();
                            mDatas.addAll(newDatas);
                        }
                        // Creates the adapter on demand so the notify below always has a target.
                        if (rightAdapter == null) {
                            createRightAdapter();
                        }
                        rightAdapter.notifyDataSetChanged();
                        refreshAdapter();
                        subscribeData(null);
                        break;
                    }
                    // 快捷下单的应答
                    if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(rid)) {
                        // Only requests that the quick-trade manager holds, with function 6021,
                        // reach this point; the login type saved with the request is passed on to
                        // the auto-cancel queue.
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(rid);
                        if (requestItem == null) {
                            return;
                        }
                        String loginType = requestItem.mLoginType;
                        // A negative error code shows the text under key 2 in a modal alert that
                        // cannot be closed by tapping outside, and nothing is queued for
                        // cancellation.
                        if (errorNo < 0) {
                            String errorInfo = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托")
                                    .setMsg(errorInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", (View v) -> {
                                    }).show();
                            return;
                        }
                        // The order number stays empty when the reply has no data rows; otherwise
                        // it is the value under key 65 of the first row. It is queued for
                        // cancellation in both cases.
                        String entrustNo = "";
                        JSONArray jArry = (JSONArray) jData.get("data");
                        if (jArry != null && jArry.size() > 0) {
                            JSONObject item = (JSONObject) jArry.get(0);
                            if (item != null) {
                                entrustNo = item.getAsString("65");
                            }
                        }
                        Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // 放入自动撤单队列
                        PbEntrustNum info = new PbEntrustNum();
                        // The queued record carries the order number, a time of 0 and the saved
                        // login type, and the cancel manager is told to use this page id as both
                        // owner and receiver.
                        info.wtbh = entrustNo;
                        info.time = 0;
                        info.loginType = loginType;
                        PbAutoCancelTransactionManager.getInstance()
                                .setOwnerAndReceiver(mPagerId, mPagerId)
                                .emmitToCancelQueue(info);
                    }
                    break;
                }

                case 1002: {
                    Bundle dataBundle = msg.getData();
                    if (dataBundle == null) {
                        return;
                    }

                    // Only function 56005 carries a pop-up payload, which the hosting activity
                    // displays; every 1002 message then continues to the row refresh below.
                    int functionNO = dataBundle.getInt("functionNO");
                    int reservId = dataBundle.getInt("reservId");
                    if (functionNO == 56005) {
                        JSONObject jData = (JSONObject) dataBundle.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindow(jData, reservId);
                    }
                    closeProgress();

                    // The refresh range covers both the list's own visible rows and the tracked
                    // window, starting one row earlier. For example, with the list showing
                    // positions 5 to 12 and firstVisible 5, lastVisible 20, i runs from 4 to 19,
                    // bounded by mDatas.size().
                    int startIndex = Math.max(0, Math.min(listView.getFirstVisiblePosition(), firstVisible) - 1);
                    int endIndex = Math.max(listView.getLastVisiblePosition(), lastVisible);
                    for (int i = startIndex; i < mDatas.size() && i < endIndex; i++) {
                        PbNameTableItem item = mDatas.get(i);
                        if (item != null) {
                            PbStockRecord stockRecord = new PbStockRecord();
                            // Only rows whose quote record reports a new update are redrawn, by
                            // calling the adapter's getView on the existing child view instead of
                            // invalidating the whole list.
                            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);
                            if (stockRecord.HQRecord.isbNewUpdated()) {
                                // The +1 skips the list's header row: data index 5 with first
                                // visible position 5 maps to child 1. getChildAt returns null for
                                // an index outside the attached children.
                                View updateView = listView.getChildAt(i + 1 - listView.getFirstVisiblePosition());
                                rightAdapter.getView(i, updateView, listView);
                            }
                        }
                    }

                }
                break;

                default: {
                    closeProgress();
                    refreshAdapter();
                    break;
                }
            }
        }
    };

    /**
     * 刷新listView控件数据源
     */
    public final void refreshAdapter() {
        // A scroll-to-top request from a tab or title change is consumed here once, so later
        // refreshes keep the user's scroll position.
        if (needScrollTop) {
            listView.setSelection(0);
            needScrollTop = false;
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a subscription for rows firstVisible up to lastVisible, sends it to the quote module
     * and stores the request number in mRequestCode[0]. A non-null queryKey argument is sent as
     * given instead of the JSON built here; null means the fresh JSON is used. Nothing happens
     * when mDatas is empty, and nothing is sent when the quote module was not found.
     */
    public final void subscribeData(String queryKey) {
        if (mDatas != null && mDatas.size() > 0) {
            // 订阅当前可见范围内的合约
            ArrayList<PbNameTableItem> listData = new ArrayList<PbNameTableItem>();
            // Guarantees at least PAGE_SIZE rows. With firstVisible 10 and lastVisible 12,
            // lastVisible becomes 25 and rows 10 to 24 are taken, or fewer if the list ends
            // sooner. The new end is written back to the field, so the handler's refresh range
            // grows with it.
            if (lastVisible < firstVisible + PAGE_SIZE) {
                lastVisible = firstVisible + PAGE_SIZE;
            }
            for (int i = firstVisible; i < mDatas.size() && i < lastVisible; i++) {
                listData.add(mDatas.get(i));
            }

            // Each entry is a small JSON object with the market id under key 2 and the contract
            // code under key 3. The request puts this array under key 1 and, under key 5, the
            // field numbers derived from the current column settings.
            PbJSONArray marketCodeArray = new PbJSONArray();
            for (int i = 0; i < listData.size(); i++) {
                PbNameTableItem tableItem = listData.get(i);
                PbJSONObject ja = new PbJSONObject();
                ja.put("2", PbSTD.IntToString(tableItem.MarketID), false);
                ja.put("3", tableItem.ContractID, false);
                marketCodeArray.add(ja.getString());
            }
            PbJSONObject wordPara = new PbJSONObject();
            wordPara.put("1", marketCodeArray.getString(), true);
            wordPara.put("5", buildFieldNoArray(), true);

            String json = wordPara.toJSONString();
            if (queryKey == null) {
                queryKey = json;
            }
            if (moduleObject.mModuleObj != null) {
                mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_XH, PbUIPageDef.PBPAGE_ID_HQ_XH, 0, queryKey);
            }
            PbLog.i(TAG, queryKey);
        }
    }

    /**
     * Must be set before the fragment is shown; onResume and onHiddenChanged read it to hide the
     * title bar and tab strip and to attach the horizontal scroll view to the shared listener.
     */
    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }
    //从自定义行情页进入时隐藏分页及标题
    public boolean fromMyHQ = false;

    /**
     * Replaces the adapter bound to listView; it is rebuilt when column settings or the theme
     * change, and the handler creates one if a sort reply comes first.
     */
    public final void createRightAdapter() {
        rightAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext()
                , this, mDatas, false,
                16, 13, mActivity);
        listView.setAdapter(rightAdapter);
    }

    /**
     * Returns the static group map, so callers see the groups built by the latest loadDataForTab
     * call on any instance.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        horizontalListView = rootView.findViewById(R.id.hlv_listview);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        listView = rootView.findViewById(R.id.listView_right);
        leftArrow = rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = rootView.findViewById(R.id.pb_market_right_arrow);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        // initHeaderWidths must run before initViewColors, because it assigns headLayout, which
        // the color loop reads.
        initHeaderWidths();
        initViewColors();
        mflContent.addView(rootView);
    }

    // 下拉刷新：延时后重新订阅行情
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The one-second pause and the new subscription run on the AsyncTask's background
            // thread; only the adapter notify and onRefreshComplete run on the UI thread in
            // onPostExecute. The queryKey field is passed, so a null field means a freshly built
            // key.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscribeData(queryKey);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    rightAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    @Override
    public void addHViews(PbCHScrollView hsv) {
        // Links the given horizontal scroll view with the rows of listView through the shared
        // listener; when it is an observer view, this fragment also receives its scroll-stop
        // events.
        mListener.addHViews(hsv, listView);
        if (hsv instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hsv).setOnScrollStopListner(this);
        }
    }

    @Override
    public void initData() {
        // Sets the page id and points base-class message delivery at mHandler before anything can
        // subscribe. The quote module is looked up once into moduleObject, and every later
        // subscribe or sort call checks mModuleObj for null and skips the request if it is null.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        mDatas = new ArrayList<>();

        // A market list assigned before initData is kept; otherwise the global settings list is
        // used. initSortAdapter then uses horizontalListView, which only addChildView assigns.
        if (marketList == null) {
            marketList = PbGlobalData.getInstance().getXHsettingList();
        }
        currentCode = new PbCodeInfo();
        initMenuItems();
        initSortAdapter();
    }

    /**
     * Colors are applied by resource id and theme color key; the loop finds header views item2 to
     * item20 by name, the same ids used by initHeaderWidths and refreshTitleViews.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_up, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.head_rightlist, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 20; i++) {
            String itemName = String.format("item%d", i + 1);
            TextView itemView = headLayout.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            itemView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible, column settings edited elsewhere are detected, and
        // the header, adapter and titles are rebuilt before the new subscription. A title index
        // stored by showMineHQPageByIndex while hidden is applied only now, after the view
        // refresh.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isTitleSettingChanged()) {
                refreshTitleViews();
                createRightAdapter();
                refreshNewTitle();
            }
            subscribeData(queryKey);
            refreshAdapter();
            if (fromMyHQ) {
                mListener.addHScrollView(horizontalScrollView);
                mListener.resetToPos();
            }
            if (fromMyHQ) {
                hideViews();
            }
            if (pendingTitleShow) {
                pendingTitleShow = false;
                procTitleClick(mCurrentPosition);
            }
        }
    }
    /**
     * 隐藏分页及标题
     */
    public void hideViews() {
        // Either view may be missing, so each is checked; incl_head_titlebar comes from the base
        // fragment.
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        if (horizontalListView != null) {
            horizontalListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the pressed row's market, code, name and group data into currentCode, which the
        // menu callback later reads for self-select and quick trade.
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // 由于 listView 多了一个head的行数，所以，当点击某行的时候，位置应该-1
        if (mDatas.size() >= 1) {
            position = position - 1;
        }
        currentCode.ContractID = mDatas.get(position).ContractID;
        currentCode.ContractName = mDatas.get(position).ContractName;
        currentCode.MarketID = mDatas.get(position).MarketID;
        currentCode.GroupFlag = mDatas.get(position).GroupFlag;
        currentCode.GroupOffset = mDatas.get(position).GroupOffset;

        if (menuWindow == null) {
            menuWindow = new PbQuickTradeMenuWindow(mActivity, menuItems);
            menuWindow.setMenuClickCallback(this);

        }
        menuWindow.setOutsideTouchable(true);
        // 设置按钮的可操作性
        if (!isSpotSupported(currentCode)) {
            menuWindow.setButtonEnable(101, false);
            menuWindow.setButtonEnable(102, false);
        } else {
            menuWindow.setButtonEnable(101, true);
            menuWindow.setButtonEnable(102, true);
        }

        // 检查当前选择的合约是不是自选
        if (PbSelfStockManager.getInstance().isStockExist(currentCode.ContractID, currentCode.MarketID)) {
            // isSelfStock records what the first menu item will do when clicked: remove when true,
            // add when false.
            isSelfStock = true;
            menuWindow.setMenuItemText(0, "删自选");
        } else {
            isSelfStock = false;
            menuWindow.setMenuItemText(0, "加自选");
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup about one row height above the pressed row; a row whose top is at
        // screen y 800 with height 100 gives an offset of 705.
        int y = location[1] - view.getHeight() + 5;  //y为PopupWindow的Y偏移量
        menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y);
        return true;
    }

    @Override
    public void onMenuItemClick(int itemId) {
        // The popup is closed first, whichever item was chosen.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }

        switch (itemId) {
            case 100:
                if (isSelfStock) {// 删除自选
                    // 查找：
                    int findIndex = -1;
                    // Searches the self-selected list by case-insensitive code and exact market
                    // id, stops at the first match, and deletes the stored entry found at that
                    // index.
                    int selfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int i = 0; i < selfStockCount; i++) {
                        PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                        if (codeInfo == null) {
                            continue;
                        }
                        if (currentCode.ContractID.equalsIgnoreCase(codeInfo.ContractID) && currentCode.MarketID == codeInfo.MarketID) {
                            findIndex = i;
                            break;
                        }
                    }
                    PbCodeInfo modityItem = PbSelfStockManager.getInstance().getSelfStockByIndex(findIndex);
                    // A non-negative index means the deletion happened; only then is the flag
                    // cleared and a confirmation shown.
                    int deleteIndex = PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", modityItem);
                    if (deleteIndex >= 0) {
                        isSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }

                } else { // 添加自选
                    ArrayList<PbCodeInfo> modify_List = new ArrayList<PbCodeInfo>(1);
                    modify_List.add(currentCode);
                    // Result codes: non-negative means added, -1 means already present and -2
                    // means the list is full; any other negative value shows nothing.
                    int result = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", modify_List);
                    if (result >= 0) {
                        isSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (result == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 101: {
                // Quick buy loads the contract's current quote first. Markets matched by
                // isStockCash_GuPiao jump to the order page, markets matched by isStockCash_QH
                // open the quick-trade dialog, and any other market does nothing. Both paths first
                // require the contract to be in the spot list and show an alert when it is not.
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
                if (PbDataTools.isStockCash_GuPiao(currentCode.MarketID)) {
                    if (!checkSpotTrade(currentCode)) {
                        return;
                    }
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                } else if (PbDataTools.isStockCash_QH(currentCode.MarketID, currentCode.GroupFlag)) {
                    if (!checkSpotTrade(currentCode)) {
                        return;
                    }
                    // The dismiss listener makes this page the top page again and re-registers
                    // mHandler once the dialog closes, so replies and quote pushes reach this
                    // fragment; the subscription is then rebuilt.
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId);
                    subscribeData(null);
                }
            }
            break;
            case 102: {
                // Same flow as quick buy, with the buy flag set to false.
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
                if (PbDataTools.isStockCash_GuPiao(currentCode.MarketID)) {
                    if (!checkSpotTrade(currentCode)) {
                        return;
                    }
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                } else if (PbDataTools.isStockCash_QH(currentCode.MarketID, currentCode.GroupFlag)) {
                    if (!checkSpotTrade(currentCode)) {
                        return;
                    }
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);
                    subscribeData(null);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPagerId is set back to this page's id, the value the self-select and auto-cancel calls
        // pass as owner and receiver.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
        // Reloads the tab only when there are no rows. loadDataForTab can leave mDatas empty, so
        // the block below fills it from the chosen group and falls back to the entry keyed by
        // ALLINDEX when that group is empty. A chosen group that is missing from the map leaves
        // mDatas empty.
        if (mDatas == null || mDatas.size() <= 0) {
            loadDataForTab(mCurrentPosition);
        }
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> dzList = mChildDataMap.get(mChosedGroup);
            if (dzList != null && dzList.size() <= 0) {
                mChosedGroup = ALLINDEX;
                dzList = mChildDataMap.get(ALLINDEX);
            }
            if (dzList != null && dzList.size() > 0) {
                mDatas.addAll(dzList);
            }
        }
        // Rebuilds the header and adapter only when the global column settings differ from the
        // cached copy; on the first resume titleSettings is still null, so they are always rebuilt
        // then.
        if (isTitleSettingChanged()) {
            refreshTitleViews();
            createRightAdapter();
            refreshNewTitle();
        }
        if (mListener != null) {
            mListener.resetToPos();
        }
        subscribeData(queryKey);
        refreshAdapter();
        // Views are hidden here only while the fragment is visible; otherwise onHiddenChanged
        // hides them when it is shown.
        if (fromMyHQ && !this.isHidden()) {
            hideViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Tracks the visible window, capping lastVisible at totalCount - 1. With totalCount 30,
        // first item 25 and 8 visible, the end becomes 29 instead of 33.
        firstVisible = firstVisibleItem;
        lastVisible = firstVisible + visibleItemCount;
        if (lastVisible >= totalCount)
            lastVisible = totalCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时listView不接收广播并重新订阅请求，正在滚动中时不接收广播
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A fling state matches neither branch, so the registration stays as the drag left it
            // until the list goes idle and subscribes the new window.
            super.regHandler();
            subscribeData(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType sType) {
        // Horizontal scrolling of the column area pauses handler delivery the same way, but
        // resumes without a new subscription because the rows have not changed.
        if (sType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        // The arrows show which way more columns can be scrolled; at the left edge only the right
        // arrow remains.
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
    public void onThemeChanged() {
        // Recreating the adapter makes the rows pick up the new theme colors; sortAdapter only
        // needs a redraw.
        initBaseViewColors();
        initViewColors();
        createRightAdapter();
        if (listView != null) {
            listView.initPullViewColors();
        }
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the Data array, takes the first entry that has a Rank array, and turns each rank item
     * into a row: market id from key 11, contract code from key 10, and the other fields from that
     * market's name table when one is loaded. Returns null when jData is null, when there is no
     * Data array or when no entry has Rank; an empty Rank array gives an empty list.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> sortedStockList = null;
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return sortedStockList;
        }
        JSONArray quarArry = (JSONArray) jData.get("Data");

        if (quarArry != null) {
            for (int quarCount = 0, quarArryCount = quarArry.size(); quarCount < quarArryCount; quarCount++) {
                JSONObject item = (JSONObject) quarArry.get(quarCount);

                JSONArray rankArry = (JSONArray) item.get("Rank");
                if (rankArry == null)
                    continue;

                int count = rankArry.size();

                sortedStockList = new ArrayList<PbNameTableItem>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject codeItem = (JSONObject) rankArry.get(i);
                    short marketId = (short) PbSTD.StringToInt(codeItem.getAsString("11"));
                    String code = codeItem.getAsString("10");

                    PbNameTable nametable = PbHQDataManager.getInstance().getNameTable(marketId);

                    PbNameTableItem stockItem = new PbNameTableItem();
                    stockItem.MarketID = marketId;
                    stockItem.ContractID = code;
                    if (nametable != null) {
                        nametable.getItemData(stockItem, marketId, code);
                    }
                    sortedStockList.add(stockItem);

                }

                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return sortedStockList;
        }

        PbLog.i(TAG, "end parseSortStockData");
        return sortedStockList;
    }

    @Override
    public void showMineHQPageByIndex(int index) {
        // Only records the index; the tab switch happens in onHiddenChanged when the fragment is
        // next shown.
        mCurrentPosition = index;
        pendingTitleShow = true;
    }

    public boolean pendingTitleShow = false;

    /**
     * Switches to a tab by index. It resets the selection, the group and every column's sort
     * state, reloads the tab's groups and asks for a jump to the top on the next refresh. With
     * more than one group, mDatas is filled with every group in map order; otherwise it keeps what
     * loadDataForTab left.
     */
    public void procTitleClick(int position) {
        sortAdapter.setSeclection(position);
        horizontalListView.scrollToIndex(position);
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = sortNone;
            Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleViews[i].setCompoundDrawables(null, null, rightDrawable, null);
        }

        loadDataForTab(mCurrentPosition);
        firstVisible = 0;
        needScrollTop = true;
        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }

        subscribeData(null);
        refreshAdapter();
    }

    /**
     * Maps a clicked header view to its column index by comparing ids with item2 to item20, so
     * item2 gives column 0 and item3 gives column 1. itemViews is filled again on every click, and
     * the first match stops the search.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView itemViews[] = new TextView[20];

        @Override
        public void onClick(View view) {
            for (int i = 1; i < 20; i++) {
                String itemName = String.format("item%d", i + 1);
                itemViews[i - 1] = rootView.findViewById(mActivity.getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
                if (view.getId() == itemViews[i - 1].getId()) {
                    sortFieldById(i - 1, itemViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Collects the id of every column setting in order and has PbViewTools turn the list into the
     * value sent under key 5 of the subscription; titleSettings must already be filled by
     * refreshTitleViews.
     */
    public final String buildFieldNoArray() {
        ArrayList<String> list = new ArrayList<String>();
        for (PbMyTitleSetting iter : titleSettings) {
            list.add(iter.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(list);
    }

    /**
     * Splits the screen width into ninths: the name column item1 gets three and each of item2 to
     * item20 gets two. A 1080-pixel screen gives 360 and 240 pixels, so three data columns fit
     * beside the name. The header scroll view is then made the only one held by the shared
     * listener.
     */
    public final void initHeaderWidths() {
        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView_qh);
        headLayout = rootView.findViewById(R.id.hv_head);
        final DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        int width = dm.widthPixels;

        //initialize first item's width first
        int firstItemWidth = width * 3 / 9;
        View item = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.width = firstItemWidth;
        item.setLayoutParams(lp);

        for (int i = 1; i < 20; i++) {
            String itemName = String.format("item%d", i + 1);
            View view = headLayout.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width * 2 / 9;
            view.setLayoutParams(params);
        }
        mListener.clearHScrollView();
        mListener.addHScrollView(horizontalScrollView);
    }

    /**
     * 按指定字段请求当前合约列表的排序结果
     */
    public void requestGeneralData(int isSortAsc, int fieldID) {
        // Asks the quote service, with function number 30, for the current rows ordered by one
        // field, and saves the request number in mRequestCode[1] so the handler can recognise the
        // reply. The body holds the direction flag under key 2, the field under key 3 and the
        // contracts under key 4, each with its market under key 5 and its code under key 6.
        // sortFieldById passes 0 for ascending and 1 for descending.
        PbJSONArray stockList = new PbJSONArray();
        PbJSONObject pbJSONObject = new PbJSONObject();
        pbJSONObject.put("2", PbSTD.IntToString(isSortAsc), false);
        pbJSONObject.put("3", PbSTD.IntToString(fieldID), false);

        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem stockItem = mDatas.get(i);
            PbJSONObject item = new PbJSONObject();
            int marketId = stockItem.MarketID;
            item.put("5", PbSTD.IntToString(marketId), false);
            item.put("6", stockItem.ContractID, false);
            stockList.add(item.getString());
        }
        pbJSONObject.put("4", stockList.getString(), true);

        String json = pbJSONObject.toJSONString();
        if (moduleObject.mModuleObj != null) {
            mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_XH, PbUIPageDef.PBPAGE_ID_HQ_XH, 30, json);
        }
    }

    /**
     * Builds the tab strip from each market's name in marketList order, so a tab's position equals
     * the marketList index that loadDataForTab reads. The adapter is created once and reused; with
     * no market list the method returns before binding anything.
     */
    public final void initSortAdapter() {
        sortNames = new ArrayList<>();
        if (marketList == null)
            return;
        for (int i = 0; i < marketList.size(); i++) {
            sortNames.add(marketList.get(i).mName);
        }
        if (sortAdapter == null) {
            sortAdapter = new PbHLVAdapter(mActivity, sortNames, horizontalListView, 3);
        }
        horizontalListView.setAdapter(sortAdapter);
        horizontalListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                PbXianHuoFragment.this.onSortItemSelected(parent, view, position, id));
    }

    private void onSortItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Moving to a different tab closes the group sliding menu. The same resets as in
        // procTitleClick then run, plus a horizontal scroll reset and a header rebuild.
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        mListener.resetToPos();
        sortAdapter.setSeclection(position);
        sortAdapter.notifyDataSetChanged();
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = sortNone;
            Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleViews[i].setCompoundDrawables(null, null, rightDrawable, null);
        }

        loadDataForTab(mCurrentPosition);
        // refreshTitleViews loads the tab again and uses the marketIdStr set by the load above to
        // pick column labels; it also reallocates titleViews and sortStates, with every state set
        // to none.
        refreshTitleViews();
        firstVisible = 0;
        needScrollTop = true;
        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeData(null);
        refreshAdapter();
    }

    public final void refreshTitleViews() {
        // Rebuilds the column header from the global column settings. All nineteen data header
        // views are hidden first, then one is shown per setting in order, starting at item2, with
        // its label, right alignment, a width of two ninths of the screen and the unsorted icon.
        // Each column's sort field comes from the setting's sortType.
        headView = (LinearLayout) rootView.findViewById(R.id.hv_head);
        titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
        int columnCount = titleSettings.size();
        titleViews = new TextView[columnCount];
        sortTypes = new int[columnCount];
        sortStates = new int[columnCount];

        leftArrow.setVisibility(View.INVISIBLE);
        // More than three columns overflow the visible area, so the right arrow starts visible and
        // the left arrow hidden.
        if (columnCount > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        // hide all right items
        for (int i = 1; i < 20; i++) {
            String itemName = String.format("item%d", i + 1);
            TextView tv = headView.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            tv.setVisibility(View.GONE);
        }

        int itemIdx = 1;
        for (PbMyTitleSetting title : titleSettings) {
            String itemName = String.format("item%d", itemIdx + 1);
            TextView itemView = headView.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName()));
            String nameStr = title.name;
            String marketStr = title.market;
            String titleStr;
            // The default label is field 1 of the pipe-separated name.
            if (nameStr == null || nameStr.isEmpty()) {
                titleStr = "";
            } else {
                titleStr = PbSTD.GetValue(nameStr, 1, '|');
            }
            ArrayList<String> marketList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            // When both the market and name strings are set, up to ten pipe-separated fields of
            // each are read, stopping at the first empty one. The first market field that contains
            // marketIdStr as a substring picks the name field one position later, or the last name
            // if there are too few. For example, markets m1|m2 with names n1|n2|n3 and a match on
            // m2 give n3.
            if (marketStr != null && !marketStr.isEmpty() && !marketStr.equalsIgnoreCase("null") && nameStr != null && !nameStr.isEmpty()) {
                for (int i = 0; i < 10; i++) {
                    String str = PbSTD.GetValue(marketStr, i + 1, '|');
                    if (str.isEmpty()) {
                        break;
                    }
                    marketList.add(str);
                }
                for (int i = 0; i < 10; i++) {
                    String str = PbSTD.GetValue(nameStr, i + 1, '|');
                    if (str.isEmpty()) {
                        break;
                    }
                    nameList.add(str);
                }
                int nameCount = nameList.size();
                int marketCount = marketList.size();
                if (marketCount > 0) {
                    for (int i = 0; i < marketCount; i++) {
                        String marketItem = marketList.get(i);
                        if (marketItem.contains(marketIdStr)) {
                            if (i + 1 < nameCount) {
                                titleStr = nameList.get(i + 1);
                            } else {
                                titleStr = nameList.get(nameCount - 1);
                            }
                            break;
                        }

                    }
                }
            }

            itemView.setText(titleStr);
            itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = screenMetrics.widthPixels * 2 / 9;
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(0, 0, 20, 0);
            Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            itemView.setCompoundDrawables(null, null, rightDrawable, null);
            sortTypes[itemIdx - 1] = Integer.valueOf(title.sortType);
            sortStates[itemIdx - 1] = sortNone;
            titleViews[itemIdx - 1] = itemView;
            itemIdx++;
        } // for

        // Each header view gets its own listener instance.
        for (TextView item : titleViews) {
            item.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // Loads the tab again; for any tab but the first, mDatas is replaced by all groups in map
        // order, while tab 0 keeps what loadDataForTab left.
        loadDataForTab(mCurrentPosition);
        if (mCurrentPosition != 0) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
    }

    public final void refreshNewTitle() {
        rightAdapter.updateNewTitle();
    }

    /**
     * Creates one menu item per label and id pair, all sharing the same background, color and text
     * size (converted from pixels to dip). The popup is built once here, and onItemLongClick
     * rebuilds it only if the field has been cleared.
     */
    public final void initMenuItems() {
        menuItems = new ArrayList<>(MENU_TEXTS.length);
        for (int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; i++) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = MENU_TEXTS[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = MENU_IDS[i];
            item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);
        }

        menuWindow = new PbQuickTradeMenuWindow(mActivity, menuItems);
        menuWindow.setMenuClickCallback(this);
    }

    /**
     * Reports a change when no settings are cached, when the counts differ or when any position
     * fails isEQuqla; because positions are compared, the same columns in a new order count as a
     * change.
     */
    public final boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> titleList = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();

        if (titleSettings == null || titleSettings.size() != titleList.size()) {
            return true;
        } else {
            for (int i = 0; i < titleList.size(); i++) {
                PbMyTitleSetting item = titleList.get(i);
                PbMyTitleSetting item1 = titleSettings.get(i);
                if (!item.isEQuqla(item1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Performs the same lookup over the global spot list as isSpotSupported, with an exact market
     * id and a case-insensitive code, but also shows an alert when the contract is missing;
     * callers abort the trade on false.
     */
    public final boolean checkSpotTrade(PbCodeInfo codeInfo) {
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        boolean isSpotSupported = false;
        for (int i = 0; i < spotHY.size(); i++) {
            PbCodeInfo spotItem = spotHY.get(i);
            if (spotItem.MarketID == codeInfo.MarketID && spotItem.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                isSpotSupported = true;
                break;
            }
        }
        if (!isSpotSupported) {

            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", (View v) -> {
                    })
                    .show();
        }

        return isSpotSupported;
    }

    public final boolean isSpotSupported(PbCodeInfo codeInfo) {
        ArrayList<PbCodeInfo> spotHY = PbGlobalData.getInstance().getSpotHY();
        boolean isSpotSupported = false;
        for (int i = 0; i < spotHY.size(); i++) {
            PbCodeInfo spotItem = spotHY.get(i);
            if (spotItem.MarketID == codeInfo.MarketID && spotItem.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                isSpotSupported = true;
                break;
            }
        }
        return isSpotSupported;
    }

    @Override
    public void slidingMenuItemChange(String title) {
        // Every column's sort state and icon are reset first, even when the same group is picked
        // again. The ALLINDEX entry fills mDatas with every group in map order, and any other
        // title replaces it with that group's list. An unknown title returns early after
        // mChosedGroup has already been updated.
        super.slidingMenuItemChange(title);
        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = sortNone;
            Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleViews[i].setCompoundDrawables(null, null, rightDrawable, null);
        }

        if (mChosedGroup != title) {
            mChosedGroup = title;
            if (title.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> itemList = mChildDataMap.get(title);
                if (itemList == null)
                    return;

                mDatas.clear();
                mDatas.addAll(itemList);
            }
            tv_public_head_left.setText(mChosedGroup);
            subscribeData(null);
            refreshAdapter();
        }
    }

    /**
     * Bounds are set first because setCompoundDrawables draws the drawable with its current
     * bounds.
     */
    public void setDrawable(int id, TextView tv) {
        Drawable rightDrawable = getActivity().getResources().getDrawable(id);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * Every other column goes back to unsorted with the plain icon, so only one column is sorted
     * at a time. The clicked column then moves one step through the shift cycle described at the
     * state fields.
     */
    public void sortFieldById(int id, TextView tv) {
        for (int i = 0; i < titleViews.length; i++) {
            if (id != i) {
                sortStates[i] = sortNone;
                Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                titleViews[i].setCompoundDrawables(null, null, rightDrawable, null);
            }
        }

        // From unsorted, the state is first raised to sortCycleMax so that the shift below lands
        // on ascending: 0 becomes 4, then 2.
        if (sortStates[id] == sortNone) {
            sortStates[id] = sortCycleMax;
            setDrawable(R.drawable.pb_self_xiala, tv);
        }
        sortStates[id] = sortStates[id] >> 1;

        // Ascending and descending only send a request; the reordered rows appear when the handler
        // receives the reply.
        if (sortStates[id] == sortAsc) {
            setDrawable(R.drawable.pb_zx_img_zdf, tv);
            requestGeneralData(0, sortTypes[id]);
        } else if (sortStates[id] == sortDesc) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);
            requestGeneralData(1, sortTypes[id]);
        } else if (sortStates[id] == sortNone) {// 恢复之前的数据排序方式
            setDrawable(R.drawable.pb_self_xiala, tv);

            // Unsorted order is rebuilt locally without a request. The tab is reloaded and mDatas
            // is filled with the group named by mCurrentItem, or with all groups when it is
            // ALLINDEX; a group missing from the map returns without a refresh.
            loadDataForTab(mCurrentPosition);
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(mCurrentItem);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                } else if (items == null) {
                    return;
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }

            refreshAdapter();
            subscribeData(null);
        }
    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onMineHQTitleItemClick(int index) {
        // Acts only when the fragment is visible and was opened from the custom quote page; a
        // hidden fragment gets the index through showMineHQPageByIndex instead.
        if (!this.isHidden()) {
            if (fromMyHQ) {
                mCurrentPosition = index;
                procTitleClick(index);
            }
        }
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        // Stores the index without loading; it takes effect on the next load that reads
        // mCurrentPosition.
        mCurrentPosition = index;
    }

    /*
     * 根据Tab页加载数据，构建合约对照表
     */
    public final void loadDataForTab(int position) {
        // Rebuilds the shared group map for one tab of marketList, which must hold that index.
        // Each menu with a title becomes one map entry, in menu order, holding the rows its rules
        // match; a later menu whose title is already in the map is skipped. mDatas is cleared for
        // each menu and used as the collecting buffer, so afterwards it holds only the last menu's
        // rows.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }

        // The map is static, so clearing it here also clears the groups seen through
        // getHQTableItemMap and by any other instance.
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }

        if (marketList == null) {
            return;
        }

        PbCUserMarket userMarket = marketList.get(position);

        ArrayList<PbCUserMarketMenu> marketMenuList = userMarket.getMarketMenuList();

        for (int i = 0; i < marketMenuList.size(); i++) {

            PbCUserMarketMenu userMarketMenu = marketMenuList.get(i);

            String title = userMarketMenu.mTitle;

            mDatas.clear();
            if (title != null) {

                ArrayList<PbCUserMarketMenuRule> ruleList = userMarketMenu.mRules;

                for (PbCUserMarketMenuRule rule : ruleList) {
                    // Rules whose market id is zero or negative are ignored, as are markets
                    // without a loaded name table. MarketAndCode picks rows by code,
                    // MarketAndGroup by group code and Market takes the whole market; any other
                    // category adds nothing.
                    short marketId = (short) PbSTD.StringToInt(rule.mMarketID);

                    if (marketId > 0) {
                        // Overwritten for each rule, so refreshTitleViews later sees the tab's
                        // last positive market id.
                        marketIdStr = PbSTD.IntToString(marketId);
                        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                        if (nameTable == null) {
                            continue;
                        }
                        String ruleCategory = rule.mCategory;
                        ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
                        if (ruleCategory.equalsIgnoreCase("MarketAndCode")) {
                            // 市场与合约代码规则
                            items = nameTable.getDataByCode(marketId, rule.mCode);
                            mDatas.addAll(items);
                        } else if (ruleCategory.equalsIgnoreCase("MarketAndGroup")) {
                            // 市场与合约分组规则
                            items = nameTable.getDataByGroup(marketId, rule.mGroupCode);
                            mDatas.addAll(items);
                        } else if (ruleCategory.equalsIgnoreCase("Market")) {
                            // 市场规则
                            items = nameTable.getData(marketId);
                            mDatas.addAll(items);
                        }

                    }
                } // for

                if (!mChildDataMap.containsKey(title)) {
                    currentChildList = new ArrayList<>();
                    currentChildList.addAll(mDatas);
                    mChildDataMap.put(title, currentChildList);
                    // The new group's size is added to totalCount, which onScroll uses as its cap.
                    totalCount += currentChildList.size();
                }

            }
        }

    }

    /**
     * Runs when a quick-trade dialog closes. It makes this page the top UI page again and
     * re-registers mHandler with its UI listener, so replies and quote pushes for this page are
     * handled here once more.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

}
