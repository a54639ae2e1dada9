/*
 * Shows the user's watch list as a vertically scrolling list of contracts whose quote columns
 * scroll sideways under a header row, with per-column sorting, a market-type filter, a long-press
 * quick trade menu and cloud download of the list. loadSelfStockList copies the codes held by
 * PbSelfStockManager into displayedItems, which is the same list object the adapter draws from.
 * That step resolves each code through its market's name table, keeps the rows that pass
 * currentFilterType and sorts them when a column sort is active. subscribeHq asks the HQ service
 * module for pushes for the rows between scrollStartIndex and scrollEndIndex, plus the underlyings
 * of any options. messageHandler receives those pushes and the trade responses, and redraws only
 * the affected rows through updateVisibleItems. addChildView builds the views in a fixed order,
 * onAttach requires the host activity to implement PbOnSelfFragmentListener, and onResume and
 * onHiddenChanged rerun the refresh each time the page is shown.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.galrero.pbmobile.customui.PbMarqueeView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.hqmenu.PbSelfSelectSettingMenuDrawer;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSelfStockFragment extends PbHQBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, PbSelfStockManager.PbOnSelfSyncListener, PbQuickTradeMenuWindow.MenuClickCallback,
        PbObserverCHScrollView.ScrollViewListener, PbAutoRefreshHqWithNetworkInter, PbOnDrawerListener{
    // 排序
    private boolean sortDirectionOverride = false;
    /**
     * Tab labels, paired by index with filterTypeValues; index 0 (全部) maps to 100, which
     * loadSelfStockList handles in its default branch, so that code keeps every row.
     */
    private String[] filterLabels = {"全部", "股票", "期货", "期权", "现货", "贵金属", "外汇"};
    /**
     * Filter codes that loadSelfStockList switches on: 101 keeps isStockZQ rows, 102 keeps futures
     * and futures options, 103 options, 104 spot, 105 precious-metal spot and 106 isStockWH rows.
     */
    final private int[] filterTypeValues = {100, 101, 102, 103, 104, 105, 106};

    /**
     * Starts at the "all" filter, and refreshOnShow resets it to that value each time the page is
     * shown.
     */
    private int currentFilterType = filterTypeValues[0];
    /**
     * Row count. loadSelfStockList sets it from the number of codes in the manager's list, and
     * updateVisibleItems and resetListSelection set it from displayedItems. It caps scrollEndIndex
     * and decides between the list and the empty layout.
     */
    private int selfStockCount = 0;
    /**
     * Start of the half-open window [scrollStartIndex, scrollEndIndex) of displayedItems that
     * subscribeHq subscribes to. The scroll listener moves the window.
     */
    private int scrollStartIndex = 0;
    /**
     * The initial value of 20 lets the first subscription cover the top 20 rows before any scroll
     * callback has arrived.
     */
    private int scrollEndIndex = 20;

    /**
     * Index into displayedItems of the row last long-pressed, already shifted down by one for the
     * list header. onMenuItemClick reads the row to act on from this index.
     */
    private int selectedPosition = -1;

    public static final String TAG = "PbSelfStockFragment";
    /**
     * The DISPLAY constants are the values currentSortProperty takes, and SORT_DISPLAY_NONE also
     * marks sortMode as unsorted. Because these fields are static, every instance shares them and
     * they outlive the fragment.
     */
    public static final int SORT_DISPLAY_DESC = 10;
    public static final int SORT_DISPLAY_ASC = 11;
    public static final int SORT_DISPLAY_NONE = 12;
    /**
     * sortMode holds SORT_MODE_DESC or SORT_MODE_ASC while a column is sorted. compareItems uses
     * it to choose the sign of its result.
     */
    public static final int SORT_MODE_DESC = 13;
    public static final int SORT_MODE_ASC = 14;
    public static final int SORT_MODE_EXTRA = 15;
    public static int sortMode = SORT_DISPLAY_NONE;
    public static int currentSortProperty = SORT_DISPLAY_NONE;
    /**
     * Static flag that the search button and the cloud download set, because the list may change
     * while the user is away. requestOptionalSorting then takes a fresh snapshot of originalItems
     * and clears the flag.
     */
    public static Boolean selfStockDirty = false;

    /**
     * Per-column sort states, cycled in sortFieldById by a right shift. NONE becomes 4 and shifts
     * to 2 (DESC), 2 shifts to 1 (ASC), and 1 shifts back to 0 (NONE), so repeated taps go
     * descending, ascending, unsorted.
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_STATE_DESC = 2;
    private int SORT_STATE_ASC = 1;
    private int SORT_CYCLE_START = 4;
    /**
     * Menu labels paired by index with MENU_IDS. onMenuItemClick and onItemLongClick refer to
     * entries by id. setMenuItemText(1/2, …) relies on 快买 and 快卖 sitting at positions 1 and 2.
     */
    private static final String[] MENU_LABELS = {"删自选", "快买", "快卖", "交易", "询价", "预警", "条件单"};
    private static final int[] MENU_IDS = {100, 101, 102, 108, 105, 103, 104};

    /**
     * True while a column sort is active. sortFieldById and initTitleViews set it, and it is
     * public so other classes can read it.
     */
    public boolean isZXUPDOWN = false;

    /**
     * Field id of the column being sorted, taken from the tapped column's title setting.
     * compareItems switches on it to decide which value to compare and how to parse it.
     */
    private int currentSortFieldId = 5;

    /**
     * Header view that last received a sort arrow.
     */
    private TextView currentSortView;

    private DisplayMetrics screenMetrics;

    /**
     * The host activity, cast in onAttach. It links the horizontal header and row scroll views and
     * resets their position.
     */
    private PbOnSelfFragmentListener onSelfFragmentListener;
    protected PbTListView selfListView;
    private PbCHScrollView headerScrollView;
    private PbThemeChangeReceiver themeReceiver;

    private TextView addButton;

    private View emptyLayout;
    private View addSelfButton;
    private View downloadSelfButton;

    private PbMarqueeView marqueeView;
    /**
     * True while the list is in its unsorted, loaded order. sortFieldById and initTitleViews
     * maintain it.
     */
    private boolean isDefaultOrder = true;
    /**
     * initData sets both of these to mPagerId. They are passed to delSelfStock when a row is
     * deleted from the menu.
     */
    private int selfPagerId;
    private int selfRequestPagerId;
    private PbModuleObject spareModuleObject;
    /**
     * Holds the HQ service module. subscribeHq looks it up lazily and reuses it.
     */
    private PbModuleObject hqModuleObject;
    /**
     * Working copy of the manager's code list, refilled on each load.
     */
    private ArrayList<PbCodeInfo> selfCodeList;
    private ArrayList<PbCodeInfo> indexCodeList;
    private PbMoreKLinePopWindow klinePopWindow;
    private PbKLinePopWindowAdapter klinePopAdapter;
    private PbQuickTradeMenuWindow quickTradeMenu;
    private ArrayList<PbQuickTradeMenuItem> quickTradeMenuItems;

    public View mContentView;

    public ImageView mIvSwitchMultiColumn;

    /**
     * Draws displayedItems. It is recreated on theme changes and title-setting changes, so any
     * code that holds this reference must read the field again afterwards.
     */
    private PbTOfferSelfHQRightListAdapter rightListAdapter;
    // 显示列表
    private ArrayList<PbNameTableItem> displayedItems;

    // 原始数据列表（排序前）
    private ArrayList<PbNameTableItem> originalItems;

    private int[] fieldIdArray;

    private View headerLayout;

    /**
     * The three arrays below run parallel to titleSettings. Entry k belongs to the header view
     * with id item(k+2) and to column k's sort state.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    private int[] columnFieldIds;
    private int[] columnSortStates;
    private TextView[] columnTextViews;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * 下拉菜单
     */
    PbSelfSelectSettingMenuDrawer settingMenuDrawer;

    /**
     * 消息响应
     */
    private PbHandler messageHandler = new PbHandler() {
        // Dispatches messages that arrive while the page is registered: 1000 carries request
        // responses and 1002 carries quote pushes.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without a Bundle carries nothing to act on and is ignored.
            if (null == data) {
                return;
            }

            // The base handler gets a first look, and a false result drops the message.
            if (!super.preHandleMessage(msg)) {
                return;
            }

            int pagerId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestId = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // Bundle.getLong returns 0 for a missing key, so a message without an error code
            // counts as a success in the checks against 0 below.
            Long errorNo = data.getLong("errorCode");
            boolean needRefresh = true;
            switch (msg.what) {
                case 1000: {//行情相关
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    // Responses tagged with the self-stock manager's module id (list changes and
                    // syncs) reload the list and resubscribe on success. Either way they return
                    // here and skip the trade handling below.
                    if (pagerId == PbSelfStockManager.MODULE_ID) {
                        if (errorNo >= 0) {
                            refreshSelfStockList();
                            subscribeHq(false);//订阅自选
                        }
                        return;
                    }
                    if (jData != null && !jData.isEmpty()) {
                        // Only responses to a request that the quick-trade manager registered are
                        // handled here. removeReq both hands back the request's login type and
                        // stops the response from being handled twice.
                        if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(requestId)) {
                            PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(requestId);
                            if (null == requestItem) {
                                return;
                            }
                            String codeInfoLoginType = requestItem.mLoginType;
                            //委托响应处理
                            String message = "";
                            // On failure the text under key "2" goes into a modal dialog whose
                            // confirm button only closes it.
                            if (errorNo < 0) {
                                message = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                // On success, key "65" of the first element of the "data" array is
                                // shown as the order number. It is then queued with the
                                // auto-cancel manager, which reports to this page and is given a
                                // time of 0. If the array is missing or empty, the number stays
                                // "".
                                String wtbh = "";
                                JSONArray jArray = (JSONArray) jData.get("data");
                                if (jArray != null && jArray.size() > 0) {
                                    JSONObject jInfo0 = (JSONObject) jArray.get(0);
                                    if (jInfo0 != null) {
                                        wtbh = jInfo0.getAsString("65");
                                    }
                                }
                                message = String.format("委托编号：%s", wtbh);
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                PbEntrustNum mEntrustNum = new PbEntrustNum();
                                mEntrustNum.wtbh = wtbh;
                                mEntrustNum.time = 0;
                                mEntrustNum.loginType = codeInfoLoginType;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(mEntrustNum);
                            }
                        } else if (functionNo == 6075) {
                            if (errorNo < 0) {
                                String message = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                            }
                        } else if (functionNo == 6075) {
                            if (errorNo < 0) {
                                String message = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }

                case 1002:
                    // Function 56006 only refreshes the quick-trade record status. Functions other
                    // than 17 do not force a redraw. Only 17 resubscribes the window and forces
                    // every row in it to redraw.
                    if (functionNo == 56006) {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                        needRefresh = false;
                    } else if (functionNo != 17) {
                        needRefresh = false;
                    }

                    if (needRefresh) {
                        subscribeHq(false);
                    }

                    // When the base class's fast-push filter returns true for the 200 ms interval,
                    // the push is dropped without redrawing.
                    if (filterFastPush(200L)) {
                        return;
                    }
                    // With needRefresh false, only rows whose quote record is flagged as newly
                    // updated are redrawn.
                    updateVisibleItems(needRefresh);
                    break;
            }
        }
    };

    /**
     * 实现pulllistview定义的刷新动作的回调接口
     */
    private PbTListView.OnRefreshListener pullRefreshListener = new PbTListView.OnRefreshListener() {
        // Waits one second on a background thread, then resubscribes. The adapter refresh and the
        // end of the pull-to-refresh indicator happen in onPostExecute, which runs on the UI
        // thread.
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    subscribeHq(false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    rightListAdapter.notifyDataSetChanged();
                    selfListView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };
    /**
     * Set through setFromMyHQ before addChildView runs. When true, addChildView hides the page
     * title bar.
     */
    private boolean fromMyHQ = false;

    /** The watch list (quote page 21) reads 自选 also on the 自选 tab, whose position is the quote page's. */
    @Override
    public void setItemChoosed(int position) {
        // The position passed in is ignored.
        super.setItemChoosed(sHQIds.indexOf(21));
    }

    /**
     * Inflates the page into the base content frame and initialises it in an order that matters.
     * initBaseData supplies screenMetrics and displayedItems, which the later steps use. initViews
     * finds the arrows that initTitleViews sets. initSelfListView finds headerLayout, which
     * initViewColors colours last.
     */
    @Override
    public void addChildView() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mystock_fragment, null);
        
        mflContent.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        mContentView.setBackgroundColor(Color.BLACK);

        // The page id and handler are set before any init step, because the adapter and
        // subscriptions created below read mPagerId.
        mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
        mBaseHandler = messageHandler;

		if (fromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
		}

        initBaseData();
        initViews();

        initTitleViews();

        initSelfListView();

        initDrawerMenu();

        initViewColors();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onSelfFragmentListener = (PbOnSelfFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PbOnSelfFragmentListener");
        }

        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        //把广播注册到本地的广播管理器
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver registered in onAttach and drops the reference.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void initData() {
        super.initData();
        isDefaultOrder = true;
        selfPagerId = mPagerId;
        selfRequestPagerId = mPagerId;
        spareModuleObject = new PbModuleObject();
        hqModuleObject = new PbModuleObject();
        selfCodeList = new ArrayList<PbCodeInfo>();
    }


    //初始化自选视图
    private void initSelfListView() {
        initListAdapter();

        updateListVisibility();
        // 设置listview滑动状态的监听
        selfListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest scroll state. onScroll reads it so that it resubscribes only when the list is
            // not being dragged or flung.
            int state = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
                // When a fling or drag ends, the window reached at rest is subscribed.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    subscribeHq(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (displayedItems == null) {
                    return;
                }
                int start = scrollStartIndex, end = scrollEndIndex;

                // When the adapter reports more rows than displayedItems holds, the extra row is
                // the list header, so positions shift by one. For example, firstVisible 3 with 10
                // visible gives window 2..12. At the very top, firstVisible 0 with 10 visible
                // gives 0..9.
                if (totalItemCount > displayedItems.size()) {
                    if (firstVisibleItem <= 0) {
                        scrollStartIndex = 0;
                        scrollEndIndex = scrollStartIndex + visibleItemCount - 1;
                    } else {
                        scrollStartIndex = firstVisibleItem - 1;
                        scrollEndIndex = scrollStartIndex + visibleItemCount;
                    }
                } else {
                    scrollStartIndex = firstVisibleItem;
                    scrollEndIndex = scrollStartIndex + visibleItemCount;
                }

                // The end is capped at the row count. For example, 8 rows with 12 visible gives an
                // end of 8, not 12.
                if (scrollEndIndex > selfStockCount) {
                    scrollEndIndex = selfStockCount;
                }
                // A window that a layout changed (rows added or removed while not scrolling) is
                // subscribed at once, or its new rows get no quotes.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (start != scrollStartIndex || end != scrollEndIndex)) {
                    subscribeHq(false);
                }
            }
        });
        selfListView.setOnItemLongClickListener(this);

        //刷新监听
        selfListView.setonRefreshListener(pullRefreshListener);
        // Clears list links left from an earlier setup before the header scroll view is registered
        // again.
        selfListView.removeAllRelatedListView();

        if (onSelfFragmentListener != null) {
            onSelfFragmentListener.resetToPosSelf();
        }
        initHeaderScrollView();
    }

    //初始化横向滚动标题及各列宽度
    private void initHeaderScrollView() {
        headerScrollView = (PbCHScrollView) mContentView.findViewById(R.id.horizontalScrollView_qh);
        headerLayout = mContentView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

        View firstColumn = mContentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams firstParams = firstColumn.getLayoutParams();
        firstParams.width = screenWidth * 3 / 9;
        firstColumn.setLayoutParams(firstParams);

        // Walks the ids item2 to item52. Ids that the layout does not define are skipped.
        for (int i = 1; i < 52; i++) {
            String str = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(str, "id", mActivity.getPackageName());
            View column = headerLayout.findViewById(resId);
            if (column != null) {
                ViewGroup.LayoutParams columnParams = column.getLayoutParams();
                columnParams.width = screenWidth * 2 / 9;
                column.setLayoutParams(columnParams);
            }
        }

        // Replaces whatever header scroll view the host linked before. This relies on onAttach
        // having set the listener.
        onSelfFragmentListener.clearSelfHScrollView();
        onSelfFragmentListener.addSelfHScrollView(headerScrollView);
    }

    //初始化指数滚动条
    private void initMarqueeView() {
        marqueeView = (PbMarqueeView) mContentView.findViewById(R.id.ind_pb_mystock_marquee);
        if (indexCodeList == null) {
            indexCodeList = PbGlobalData.getInstance().getHSZhiShuArray();
        }
        marqueeView.initData(indexCodeList);
        marqueeView.updateData();
    }

    private void updateMarquee() {
        if (marqueeView != null) {
            marqueeView.updateData();
        }
    }

    //初始化视图层级
    private void initViews() {
        // This button is looked up in the base fragment's view, not in mContentView.
        mIvSwitchMultiColumn = (ImageView) mView.findViewById(R.id.iv_switch_multi_column);
        initSwitchMultiColumnButton();

        //标题箭头
        leftArrow = (ImageView) mContentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) mContentView.findViewById(R.id.pb_market_right_arrow);

        addButton = (TextView) mContentView.findViewById(R.id.tv_pb_mystock_add);
        addButton.setOnClickListener(this);

        emptyLayout = mContentView.findViewById(R.id.ll_add_download_self);
        addSelfButton = mContentView.findViewById(R.id.iv_btn_add_self);
        downloadSelfButton = mContentView.findViewById(R.id.iv_btn_download_self);

        addSelfButton.setOnClickListener(this);
        downloadSelfButton.setOnClickListener(this);

        //根据配置项决定是否使用自选云同步功能
        if (PbGlobalData.getInstance().isSupportCloudSelf()) {
            downloadSelfButton.setVisibility(View.VISIBLE);
        } else {
            downloadSelfButton.setVisibility(View.GONE);
        }

        optionalInitView();
    }

    /**
     * Shows the multi-column switch outside SDK trade-back mode and hides it inside that mode,
     * whatever the SDK type is. The click listener is attached in both cases.
     */
    private void initSwitchMultiColumnButton() {
        if (mIvSwitchMultiColumn == null) return;

        check_order:{
            PbSdkData sdkData = PbSdkData.getInstance();
            boolean isInSdkTBackMode = sdkData.getSdkTBack();
            String marketExportId = sdkData.getSdkType();

            if (isInSdkTBackMode && !TextUtils.equals(marketExportId, "1")){
                // 如果在交易退回的sdk场景下，且行情没有要求显示该按钮，则不显示
                mIvSwitchMultiColumn.setVisibility(View.GONE);
                break check_order;
            }

            if (isInSdkTBackMode){
                // 如果在交易退回的sdk场景下，则默认不显示该按钮
                mIvSwitchMultiColumn.setVisibility(View.GONE);
            }else {
                mIvSwitchMultiColumn.setVisibility(View.VISIBLE);
            }
        }

        mIvSwitchMultiColumn.setOnClickListener(this);
    }

    //初始化标题
    private void initTitleViews() {
        LinearLayout HScrollViewLl = (LinearLayout) mContentView.findViewById(R.id.hv_head);

        titleSettings = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();//自选标题设置
        int itemNum = titleSettings.size();
        columnTextViews = new TextView[itemNum];
        columnFieldIds = new int[itemNum];
        columnSortStates = new int[itemNum];

        leftArrow.setVisibility(View.INVISIBLE);
        // A name column of 3/9 plus three quote columns of 2/9 fill the screen, so the right arrow
        // appears only when there are more than three columns.
        if (itemNum > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        //所有标题隐藏
        for (int i = 1; i < 52; i++) {
            String str = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(str, "id", mActivity.getPackageName());
            final TextView Tv = (TextView) HScrollViewLl.findViewById(resId);
            Tv.setVisibility(View.GONE);
        }

        //只显示返回的标题
        int i = 1;
        for (PbMyTitleSetting myTitleSetting : titleSettings) {
            String str = String.format("item%d", (i+1) );
            int resId = getResources().getIdentifier(str, "id", mActivity.getPackageName());
            final TextView Tv = (TextView) HScrollViewLl.findViewById(resId);
            String name = myTitleSetting.name;
            // A setting with an empty name leaves its header hidden, but it still takes an array
            // slot and a column index.
            if (name != null && !name.isEmpty()) {
                if (Tv == null) {
                    return;
                }
                Tv.setText(name);
                Tv.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = Tv.getLayoutParams();
            layoutParams = Tv.getLayoutParams();
            layoutParams.width = screenMetrics.widthPixels * 2 / 9;
            Tv.setGravity(Gravity.RIGHT | Gravity.CENTER);
            Tv.setPadding(0,0,20,0);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Tv.setCompoundDrawables(null, null, drawable, null);
            // The setting's id must be a decimal string, because Integer.valueOf throws
            // NumberFormatException otherwise. This id becomes currentSortFieldId when the column
            // is sorted.
            columnFieldIds[i-1] = Integer.valueOf(myTitleSetting.id);
            columnSortStates[i - 1] = SORT_STATE_NONE;
            columnTextViews[i - 1] = Tv;
            i++;
        }

        for (TextView textView : columnTextViews) {
            textView.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // 重置所有相关状态
        isZXUPDOWN = false;
        isDefaultOrder = true;
        sortMode = SORT_DISPLAY_NONE;
        currentSortProperty = SORT_DISPLAY_NONE;
        // 重置列表显示
        if (originalItems != null) {
            displayedItems.clear();
            displayedItems.addAll(originalItems);
        }
        if (rightListAdapter != null) {
            rightListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps an existing displayedItems, because the adapter may already hold that list object.
     */
    private void initBaseData() {
        // 初始化数据
        if (displayedItems == null){
            displayedItems = new ArrayList<>();
        }

        // 初始化屏幕参数
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        // 初始化快捷交易菜单
        initQuickTradeMenu();
    }

    /**
     * Builds one menu item per label and id pair, with the current theme's colours and text size,
     * which is why onThemeChanged calls this again. The dimension is converted from px to dip for
     * the menu.
     */
    private void initQuickTradeMenu() {
        quickTradeMenuItems = new ArrayList<PbQuickTradeMenuItem>(MENU_LABELS.length);
        for (int i = 0; i < MENU_LABELS.length && i < MENU_IDS.length; i++) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = MENU_LABELS[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = MENU_IDS[i];
            item.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));

            quickTradeMenuItems.add(item);
        }
        quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
        quickTradeMenu.setMenuClickCallback(this);
    }

    //黄金合约是否支持交易，不支持时弹出提示
    private boolean checkGoldContractTradable(PbNameTableItem item) {
        ArrayList<PbCodeInfo> goldList = PbGlobalData.getInstance().getGoldHY();
        boolean supported = false;
        for (int i = 0; i < goldList.size(); i++) {
            PbCodeInfo codeInfo = goldList.get(i);
            if (codeInfo.MarketID == item.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
        return supported;
    }

    private boolean isFutureOrFutureOption(PbNameTableItem item) {
        return PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                || PbDataTools.isStockQH(item.MarketID, item.GroupFlag);
    }

    private String removeUnitSuffix(String s) {
        if (s.contains("万")) {
            s.replace("万", "0000");
        } else if (s.contains("亿")) {
            s.replace("亿", "00000000");
        } else if (s.contains("%")) {
            s.replace("%", "");
        } else if (s.contains("-")) {
            s.replace("-", "");
        }
        return s;
    }

    //处理menu点击事件
    @Override
    public void onMenuItemClick(int menuId) {
        if (quickTradeMenu != null && quickTradeMenu.isShowing())
            quickTradeMenu.dismiss();

        switch (menuId) {
            case 100: {
                //删除自选
                int cnt = PbSelfStockManager.getInstance().getSelfStockNum();
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                int delStockIndex = -1;
                for (int i = 0; i < cnt; i++) {
                    PbCodeInfo stockCode = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                    if (stockCode != null) {
                        if (item.ContractID.equalsIgnoreCase(stockCode.ContractID) && item.MarketID == stockCode.MarketID) {
                            delStockIndex = i;
                            break;
                        }
                    }
                }
                PbCodeInfo stockCodeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(delStockIndex);
                // A non-negative result shows the toast. The list is reloaded when a success
                // message with PbSelfStockManager.MODULE_ID reaches the handler.
                int error = PbSelfStockManager.getInstance().delSelfStock(selfPagerId, selfRequestPagerId, "3", stockCodeInfo);
                quickTradeMenu.dismiss();

                if (error >= 0) {
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 101: {
                //快买
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                PbStockRecord record = new PbStockRecord();
                // Fills a fresh record from the quote store that matches the contract type:
                // options, futures options or everything else.
                if (PbDataTools.isStockQiQuan(item.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().search(record, item.MarketID, item.ContractID);
                } else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    PbHQDataManager.getInstance().getHQData_QHQQ().search(record, item.MarketID, item.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(record, item.MarketID, item.ContractID);
                }

                // 黄金T+D合约需校验是否支持交易
                if ((PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag)
                        || PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag)) && !checkGoldContractTradable(item)) {
                    return;
                }

                // isStockZQ contracts set the current code info and jump to the stock buy page.
                // Shanghai gold spot jumps to the gold order page. Anything else opens the
                // quick-trade dialog, whose dismiss listener reattaches this page's handler.
                if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                    PbCodeInfo info = new PbCodeInfo();
                    info.MarketID = item.MarketID;
                    info.GroupFlag = item.GroupFlag;
                    info.ContractID = item.ContractID;
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(info);
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
                } else if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) {
                    PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                } else {
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(true, record, mPagerId);
                    subscribeHq(false);
                }
                break;
            }
            case 102: {
                //快卖
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                PbStockRecord record = new PbStockRecord();
                if (PbDataTools.isStockQiQuan(item.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().search(record, item.MarketID, item.ContractID);
                } else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    PbHQDataManager.getInstance().getHQData_QHQQ().search(record, item.MarketID, item.ContractID);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().search(record, item.MarketID, item.ContractID);
                }

                // 黄金T+D合约需校验是否支持交易
                if ((PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag)
                        || PbDataTools.isStockSHGoldTD(item.MarketID, item.GroupFlag)) && !checkGoldContractTradable(item)) {
                    return;
                }

                // Mirrors the quick-buy branch with the sell flag and the stock sell page.
                if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                    PbCodeInfo info = new PbCodeInfo();
                    info.MarketID = item.MarketID;
                    info.GroupFlag = item.GroupFlag;
                    info.ContractID = item.ContractID;
                    PbGlobalData.getInstance().setCurrentCodeInfoForStock(info);
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, record, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
                } else if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) {
                    PbQuickTradeManager.getInstance().quickJumpTrade(false, record, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                } else {
                    PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                    PbQuickTradeManager.getInstance().quickTrade(false, record, mPagerId);
                    subscribeHq(false);
                }
                break;
            }
            case 108: {
                //交易
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
                        PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                // Builds the record from the name-table row and jumps to the futures order page.
                PbStockRecord record = PbHQDataManager.getInstance().getStockRecordFromNameTable(item);

                PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                break;
            }
            case 103: {
                //预警
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                PbYTZUtils.startAlertSettingActivity(getContext(), item.MarketID, item.ContractID);
                break;
            }
            case 104: {
                //条件单
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                PbStockRecord record = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, false);
                // The fragment's context must be a PbBaseActivity, or this cast throws.
                PbYTZUtils.onLoginConditionDetail((PbBaseActivity) this.getContext(), record, -1);
                break;
            }
            case 105: {
                //询价
                PbNameTableItem item = (PbNameTableItem) rightListAdapter.getItem(selectedPosition);
                PbStockRecord record = new PbStockRecord();
                // Inquiry looks the record up in the futures-option store only. onItemLongClick
                // shows this item only for futures options.
                PbHQDataManager.getInstance().getHQData_QHQQ().search(record, item.MarketID, item.ContractID);
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickXunJia(record, mPagerId);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unlinks the header scroll view from the host and drops the menu. onItemLongClick creates
        // a new menu if one is needed again.
        super.onDestroy();
        if (onSelfFragmentListener != null) {
            onSelfFragmentListener.clearSelfHScrollView();
        }

        quickTradeMenu = null;

    }

    // 重新计算横向滚动手势有效区域
    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        // Links a horizontal row scroll view with the list through the host. Observer scroll views
        // also report their scroll state to this fragment.
        onSelfFragmentListener.addSelfHViews(hScrollView, selfListView);

        if (hScrollView instanceof PbObserverCHScrollView) {
            PbObserverCHScrollView scrollView = (PbObserverCHScrollView) hScrollView;
            scrollView.setOnScrollStopListner(this);
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType type) {
        // 横向滚动停止时恢复行情刷新，滚动中暂停
        if (type == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }


    /**
     * 横向滑动滚动时、更新左右标题
     */
    @Override
    public void onScrollToLeftEdge() {
        // The right arrow is shown again only when there are more than three columns to scroll to.
        leftArrow.setVisibility(View.INVISIBLE);
        if (titleSettings != null && titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        if (titleSettings != null && titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    private void updateListVisibility() {
        // The add button stays hidden in both cases. With no rows, the add and download layout
        // replaces the list.
        if (selfStockCount <= 0) {
            addButton.setVisibility(View.GONE);
            selfListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            selfListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void updateParentFragmentView(boolean hidden) {

        // When nested in the 我的行情 parent, this tells the parent whether the page is shown and
        // hands it a click handler that opens the multi-column view.
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof PbWoDeHangQingFragment) {
            PbWoDeHangQingFragment wdhq = (PbWoDeHangQingFragment) parentFragment;
            wdhq.setSelfStockFragmentView(!hidden, view -> onMultiColumnEntryClick(view));
        }
    }

    private void onMultiColumnEntryClick(View v) {
        startMultiColumnActivity();
    }

    private void initListAdapter() {
        // Finds the list once, then binds a new adapter over displayedItems on every call.
        if (selfListView == null) {
            selfListView = (PbTListView) mContentView.findViewById(R.id.lv_pb_mystock_listview);
        }

        rightListAdapter = new PbTOfferSelfHQRightListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(), this, displayedItems, false, 50, mPagerId, mActivity);
        selfListView.setAdapter(rightListAdapter);
    }

    private void startMultiColumnActivity() {
        Intent intent = new Intent(getActivity(), MultiColumnSelfStockActivity.class);
        // ArrayList resolves to putExtra(String, Serializable), so every PbNameTableItem must be
        // serializable when the activity starts.
        intent.putExtra("intent_self_list", displayedItems);
        startActivity(intent);
    }

    private String getSubscribeFields() {
        // Loads the title settings if a subscription happens before initTitleViews. The ids are
        // converted into the field list that the subscription requests.
        if (titleSettings == null) {
            titleSettings = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        }
        ArrayList<String> ids = new ArrayList<>();
        for (PbMyTitleSetting title : titleSettings) {
            ids.add(title.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(ids);
    }

    private void refreshSelfStockList() {

        loadSelfStockList();
        updateListVisibility();

    }

    private void resetListSelection() {
        // Jumps back to the first row and counts the rows currently displayed.
        selfStockCount = displayedItems.size();
        selfListView.setSelection(0);
        rightListAdapter.notifyDataSetChanged();
    }

    //刷新可见行的行情显示
    private void updateVisibleItems(boolean forceRefresh) {
        selfStockCount = displayedItems.size();
        int start = scrollStartIndex;
        int end = scrollEndIndex;
        int firstVisiblePosition = selfListView.getFirstVisiblePosition();
        int lastVisiblePosition = selfListView.getLastVisiblePosition();
        int headerCount = selfListView.getHeaderViewsCount();
        // With header rows, the loop covers the subscription window. Once the list has scrolled
        // past the top, exactly one header is counted in the child offset.
        if (headerCount > 0) {
            if (firstVisiblePosition != 0) {
                headerCount = 1;
            }
        } else {
            // Without headers, the loop covers both the visible positions and the subscription
            // window.
            start = Math.min(firstVisiblePosition, scrollStartIndex);
            end = Math.max(lastVisiblePosition, scrollEndIndex);
            headerCount = 0;
        }
        for (; start < displayedItems.size() && start < end; start++) {
            PbNameTableItem item = displayedItems.get(start);
            if (item != null) {
                PbStockRecord record = new PbStockRecord();
                if (PbDataTools.isStockQiQuan(item.MarketID)) {
                    PbHQDataManager.getInstance().getHQData_QQ().getData(record, item.MarketID, item.ContractID, true);
                } else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, item.MarketID, item.ContractID, true);
                } else {
                    PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, true);
                }
                PbHQRecord hqRecord = record.HQRecord;
                // && binds tighter than ||, so forceRefresh redraws the row even when there is no
                // quote record.
                if (hqRecord != null && hqRecord.isbNewUpdated() || forceRefresh) {
                    // Converts the row index to a child index. For example, row 6 with one header
                    // and first visible position 5 gives child 2. Negative results are clamped to
                    // 0.
                    int childIndex = start + headerCount - firstVisiblePosition;
                    if (childIndex < 0) {
                        childIndex = 0;
                    }
                    View childView = selfListView.getChildAt(childIndex);
                    rightListAdapter.getView(start, childView, selfListView);
                }
            }
        }
    }

    /**
     * 获取自选数据并在本地分类显示
     */
    private void loadSelfStockList() {
        if (selfCodeList == null) {
            selfCodeList = new ArrayList<>();
        }
        selfCodeList.clear();

        ArrayList<PbCodeInfo> list = PbSelfStockManager.getInstance().getSelfStockList();
        if (list != null && list.size() > 0) {
            selfCodeList.addAll(list);
        }
        // This counts every code, including any that are filtered out or lack a name table, until
        // updateVisibleItems or resetListSelection sets the count from displayedItems.
        selfStockCount = selfCodeList.size();

        // 数据过滤
        displayedItems.clear();
        for (int i = 0; i < selfStockCount; i++) {
            PbCodeInfo codeInfo = selfCodeList.get(i);

            // 过滤项
            {
                boolean allow = false;
                if (codeInfo != null) {
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                    // A code whose market has no name table is left out of the display.
                    if (nameTable != null){
                        PbNameTableItem nameTableItem = new PbNameTableItem();
                        nameTable.getItemData(nameTableItem, codeInfo.MarketID, codeInfo.ContractID);

                        switch (currentFilterType) {
                            case 101: {
                                boolean zqCondition = PbDataTools.isStockZQ(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                if (zqCondition) allow = true;

                                break;
                            }
                            case 102: {
                                boolean qhCondition = PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                boolean qhqqCondition = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                if (qhCondition || qhqqCondition) allow = true;
                                break;
                            }
                            case 103: {
                                boolean qqCondition = PbDataTools.isStockQiQuan(nameTableItem.MarketID);
                                if (qqCondition) {
                                    allow = true;
                                }
                                break;
                            }
                            case 104: {
                                boolean hbCondition = PbDataTools.isStockXH(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                if (hbCondition) allow = true;
                                break;
                            }
                            case 105: {
                                boolean gjsCondition = PbDataTools.isStockGJSXH(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                if (gjsCondition) allow = true;
                                break;
                            }
                            case 106: {
                                boolean wpCondition = PbDataTools.isStockWH(nameTableItem.MarketID, nameTableItem.GroupFlag);
                                if (wpCondition) allow = true;
                                break;
                            }
                            default:
                                allow = true;
                                break;
                        }

                        if (allow) {
                            displayedItems.add(nameTableItem);
                        }
                    }
                }
            }

        }


        // Sorting also updates the originalItems snapshot when the new list differs in size from
        // it.
        if (sortMode != SORT_DISPLAY_NONE) {
            requestOptionalSorting();
        }
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * 排序
     */

    public void sortFieldById(int i, TextView textView) {
        for (int j = 0; j < columnTextViews.length; j++) {
            if (i != j) {
                columnSortStates[j] = SORT_STATE_NONE;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                columnTextViews[j].setCompoundDrawables(null, null, drawable, null);
            }
        }
        if (columnSortStates[i] == SORT_STATE_NONE) {
            columnSortStates[i] = SORT_CYCLE_START;
            this.setDrawable(R.drawable.pb_zx_img_xiala, textView);
        }
        columnSortStates[i] = columnSortStates[i] >> 1;

        if (sortDirectionOverride) {
            columnSortStates[i] = SORT_STATE_DESC;
            sortDirectionOverride = false;
        }

        // Both sort branches record the column's field id before sorting, because compareItems
        // reads it. They also resubscribe, since the window now covers different contracts.
        if (columnSortStates[i] == SORT_STATE_DESC) {
            this.setDrawable(R.drawable.pb_zx_img_zdf, textView);
            currentSortView = textView;
            isDefaultOrder = false;
            sortMode = SORT_MODE_DESC;
            currentSortProperty = SORT_DISPLAY_DESC;
            currentSortFieldId = columnFieldIds[i];
            isZXUPDOWN = true;
            requestOptionalSorting();
            rightListAdapter.notifyDataSetChanged();
            requestHqPush();

        } else if (columnSortStates[i] == SORT_STATE_ASC) {
            this.setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textView);
            currentSortView = textView;
            isDefaultOrder = false;
            sortMode = SORT_MODE_ASC;
            currentSortProperty = SORT_DISPLAY_ASC;
            isZXUPDOWN = true;
            currentSortFieldId = columnFieldIds[i];
            requestOptionalSorting();
            rightListAdapter.notifyDataSetChanged();
            requestHqPush();
        } else if (columnSortStates[i] == SORT_STATE_NONE) {
            this.setDrawable(R.drawable.pb_zx_img_xiala, textView);
            isDefaultOrder = true;
            isZXUPDOWN = false;
            sortMode = SORT_DISPLAY_NONE;
            currentSortProperty = SORT_DISPLAY_NONE;
            if (originalItems != null) {
                displayedItems.clear();
                displayedItems.addAll(originalItems);
                rightListAdapter.notifyDataSetChanged();
            }
            requestHqPush();
        }
    }

    /**
     * 判断是不是外盘
     */
    public boolean isWaiPan(int MarketID) {
        return PbDataTools.isWPMarket(MarketID);
    }

    /**
     * Sets the shared static currentSortProperty.
     */
    public void setCurrentPropertyUsed(int currentUsedProperty) {
        currentSortProperty = currentUsedProperty;
    }

    /**
     * Resubscribes the current window with the current fields.
     */
    @Override
    public void requestHqPush() {
        subscribeHq(false);
    }

    public void optionalInitView() {

    }

    /**
     * Finds which header was tapped by scanning the ids item2 upwards. The match's offset k is the
     * same index as columnTextViews[k] and columnSortStates[k].
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        private TextView[] columnViews = new TextView[50];
        @Override
        public void onClick(View view) {
            for (int i = 0; i < columnViews.length; i++) {
                String string = String.format("item%d", i + 2);
                columnViews[i] = (TextView) mContentView.findViewById(
                        mActivity.getResources().getIdentifier(string, "id", mActivity.getPackageName()));
                if (view.getId() == columnViews[i].getId()) {
                    sortFieldById(i, columnViews[i]);
                    break;
                }
            }
        }
    }

    /**
     * Puts the given drawable, at its natural size, on the right side of the header text.
     */
    public void setDrawable(int upOrDown, TextView textView) {
        Drawable drawable = getActivity().getResources().getDrawable(upOrDown);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 本地对自选列表排序
     */
    public void requestOptionalSorting() {
        // 初始化或同步原始列表
        if (originalItems == null) {
            originalItems = new ArrayList<>();
        }
        if (originalItems.size() != displayedItems.size() || selfStockDirty) {
            originalItems.clear();
            originalItems.addAll(displayedItems);
            selfStockDirty = false;
        }

        if (sortMode == SORT_DISPLAY_NONE) {
            return;
        }

        Collections.sort(displayedItems, (lhs, rhs) -> compareItems(lhs, rhs));
    }

    /**
     * Compares two rows by the current sort field using each row's latest quote. The underlying's
     * record is also read for options and futures options, so fields that depend on the underlying
     * can be computed. The result's sign is flipped by sortMode.
     */
    private int compareItems(PbNameTableItem lhs, PbNameTableItem rhs) {
        PbStockRecord lhsStockRecord = new PbStockRecord();
        PbStockRecord lhsBiaoDiStockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(lhs.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(lhsStockRecord, lhs.MarketID, lhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(lhsBiaoDiStockRecord, lhs.MarketID, lhs.ContractID);
        } else if (PbDataTools.isStockQHQiQuan(lhs.MarketID, lhs.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(lhsStockRecord, lhs.MarketID, lhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(lhsBiaoDiStockRecord, lhs.MarketID, lhs.ContractID);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(lhsStockRecord, lhs.MarketID, lhs.ContractID, false);
        }

        PbStockRecord rhsStockRecord = new PbStockRecord();
        PbStockRecord rhsBiaoDiStockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(rhs.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(rhsStockRecord, rhs.MarketID, rhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(rhsBiaoDiStockRecord, rhs.MarketID, rhs.ContractID);
        } else if (PbDataTools.isStockQHQiQuan(rhs.MarketID, rhs.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(rhsStockRecord, rhs.MarketID, rhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(rhsBiaoDiStockRecord, rhs.MarketID, rhs.ContractID);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(rhsStockRecord, rhs.MarketID, rhs.ContractID, false);
        }

        int result = 0;
        switch (this.currentSortFieldId) {
            case 5:
            case 8:
            case 17:
            case 31:
            case 60:
            case 61:
            case 72:
            case 73:
            case 305:
            case 306: {
                // Under SORT_MODE_DESC this returns 1 when the left value is larger, so larger
                // values sort later. The other mode reverses that. Equal values return 0, so
                // Collections.sort keeps their loaded order.
                float leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(lhsStockRecord, this.currentSortFieldId));
                float rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rhsStockRecord, this.currentSortFieldId));
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 14:
            case 15:
            case 16:
            case 18:
            case 27:
            case 62:
            case 75:
            case 80:
            case 83:
            case 163:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 307:
            case 308:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 319:
            case 320:
            case 400: {
                // These fields are read through the overload that also takes the underlying
                // record.
                float leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(lhsStockRecord, this.currentSortFieldId,
                        lhsBiaoDiStockRecord));
                float rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rhsStockRecord, this.currentSortFieldId,
                        rhsBiaoDiStockRecord));
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            case 23: {
                // 该列按字段 24 的数值比较
                float leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(lhsStockRecord, 24).replaceAll("%", ""));
                float rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rhsStockRecord, 24).replaceAll("%", ""));
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            case 25: {
                float leftValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(lhsStockRecord, this.currentSortFieldId, lhsBiaoDiStockRecord).replace("%", ""));
                float rightValue = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rhsStockRecord, this.currentSortFieldId, rhsBiaoDiStockRecord).replace("%", ""));
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            case 6: {
                // This field is parsed as a long, not a float.
                long leftValue = PbSTD.StringToLong(PbViewTools.getStringByFieldID(lhsStockRecord, this.currentSortFieldId));
                long rightValue = PbSTD.StringToLong(PbViewTools.getStringByFieldID(rhsStockRecord, this.currentSortFieldId));
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            case 7: {
                // A row without a quote record compares as an amount of 0.
                double leftValue = lhsStockRecord.HQRecord != null ? lhsStockRecord.HQRecord.amount : 0;
                double rightValue = rhsStockRecord.HQRecord != null ? rhsStockRecord.HQRecord.amount : 0;
                if (sortMode == SORT_MODE_DESC) {
                    if (leftValue > rightValue) {
                        result = 1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                } else {
                    if (leftValue > rightValue) {
                        result = -1;
                    } else if (leftValue == rightValue) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                break;
            }
            // Unknown field ids compare as equal, so the loaded order remains.
            default:
                break;
        }
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();

        settingMenuDrawer.refreshMenuItemUiTheme();
        onHiddenChanged(isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            refreshOnShow();
        } else {
            PbSelfStockManager.getInstance().sycSelfStock(-1, -1);
        }

        updateParentFragmentView(hidden);
    }

    /**
     * 重置状态
     */

    private void refreshOnShow() {
        PbSelfStockManager.getInstance().sycSelfStock(-1, -1);

        if (onSelfFragmentListener != null) {
            onSelfFragmentListener.resetToPosSelf();
            leftArrow.setVisibility(View.INVISIBLE);
        }
        selfListView.setPbUIListener(PbUIManager.getInstance().getUIListener(mPagerId));
        if (isTitleSettingChanged()) {
            initTitleViews();
            initListAdapter();
            headerScrollView.scrollTo(0, 0);
        }
        resetListSelection();
        currentFilterType = filterTypeValues[0];
        refreshSelfStockList();
        subscribeHq(false);
        queryUnTriggerAlerts();
    }

    /**
     * Reports a change when there is no earlier setting list, when the count differs, or when any
     * pair at the same index fails isEQuqla.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> tempTitles = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        boolean result = false;

        if (titleSettings == null || titleSettings.size() != tempTitles.size()) {
            result = true;
        } else {
            for (int i = 0; i < tempTitles.size(); i++) {
                if (!tempTitles.get(i).isEQuqla(titleSettings.get(i))) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Sends the HQ service the full subscription for this page. It contains one {"2": market, "3":
     * contract} entry per row in the window, plus an entry for the underlying before each option.
     * When the HQ module cannot be found, nothing is sent.
     */
    private void subscribeHq(boolean isClear) {
        if (hqModuleObject == null) {
            hqModuleObject = new PbModuleObject();
        }
        if (hqModuleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObject);
        }
        if (hqModuleObject.mModuleObj == null) {
            return;
        }

        PbJSONArray jarr = new PbJSONArray();

        // With isClear set, the list stays empty and only the field list is sent.
        if (!isClear) {
            if (displayedItems == null) {
                displayedItems = new ArrayList<>();
            }
            // For example, a window of 0..20 over 3 rows sends 3 entries, plus any underlyings.
            for (int i = scrollStartIndex; i < displayedItems.size(); i++) {
                if (i >= scrollEndIndex) {
                    break;
                }
                PbNameTableItem item = displayedItems.get(i);
                if (item != null) {
                    if (PbDataTools.isStockQiQuan(item.MarketID)) {//期权
                        PbStockRecord stockRecord = new PbStockRecord();
                        boolean searchSuccess = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, item.MarketID, item.ContractID, false);
                        if (searchSuccess) {
                            //为了推送标的行情，同时订阅标的合约
                            if (stockRecord.OptionRecord != null) {
                                PbStockRecord biaodiRecord = new PbStockRecord();
                                searchSuccess = PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodiRecord,
                                        stockRecord.OptionRecord.StockMarket,
                                        stockRecord.OptionRecord.StockCode);
                                if (searchSuccess) {
                                    PbJSONObject obj = new PbJSONObject();
                                    obj.put("2", PbSTD.IntToString(biaodiRecord.MarketID), false);
                                    obj.put("3", biaodiRecord.ContractID, false);
                                    jarr.add(obj.getString());
                                }
                            }
                        }
                    } else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {//商品期权
                        PbStockRecord stockRecord = new PbStockRecord();
                        boolean searchSuccess = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, false);
                        if (searchSuccess) {
                            if (stockRecord.OptionRecord != null) {
                                //为了推送标的行情，同时订阅标的合约
                                PbStockRecord biaodiRecord = new PbStockRecord();
                                searchSuccess = PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodiRecord,
                                        stockRecord.OptionRecord.StockMarket,
                                        stockRecord.OptionRecord.StockCode);
                                if (searchSuccess) {
                                    PbJSONObject obj = new PbJSONObject();
                                    obj.put("2", PbSTD.IntToString(biaodiRecord.MarketID), false);
                                    obj.put("3", biaodiRecord.ContractID, false);
                                    jarr.add(obj.getString());
                                }
                            }
                        }
                    }
                    PbJSONObject obj = new PbJSONObject();
                    obj.put("2", PbSTD.IntToString(item.MarketID), false);
                    obj.put("3", item.ContractID, false);
                    jarr.add(obj.getString());
                }
            }
        }

        // Key "1" holds the contract list as a string and key "5" holds the fields taken from the
        // title settings.
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", jarr.getString(), true);
        obj.put("5", getSubscribeFields(), true);
        String subJson = obj.toJSONString();
        ((PbHQService) hqModuleObject.mModuleObj).HQSubscribe(mPagerId, mPagerId,
                0, subJson);
    }

    public final void initDrawerMenu() {

    }

    @Override
    public View getDrawerMenuView() {
        // Returns the drawer view held by the base fragment.
        return mMenuDrawer;
    }

    @Override
    public View getDrawerView() {
        // Creates a new drawer each time and keeps it so onResume can refresh its theme.
        settingMenuDrawer = new PbSelfSelectSettingMenuDrawer(getActivity());
        return settingMenuDrawer;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both add buttons and the search icon open the search page. The list is marked dirty so
        // that the next sort takes a new snapshot.
        if (id == R.id.tv_pb_mystock_add || id == R.id.img_public_head_right_search || id == R.id.iv_btn_add_self) {
            Intent mIntent = new Intent();
            mIntent.setClass(mActivity, PbStockSearchActivity.class);
            startActivity(mIntent);
            selfStockDirty = true;
        } else if (id == R.id.img_public_head_right_myhq_setting) {
        } else if (id == R.id.iv_switch_multi_column ||
                (id == R.id.iv_switch_multi_column_right)) {
            startMultiColumnActivity();
        } else if (id == R.id.img_public_head_right_update) {
            subscribeHq(false);
        }else if (id == R.id.iv_btn_download_self) {
            //下载自选到本地
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                        .setPositiveButton("确认", view -> PbRegisterManager.getInstance().showRegisterPage(false))
                        .setNegativeButton("取消", view -> {
                        })
                        .show();
            } else {
                PbSelfStockManager.getInstance().downloadCloudSelfToLocal(this);
                selfStockDirty = true;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position counts its header row, so the first data row arrives as 1 and
        // becomes index 0.
        if (displayedItems.size() >= 1) {
            position--;
        }
        // The menu is dropped in onDestroy, so it is created again here when needed.
        if (quickTradeMenu == null) {
            quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, quickTradeMenuItems);
            quickTradeMenu.setMenuClickCallback(this);
        }
        quickTradeMenu.setOutsideTouchable(true);
        selectedPosition = position;
        if (position < displayedItems.size()) {
            PbNameTableItem item = displayedItems.get(position);
            // 根据是否支持交易分支
            if (PbGlobalData.getInstance().getSupportTrade(item.MarketID, item.GroupFlag)) {
                boolean isSHGoldXH = PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag);
                boolean isZQ = PbDataTools.isStockZQ(item.MarketID, item.GroupFlag);
                if (isSHGoldXH || isZQ) {
                    quickTradeMenu.setMenuItemText(1, "买入");
                    quickTradeMenu.setMenuItemText(2, "卖出");
                } else {
                    quickTradeMenu.setMenuItemText(1, "快买");
                    quickTradeMenu.setMenuItemText(2, "快卖");
                }
                if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, false);
                    float now = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord, 5));
                    if (now == 0) {
                        ArrayList<Integer> works = new ArrayList<>();//隐藏 快买 快卖 交易
                        works.add(101);
                        works.add(102);
                        works.add(108);
                        quickTradeMenu.setItemGone(works);
                    } else {
                        ArrayList<Integer> works = new ArrayList<>();//隐藏 快买 快卖 询价
                        works.add(101);
                        works.add(102);
                        works.add(105);
                        quickTradeMenu.setItemGone(works);
                    }
                } else if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)) {
                    ArrayList<Integer> works = new ArrayList<>();//期货隐藏 快买 快卖 询价
                    works.add(101);
                    works.add(102);
                    works.add(105);
                    if (PbDataTools.isFutureVirtualContract(item.MarketID)) {
                        works.add(108);
                    }
                    quickTradeMenu.setItemGone(works);
                } else {
                    ArrayList<Integer> works = new ArrayList<>();
                    works.add(105);//询价
                    works.add(108);//交易
                    quickTradeMenu.setItemGone(works);
                }
            } else {
                // Non-tradable contracts hide all four trade-related items.
                quickTradeMenu.setButtonVisible(101, false);
                quickTradeMenu.setButtonVisible(102, false);
                quickTradeMenu.setButtonVisible(108, false);
                quickTradeMenu.setButtonVisible(105, false);
            }

            boolean supportTNQuery = PbGlobalData.getInstance().checkCloudTradeSupport(item.MarketID, item.GroupFlag);
            boolean supportPriceAlert = PbGlobalData.getInstance().checkAlertTradeSupport(item.MarketID, item.GroupFlag);

            // Condition orders need cloud trade support and a non-virtual contract. Alerts need
            // alert support, and their item is disabled when alerts are switched off.
            if (supportTNQuery && !PbDataTools.isFutureVirtualContract(item.MarketID)) {
                quickTradeMenu.setButtonVisible(104, true);
            } else {
                quickTradeMenu.setButtonVisible(104, false);
            }

            if (supportPriceAlert && !PbDataTools.isFutureVirtualContract(item.MarketID)) {
                quickTradeMenu.setButtonVisible(103, true);
                if (PbYTZUtils.isAlertEnable()) {
                    quickTradeMenu.setButtonEnable(103, true);
                } else quickTradeMenu.setButtonEnable(103, false);
            } else {
                quickTradeMenu.setButtonVisible(103, false);
            }
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        view.getLocationOnScreen(location);
        int posY = location[1];
        // Places the menu at the left edge, just above the row. For example, a row at screen y 800
        // with height 120 puts the menu top at 685.
        quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, posY - view.getHeight() + 5);

        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    /**
     * Queries alerts that have not yet triggered and passes the result to the adapter. Visitors
     * without a token, a missing cloud URL and an empty list skip the query.
     */
    private void queryUnTriggerAlerts() {
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            return;
        }

        String tnqueryurl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(tnqueryurl)) {
            return;
        }
        if (displayedItems == null || displayedItems.size() == 0) {
            return;
        }

        // alertQueryIdle lets only one query run at a time. Both callbacks set it back so the next
        // refresh can query again.
        if (!this.alertQueryIdle) {
            return;
        }
        alertQueryIdle = false;

        PbBindAccountManager.getInstance().queryUnTriggerAlert(new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                if (e.getMessage() != null) {
                    PbLog.e(e.getMessage());
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query error");
                alertQueryIdle = true;
            }

            @Override
            public void onQueryOver(List<Object> objects) {
                if (objects != null && rightListAdapter != null) {
                    rightListAdapter.findAlarm(objects);
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query over");
                alertQueryIdle = true;
            }
        });
    }

    /**
     * True when no alert query is running.
     */
    private boolean alertQueryIdle = true;

    /**
     * 主题更改
     */
    @Override
    public void onThemeChanged() {
        initBaseViewColors();
        initViewColors();
        int selection = 0;
        if (selfListView != null) {
            selection = selfListView.getFirstVisiblePosition();
        }
        PbLog.d("PBTHEMECHAGE", "old selection:" + selection);
        initListAdapter();
        if (selfListView != null) {
            selfListView.initPullViewColors();
            selfListView.setSelection(selection);
        }

        initQuickTradeMenu();

    }

    /**
     * Applies theme colours to the header and list. The loop expects headerLayout and every id
     * from item2 to item52 to exist, which is why addChildView calls this last.
     */
    private void initViewColors() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.rl_self_list, "c_4_1");
        manager.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.ind_pb_mystock_head, "c_2_1");
        manager.setTextColorByResIdWithPbColorId(mContentView, R.id.tv_public_head_middle_name, "c_1_4");
        manager.setTextColorByResIdWithPbColorId(mContentView, R.id.tv_public_head_left, "c_1_4");
        manager.setTextColorByResIdWithPbColorId(mContentView, R.id.tv_pb_mystock_add, "c_1_6");

        manager.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.llayout_mystock_lv_head, "c_4_4");
        manager.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_self_head_up, "c_3_2");
        manager.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_self_head_down, "c_3_2");
        manager.setTextColorByResIdWithPbColorId(mContentView, R.id.item1, "c_1_7");

        //标题文字颜色
        for (int i = 1; i < 52; i++) {
            String str = String.format("item%d", i + 1);
            int resId = getResources().getIdentifier(str, "id", mActivity.getPackageName());
            final TextView Tv = (TextView) headerLayout.findViewById(resId);
            Tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }

    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onSelfAuthExpire() {
        ((PbBaseActivity) mActivity).showAuthExpireDialog();
    }

    @Override
    public void onSelfUploadFail() {

    }

    @Override
    public void onSelfDownloadFail() {
        PbSingleToast.makeText(mActivity, "下载自选合约失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadSuccess() {
        // After a successful download, the new list is reloaded and subscribed.
        PbSingleToast.makeText(mActivity, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
        refreshSelfStockList();
        subscribeHq(false);
    }

    @Override
    public void onSelfUploadSuccess() {

    }

    @Override
    public void onSelfDownloadSuccessNoData() {
        PbSingleToast.makeText(mActivity, "云端为空", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLastUploadTimeGet(String tag, String value) {

    }

    /**
     * After the quick-trade dialog closes, makes this page the top page again and registers
     * messageHandler, so quote pushes and trade responses reach this page again.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = mPagerId;
            mBaseHandler = messageHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener pageUIManager = PbUIManager.getInstance().getUIListener(mPagerId);
            if (pageUIManager != null) {
                pageUIManager.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Takes effect only if it is called before addChildView.
     */
    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;

    }

    /**
     * Hides the title bar if the base fragment has created it.
     */
    public void hideViews(){
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
    }
}
