/*
 * Shows a horizontally scrollable quote table for the market tab picked in a title strip. Each
 * tab's menus are expanded, through the HQ name tables, into named groups of contracts.
 * loadGroupData fills the shared group map, and the chosen group, or all groups joined together,
 * is copied into mDatas. The right-side adapter renders mDatas, while requestSubscribe asks the HQ
 * module for pushes covering only the visible rows. mHandler redraws changed rows from pushes,
 * replaces mDatas with sort-query results and reports quick-trade results. Column headers come
 * from the title settings, and a long press opens a quick menu acting on the pressed contract.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens to vertical scrolling of the quote list, horizontal scrolling of its rows, long presses,
 * quick-menu clicks, title clicks forwarded from an embedding my-quotes page, and requests to
 * refresh the quote push.
 */
public class PbWaiPanFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener,
        AdapterView.OnItemLongClickListener, PbQuickTradeMenuWindow.MenuClickCallback, PbAutoRefreshHqWithNetworkInter
{
    public static final String LOG_TAG = "PbWaiPanFragment";
    /**
     * Used as the label of the all-groups choice and as the value of mChosedGroup and mCurrentItem
     * when every group is shown together; a lookup in mChildDataMap under this key finds nothing
     * unless a menu carries this exact title.
     */
    public static final String ALLINDEX = "全部";

    public static final int MAX_VISIBLE_ROWS = 15;

    /**
     * Half-open window [firstVisibleIndex, lastVisibleIndex) of mDatas indexes that
     * requestSubscribe subscribes and the push handler redraws; onScroll keeps it in step with the
     * list, and before the first scroll callback it covers rows 0 to 19.
     */
    public int firstVisibleIndex = 0;
    public int lastVisibleIndex = 20;
    public int totalItemCount = 0;

    /**
     * Index into marketList of the tab currently shown; loadGroupData reads its menus from this
     * entry, and title clicks set it to the tapped strip position.
     */
    public int mCurrentPosition = 0;

    /**
     * Static, so one map is shared by every instance of this fragment; keys are menu titles in
     * insertion order, which is the order the all-groups view joins the groups in.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    public ArrayList<PbCUserMarket> marketList;
    public View rootView;

    public static final int ZLHY_INDEX = 0;
    public static final int SELF_INDEX = 1;

    /**
     * SELF_INDEX and OTHER_INDEX are both 1; mRequestCode uses slot 0 for the subscription request
     * number and slot OTHER_INDEX for the sort query number.
     */
    public static final int OTHER_INDEX = 1;

    public static final int SORT_NONE_INDEX = 0;

    public static final int DATA_METHOD_AGAIN = 1;
    public static final int DATA_METHOD_ONE_TIME = 0;

    /**
     * Filled by queryModule in initData; its mModuleObj is cast to PbHQService for every request,
     * and both request methods send nothing while it is null.
     */
    public PbModuleObject moduleObject;
    public PbTOfferHQRightListAdapter rightAdapter;

    /**
     * Request numbers of the latest requests sent, which mHandler compares with the requestNO in
     * each reply so that replies to superseded requests are skipped.
     */
    public int[] mRequestCode;

    /**
     * Rows the right list shows, in display order; the same list object is handed to every new
     * adapter and is cleared and refilled in place, so notifyDataSetChanged is enough after a
     * change.
     */
    public ArrayList<PbNameTableItem> mDatas;

    /**
     * Contract copied from the long-pressed row; every quick-menu action works on it.
     */
    public PbCodeInfo selectedCode;

    public ArrayList<PbNameTableItem> currentGroupItems;

    public int mExpandedItem;
    public Boolean mExpandedBoolean = false;

    public List<PbCHScrollView> mQHHSVList = null;

    public PbCHScrollView headerScrollView;

    public View headerRowView;

    public DisplayMetrics screenMetrics;

    public String currentFilter;

    public String[] menuNames;

    public int[] menuIds;

    // 快捷菜单
    public ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * Whether selectedCode was in the self-selected list when the menu opened; it decides whether
     * menu item 100 deletes or adds, and it is flipped after a successful add or delete.
     */
    public boolean isSelfStock = false;

    public PbQuickTradeMenuWindow menuWindow;

    // 水平标题栏
    public PbHorizontalListView titleListView;

    public ArrayList<String> titleNames;

    public PbHLVAdapter titleAdapter;

    public ImageView leftArrow;
    public ImageView rightArrow;

    public View headerView;

    public PbTListView rightListView;

    // 切换后需回到列表顶部
    public boolean pendingScrollToTop = false;

    /**
     * Header TextViews of the configured columns in title-setting order; index k here matches
     * sortTypes[k] and sortStates[k].
     */
    public TextView[] sortTextViews;
    /**
     * The values are chosen so that a right shift steps through the click cycle: SORT_INIT 4
     * becomes SORT_ASC 2, then SORT_DESC 1, then SORT_NONE 0.
     */
    public int SORT_NONE = 0;
    public int SORT_DESC = 1;
    public int SORT_ASC = 2;
    public int SORT_INIT = 4;

    public int[] sortFieldIds = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};

    /**
     * Sort field number sent to the server for each column, parsed from the title settings;
     * setupSortHeaders reallocates this array and sortStates to the column count.
     */
    public int[] sortTypes = new int[18];

    public int[] sortStates = new int[18];

    /**
     * Dispatches by message what. 1000 carries query replies, both sort results and quick-trade
     * results. 1002 carries pushes. 1001, 1003 and 1004 are ignored. Any other value closes the
     * progress indicator and redraws the whole list.
     */
    public PbHandler mHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message paramMessage)
        {
            // A false result drops the message before any case is examined.
            if (!this.preHandleMessage(paramMessage))
            {
                return;
            }

            Bundle bundle;
            switch (paramMessage.what)
            {
                // 排序及委托回包
                case 1000:
                {

                    bundle = paramMessage.getData();
                    if (bundle == null)
                    {
                        return;
                    }

                    int requestNO = bundle.getInt("requestNO");
                    int functionNO = bundle.getInt("functionNO");
                    long errCode = bundle.getLong("errorCode");

                    int size = bundle.getInt("size");

                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    if (jData != null && !jData.isEmpty())
                    {
                        PbLog.e("handleMessage", jData.toJSONString());

                        // Only the reply to the latest sort request is applied; an earlier header
                        // click's reply carries a different requestNO and falls through.
                        if (mRequestCode[OTHER_INDEX] == requestNO && functionNO == 30)
                        {
                            // When the reply holds no ranking, sortHQDatas is null and mDatas
                            // keeps its previous order, but the list is still redrawn and
                            // resubscribed.
                            ArrayList<PbNameTableItem> sortHQDatas = parseSortStockData(jData);
                            if (sortHQDatas != null)
                            {
                                mDatas.clear();
                                mDatas.addAll(sortHQDatas);
                            }
                            if (rightAdapter == null)
                            {
                                createRightAdapter();
                            }
                            rightAdapter.notifyDataSetChanged();
                            // The row order changed, so the visible window now holds different
                            // contracts and the subscription is renewed for them.
                            requestSubscribe(null);
                        }

                        // Quick-trade requests are tracked by PbQuickTradeManager; removing the
                        // entry here means a second reply with the same number is no longer
                        // matched.
                        if (functionNO == 6021 && PbQuickTradeManager.getInstance().containsReq(requestNO))
                        {
                            PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(requestNO);

                            if (requestItem == null)
                                return;

                            String loginType = requestItem.mLoginType;

                            // A negative error code shows the text under key "2" in a
                            // non-cancelable dialog whose only button just closes it.
                            if (errCode < 0)
                            {
                                final String cw = jData.getAsString("2");
                                new PbAlertDialog(PbWaiPanFragment.this.mActivity).builder().setTitle("委托").setMsg(cw).setCancelable(false)
                                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                    }
                                }).show();

                            }
                            else
                            {

                                // On success the value under key "65" of the first element of
                                // "data" is shown as the entrust number; it stays empty when that
                                // array is missing or empty.
                                JSONArray groups = (JSONArray) jData.get("data");
                                String wtbh = "";
                                if (groups != null && groups.size() > 0)
                                {
                                    JSONObject group = (JSONObject) groups.get(0);
                                    if (group != null)
                                    {
                                        wtbh = group.getAsString("65");
                                    }
                                }
                                String s = String.format("委托编号：%s", wtbh);
                                Toast.makeText(PbWaiPanFragment.this.mActivity, s, Toast.LENGTH_SHORT).show();

                                // The entrust number is queued with the auto-cancel manager
                                // together with the login type of the original request; the
                                // manager is given this page's owner and receiver first, so its
                                // later requests report back here.
                                PbEntrustNum num = new PbEntrustNum();
                                num.wtbh = wtbh;
                                num.time = 0;
                                num.loginType = loginType;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(num);
                            }
                        }
                    }

                    break;
                }
                case 1001:

                case 1003:

                case 1004:
                {
                    break;
                }

                // 推送回包
                case 1002:
                {
                    bundle = paramMessage.getData();
                    if (bundle == null)
                        return;

                    int functionId = bundle.getInt("functionNO");
                    int reservId = bundle.getInt("reservId");
                    int moduleId = bundle.getInt("moduleId");
                    JSONObject jData;

                    switch (functionId)
                    {
                        // Function 56005 hands its payload to the hosting activity's pop-up
                        // processing; the cast throws ClassCastException if mActivity is not a
                        // PbBaseActivity.
                        case 56005:
                        {
                            jData = (JSONObject) bundle.get("jData");
                            ((PbBaseActivity) PbWaiPanFragment.this.mActivity).processPopWindow(jData, reservId);
                        }
                        break;
                    }

                    //行情回调，则需要更新行情列表
                    closeProgress();
                    // Only pushes from module 90000 update quote rows; function 17 redraws every
                    // row in the window even when its record is not marked as newly updated.
                    if (moduleId == 90000)
                    {
                        boolean forceRefresh = false;
                        if (functionId == 17)
                        {
                            forceRefresh = true;
                        }

                        if (rightListView == null || mDatas == null)
                            return;

                        int startIndex = firstVisibleIndex;
                        int endIndex = lastVisibleIndex;
                        int fl = rightListView.getFirstVisiblePosition();
                        int ll = rightListView.getLastVisiblePosition();
                        int hh = rightListView.getHeaderViewsCount();

                        // Maps data index i to a child of the list, whose children start at the
                        // first visible position fl. With header views, the child is i + addIndex
                        // - fl: for one header and fl = 0, data row 0 is child 1; for fl = 5, data
                        // row 4 is child 0. Without headers, the loop widens to cover both the
                        // tracked window and the list's own visible range, and row i is child i -
                        // fl.
                        int addIndex = 1;

                        if (hh > 0)
                        {
                            if (fl == 0)
                            {
                                addIndex = hh;
                            }
                        }
                        else
                        {
                            startIndex = Math.min(fl, firstVisibleIndex);
                            endIndex = Math.max(ll, lastVisibleIndex);
                            addIndex = 0;
                        }

                        for (int i = startIndex; i < mDatas.size() && i < endIndex; i++)
                        {
                            PbNameTableItem classHQData = mDatas.get(i);
                            if(classHQData != null)
                            {
                                // Each record is read from the other-quotes cache; only rows whose
                                // record reports a new update, or all rows on a forced refresh,
                                // are rebound.
                                PbStockRecord stockRecord = new PbStockRecord();
                                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, classHQData.MarketID, classHQData.ContractID, false);
                                if(!stockRecord.HQRecord.isbNewUpdated() && !forceRefresh)
                                {
                                }
                                else
                                {
                                    int index = i + addIndex - fl;
                                    // Indexes before the first child are clamped to child 0;
                                    // getChildAt returns null past the last child, and that null
                                    // is passed to getView as the convert view.
                                    if (index < 0)
                                        index = 0;

                                    View v = rightListView.getChildAt(index);
                                    // Rebinding the existing row view through getView updates just
                                    // that row in place, without notifying the whole adapter.
                                    rightAdapter.getView(i, v, rightListView);
                                }
                            }
                        }
                    }


                }
                break;

                default:
                {
                    // Any other message is treated as a general data change: the progress
                    // indicator closes and the full list is redrawn.
                    closeProgress();
                    notifyRightAdapter();
                }
                break;
            }
        }
    };


    @Override
    public void addChildView()
    {
        // The inflation and lookups below must come before initHeaderViews and initViewColors,
        // which read rootView, rightListView and headerRowView.
        rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);

        titleListView = (PbHorizontalListView) rootView.findViewById(R.id.hlv_listview);

        screenMetrics = PbViewTools.getScreenSize(mActivity);


        rightListView = (PbTListView) rootView.findViewById(R.id.listView_right);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        headerView = (LinearLayout) rootView.findViewById(R.id.hv_head);
        rightListView.setOnScrollListener(this);
        rightListView.setOnItemLongClickListener(this);

        rightListView.removeAllRelatedListView();

        // initHeaderViews assigns headerRowView, which initViewColors then reads, so these two
        // calls must keep this order.
        initHeaderViews();

        initViewColors();

        mflContent.addView(rootView);

    }

    @Override
    public void addHViews(PbCHScrollView view)
    {
        // Each row's horizontal scroll view is registered with mListener against this list so rows
        // and header scroll together; observer views also report scroll events back to this
        // fragment.
        mListener.addHViews(view, rightListView);

        if (view instanceof PbObserverCHScrollView)
        {
            ((PbObserverCHScrollView) view).setOnScrollStopListner(this);
        }
    }

    @Override
    public void onScrollStoped()
    {
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap()
    {
        // LinkedHashMap extends HashMap, so the cast succeeds; callers get the shared static map
        // itself, which stays null until loadGroupData first runs.
        return (HashMap<String, ArrayList<PbNameTableItem>>) mChildDataMap;
    }

    public void hideViews()
    {
        // Used when the page is embedded in the my-quotes page, whose own title bar and menu name
        // take the place of these views.
        if (incl_head_titlebar != null)
        {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        if (titleListView != null)
            titleListView.setVisibility(View.GONE);
    }

    @Override
    public void initData()
    {
        // Registers mHandler as the base handler for this page id, so replies addressed to
        // PBPAGE_ID_HQ_WAIPAN reach it.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        moduleObject = new PbModuleObject();

        // The module is looked up once here; the request methods check mModuleObj before casting
        // it.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);


        mDatas = new ArrayList<PbNameTableItem>();
        selectedCode = new PbCodeInfo();
        initQuickMenu();

        // marketList is fetched only when not already set, so a list assigned earlier is kept.
        if (marketList == null)
            marketList = PbGlobalData.getInstance().getWPsettingList();

        // initTitleBar binds titleListView, which addChildView assigns, and reads marketList,
        // which is loaded just above.
        initTitleBar();
    }

    public final void initViewColors()
    {
        // Colors are looked up by theme color id, so onThemeChanged calls this again after a theme
        // switch.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_up, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");

        String itemId = "";
        // Header cells item2 through item18 are resolved by resource name; item1 is colored
        // separately above.
        for (int i = 1; i < 18; i++)
        {
            itemId = String.format("item%d", i + 1);
            TextView itemView = (TextView) headerRowView.findViewById(this.getResources().getIdentifier(itemId, "id", this.mActivity.getPackageName()));
            itemView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // On becoming visible the data is rebuilt when the list is empty, for example after
        // another page cleared the shared group map.
        if (!hidden)
        {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            if (mDatas == null || mDatas.size() <= 0)
            {
                loadGroupData(mCurrentPosition);
            }

            // loadGroupData leaves only the last processed menu's rows in mDatas, so this fallback
            // runs when those are empty; it copies the chosen group and switches to the all-groups
            // key if that group exists but has no rows.
            if (mDatas.size() <= 0)
            {
                ArrayList<PbNameTableItem> items = null;
                if (mChosedGroup == null)
                {
                    mChosedGroup = ALLINDEX;
                }
                items = mChildDataMap.get(mChosedGroup);

                if (items != null && items.size() <= 0)
                {
                    mChosedGroup = ALLINDEX;
                    items = mChildDataMap.get(mChosedGroup);
                }

                if (items != null && items.size() > 0)
                    mDatas.addAll(items);
            }

            // A change in the column settings rebuilds header cells, sort arrays, group data and
            // the adapter in that order, since the new adapter is created over the mDatas that
            // setupSortHeaders refills.
            if (isTitleSettingChanged())
            {
                setupSortHeaders();
                createRightAdapter();
                updateRightTitle();
            }

            if (mListener != null)
                mListener.resetToPos();

            // currentFilter, when set, is sent as the whole subscription request in place of the
            // visible-row list.
            requestSubscribe(currentFilter);

            notifyRightAdapter();

            // Set by showMineHQPageByIndex; the tab switch to mCurrentPosition runs here on the
            // next show, and the flag is cleared first so it runs once.
            if (pendingTitleClick)
            {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }

            // When embedded, this page's own bars are hidden, the current group name is reported
            // to the host, and the header scroll view is registered again so header and rows keep
            // scrolling together.
            if (isFromMyHQ)
            {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                mListener.addHScrollView(headerScrollView);
                mListener.resetToPos();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mDatas == null || mDatas.isEmpty())
            return false;

        int index = position;

        // After the empty check this always holds, so list position p selects mDatas index p - 1;
        // a long press at position 3 selects mDatas[2].
        if (mDatas.size() >= 1)
        {
            index = position - 1;
        }

        selectedCode.ContractID = mDatas.get(index).ContractID;
        selectedCode.ContractName = mDatas.get(index).ContractName;
        selectedCode.MarketID = mDatas.get(index).MarketID;
        selectedCode.GroupFlag = mDatas.get(index).GroupFlag;
        selectedCode.GroupOffset = mDatas.get(index).GroupOffset;

        // The buy and sell buttons, 101 and 102, are shown only when trading is supported for this
        // contract's market and group.
        boolean sup = PbGlobalData.getInstance().getSupportTrade(selectedCode.MarketID, selectedCode.GroupFlag);

        if (sup)
        {
            menuWindow.setButtonVisible(101, true);
            menuWindow.setButtonVisible(102, true);
        }
        else
        {
            menuWindow.setButtonVisible(101, false);
            menuWindow.setButtonVisible(102, false);
        }

        // 初始化菜单
        if (menuWindow == null)
        {
            menuWindow = new PbQuickTradeMenuWindow(mActivity, menuItems);
            menuWindow.setMenuClickCallback(this);
        }

        menuWindow.setOutsideTouchable(true);

        // Item 0 reads as delete or add depending on whether the contract is already in the
        // self-selected list.
        if (PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID))
        {
            isSelfStock = true;
            menuWindow.setMenuItemText(0, "删自选");
        }
        else
        {
            isSelfStock = false;
            menuWindow.setMenuItemText(0, "加自选");
        }

        // The alert button is enabled only for contracts already in the self-selected list, and
        // only when alerts are enabled.
        menuWindow.setButtonEnable(103, PbYTZUtils.isAlertEnable() && isSelfStock);

        int[] coords = new int[2];
        view.getLocationOnScreen(coords);

        // The popup's top is placed at the row's screen top minus the row height plus 5 pixels,
        // about one row above it: a row at y = 800 with height 120 puts the popup at y = 685.
        int y = coords[1];
        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight() + 5);

        return true;
    }

    @Override
    public void onMenuItemClick(int menuId)
    {
        // PopupWindow消失
        if (menuWindow != null && menuWindow.isShowing())
        {
            menuWindow.dismiss();
        }

        switch (menuId)
        {
            // 加/删自选
            case 100:
            {
                int index = -1;
                int records = 0;

                // Deletion finds the contract in the self-selected list by a case-insensitive
                // contract match plus an equal market id, then removes that entry from group "3",
                // the same group that additions go to.
                if (isSelfStock)
                {
                    String groupID = "3";
                    records = PbSelfStockManager.getInstance().getSelfStockNum();
                    for (int size = 0; size < records; size++)
                    {
                        PbCodeInfo stockItem = PbSelfStockManager.getInstance().getSelfStockByIndex(size);
                        if (stockItem != null)
                        {
                            if (selectedCode.ContractID.equalsIgnoreCase(stockItem.ContractID) && selectedCode.MarketID == stockItem.MarketID)
                            {

                                index = size;
                                break;
                            }
                        }
                    }

                    PbCodeInfo selectCode = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                    if (PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, groupID, selectCode) >= 0)
                    {
                        isSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    ArrayList<PbCodeInfo> codeArray = new ArrayList<PbCodeInfo>(1);
                    codeArray.add(selectedCode);

                    String groupID = "3";

                    // A negative result means nothing was added: -1 is reported as already present
                    // and -2 as over the size limit, while other negative values show no message.
                    int ret = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, groupID, codeArray);
                    if (ret >= 0)
                    {
                        isSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (ret == -1)
                            Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                        else if (ret == -2)
                            Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            // 快买
            case 101:
            {

                // Visitors without a token, for whom this check requires registration, are sent to
                // the register page, and no trade dialog opens.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken())
                {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
                    {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }

                // The latest quote for the selected contract is loaded into a fresh record for the
                // trade dialog. The dismiss listener registers this page's handler again when the
                // dialog closes, so later replies, including quick-trade results handled in case
                // 1000, reach mHandler.
                PbStockRecord hqRecordData = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(hqRecordData, selectedCode.MarketID, selectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                // The first argument is true in this buy branch and false in the sell branch
                // below; the subscription is renewed afterwards for the visible rows.
                PbQuickTradeManager.getInstance().quickTrade(true, hqRecordData, mPagerId);
                requestSubscribe(null);
            }
            break;

            // 快卖
            case 102:
            {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken())
                {
                    if (PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
                    {
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }

                PbStockRecord hqRecordData = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(hqRecordData, selectedCode.MarketID, selectedCode.ContractID, false);
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(false, hqRecordData, mPagerId);
                requestSubscribe(null);
            }
            break;
            // 预警
            case 103:
            {
                // Opens alert settings for the selected contract, an option the menu only enables
                // for self-selected contracts.
                PbYTZUtils.startAlertSettingActivity(getContext(), selectedCode.MarketID, selectedCode.ContractID);

                break;
            }
        }

    }

    @Override
    public void onMineHQTitleItemClick(int index)
    {
        // Clicks from the host's title strip are ignored while this page is hidden or when it is
        // not embedded.
        if (isHidden())
        {
            return;
        }
        if (isFromMyHQ)
        {
            mCurrentPosition = index;
            procTitleClick(index);
            setMineHQMenuName(mCurrentItem);
        }
    }

    private void onTitleItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Tapping a different tab hides the sliding group menu; tapping the current tab leaves it
        // as it is.
        if (mCurrentPosition != position)
        {
            lv_sliding_menu.setVisibility(View.GONE);
        }

        mListener.resetToPos();

        // 重置标题栏
        titleAdapter.setSeclection(position);
        titleAdapter.notifyDataSetChanged();

        mCurrentPosition = position;

        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        // Every column's sort state goes back to none with the plain indicator, since the new tab
        // starts in its natural group order.
        for (int j = 0; j < sortTextViews.length; j++)
        {
            sortStates[j] = SORT_NONE;
            Resources res = getActivity().getResources();
            Drawable drawable = res.getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortTextViews[j].setCompoundDrawables(null, null, drawable, null);
        }

        loadGroupData(mCurrentPosition);

        // 水平滚动
        if (mListener != null)
        {
            mListener.clearHScrollView();
            if (headerScrollView != null)
                mListener.addHScrollView(headerScrollView);
        }

        firstVisibleIndex = 0;
        pendingScrollToTop = true;
        int childDataMapSize = mChildDataMap.size();
        // With at most one group there is no all-groups label, and mDatas keeps the rows of the
        // last menu loadGroupData processed. With several groups, every group is joined in menu
        // order, so groups of 3 and 5 rows give 8 rows.
        if (childDataMapSize <= 1)
        {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object val = entry.getValue();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>) val;
                mDatas.addAll(items);
            }
        }
        // A new adapter is bound so the list starts from fresh views for the new tab, before
        // subscribing and redrawing.
        createRightAdapter();

        requestSubscribe(null);

        notifyRightAdapter();

        if (mListener != null)
        {
            mListener.resetToPos();
        }

        // The horizontal position was reset, so the arrows are set as at the left edge.
        onScrollToLeftEdge();

    }

    /**
     * Delegates to the adapter, so callers create rightAdapter first, as the resume paths do just
     * before calling this.
     */
    public final void updateRightTitle()
    {
        rightAdapter.updateNewTitle();
    }

    @Override
    public void onResume()
    {
        // Runs the same reload sequence as onHiddenChanged for a visible page, without the
        // deferred tab click or the header re-registration.
        super.onResume();
        if (!isHidden())
        {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            if (mDatas == null || mDatas.size() <= 0)
            {
                loadGroupData(mCurrentPosition);
            }
            if (mDatas.size() <= 0)
            {
                ArrayList<PbNameTableItem> items = null;
                if(mChosedGroup == null)
                {
                    mChosedGroup = ALLINDEX;
                }
                items = mChildDataMap.get(mChosedGroup);

                if (items != null && items.size() <= 0)
                {
                    mChosedGroup = ALLINDEX;
                    items = mChildDataMap.get(mChosedGroup);
                }

                if (items != null && items.size() > 0)
                    mDatas.addAll(items);
            }

            if (isTitleSettingChanged())
            {
                setupSortHeaders();
                createRightAdapter();
                updateRightTitle();
            }

            if (mListener != null)
                mListener.resetToPos();

            requestSubscribe(currentFilter);

            notifyRightAdapter();

            if (isFromMyHQ)
            {
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (mDatas == null) {
            return;
        }

        // 列表带表头时，数据下标比列表位置少一
        if (totalItemCount > mDatas.size())
        {
            if (firstVisibleItem <= 0)
            {
                // With a header row at position 0, the window starts at data row 0 and covers one
                // row fewer: first item 0 with 10 visible gives [0, 9). Past the header, position
                // p is data index p - 1: first item 5 with 10 visible gives [4, 14).
                firstVisibleIndex = firstVisibleItem - firstVisibleItem;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount - 1;
            }
            else
            {
                firstVisibleIndex = firstVisibleItem - 1;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount;
            }
        }
        else
        {
            // Without a header row, list positions equal data indexes, so first item 5 with 10
            // visible gives [5, 15).
            firstVisibleIndex = firstVisibleItem;
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }

        // Clamped so that requestSubscribe and the push handler never read past the end of mDatas.
        if (lastVisibleIndex > mDatas.size())
            lastVisibleIndex = mDatas.size();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Dragging unregisters the handler, so pushes stop redrawing rows while the finger moves;
        // going idle registers it again. A fling changes neither state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            super.regHandler();

            // 滚动停止后重新订阅可见行
            requestSubscribe(null) ;

        }
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            super.unRegHandler();
        }

    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType st)
    {
        // Horizontal row scrolling follows the same rule: the handler is registered only while the
        // rows are idle.
        if (st == PbObserverCHScrollView.ScrollType.IDLE)
        {
            super.regHandler();
        }
        else
        {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollToLeftEdge()
    {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle()
    {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

    }
    @Override
    public void onScrollToRightEdge()
    {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onThemeChanged()
    {
        this.initBaseViewColors();
        this.initViewColors();

        // The adapter is rebuilt so rows pick up the new theme colors; setAdapter resets the
        // scroll, so the first visible position is saved before and restored after.
        int firstVisiblePosition = 0;
        if (rightListView != null)
        {
            firstVisiblePosition = rightListView.getFirstVisiblePosition();
        }
        createRightAdapter();
        if (rightListView != null)
        {
            rightListView.initPullViewColors();
            rightListView.setSelection(firstVisiblePosition);
        }

        if (titleAdapter != null)
        {
            titleAdapter.notifyDataSetChanged();
        }

        // Rebuilds the quick menu items and window from the current resources.
        initQuickMenu();

    }

    // 返回自选字段列表
    public final String getSubscribeFieldIds()
    {
        // Column settings are loaded lazily when no header setup has stored them yet; their ids go
        // to PbViewTools, which forms the field list sent with each subscription.
        if (titleSettings == null)
        {
            titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
        }

        ArrayList<String> selfFields = new ArrayList<String>();
        for (PbMyTitleSetting items : titleSettings)
        {
            selfFields.add(items.id);
        }

        String fieldIds = PbViewTools.getHQSubscribeFieldNoArray(selfFields);

        return fieldIds;
    }

    // ///////////////////////////////////////////////////////////////////
    // 解析排序查询的回包
    // ///////////////////////////////////////////////////////////////////
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData)
    {
        PbLog.i(LOG_TAG, "Start parseSortStockData");

        if (jData == null)
        {
            PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        // Returns the ranking of the first element of "Data" that has a "Rank" array; elements
        // without one are skipped, and null is returned when none has one.
        JSONArray retValues = (JSONArray) jData.get("Data");
        if (retValues == null)
        {
            PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");
            return null;
        }

        int groupCount = retValues.size();
        for (int i = 0; i < groupCount; i++)
        {
            JSONObject item = (JSONObject) retValues.get(i);

            JSONArray rankVals = (JSONArray) item.get("Rank");
            if (rankVals == null)
            {
                continue;
            }

            int totalCount = rankVals.size();

            ArrayList<PbNameTableItem> nameTableItems = new ArrayList<PbNameTableItem>(totalCount);

            for (int j = 0; j < totalCount; j++)
            {
                JSONObject category = (JSONObject) rankVals.get(j);
                // Each rank entry gives the market id as a string under "11", converted to int and
                // narrowed to short, and the contract id under "10". Name-table details are filled
                // in only when that market's table is loaded; otherwise the item carries just the
                // two ids.
                short marketID = (short) PbSTD.StringToInt(category.getAsString("11"));
                String contractID = category.getAsString("10");

                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketID);

                PbNameTableItem item1 = new PbNameTableItem();
                item1.MarketID = marketID;
                item1.ContractID = contractID;
                if (nameTable != null)
                {
                    nameTable.getItemData(item1, marketID, contractID);
                }

                nameTableItems.add(item1);
            }

            PbLog.i(LOG_TAG, "end parseSortStockData");

            return nameTableItems;
        }

        PbLog.i(LOG_TAG, "end parseSortStockData");

        return null;
    }

    public ArrayList<PbMyTitleSetting> titleSettings;

    public boolean pendingTitleClick = false;
    public boolean isFromMyHQ = false;
    /**
     * Host page that receives the current group name while this fragment is embedded.
     */
    public PbWoDeHangQingFragment myHQFragment = null;

    /**
     * Maps a clicked header to its column by comparing ids with item2 through item18 in turn: cell
     * item(i+1) is column i-1, so a click on item4 sorts column 2.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener
    {
        public TextView[] headerViews = new TextView[18];

        @Override
        public void onClick(View v)
        {
            String itemId = "";
            for (int i = 1; i < 18; i++)
            {
                itemId = String.format("item%d", i + 1);
                headerViews[i - 1] = (TextView) rootView.findViewById(mActivity.getResources().getIdentifier(itemId, "id", mActivity.getPackageName()));
                if (v.getId() == headerViews[i - 1].getId())
                {
                    sortFieldById(i - 1, headerViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Restores this page's message routing after the quick-trade dialog closes.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener
    {

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // Makes this page the top page again and hands mHandler to the page's UI listener, so
            // replies are routed here rather than to the dialog.
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener off = PbUIManager.getInstance().getUIListener(mPagerId);
            if (off != null)
                off.regHandler(mBaseHandler);
        }
    }


    /**
     * Switches to tab index without a tap on the strip. Unlike onTitleItemClick, it scrolls the
     * strip to that tab and keeps the current adapter, which sees the refilled mDatas because it
     * shares the same list.
     */
    public void procTitleClick(int index)
    {
        // 重置标题栏
        titleAdapter.setSeclection(index);
        titleListView.scrollToIndex(index);
        if (isFromMyHQ)
        {
            if (mListener != null)
                mListener.resetToPos();
        }
        mCurrentPosition = index;

        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int j = 0; j < sortTextViews.length; j++)
        {
            sortStates[j] = SORT_NONE;
            Resources res = getActivity().getResources();
            Drawable drawable = res.getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortTextViews[j].setCompoundDrawables(null, null, drawable, null);
        }

        loadGroupData(mCurrentPosition);

        // 水平滚动
        if (mListener != null)
        {
            mListener.clearHScrollView();
            if (headerScrollView != null)
                mListener.addHScrollView(headerScrollView);
        }

        firstVisibleIndex = 0;
        pendingScrollToTop = true;
        int sizeAll = mChildDataMap.size();
        if (sizeAll <= 1)
        {
            tv_public_head_left.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_public_head_left.setVisibility(View.VISIBLE);
            tv_public_head_left.setText(ALLINDEX);
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object val = entry.getValue();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>) val;
                mDatas.addAll(items);
            }
        }

        requestSubscribe(null);

        notifyRightAdapter();

    }

    public final void initHeaderViews()
    {
        headerScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headerRowView = rootView.findViewById(R.id.hv_head);

        // The first column takes 3/9 of the screen width and each other column 2/9: on a
        // 1080-pixel screen that is 360 and 240 pixels, so three more columns fit beside the
        // first.
        int windowsWindth = PbViewTools.getScreenSize(mActivity).widthPixels;

        View itemView = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = windowsWindth * 3 / 9;
        itemView.setLayoutParams(params);

        String itemId = "";
        // Cells item2 through item18 are sized whether or not a column setting later fills them;
        // setupSortHeaders hides the unused ones.
        for (int i = 1; i < 18; i++)
        {
            itemId = String.format("item%d", i + 1);
            itemView = headerRowView.findViewById(getResources().getIdentifier(itemId, "id", mActivity.getPackageName()));
            params = itemView.getLayoutParams();
            params.width = windowsWindth * 2 / 9;
            itemView.setLayoutParams(params);
        }

        // 加入自身的Header以联动
        mListener.clearHScrollView();
        mListener.addHScrollView(headerScrollView);

        // Pull-to-refresh on the list is handled by refreshListener.
        rightListView.setonRefreshListener(refreshListener);
    }

    public final void initTitleBar()
    {
        titleNames = new ArrayList<String>();
        // Tab names follow marketList order, so strip position p is marketList entry p, and a
        // click makes it mCurrentPosition.
        for (int i = 0; i < marketList.size(); i++)
        {
            titleNames.add(marketList.get(i).mName);
        }

        // The adapter is created only once, while setAdapter and the click listener are applied on
        // every call.
        if (titleAdapter == null)
        {
            titleAdapter = new PbHLVAdapter(mActivity, titleNames, titleListView, 4);
        }

        titleListView.setAdapter(titleAdapter);

        // 标题栏被点击
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onTitleItemClick(parent, view, position, id);

            }
        });
    }

    @Override
    public void requestHqPush()
    {
        // Renews the subscription for the currently visible rows with the default request body.
        requestSubscribe(null);
    }

    /**
     * Resends the subscription, using currentFilter when set, redraws, and ends the refresh
     * indicator at once without waiting for a reply.
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            requestSubscribe(currentFilter);
            rightAdapter.notifyDataSetChanged();
            rightListView.onRefreshComplete();
        }
    };

    // 交易
    public final void initQuickMenu()
    {

        // Menu ids are fixed: 100 adds or deletes self-selected contracts, 101 and 102 are quick
        // buy and sell, 103 is alerts. The trade items appear only when trade support "9" is
        // reported, and the alert item only when alert support is. Item 0 is the self-selected
        // entry in every case, which onItemLongClick relies on when it renames item 0.
        boolean isTradeSupported = PbGlobalData.getInstance().isTradeSupport("9");
        if (!isTradeSupported)
        {
            if (PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1))
            {
                menuNames = new String[]{"删自选", "预警"};
                menuIds = new int[]{100, 103};
            }
            else
            {
                menuNames = new String[]{"删自选"};
                menuIds = new int[]{100};

            }
        }
        else
        {

            if (PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1))
            {
                menuNames = new String[]{"删自选", "快买", "快卖", "预警"};
                menuIds = new int[]{100, 101, 102, 103};
            }
            else
            {
                menuNames = new String[]{"删自选", "快买", "快卖"};
                menuIds = new int[]{100, 101, 102};
            }
        }

        menuItems = new ArrayList<PbQuickTradeMenuItem>(menuNames.length);
        for (int i = 0; i < menuNames.length; i++)
        {
            if (i >= menuIds.length)
                break;

            String name = menuNames[i];
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = name;
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = menuIds[i];
            item.menuTextColor = this.mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            menuItems.add(item);
        }

        // A new window replaces any earlier one, so each call, including the one from
        // onThemeChanged, drops the previous menu.
        menuWindow = new PbQuickTradeMenuWindow(mActivity, menuItems);
        menuWindow.setMenuClickCallback(this);
    }

    public void setDrawable(int id, TextView textView)
    {
        Resources res = getActivity().getResources();
        Drawable drawable = res.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sends a sort query over every row in mDatas, not only the visible ones. "2" carries the
     * direction, 0 for ascending and 1 for descending as sortFieldById passes them, "3" carries
     * the sort field, and "4" the list of market and contract pairs. Function 30 is what mHandler
     * matches the reply against.
     */
    public void requestGeneralData(int up, int fieldId)
    {
        PbJSONArray codeList = new PbJSONArray();

        PbJSONObject params = new PbJSONObject();
        params.put("2", PbSTD.IntToString(up), false);
        // 排序字段
        params.put("3", PbSTD.IntToString(fieldId), false);

        // 股票列表
        for (int i = 0; i < mDatas.size(); i++)
        {
            PbNameTableItem code = mDatas.get(i);
            PbJSONObject codeItem = new PbJSONObject();
            codeItem.put("5", PbSTD.IntToString(code.MarketID), false);
            codeItem.put("6", code.ContractID, false);
            codeList.add(codeItem.getString());
        }

        params.put("4", codeList.getString(), true);

        String reqParams = params.toJSONString();

        if (moduleObject.mModuleObj != null)
        {
            // Storing the request number lets mHandler ignore replies to earlier sort requests.
            mRequestCode[OTHER_INDEX] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 30, reqParams);
        }
    }

    public void sortFieldById(int fieldIndex, TextView headerView)
    {
        // Only one column is sorted at a time, so every other column returns to none with the
        // plain indicator.
        for (int k = 0; k < sortTextViews.length; k++)
        {
            if (fieldIndex != k)
            {
                sortStates[k] = SORT_NONE;
                Resources res = getActivity().getResources();
                Drawable drawable = res.getDrawable(R.drawable.pb_zx_img_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortTextViews[k].setCompoundDrawables(null, null, drawable, null);
            }

        }

        // A column at none is set to SORT_INIT so that the shift below yields ascending. Later
        // clicks go 2 to 1, descending with direction 1, then 1 to 0, unsorted, where the group
        // rows are reloaded in natural order.
        if (sortStates[fieldIndex] == SORT_NONE)
        {
            sortStates[fieldIndex] = SORT_INIT;
            setDrawable(R.drawable.pb_zx_img_xiala, headerView);
        }
        sortStates[fieldIndex] = sortStates[fieldIndex] >> 1;
        if (sortStates[fieldIndex] == SORT_ASC)
        {
            setDrawable(R.drawable.pb_zx_img_zdf, headerView);
            requestGeneralData(0, sortTypes[fieldIndex]);
        }
        else if (sortStates[fieldIndex] == SORT_DESC)
        {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, headerView);
            requestGeneralData(1, sortTypes[fieldIndex]);
        }
        else if (sortStates[fieldIndex] == SORT_NONE)
        {
            // Unsorted order is rebuilt from group data rather than kept from the server:
            // mCurrentItem's group is restored, or all groups joined when mCurrentItem is the
            // ALLINDEX constant. If that group is missing, the method returns without redrawing.
            setDrawable(R.drawable.pb_zx_img_xiala, headerView);
            loadGroupData(mCurrentPosition);
            ArrayList<PbNameTableItem> groupItems = null;

            if (mCurrentItem != ALLINDEX)
            {
                groupItems = mChildDataMap.get(mCurrentItem);

                if (groupItems != null)
                {
                    mDatas.clear();
                    mDatas.addAll(groupItems);
                }
                else if (groupItems == null)
                {
                    return;
                }
            }
            else
            {
                mDatas.clear();
                Iterator iter = mChildDataMap.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>) val;
                    mDatas.addAll(items);
                }
            }

            notifyRightAdapter();
            requestSubscribe(null);
        }

    }


    // 调整自选字段后，更新标题
    public final boolean isTitleSettingChanged()
    {
        // Any difference in count or in an element, compared position by position with isEQuqla,
        // counts as a change, and no stored settings also counts as one, so headers are built on
        // the first resume.
        ArrayList<PbMyTitleSetting> newTitles = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != newTitles.size())
            return true;
        for (int k = 0; k < newTitles.size(); k++)
        {
            PbMyTitleSetting item1 = newTitles.get(k);
            PbMyTitleSetting item2 = titleSettings.get(k);
            if (!item1.isEQuqla(item2))
            {
                return true;
            }
        }
        return false;
    }

    // 初始化组数据
    public final void loadGroupData(int index)
    {

        if (mDatas == null)
        {
            mDatas = new ArrayList<PbNameTableItem>();
        }
        else
        {
            mDatas.clear();
        }
        if (mChildDataMap == null)
        {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        }
        else
        {
            mChildDataMap.clear();
        }

        // Builds every group of the tab at mCurrentPosition. mDatas serves as scratch space and is
        // cleared for each menu, so afterwards it holds only the last menu's rows, and callers
        // refill it as they need.
        ArrayList<PbCUserMarketMenu> menuList = marketList.get(mCurrentPosition).getMarketMenuList();

        int count = menuList.size();

        for (int i = 0; i < count; i++)
        {
            PbCUserMarketMenu userMarketMenu = menuList.get(i);
            String menuName = userMarketMenu.mTitle;
            mDatas.clear();
            // A menu without a title is skipped after mDatas has already been cleared.
            if (menuName == null)
                continue;
            ArrayList<PbCUserMarketMenuRule> rules = userMarketMenu.mRules;
            for (PbCUserMarketMenuRule pbMarketRule : rules)
            {
                // Rules with a market id of 0 or less, or whose name table is not loaded, add
                // nothing. The category chooses whether a rule adds the items matching one code,
                // one group, or the whole market; any other category adds nothing.
                Short marketId = (short) PbSTD.StringToInt(pbMarketRule.mMarketID);

                if (marketId > 0)
                {
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                    if (nameTable == null)
                        continue;

                    String category = pbMarketRule.mCategory;
                    if (category.equalsIgnoreCase("MarketAndCode"))
                    {
                        ArrayList<PbNameTableItem> groupList = nameTable.getDataByCode(marketId, pbMarketRule.mCode);
                        mDatas.addAll(groupList);
                    }
                    else if (category.equalsIgnoreCase("MarketAndGroup"))
                    {
                        ArrayList<PbNameTableItem> tempArrayList = nameTable.getDataByGroup(marketId, pbMarketRule.mGroupCode);
                        mDatas.addAll(tempArrayList);
                    }
                    else if (category.equalsIgnoreCase("Market"))
                    {
                        ArrayList<PbNameTableItem> items = nameTable.getData(marketId);
                        mDatas.addAll(items);
                    }
                }
            }

            // A title already in the map keeps its first list, and a later menu with the same
            // title is dropped. The rows are copied into a new list because mDatas is cleared
            // again for the next menu.
            if (!mChildDataMap.containsKey(menuName))
            {
                currentGroupItems = new ArrayList<PbNameTableItem>();
                currentGroupItems.addAll(mDatas);
                mChildDataMap.put(menuName, currentGroupItems);
                totalItemCount += currentGroupItems.size();
            }
        }
    }

    // 通知更新界面数据
    public final void notifyRightAdapter()
    {
        // Scrolls to the top once after a tab switch, then clears the flag so later redraws keep
        // the user's position.
        if (pendingScrollToTop) {
            rightListView.setSelection(0);
            pendingScrollToTop = false;
        }
        rightAdapter.notifyDataSetChanged();
    }

    // 订阅
    public final void requestSubscribe(String filter)
    {
        // Nothing is sent for an empty list, so mRequestCode[0] keeps its previous value.
        if (mDatas == null || mDatas.size() <= 0)
        {
            return;
        }

        ArrayList<PbNameTableItem> codes = new ArrayList<PbNameTableItem>();

        // Only rows in the visible window are subscribed: a window of [4, 14) over a 100-row list
        // sends 10 codes, each keyed "2" for market and "3" for contract.
        for (int m = firstVisibleIndex; m < mDatas.size() && m < lastVisibleIndex; m++)
        {
            PbNameTableItem item = mDatas.get(m);
            codes.add(item);
        }

        PbJSONArray codeList = new PbJSONArray();

        // 股票列表
        for (int i = 0; i < codes.size(); i++)
        {
            PbNameTableItem classHQData = codes.get(i);
            PbJSONObject codeItem = new PbJSONObject();
            codeItem.put("2", PbSTD.IntToString(classHQData.MarketID), false);

            codeItem.put("3", classHQData.ContractID, false);

            codeList.add(codeItem.getString());
        }

        PbJSONObject params = new PbJSONObject();

        params.put("1", codeList.getString(), true);

        // The field list follows the current column settings, so only the shown columns are
        // pushed.
        String subscribeFields = getSubscribeFieldIds();

        params.put("5", subscribeFields, true);

        String reqParams;
        // A non-null filter replaces the whole body, so the visible-row list built above is then
        // not sent.
        if (filter != null)
            reqParams = filter;
        else
            reqParams = params.toJSONString();


        if (moduleObject.mModuleObj != null)
        {
            mRequestCode[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 0, reqParams);
        }
        PbLog.i(LOG_TAG, reqParams);
    }

    // 重建右侧列表适配器
    public final void createRightAdapter()
    {

        // Each call binds a new adapter over the same mDatas list; binding resets the list's
        // scroll position.
        rightAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), this.mActivity.getApplicationContext(), this, mDatas, false,
                16, 18, this.mActivity);

        rightListView.setAdapter(rightAdapter);

    }

    public final void setupSortHeaders()
    {
        titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ(); // 读取标题字段

        int total = titleSettings.size();

        sortTextViews = new TextView[total];
        sortTypes = new int[total];
        sortStates = new int[total];
        leftArrow.setVisibility(View.INVISIBLE);
        // Three more columns fit beside the first, each 2/9 next to its 3/9, so the right arrow
        // shows only when more than three columns exist.
        if (total > 3)
        {
            rightArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        String itemId = "";
        // Every header cell is hidden first, then one is shown per setting starting at item2, so
        // columns removed from the settings disappear.
        for (int i = 1; i < 18; i++)
        {
            itemId = String.format("item%d", i + 1);
            TextView titleView = (TextView) headerView.findViewById(this.getResources().getIdentifier(itemId, "id", this.mActivity.getPackageName()));
            titleView.setVisibility(View.GONE);
        }

        int index = 1;
        for (PbMyTitleSetting items : titleSettings) // 列表赋值
        {

            itemId = String.format("item%d", index + 1);
            TextView titleView = (TextView) headerView.findViewById(this.getResources().getIdentifier(itemId, "id", this.mActivity.getPackageName()));
            String text = items.name;
            if (text != null && !text.isEmpty())
            {
                titleView.setText(text);
                titleView.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.width = screenMetrics.widthPixels * 2 / 9;
            titleView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            titleView.setPadding(0, 0, 20, 0);
            Resources res = this.getActivity().getResources();
            Drawable drawable = res.getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
            // sortType must parse as an integer; Integer.valueOf throws NumberFormatException
            // otherwise.
            sortTypes[index - 1] = Integer.valueOf(items.sortType);
            sortStates[index - 1] = SORT_NONE;
            sortTextViews[index - 1] = titleView;
            index++;
        }

        // Each header gets its own listener, which works out the column index from the clicked
        // view's id.
        for (TextView temp : sortTextViews)
        {
            temp.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // 初始化组数据
        loadGroupData(mCurrentPosition);

        // Outside the first tab the list starts with all groups joined; on tab 0 it keeps what
        // loadGroupData left in mDatas.
        if (mCurrentPosition != 0)
        {
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object val = entry.getValue();
                ArrayList<PbNameTableItem> items = (ArrayList<PbNameTableItem>) val;
                mDatas.addAll(items);
            }
        }


    }

    public void setFromMyHQ(boolean isFromMyHQ, PbWoDeHangQingFragment myHQ)
    {
        this.isFromMyHQ = isFromMyHQ;
        this.myHQFragment = myHQ;
    }

    @Override
    public void setMineHQCurrentIndex(int currentIndex)
    {
        mCurrentPosition = currentIndex;
    }

    @Override
    public void showMineHQPageByIndex(int nCurrentIndex)
    {
        mCurrentPosition = nCurrentIndex;
        // Deferred: onHiddenChanged performs the tab switch when the page is next shown.
        pendingTitleClick = true;
    }

    @Override
    public void setMineHQMenuName(String name)
    {

        // The name is forwarded only while embedded in a host page.
        if (myHQFragment != null && isFromMyHQ)
            myHQFragment.setMineHQMenuName(name);
    }

    @Override
    public void slidingMenuItemChange(String title)
    {
        super.slidingMenuItemChange(title);
        // Choosing a group resets every column's sort state, since the group's rows arrive in
        // natural order.
        for (int j = 0; j < sortTextViews.length; j++)
        {
            sortStates[j] = SORT_NONE;
            Resources res = getActivity().getResources();
            Drawable drawable = res.getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortTextViews[j].setCompoundDrawables(null, null, drawable, null);
        }

        if (mChosedGroup == title)
            return;

        mChosedGroup = title;

        mCurrentItem = title;

        ArrayList<PbNameTableItem> items = null;
        // The all-groups key joins every group in menu order. An unknown title returns after
        // mChosedGroup and mCurrentItem are already set, leaving the list and header label
        // unchanged.
        if (mChosedGroup.equals(ALLINDEX))
        {
            mDatas.clear();
            Iterator iter = mChildDataMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Object val = entry.getValue();
                items = (ArrayList<PbNameTableItem>) val;
                mDatas.addAll(items);
            }
        }
        else
        {
            items = mChildDataMap.get(mChosedGroup);
            if (items == null)
                return;

            mDatas.clear();
            mDatas.addAll(items);
        }

        // The header label shows the chosen group before the subscription and redraw follow for
        // its rows.
        tv_public_head_left.setText(title);
        requestSubscribe(null);

        notifyRightAdapter();
    }
}
