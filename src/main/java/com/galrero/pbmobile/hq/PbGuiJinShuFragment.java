/*
 * Shows one tab strip of user-configured markets and, under it, a scrollable quote list for the
 * chosen market's contracts, grouped by menu title. loadChildData builds the groups from name
 * tables into the static mChildDataMap, and mDatas holds the rows on screen. subscribeQuotes asks
 * the HQ service for pushes on just the visible window; the handler repaints changed rows in
 * place. Header clicks cycle a column through ascending, descending and original order via a sort
 * query. A long press opens a menu that adds or removes the contract from the self-stock list, or
 * starts a quick buy or sell.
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
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGuiJinShuFragment extends PbHQBaseFragment
        implements AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener,
        PbQuickTradeMenuWindow.MenuClickCallback, AdapterView.OnItemLongClickListener,
        OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {

    /**
     * Tag passed to PbLog for every log line written by this fragment.
     */
    public static final String LOG_TAG = "PbGuiJinShuFragment";// 日志输出标志

    /**
     * Header loops run i from 1 to MAX_VISIBLE_TITILES + 1, which covers the sixteen sortable
     * header labels item2 through item17.
     */
    public static final int MAX_VISIBLE_TITILES = 15;

    /**
     * Matches the sortType value that sortFieldById sends with requestGeneralData for SORT_UP (0);
     * SORT_ORDER_DESC matches the 1 sent for SORT_DOWN.
     */
    public static final int SORT_ORDER_ASC = 0;
    public static final int SORT_ORDER_DESC = 1;

    public View headView;

    /**
     * Data-index window [visibleStart, visibleEnd) that onScroll keeps up to date; the end is
     * exclusive and clamped to mDatas.size(), and it bounds both the subscription and the push
     * repaint.
     */
    public int visibleStart = 0;
    public int visibleEnd = 20;
    public int totalItemCount = 0;

    public PbModuleObject moduleObject;
    /**
     * Slot 0 keeps the number of the latest quote subscription and slot 1 that of the latest sort
     * query; the handler matches replies against slot 1.
     */
    public int[] mRequestCode;// request numbers returned by the HQ service
    public String subscribeKey;

    public static final String ALLINDEX = "全部";

    public View contentView;
    public PbTListView rightListView;
    public PbTOfferHQRightListAdapter rightAdapter;

    public int mCurrentPosition = 0; // 标示当前是第几个标签

    /**
     * Static, so every instance of this fragment shares one map. Insertion order follows the
     * market's menu order, so joining all the values gives the combined list.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap; // 数据;Key:Title

    public ArrayList<PbNameTableItem> childItems;

    public PbHorizontalListView titleListView;
    public ArrayList<String> marketNames; // 大类容器

    public ArrayList<PbCUserMarket> userMarkets; // 大类容器

    public PbHLVAdapter titleAdapter; // 大类的适配器

    public DisplayMetrics screenMetrics;

    public List<PbCHScrollView> mQHHSVList = null; // 滑动

    public TextView[] sortLabels;

    public View itemHeaderView; // 表头视图

    /**
     * Set by a tab change so the next notifyRightDataChanged jumps the list back to its first row,
     * then cleared.
     */
    public boolean needScrollToTop = false;

    public ImageView leftArrow;
    public ImageView rightArrow;

    public PbCHScrollView headerScrollView;

    public ArrayList<PbMyTitleSetting> titleSettings;

    /**
     * Sort cycle values chosen so a right shift walks SORT_START (4) to SORT_UP (2), then to
     * SORT_DOWN (1), then to SORT_NONE (0); see sortFieldById.
     */
    public int SORT_NONE = 0, SORT_UP = 2, SORT_DOWN = 1, SORT_START = 4;

    public int[] fieldIds = new int[] { 29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};


    /**
     * These 17-slot arrays are replaced in initTitleViews by arrays sized to the title setting
     * count. Index k belongs to header label item(k + 2).
     */
    public int[] sortFieldIds = new int[17];

    public int[] sortStates = new int[17];

    public ArrayList<PbNameTableItem> mDatas; // rightlist数据

    public PbQuickTradeMenuWindow menuWindow;

    public ArrayList<PbQuickTradeMenuItem> menuItems;

    /**
     * Filled by onItemLongClick and read later by onMenuItemClick, so it always describes the row
     * the menu was last opened for.
     */
    public PbCodeInfo selectedCode;

    public boolean isInSelfStock = false;

    public static final String[] MENU_TEXTS = new String[] { "删自选", "快买", "快卖" };

    /**
     * Menu ids line up by index with MENU_TEXTS and are the cases handled in onMenuItemClick and
     * enabled or disabled in onItemLongClick.
     */
    public static final int[] MENU_IDS = new int[] { 100, 101, 102 };

    public PbHandler mHandler = new PbHandler() {
        public void handleMessage(Message msg) {
            // Messages that the base class's preHandleMessage turns down are dropped before any
            // work.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle b = null;
            int requestNo;
            long errorCode;
            switch (msg.what) {
                case 1000: {
                    b = msg.getData();
                    if (null == b) {
                        return;
                    }
                    requestNo = b.getInt("requestNO");
                    int functionNo = b.getInt("functionNO");
                    errorCode = b.getLong("errorCode");
                    JSONObject jData = (JSONObject) b.getSerializable("jData");
                    if (null == jData || jData.isEmpty())
                        return;
                    PbLog.e("handleMessage", jData.toJSONString());
                    // A reply to the latest sort query (function 30) replaces the rows with the
                    // ranked list, then subscribes again so pushes follow the new order. A null
                    // parse result leaves the old rows untouched.
                    if (mRequestCode[1] == requestNo && functionNo == 30) {
                        ArrayList<PbNameTableItem> tmpdatas = parseSortStockData(jData);
                        if (tmpdatas != null) {
                            mDatas.clear();
                            mDatas.addAll(tmpdatas);
                        }

                        if (rightAdapter == null) {
                            createRightAdapter();
                        }
                        rightAdapter.notifyDataSetChanged();
                        subscribeQuotes(null);
                    } else if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNo))) {
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNo));
                        if (item == null) {
                            return;
                        }
                        String loginType = item.mLoginType;
                        // A negative error code shows the message from field "2" in a dialog that
                        // can't be dismissed by touching outside it.
                        if (errorCode < 0) {
                            String errorMsg = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(errorMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> onEntrustAlertConfirm(v)).show();
                        } else {
                            String wtbh = "";
                            // The order number is taken from field "65" of the first record in
                            // "data"; it stays empty if that array is missing or empty, and is
                            // queued with time 0 for the auto-cancel manager.
                            JSONArray dataArr = (JSONArray) jData.get("data");
                            if (dataArr != null && dataArr.size() > 0) {
                                JSONObject dataObj = (JSONObject) dataArr.get(0);
                                if (dataObj != null) {
                                    wtbh = dataObj.getAsString("65");
                                }
                            }
                            Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            PbEntrustNum pbEntrustNum = new PbEntrustNum();
                            pbEntrustNum.wtbh = wtbh;
                            pbEntrustNum.time = 0;
                            pbEntrustNum.loginType = loginType;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(pbEntrustNum);
                        }
                    }
                }
                break;
                // Push update: only module 90000 is handled. Rows whose quote record has a new
                // update are rebound by calling getView on the child view already showing them,
                // which avoids a full list refresh.
                case 1002:
                {
                    b = msg.getData();
                    if (null == b) {
                        return;
                    }
                    int functionNo = b.getInt("functionNO");
                    int reservId = b.getInt("reservId");
                    int moduleId = b.getInt("moduleId");
                    // The progress indicator is closed before the module check, so pushes from
                    // other modules also close it.
                    closeProgress();
                    if (moduleId != 90000) {
                        return;
                    }
                    if (rightListView == null || mDatas == null) {
                        return;
                    }

                    int realIndex;
                    int firstItemIndex;
                    int lastItemIndex;
                    int startPos = 0;
                    int endPos = 0;
                    int dataIndex;

                    startPos = visibleStart;
                    endPos = visibleEnd;
                    firstItemIndex = rightListView.getFirstVisiblePosition();
                    lastItemIndex = rightListView.getLastVisiblePosition();
                    int headerCount = rightListView.getHeaderViewsCount();
                    int offset = 1;
                    // With a header row, list position = data index + offset. When the list sits
                    // at the top, offset is the header count; otherwise it is 1. For example, with
                    // one header and first visible position 5, data index 6 maps to child 6 + 1 -
                    // 5 = 2.
                    if (headerCount > 0) {
                        startPos = visibleStart;
                        endPos = visibleEnd;
                        if (firstItemIndex == 0) {
                            offset = headerCount;
                        }
                    } else {
                        // Without headers the repaint range grows to the union of the list's
                        // visible positions and the subscribed window, and list positions equal
                        // data indices.
                        startPos = Math.min(firstItemIndex, visibleStart);
                        endPos = Math.max(lastItemIndex, visibleEnd);
                        offset = 0;
                    }

                    for (dataIndex = startPos; dataIndex < mDatas.size() && dataIndex < endPos; dataIndex++) {
                        PbNameTableItem codeInfo = mDatas.get(dataIndex);
                        if (codeInfo == null) {
                            continue;
                        }
                        PbStockRecord record = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false);
                        if (record.HQRecord.isbNewUpdated() == true) {// quote was updated
                            realIndex = dataIndex + offset - firstItemIndex;
                            // Clamping to zero keeps getChildAt from being asked for a negative
                            // child when a data index sits above the first visible position.
                            if (realIndex < 0) {
                                realIndex = 0;
                            }
                            View view = rightListView.getChildAt(realIndex);
                            rightAdapter.getView(dataIndex, view, rightListView);
                        }
                    }
                }
                break;
                // These message codes are accepted but cause no action.
                case 1001:
                case 1003:
                case 1004: {
                }
                break;
                default:
                // Any other code closes the progress indicator and refreshes the whole list.
                closeProgress();
                notifyRightDataChanged();
                break;
            }
        }
    };

    public static void onEntrustAlertConfirm(View v) {

    }

    /**
     * Pull-to-refresh: waits one second on a background thread, resubscribes with subscribeKey
     * (null builds a fresh request), then on the UI thread refreshes rows and ends the pull
     * animation.
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscribeQuotes(subscribeKey);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    rightAdapter.notifyDataSetChanged();
                    rightListView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    public boolean pendingTabSwitch = false;
    /**
     * Tab strip click: resets the sliding menu, group choice and every sort arrow, rebuilds the
     * groups for the new market, and shows all of its rows from the top.
     */
    private void onTitleClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The sliding group menu is hidden only when a different tab is chosen; clicking the
        // current tab leaves it as it is.
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        mListener.resetToPos();// 重置下拉刷新距离
        titleAdapter.setSeclection(position);
        titleAdapter.notifyDataSetChanged();
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < sortLabels.length; i++) {
            sortStates[i] = SORT_NONE;
            Drawable downArrow = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);

            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

            sortLabels[i].setCompoundDrawables(null, null, downArrow, null);
        }

        loadChildData(mCurrentPosition);
        visibleStart = 0;
        needScrollToTop = true;

        // With at most one group the group label on the left is hidden and mDatas keeps what
        // loadChildData left; otherwise the label reads ALLINDEX and the rows become every group
        // joined in map order.
        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);// 显示全部
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeQuotes(null);
        notifyRightDataChanged();
    }

    /**
     * Subscribes to pushes for the rows in the visible window. The request holds key "1", a list
     * of {"2": market, "3": contract}, and key "5", the field numbers of the current title
     * columns. A non-null keyString is sent unchanged instead. An empty mDatas sends nothing, and
     * without a loaded HQ module only the log line is written.
     */
    public final void subscribeQuotes(String keyString) {// 订阅实时行情
        if (mDatas == null || mDatas.size() <= 0)
            return;
        ArrayList<PbNameTableItem> visibleObjs = new ArrayList<PbNameTableItem>();

        for (int i = visibleStart; i < mDatas.size() && i < visibleEnd; i++) {
            visibleObjs.add(mDatas.get(i));
        }
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < visibleObjs.size(); i++) {
            PbNameTableItem obj = visibleObjs.get(i);
            PbJSONObject jsonjectContract = new PbJSONObject();
            jsonjectContract.put("2", PbSTD.IntToString(obj.MarketID), false);
            jsonjectContract.put("3", obj.ContractID, false);
            array.add(jsonjectContract.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", array.getString(), true);
        jsonObject.put("5", getSubscribeFieldNos(), true);
        String subscribeString = keyString;
        if (keyString == null) {
            subscribeString = jsonObject.toJSONString();
        }

        if (moduleObject.mModuleObj != null) {
            // The returned request number replaces the previous one in slot 0.
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 0, subscribeString);
        }
        PbLog.i(LOG_TAG, subscribeString);
    }

    /**
     * Builds a fresh adapter over the shared mDatas list and attaches it, so later changes to
     * mDatas only need notifyDataSetChanged. Called again after theme or column changes.
     */
    public final void createRightAdapter() {
        rightAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(),
                mActivity.getApplicationContext(), this, mDatas, false, 16, 14, mActivity);
        rightListView.setAdapter(rightAdapter);
    }

    /**
     * Rebuilds the sortable header from the saved title settings. It hides all sixteen labels,
     * then shows one per setting starting at item2, each 2/9 of the screen wide, with a down arrow
     * and a click listener.
     */
    public final void initTitleViews() {
        titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
        int titleCount = titleSettings.size();
        sortLabels = new TextView[titleCount];
        sortFieldIds = new int[titleCount];
        sortStates = new int[titleCount];

        leftArrow.setVisibility(View.INVISIBLE);

        String identId = null;
        // The first column is 3/9 of the screen wide and each sortable one 2/9, so three columns
        // fill the width exactly (3/9 + 3 × 2/9 = 1). A fourth means horizontal scrolling, which
        // is what the right arrow hints at.
        if (titleCount > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        for (int i = 1; i < MAX_VISIBLE_TITILES + 2; i++) {// sortable columns are item2 to item17
            identId = String.format("item%d", i + 1);

            TextView item = (TextView) headView.findViewById(getResources().getIdentifier(identId, "id", mActivity.getPackageName()));
            item.setVisibility(View.GONE);
        }

        int index = 1;
        for (PbMyTitleSetting setting : titleSettings) {
            identId = String.format("item%d", ++index);
            TextView item = (TextView) headView.findViewById(getResources().getIdentifier(identId, "id", mActivity.getPackageName()));

            String titleName = setting.name;
            if (titleName != null && !titleName.isEmpty()) {
                item.setText(titleName);
                item.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();

            layoutParams.width = screenMetrics.widthPixels * 2 / 9;

            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, 20, 0);
            Drawable downArrow = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
            item.setCompoundDrawables(null, null, downArrow, null);
            // Setting k, found at label item(k + 2), stores its sort field and a cleared state at
            // index k = index - 2; for example, the first setting fills index 0 from item2.
            sortFieldIds[index - 2] = Integer.valueOf(setting.sortType);
            sortStates[index - 2] = SORT_NONE;
            sortLabels[index - 2] = item;
        }

        for (TextView v : sortLabels) {
            v.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        loadChildData(mCurrentPosition);
        // On tab 0, mDatas keeps what loadChildData last placed there. On any other tab it is
        // rebuilt as all groups joined.
        if (mCurrentPosition != 0) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
    }

    public final void updateRightTitle() {
        rightAdapter.updateNewTitle();
    }

    /**
     * Inflates the layout and wires scrolling, pull-to-refresh and long press before the view is
     * added to the base container. initHeaderViews must run before initViewColors, which reads
     * itemHeaderView.
     */
    @Override
    public void addChildView() {
        contentView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);

        titleListView = (PbHorizontalListView) contentView.findViewById(R.id.hlv_listview);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        rightListView = (PbTListView) contentView.findViewById(R.id.listView_right);

        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        headView = (LinearLayout) contentView.findViewById(R.id.hv_head);

        rightListView.setOnScrollListener(this);
        rightListView.setonRefreshListener(refreshListener);
        rightListView.removeAllRelatedListView();
        initQuickTradeMenu();
        initHeaderViews();
        initViewColors();
        rightListView.setOnItemLongClickListener(this);
        mflContent.addView(contentView);
    }

    /**
     * Links each row's horizontal scroller to the list through the base listener. Observer
     * scrollers also report scroll start and stop back to onScrollChanged here.
     */
    @Override
    public void addHViews(PbCHScrollView hview) {
        mListener.addHViews(hview, rightListView);
        if (hview instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView)hview).setOnScrollStopListner(this);
        }
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    public void hideViews() {
        if (incl_head_titlebar != null)
            incl_head_titlebar.setVisibility(View.GONE);
        if (titleListView != null)
            titleListView.setVisibility(View.GONE);
    }

    /**
     * Sets this page's id, routes base messages to mHandler, and looks up the HQ module. That
     * module must be found for subscriptions and sort queries to be sent. The market list is read
     * from global settings only once.
     */
    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        mDatas = new ArrayList<>();

        if (userMarkets == null)
            userMarkets = PbGlobalData.getInstance().getGJSsettingList();

        initTitleAdapter();
    }

    /**
     * Applies theme colors to the tab strip, divider lines, header background and every header
     * label; the label loop covers item2 through item17.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_up, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_down, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.head_rightlist, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        String identId;
        for (int i = 1; i < MAX_VISIBLE_TITILES + 2; i++) {
            identId = String.format("item%d", i + 1);
            TextView tvTitle = (TextView) itemHeaderView.findViewById(getResources().getIdentifier(identId, "id",
                    mActivity.getPackageName()));
            tvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * When the fragment is shown again it resubscribes and refreshes. In my-HQ mode it also hides
     * its own title views, reattaches the header scroller and applies any tab switch queued by
     * showMineHQPageByIndex.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            subscribeQuotes(subscribeKey);
            notifyRightDataChanged();
            if (fromMyHQ) {
                hideViews();
                mListener.addHScrollView(headerScrollView);
                mListener.resetToPos();// 重置下拉刷新距离
            }
            if (pendingTabSwitch) {
                pendingTabSwitch = false;
                procTitleClick(mCurrentPosition);
            }
        }
    }

    /**
     * Opens the quick menu for the pressed row. The list is non-empty at this point, so the
     * position is always shifted down by one to skip the header row of the pull-to-refresh list.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }

        int correctPos = position;
        if (mDatas.size() >= 1) {
            correctPos = position - 1;
        }
        PbNameTableItem tableItem = mDatas.get(correctPos);

        if (tableItem == null) {
            return false;
        }

        // The row's identity is copied into the shared selectedCode object, not replaced, so the
        // menu callback reads these same fields.
        selectedCode.ContractID = tableItem.ContractID;
        selectedCode.ContractName = tableItem.ContractName;
        selectedCode.MarketID = tableItem.MarketID;
        selectedCode.GroupFlag = tableItem.GroupFlag;
        selectedCode.GroupOffset = tableItem.GroupOffset;

        if (menuWindow == null) {
            menuWindow = new PbQuickTradeMenuWindow(mActivity, menuItems);
            menuWindow.setMenuClickCallback(PbGuiJinShuFragment.this);
        }
        menuWindow.setOutsideTouchable(true);

        // Contracts that isStockSHGoldXH accepts get other texts for the buy and sell entries
        // (indices 1 and 2) than all other contracts.
        if (PbDataTools.isStockSHGoldXH(selectedCode.MarketID, selectedCode.GroupFlag)) {
            menuWindow.setMenuItemText(1, "买入");
            menuWindow.setMenuItemText(2, "卖出");
        } else {
            menuWindow.setMenuItemText(1, "快买");
            menuWindow.setMenuItemText(2, "快卖");
        }

        // Buy (101) and sell (102) are disabled for contracts that isStockGJSXH accepts but
        // isStockSHGoldXH does not, and enabled for every other contract.
        if (PbDataTools.isStockGJSXH(selectedCode.MarketID, selectedCode.GroupFlag) && !PbDataTools.isStockSHGoldXH(selectedCode.MarketID, selectedCode.GroupFlag)) {
            menuWindow.setButtonEnable(101, false);
            menuWindow.setButtonEnable(102, false);
        } else {
            menuWindow.setButtonEnable(101, true);
            menuWindow.setButtonEnable(102, true);
        }

        // The first entry's text and isInSelfStock both follow whether the contract is already in
        // the self-stock list, and onMenuItemClick uses the flag to pick add or delete.
        if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID) == true) {
            isInSelfStock = true;
            menuWindow.setMenuItemText(0, "删自选");
        } else {
            isInSelfStock = false;
            menuWindow.setMenuItemText(0, "加自选");
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = location[1];

        // The popup's top is placed at the row's screen top minus the row height plus 5 px; for a
        // row at y = 800 that is 120 px tall it appears at y = 685, just above the row.
        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT,  0, height - view.getHeight() + 5);
        return true;
    }

    @Override
    public void onMenuItemClick(int menuid) {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }

        switch (menuid) {
            case 100:
                if (isInSelfStock) {
                    // The self-stock index is found by a case-insensitive contract match plus an
                    // equal market id; it stays -1 if no entry matches.
                    int posIndex = -1;
                    final int size = PbSelfStockManager.getInstance().getSelfStockList().size();
                    for (int i = 0; i < size; i++) {
                        if (selectedCode.ContractID.equalsIgnoreCase(PbSelfStockManager.getInstance().getSelfStockList().get(i).ContractID) && selectedCode.MarketID == PbSelfStockManager
                                .getInstance().getSelfStockList().get(i).MarketID) {
                            posIndex = i;
                            break;
                        }
                    }
                    PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(posIndex);
                    if (PbSelfStockManager.getInstance().delSelfStock(mPagerId, mPagerId, "3", codeInfo) >= 0) {
                        isInSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ArrayList<PbCodeInfo> addList = new ArrayList<>(1);
                    addList.add(selectedCode);
                    // A result of 0 or more means the contract was added, -1 means it already
                    // exists, and -2 means the list is full. Any other negative result shows no
                    // message.
                    int ret_add = PbSelfStockManager.getInstance().addSelfStock(mPagerId, mPagerId, "3", addList);
                    if (ret_add >= 0) {
                        isInSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (ret_add == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (ret_add == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case 101: {
                // Visitors without a token are sent to the register page when the check for
                // "802000" is required, and no trade starts.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }

                PbStockRecord stkRd = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stkRd, selectedCode.MarketID, selectedCode.ContractID, false);
                // TD contracts that pass checkGoldTradable get an in-page quick trade dialog. Its
                // dismiss listener re-registers this page, and the subscription is renewed. XH
                // contracts jump to the gold order page instead, and any other contract does
                // nothing.
                if(PbDataTools.isStockSHGoldTD(selectedCode.MarketID,selectedCode.GroupFlag)) {
                    if (!checkGoldTradable(selectedCode))
                        return;
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    // The first argument true means buy; case 102 passes false for sell and
                    // otherwise follows the same steps.
                    PbQuickTradeManager.getInstance().quickTrade(true, stkRd, mPagerId);
                    subscribeQuotes(null);
                } else if(PbDataTools.isStockSHGoldXH(selectedCode.MarketID, selectedCode.GroupFlag)) {
                    if (!checkGoldTradable(selectedCode))
                        return;
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, stkRd, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                }
            }
            break;
            case 102: {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbStockRecord stkRd = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stkRd, selectedCode.MarketID, selectedCode.ContractID, false);
                if(PbDataTools.isStockSHGoldTD(selectedCode.MarketID,selectedCode.GroupFlag)) {
                    if (!checkGoldTradable(selectedCode))
                        return;
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(false, stkRd, mPagerId);
                    subscribeQuotes(null);
                } else if(PbDataTools.isStockSHGoldXH(selectedCode.MarketID, selectedCode.GroupFlag)) {
                    if (!checkGoldTradable(selectedCode))
                        return;
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, stkRd, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                }
            }
            break;

        }
    }

    @Override
    public void onMineHQTitleItemClick(int position) {
        if (isHidden() || !fromMyHQ)
            return;
        mCurrentPosition = position;
        procTitleClick(position);
    }

    /**
     * Reloads groups when no rows exist. If still empty, it falls back from the chosen group to
     * the ALLINDEX group when the chosen group has no items. It rebuilds the header and adapter if
     * the saved column settings changed, then resubscribes and refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
        if (mDatas == null || mDatas.size() <= 0) {
            loadChildData(mCurrentPosition);
        }

        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> data = mChildDataMap.get(mChosedGroup);
            // An empty group falls back to ALLINDEX; a group missing from the map yields null and
            // adds nothing.
            if (data != null && data.size() <= 0) {
                mChosedGroup = ALLINDEX;
                data = mChildDataMap.get(ALLINDEX);
            }
            if (data != null && data.size() > 0) {
                mDatas.addAll(data);
            }
        }
        if (isTitleSettingChanged()) {
            initTitleViews();
            createRightAdapter();
            updateRightTitle();
        }

        if (null != mListener) {
            mListener.resetToPos();
        }
        subscribeQuotes(subscribeKey);
        notifyRightDataChanged();
        if (fromMyHQ) {
            hideViews();
        }
    }

    /**
     * Turns list positions into the data window. When the list reports more items than mDatas, the
     * extra is the header row. For example, with firstVisibleItem 5 and 10 visible items the
     * window is 4 to 14, then clamped to mDatas.size().
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mDatas == null) {
            return;
        }
        if (totalItemCount > mDatas.size()) {// 比实际数据多一个headerview
            // At the top the header takes one visible slot, so one fewer data row is counted.
            if (firstVisibleItem <= 0) {
                visibleStart = 0;
                visibleEnd = visibleStart + visibleItemCount - 1;
            } else {
                visibleStart = firstVisibleItem - 1;
                visibleEnd = visibleStart + visibleItemCount;
            }
        } else {
            visibleStart = firstVisibleItem;
            visibleEnd = visibleStart + visibleItemCount;
        }
        if (visibleEnd > mDatas.size()) {
            visibleEnd = mDatas.size();
        }
    }

    /**
     * Horizontal column scrolling pauses push handling until it stops, the same way vertical touch
     * scrolling does.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        }else {
            super.unRegHandler();
        }
    }

    /**
     * Only the idle state re-registers the handler and resubscribes for the new window; touch
     * scrolling pauses pushes, and fling changes nothing here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动停止
            super.regHandler();
            subscribeQuotes(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//滑动中需要暂停hq的接收刷新
            super.unRegHandler();
        }
    }

    /**
     * The arrows show which way the header can still scroll: only right at the left edge, both in
     * the middle, only left at the right edge.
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

    @Override
    public void onScrollStoped() {

    }

    /**
     * Theme change: base and own colors are applied again, and the adapter is rebuilt so rows pick
     * up new colors. The first visible position is restored afterwards, and the quick menu is
     * rebuilt with the new item background.
     */
    @Override
    public void onThemeChanged() {
        initBaseViewColors();
        initViewColors();
        int tmpPosition = 0;
        if (rightListView != null) {
            tmpPosition = rightListView.getFirstVisiblePosition();
        }
        createRightAdapter();
        if (rightListView != null) {
            rightListView.initPullViewColors();
            rightListView.setSelection(tmpPosition);
        }
        if (titleAdapter != null) {
            titleAdapter.notifyDataSetChanged();
        }
        initQuickTradeMenu();
    }

    /**
     * Reads a sort reply: from "Data" it takes the first entry that has a "Rank" array, reads
     * market id from field "11" and contract id from field "10" of each element, and fills names
     * from the market's name table when one exists. It returns null when "Data" is absent or no
     * entry has "Rank", and an empty list for an empty "Rank".
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(LOG_TAG, "Start parseSortStockData");
        int contractIdField = 10;
        int marketIdField = 11;
        JSONArray rootArray = null;
        int arrLen;
        JSONObject codeObj = null;
        ArrayList<PbNameTableItem> codeInfos = null;
        if (jData == null) {
            PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        rootArray = (JSONArray) jData.get("Data");
        if (rootArray != null) {
            arrLen = rootArray.size();
            JSONArray contractArray = null;
            int contractLen = -1;
            JSONObject contractObj = null;
            int marketId = -1;
            String contractId = null;
            PbNameTable nameItem = null;
            PbNameTableItem codeInfo = null;
            for (int i = 0; i < arrLen; i++) {
                codeObj = (JSONObject) rootArray.get(i);
                contractArray = (JSONArray) codeObj.get("Rank");
                if (contractArray == null) {
                    continue;
                }
                contractLen = contractArray.size();
                codeInfos = new ArrayList<PbNameTableItem>(contractLen);

                for (int j = 0; j < contractLen; j++) {
                    contractObj = (JSONObject) contractArray.get(j);
                    marketId = PbSTD.StringToInt(contractObj.getAsString(Integer.toString(marketIdField)));
                    contractId = contractObj.getAsString(Integer.toString(contractIdField));

                    nameItem = PbHQDataManager.getInstance().getNameTable((short) marketId);
                    codeInfo = new PbNameTableItem();
                    codeInfo.MarketID = (short) marketId;
                    codeInfo.ContractID = contractId;
                    if (nameItem != null) {
                        nameItem.getItemData(codeInfo, codeInfo.MarketID, codeInfo.ContractID);
                    }
                    codeInfos.add(codeInfo);
                }

                // Only the first ranked block is used; any later entries in "Data" are ignored.
                break;
            }
        } else {
            PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");
            return null;
        }

        PbLog.i(LOG_TAG, "end parseSortStockData");
        return codeInfos;
    }


    /**
     * Tab switch requested by the host page: like onTitleClick, but it also scrolls the tab strip
     * to the tab and resets the pull distance only in my-HQ mode.
     */
    public void procTitleClick(int index)
    {
        titleAdapter.setSeclection(index);
        titleListView.scrollToIndex(index);
        if (fromMyHQ && null != mListener) {
            mListener.resetToPos();
        }
        mCurrentPosition = index;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < sortLabels.length; i++) {
            sortStates[i] = SORT_NONE;
            Drawable downArrow = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

            sortLabels[i].setCompoundDrawables(null, null, downArrow, null);
        }

        loadChildData(mCurrentPosition);
        visibleStart = 0;
        needScrollToTop = true;

        if (mChildDataMap.size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);//显示全部
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeQuotes(null);
        notifyRightDataChanged();
    }

    /**
     * Field numbers for the subscription come from the ids of the current title settings, which
     * are loaded on demand if subscribeQuotes runs before initTitleViews.
     */
    public final String getSubscribeFieldNos() {
        if (titleSettings == null) {
            titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
        }

        ArrayList<String> idList = new ArrayList<String>();
        for (PbMyTitleSetting setting : titleSettings) {
            idList.add(setting.id);
        }
        String HQFieldNo = PbViewTools.getHQSubscribeFieldNoArray(idList);
        return HQFieldNo;
    }

    /**
     * Sizes the header with the first column at 3/9 and item2 through item17 at 2/9 of screen
     * width each; on a 1080 px wide screen that is 360 px and 240 px. The header scroller replaces
     * any scrollers the listener held before.
     */
    public final void initHeaderViews() {
        headerScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);

        itemHeaderView = contentView.findViewById(R.id.hv_head);
        int numScreenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View tvCol1 = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = tvCol1.getLayoutParams();
        layoutParams.width = numScreenWidth * 3 / 9;
        tvCol1.setLayoutParams(layoutParams);
        String identId;
        for (int i = 1; i < MAX_VISIBLE_TITILES + 2; i++) {
            identId = String.format("item%d", i + 1);
            View item = itemHeaderView.findViewById(getResources().getIdentifier(identId, "id",
                    mActivity.getPackageName()));

            ViewGroup.LayoutParams paramsColitem = item.getLayoutParams();
            paramsColitem.width = numScreenWidth * 2 / 9;
            item.setLayoutParams(paramsColitem);
        }
        mListener.clearHScrollView();
        mListener.addHScrollView(headerScrollView);
    }

    /**
     * Sends a ranking query (function 30) for every row in mDatas, not only the visible ones. Key
     * "2" is the sort direction, "3" the field and "4" the list of {"5": market, "6": contract}.
     * The request number goes into slot 1 so the handler can recognise the reply.
     */
    public void requestGeneralData(int sortType, int fieldID) {
        PbJSONArray array = new PbJSONArray();
        PbJSONObject rootObj = new PbJSONObject();
        rootObj.put("2", PbSTD.IntToString(sortType), false);
        rootObj.put("3", PbSTD.IntToString(fieldID), false);
        for(int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem item = mDatas.get(i);
            PbJSONObject codeObj = new PbJSONObject();
            codeObj.put("5", PbSTD.IntToString(item.MarketID), false);
            codeObj.put("6", item.ContractID, false);
            array.add(codeObj.getString());
        }
        rootObj.put("4", array.getString(), true);
        String jsonString = rootObj.toJSONString();
        if(moduleObject.mModuleObj != null)
            mRequestCode[1] = ((PbHQService)moduleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 30, jsonString);
    }

    @Override
    public void requestHqPush() {
        subscribeQuotes(null);
    }

    /**
     * Tab names come from userMarkets in order. The adapter is created only once and reused on
     * later calls; without markets the strip gets no adapter.
     */
    public final void initTitleAdapter() {
        marketNames = new ArrayList<String>();
        if (userMarkets == null) {
            return;
        }
        for (int i = 0; i < userMarkets.size(); i++) {
            marketNames.add(userMarkets.get(i).mName);
        }
        if (titleAdapter == null) {
            titleAdapter = new PbHLVAdapter(mActivity, marketNames, titleListView, 2);
        }
        titleListView.setAdapter(titleAdapter);
        titleListView.setOnItemClickListener((arg0, view, position, arg3) -> onTitleClick(arg0, view, position, arg3));
    }

    /**
     * Puts the drawable at the right end of the label, sized to its minimum bounds, as the sort
     * arrows expect.
     */
    public void setDrawable(int resId, TextView dst) {
        Drawable filter = getActivity().getResources().getDrawable(resId);
        filter.setBounds(0, 0, filter.getMinimumWidth(), filter.getMinimumHeight());
        dst.setCompoundDrawables(null, null, filter, null);
    }

    public boolean fromMyHQ = false;

    public void setFromMyHQ(boolean f) {
        this.fromMyHQ = f;
    }

    @Override
    public void setMineHQCurrentIndex(int position) {
        mCurrentPosition = position;
    }

    /**
     * Only records the tab; the switch is applied in onHiddenChanged the next time the fragment is
     * shown.
     */
    @Override
    public void showMineHQPageByIndex(int mineHQIndex) {
        mCurrentPosition = mineHQIndex;
        pendingTabSwitch = true;
    }

    /**
     * Choosing a group clears every sort arrow. ALLINDEX shows all groups joined; any other title
     * shows just that group. An unknown title returns after mChosedGroup is updated, but before
     * the rows or label change.
     */
    @Override
    public void slidingMenuItemChange(String newItem) {
        super.slidingMenuItemChange(newItem);
        for (int i = 0; i < sortLabels.length; i++) {
            sortStates[i] = SORT_NONE;
            Drawable downArrow = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

            sortLabels[i].setCompoundDrawables(null, null, downArrow, null);
        }

        // Unless newItem is the very object already held in mChosedGroup, the rows are rebuilt,
        // the label updated and quotes resubscribed.
        if (mChosedGroup != newItem) {
            mChosedGroup = newItem;
            if (mChosedGroup.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> data = null;
                data = mChildDataMap.get(mChosedGroup);
                if (data == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(data);
            }

            tv_public_head_left.setText(mChosedGroup);
            subscribeQuotes(null);
            notifyRightDataChanged();
        }
    }

    /**
     * Cycles one column's sort and clears the others. An unsorted column starts at SORT_START (4)
     * and is shifted right on each click: 4 to 2 (ascending query), 2 to 1 (descending query), 1
     * to 0 (original order restored locally, no query).
     */
    public void sortFieldById(int idx, TextView label) {
        for (int j = 0; j < sortLabels.length; j++) {
            if (idx == j)
                continue;
            sortStates[j] = SORT_NONE;
            Drawable downArrow = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

            sortLabels[j].setCompoundDrawables(null, null, downArrow, null);
        }

        if (sortStates[idx] == SORT_NONE) {
            sortStates[idx] = SORT_START;
            setDrawable(R.drawable.pb_self_xiala, label);
        }

        sortStates[idx] = sortStates[idx] >> 1;
        if (sortStates[idx] == SORT_UP) {

            setDrawable(R.drawable.pb_zx_img_zdf, label);
            requestGeneralData(0, sortFieldIds[idx]);

        } else if (sortStates[idx] == SORT_DOWN) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, label);
            requestGeneralData(1, sortFieldIds[idx]);

        } else if (sortStates[idx] == SORT_NONE) {
            setDrawable(R.drawable.pb_self_xiala, label);
            // Restoring the original order reloads the groups, then takes either the single group
            // named by mCurrentItem or, for ALLINDEX, all groups joined.
            loadChildData(mCurrentPosition);

            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> data = mChildDataMap.get(mCurrentItem);
                if (data != null) {
                    mDatas.clear();
                    mDatas.addAll(data);
                } else if (data == null) {
                    return;
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }
            notifyRightDataChanged();
            subscribeQuotes(null);
        }
    }

    /**
     * Maps a click to its sort index by comparing the clicked view's id with labels item2 through
     * item17. labels[i - 1] holds item(i + 1), so a click on item4 gives index 2, the same slot
     * initTitleViews gave that label in sortLabels.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] labels = new TextView[MAX_VISIBLE_TITILES + 2];//from item2 to item17

        @Override
        public void onClick(View view) {
            String identId;
            for (int i = 1; i < MAX_VISIBLE_TITILES + 2; i++) {// labels[i - 1] holds item(i + 1)
                identId = String.format("item%d", i + 1);
                labels[i - 1] = (TextView) contentView.findViewById(mActivity.getResources().getIdentifier(identId, "id",
                        mActivity.getPackageName()));
                if (view.getId() == labels[i - 1].getId()) {
                    sortFieldById(i-1, labels[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Builds the three menu entries from the parallel text and id arrays and creates a new popup
     * that reports to this fragment. It also resets selectedCode, so it must run before any long
     * press.
     */
    public final void initQuickTradeMenu() {
        selectedCode = new PbCodeInfo();
        menuItems = new ArrayList<PbQuickTradeMenuItem>(MENU_TEXTS.length);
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
        menuWindow.setMenuClickCallback(PbGuiJinShuFragment.this);
    }

    /**
     * Linear search of the global gold contract list by market id and case-insensitive contract
     * id; a miss shows an alert and returns false, so the caller skips the trade.
     */
    public final boolean checkGoldTradable(PbCodeInfo codeInfo){
        boolean result = false;
        ArrayList<PbCodeInfo> goldCodes = PbGlobalData.getInstance().getGoldHY();
        for (int i = 0; i < goldCodes.size(); i++) {
            PbCodeInfo item = goldCodes.get(i);
            if (item.MarketID == codeInfo.MarketID && item.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                result = true;
                break;
            }
        }
        if (!result) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("该合约暂时不支持交易!").setPositiveButton("确定", v -> onContractAlertConfirm(v)).show();
        }
        return result;
    }

    public static void onContractAlertConfirm(View v) {

    }

    /**
     * Returns true when no settings are cached yet, the count differs, or any entry differs by
     * isEQuqla at the same index, so the first onResume always rebuilds the header.
     */
    public final boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> tmpTitles = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
        if (titleSettings != null && titleSettings.size() == tmpTitles.size()) {
            for (int i = 0; i < tmpTitles.size(); i++) {
                if (!tmpTitles.get(i).isEQuqla(titleSettings.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Rebuilds mChildDataMap for the market at mCurrentPosition: one list per menu title, filled
     * by its rules. mDatas is used as scratch for each menu, so afterwards it holds the last
     * menu's items. The map keeps only the first menu for any repeated title, and each new group's
     * size is added to totalItemCount.
     */
    public final void loadChildData(int index) {
        //各个自选的记录条数
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        }else {
            mChildDataMap.clear();
        }
        if (userMarkets == null) {
            return;
        }

        PbCUserMarket userMarket = userMarkets.get(mCurrentPosition);
        ArrayList<PbCUserMarketMenu> menus = userMarket.getMarketMenuList();
        PbCUserMarketMenu menu;
        int size = menus.size();

        for (int i = 0; i < size; i++) {
            menu = menus.get(i);
            String mTitle = menu.mTitle;
            mDatas.clear();
            if (mTitle == null)
                continue;
            for (PbCUserMarketMenuRule rule : menu.mRules) {
                Short mMarketID = (short) PbSTD.StringToInt(rule.mMarketID);
                // Rules with a market id of zero or less, or whose market has no name table, add
                // nothing.
                if (mMarketID.shortValue() <= 0)
                    continue;
                PbNameTable nameItem = PbHQDataManager.getInstance().getNameTable(mMarketID);
                if(nameItem == null)
                    continue;
                String mCategory = rule.mCategory;
                // The category is matched case-insensitively: a single code, a group code or the
                // whole market. Any other category adds nothing to the group.
                if (mCategory.equalsIgnoreCase("MarketAndCode")) {
                    ArrayList<PbNameTableItem> datas = nameItem.getDataByCode(mMarketID.shortValue(), rule.mCode);
                    mDatas.addAll(datas);
                } else if (mCategory.equalsIgnoreCase("MarketAndGroup")) {
                    ArrayList<PbNameTableItem> datas = nameItem.getDataByGroup(mMarketID.shortValue(), rule.mGroupCode);
                    mDatas.addAll(datas);
                } else if (mCategory.equalsIgnoreCase("Market")) {
                    ArrayList<PbNameTableItem> datas = nameItem.getData(mMarketID.shortValue());
                    mDatas.addAll(datas);
                }
            }
            if (!mChildDataMap.containsKey(mTitle)) {
                childItems = new ArrayList<PbNameTableItem>();
                childItems.addAll(mDatas);
                mChildDataMap.put(mTitle, childItems);
                totalItemCount += childItems.size(); // 所有条目
            }
        }
    }

    /**
     * Must run after rightAdapter exists. It jumps to the first row once after a tab change, then
     * redraws the list.
     */
    public final void notifyRightDataChanged() {
        if (needScrollToTop) {// title数据有变化时需要滚动到顶部
            rightListView.setSelection(0);
            needScrollToTop = false;
        }
        rightAdapter.notifyDataSetChanged();

    }

    /**
     * After the quick trade dialog closes, this page becomes the top page again and its handler is
     * registered once more, so quote and order replies are routed back here.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

}
