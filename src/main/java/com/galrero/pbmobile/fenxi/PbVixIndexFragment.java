/*
 * Shows a horizontally scrollable quote list for every instrument of one fixed market and keeps it
 * live through a quote subscription. addChildView inflates the layout and then runs initChildView,
 * initData and initViewColors in that order, because the later steps use views the earlier ones
 * look up. Quote pushes reach mHandler, which redraws only the rows near the visible window whose
 * cached record is flagged as newly updated. Scroll state swaps mBaseHandler between mHandler and
 * null to pause those redraws while the user drags. Showing, hiding and destroying the fragment
 * register or unregister a broadcast receiver that reloads the list when this market's name table
 * changes.
 */
package com.galrero.pbmobile.fenxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.stockdetail.option.QQHqUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Acts as the list's vertical scroll listener, the horizontal scroller's edge observer and the
 * hook through which quotes are re-subscribed.
 */
public class PbVixIndexFragment extends PbHQBaseFragment implements
        AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener,
        PbAutoRefreshHqWithNetworkInter {

    /**
     * Both arrays hold three entries, in the same order.
     */
    public static final String[] sideMenuTitles = new String[]{"删自选", "快买", "快卖"};
    public static final int[] sideMenuCodes = new int[]{100, 101, 102};

    public View rootView;
    public PbTListView listView;

    public PbTOfferHQRightListAdapter listAdapter;
    public View headView;
    public ArrayList<PbNameTableItem> nameTableItems;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public int[] mRequestCode;
    public int functionNo;
    public String themeId;

    public PbCHScrollView horizontalScrollView;
    public List<PbCHScrollView> mHScrollViews = new ArrayList();
    public PbOptionRequestUtils optionRequestUtils;

    public PbModuleObject moduleObject;

    /**
     * firstVisibleIndex and lastVisibleIndex record the list window that onScroll last reported,
     * and mHandler uses them to bound its redraw loop. The starting value of 20 covers the first
     * rows before any scroll event arrives.
     */
    public int firstVisibleIndex = 0;
    public int lastVisibleIndex = 20;
    /**
     * onScroll compares against itemCount. While itemCount is 0, lastVisibleIndex becomes
     * itemCount - 1 = -1, so the handler's Math.max falls back to the list's own last visible
     * position.
     */
    public int itemCount = 0;

    public BroadcastReceiver nameTableReceiver;

    public static final int pageSize = 15;


    /**
     * 定义 Handler
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int callid = b.getInt("functionNO");
            int context = b.getInt("requestNO");
            JSONObject jData = (JSONObject) b.getSerializable("jData");
            // Both message codes take the same path: re-read each nearby row's cached quote and
            // rebuild only the rows whose record changed.
            switch (msg.what) {
                case 1000:
                case 1002:
                    int first, last;

                    // Starts one row before the smaller of the live and recorded first positions.
                    // For example, a live first position of 5 and a recorded 4 give first = 3.
                    // Math.max keeps the start at 0 or above.
                    first = Math.max(0, Math.min(listView.getFirstVisiblePosition(), firstVisibleIndex) - 1);
                    last = Math.max(listView.getLastVisiblePosition(), lastVisibleIndex);

                    int size = nameTableItems.size();
                    // Capping the loop at size keeps it safe when the name table shrinks between a
                    // scroll and a push.
                    for (int i = first; i < size && i < last; i++) {

                        PbNameTableItem mNameTableItem = nameTableItems.get(i);
                        PbStockRecord stockRecord;
                        if (null != mNameTableItem) {

                            stockRecord = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData_Other().getData(
                                    stockRecord,
                                    mNameTableItem.MarketID,
                                    mNameTableItem.ContractID,
                                    true
                            );
                            if (stockRecord.HQRecord.isbNewUpdated()) {
                                // Turns data index i into a child index relative to the list's
                                // first visible position, including the +1 offset. For example, i
                                // = 7 with a first visible position of 5 gives child 3.
                                View view = listView.getChildAt(i + 1 - listView.getFirstVisiblePosition());
                                // Passing the existing child as convertView lets the adapter
                                // refill that row in place instead of refreshing the whole list.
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

    @Override
    public void addChildView() {
        // initChildView must run before initData, since initData and applyVixTitles use listView,
        // headView and the arrows. initViewColors needs the pull view of listView.
        rootView = View.inflate(getContext(), R.layout.pb_hq_vix_index_fragment, null);
        optionRequestUtils = PbOptionRequestUtils.createWith(getActivity());
        initChildView();
        initData();
        initViewColors();
        // The theme id recorded here is what onResume compares against to decide whether to
        // recolour the views.
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        mflContent.addView(rootView);
    }

    @Override
    public void addHViews(PbCHScrollView hView) {
        // A new scroller is aligned to the current offset of the first registered scroller so the
        // header and rows stay in step. The jump is posted to the list so it runs after layout.
        if (!mHScrollViews.isEmpty()) {
            int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                listView.post(() -> scrollHeaderTo(hView, scrollX));
            }
        }
        mHScrollViews.add(hView);
        // Only observer scrollers report edges, and those reports drive the left and right arrows.
        if (hView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hView).setOnScrollStopListner(this);
        }
    }

    public static void scrollHeaderTo(PbCHScrollView hListView, int scrollX) {
        hListView.scrollTo(scrollX, 0);
    }


    public void initChildView() {
        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        functionNo = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        incl_head_titlebar.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.listView1);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);

        leftArrow = rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = rootView.findViewById(R.id.pb_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        headView = rootView.findViewById(R.id.hv_head);
        int widthPixels = PbViewTools.getScreenSize(mActivity).widthPixels;
        View item1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = item1.getLayoutParams();
        // The first column takes 3/9 of the screen width and each later column takes 2/9. On a
        // 1080px screen that is 360px and 240px.
        layoutParams.width = widthPixels * 3 / 9;
        item1.setLayoutParams(layoutParams);
        // i runs from 1 to 22, so the ids looked up are item2 through item23.
        for (int i = 1; i < 23; i++) {
            int resId = getResources().getIdentifier(String.format("item%d", i + 1), "id", mActivity.getPackageName());
            View item = headView.findViewById(resId);
            ViewGroup.LayoutParams layoutParams2 = item.getLayoutParams();
            layoutParams2.width = widthPixels * 2 / 9;
            item.setLayoutParams(layoutParams2);
        }
        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView_qh);
        if (mActivity instanceof PbBaseActivity) {
            // Using the activity's list means every scroller in that activity is kept aligned
            // together by addHViews.
            mHScrollViews = ((PbBaseActivity) mActivity).mHScrollViews;
        }
        addHViews(horizontalScrollView);

    }

    @Override
    public void initData() {
        this.mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        // onScrollStateChanged later clears and restores this handler to pause and resume row
        // redraws.
        this.mBaseHandler = mHandler;
        mListener = null;
        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        functionNo = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

        nameTableItems = new ArrayList<>();
        mRequestCode = new int[3];

        // The default columns must exist before applyVixTitles reads them, or the header would
        // keep its layout titles.
        this.ensureVixTitleSettings();
        this.applyVixTitles();

        listAdapter = new PbTOfferHQRightListAdapter(
                PbMobileApplication.getInstance(),
                mActivity.getApplicationContext(),
                this,
                nameTableItems,
                false, 6, functionNo,
                mActivity);
        listAdapter.setSlide(true);
        listView.setAdapter(listAdapter);
        // This runs after the adapter is attached because reloadNameTable notifies listAdapter.
        reloadNameTable();

        nameTableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<Integer> markets = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                // The list is reloaded at most once per broadcast, and only when one of the
                // changed markets equals this page's market. The short is widened and compared
                // with the unboxed Integer.
                for (Integer market : markets) {
                    if (market != getFilterMarket()) {
                        continue;
                    }

                    reloadNameTable();
                    break;
                }
            }
        };
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView,
                R.id.ll_hq_list,
                "c_4_1"
        );
        // 头部
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_head_titlebar, "c_2_1");

        // 头部
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");

        // 刷新控件
        listView.initPullViewColors();

        // 列表头垂直滚动部分
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.head_rightlist, "c_4_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        // Colours the same item2..item23 header cells that initChildView sized.
        for (int i = 1; i < 23; i++) {
            int resId = getResources().getIdentifier(String.format("item%d", i + 1), "id", mActivity.getPackageName());
            TextView item = rootView.findViewById(resId);
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.listView1, "c_4_1");

    }

    public final void ensureVixTitleSettings() {
        // The defaults are built only when no global column array exists yet, so a stored array is
        // never overwritten here.
        if (PbGlobalData.getInstance().getVixTitleArray() != null) {
            return;
        }

        // Six default columns, each pairing a header title with the quote field id the list uses
        // for that column.
        ArrayList<PbMyTitleSetting> array = new ArrayList<PbMyTitleSetting>();
        PbMyTitleSetting col = new PbMyTitleSetting();
        col.name = "最新";
        col.id = "5";
        array.add(col);
        col = new PbMyTitleSetting();
        col.name = "涨跌";
        col.id = "17";
        array.add(col);
        col = new PbMyTitleSetting();
        col.name = "幅度%";
        col.id = "23";
        array.add(col);
        col = new PbMyTitleSetting();
        col.name = "今开";
        col.id = "2";
        array.add(col);
        col = new PbMyTitleSetting();
        col.name = "最高";
        col.id = "3";
        array.add(col);
        col = new PbMyTitleSetting();
        col.name = "最低";
        col.id = "4";
        array.add(col);

        // The columns are stored globally, so applyVixTitles and later calls read this same array.
        PbGlobalData.getInstance().setVixTitleArray(array);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the page becomes visible it re-reads the name table, because changes made while it
        // was hidden produced no broadcast here. When hidden, it stops listening.
        if (!hidden) {
            reloadNameTable();
            QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nameTableReceiver);
        } else {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters here as well, so a fragment destroyed while visible does not leave the
        // receiver registered.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PbThemeManager.getInstance().getCurrentThemeId() != this.themeId) {
            this.themeId = PbThemeManager.getInstance().getCurrentThemeId();
            this.onThemeChanged();
        }

        // Re-subscribes every time the page resumes, even if the theme did not change.
        requestHqPush();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleIndex = firstVisibleItem;
        // For example, first = 10 and visible = 8 give 18 unless the sum reaches itemCount, in
        // which case itemCount - 1 is used.
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount >= itemCount ? itemCount - 1 : firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the redraw handler is restored and quotes are re-subscribed. Fling
        // leaves the handler as the drag left it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mBaseHandler = mHandler;
            requestHqPush();
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mBaseHandler = null;
        }
    }

    @Override
    public void onThemeChanged() {
        this.initViewColors();

        // 刷新整个listview，改变字体的颜色
        listAdapter = new PbTOfferHQRightListAdapter(
                PbMobileApplication.getInstance(),
                mActivity.getApplicationContext(),
                this,
                nameTableItems,
                false, 6, functionNo,
                mActivity);
        listAdapter.setSlide(true);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onScrollToLeftEdge() {

        // At the left edge, only the right arrow is shown because further content lies only to the
        // right.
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
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    /**
     * The list is replaced only when the market's table exists and is non-empty, so a missing
     * table leaves the current rows in place. Only items with a GroupOffset of 0 are kept.
     */
    public final void reloadNameTable() {
        PbNameTable mNameTable = PbHQDataManager.getInstance().getNameTable(this.getFilterMarket());
        if (mNameTable != null) {
            ArrayList<PbNameTableItem> mCodeTableList = mNameTable.mCodeTableList;
            if (mCodeTableList != null && mCodeTableList.size() > 0) {
                nameTableItems.clear();
                for (PbNameTableItem item : mNameTable.mCodeTableList) {
                    if (item.GroupOffset == 0) {
                        nameTableItems.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        }

        // Runs even when nothing was reloaded. requestHqPush itself returns early for an empty
        // list.
        requestHqPush();
    }

    public final void applyVixTitles() {
        ArrayList<PbMyTitleSetting> columns = PbGlobalData.getInstance().getVixTitleArray();
        if (columns == null || columns.size() == 0) {
            return;
        }

        // With exactly three columns, both scroll arrows are hidden.
        if (columns.size() == 3) {
            this.leftArrow.setVisibility(View.INVISIBLE);
            this.rightArrow.setVisibility(View.INVISIBLE);
        }

        // All 22 optional header cells are hidden first, so cells beyond the configured column
        // count stay hidden.
        for (int i = 1; i < 23; i++) {
            int resId = mActivity.getResources().getIdentifier(String.format("item%d", i + 1), "id", mActivity.getPackageName());
            TextView item = headView.findViewById(resId);
            item.setVisibility(View.GONE);
        }

        for (int i = 0; i < columns.size(); i++) {
            PbMyTitleSetting column = columns.get(i);
            // Column i goes in header cell item(i + 2), so column 0 goes in item2 right after the
            // fixed first cell.
            int resId = mActivity.getResources().getIdentifier(String.format("item%d", i + 2), "id", mActivity.getPackageName());
            TextView item = headView.findViewById(resId);
            String title = column.name;
            // A column with a blank name keeps its cell hidden, but the cell still gets its width
            // and gravity below.
            if (title != null && !title.isEmpty()) {
                item.setText(title);
                item.setVisibility(View.VISIBLE);
            }

            // Matches the 2/9 screen-width cells set up in initChildView.
            item.getLayoutParams().width = PbViewTools.getScreenSize(mActivity).widthPixels * 2 / 9;
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        }
    }

    @Override
    public void requestHqPush() {
        if (null == nameTableItems || nameTableItems.size() <= 0) {
            return;
        }
        if (nameTableItems != null) {
            // Each record carries only the four identifying fields that the subscription needs,
            // not quote data. The whole list is sent in one call.
            ArrayList<PbStockRecord> list = new ArrayList<>();
            for (PbNameTableItem item : nameTableItems) {
                PbStockRecord temp = new PbStockRecord();
                temp.MarketID = item.MarketID;
                temp.ContractID = item.ContractID;
                temp.GroupFlag = item.GroupFlag;
                temp.ContractName = item.ContractName;
                list.add(temp);
            }
            optionRequestUtils.hqSubscribe(list, 0);
        }

    }

    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // After pull-to-refresh, the background thread waits one second and then
            // re-subscribes. The UI-thread callback then redraws the list and ends the refresh
            // animation.
            new AsyncTask<Void, Void, Void>() {

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestHqPush();
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    listAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

            }.execute(null, null, null);

        }
    };

    /**
     * 设置右侧图片
     */
    public void setDrawable(int res, TextView textview) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(res);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * This single market id is used for the name-table lookup and for filtering the change
     * broadcast.
     */
    public short getFilterMarket() {
        return 21009;
    }
}
