/*
 * Shows the contracts of one market's name table whose GroupOffset is 1, in a pull-to-refresh list
 * under a horizontally scrolling column header. loadNameItems refills nameItems from the name
 * table, notifies the adapter and subscribes quotes through requestHqPush. Quote messages reach
 * mHandler, installed as mBaseHandler, which redraws only rows near the visible range whose record
 * reports a fresh update. A broadcast receiver reloads the list when this market's name table
 * changes; it is registered while the fragment is shown and unregistered when hidden or destroyed.
 * Touch-scrolling detaches the handler, and going idle reattaches it and subscribes again.
 */
package com.galrero.pbmobile.fenxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.galrero.pbmobile.hq.adapter.PbHQPianDuListAdapter;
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

public class PbPianduIndexFragment extends PbHQBaseFragment
        implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener,
        PbAutoRefreshHqWithNetworkInter {
    /**
     * Created in addChildView from the host activity; every subscription in requestHqPush goes
     * through it.
     */
    public PbOptionRequestUtils optionRequestUtils;

    /**
     * Parallel arrays: the label at index i pairs with the code at the same index in MENU_CODES.
     */
    public final static String[] MENU_LABELS = {"删自选", "快买", "快卖"};
    public final static int[] MENU_CODES = {100, 101, 102};

    public View rootView;
    /**
     * Shared by reference with listAdapter, so loadNameItems clears and refills it in place rather
     * than replacing it.
     */
    public ArrayList<PbNameTableItem> nameItems;
    public PbHQPianDuListAdapter listAdapter;
    public PbTListView listView;
    public View headerView;
    public PbCHScrollView qhScrollView;


    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * Replaced in initChildView by the host PbBaseActivity's list when there is one, so header
     * scroll views across pages share one horizontal offset.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();

    /**
     * Updated by onScroll and used by mHandler to bound the redraw; the defaults cover the first
     * 20 rows before any scroll event.
     */
    public int firstVisiblePosition = 0, lastVisiblePosition = 20;
    /**
     * Upper bound used by onScroll to clamp lastVisiblePosition.
     */
    public int itemCount = 0;



    public int[] mRequestCode;
    public int pageId;

    /**
     * Theme id seen when the views were last colored; onResume compares against it to detect a
     * theme switch.
     */
    public String themeId;

    public BroadcastReceiver nameTableReceiver;


    public static final int PAGE_SIZE = 15;

    public PbModuleObject moduleObject;

    /**
     * Runs on message delivery; it only rebinds rows already on screen and does not change
     * nameItems.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            int functionNO = bundle.getInt("functionNO");
            int requestNO = bundle.getInt("requestNO");

            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {

                // Both codes take the same redraw path; any other code is ignored.
                case 1000:
                case 1002:
                    {
                        // Start row is the smaller of the live and last-reported first positions,
                        // stepped back one and clamped at zero; e.g. live 5 and stored 4 give 3.
                        int firstVisiblePosition = Math.max(0, Math.min(listView.getFirstVisiblePosition(), PbPianduIndexFragment.this.firstVisiblePosition) - 1);
                        // End row is the larger of the two last positions and is exclusive, as is
                        // nameItems.size(); e.g. live 12 and stored 14 give rows up to 13.
                        int lastVisiblePosition = Math.max(listView.getLastVisiblePosition(), PbPianduIndexFragment.this.lastVisiblePosition);

                        PbNameTableItem nameTableItem;

                        for (int i = firstVisiblePosition; i < nameItems.size() && i < lastVisiblePosition; i++) {

                            nameTableItem = nameItems.get(i);
                            if (nameTableItem == null)
                                continue;

                            // A fresh record is filled from the quote cache for this contract, so
                            // the flag below reflects the cache, not an earlier copy.
                            PbStockRecord stockRecord = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, true);
                            // Only rows whose quote changed are rebound, which keeps each push
                            // from redrawing the whole list.
                            if (stockRecord.HQRecord.isbNewUpdated()) {
                                // Child index is the row's offset from the first visible row plus
                                // one; e.g. row 7 with first visible 5 maps to child 3. getView
                                // rebinds that existing view in place, so its return value is
                                // unused.
                                View view = listView.getChildAt(i
                                        - listView.getFirstVisiblePosition() + 1);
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
        // initChildView must run before initData, since initData applies titles to headerView and
        // the arrows and sets the adapter on listView.
        rootView = View.inflate(getContext(), R.layout.pb_hq_piandu_index_fragment, null);
        optionRequestUtils = PbOptionRequestUtils.createWith(getActivity());

        initChildView();
        initData();
        initViewColors();

        // Captured after initViewColors so onResume does not recolor right away.
        themeId = PbThemeManager.getInstance().getCurrentThemeId();

        // Attached only once its views are built, filled and colored.
        mflContent.addView(rootView);
    }

    public void initChildView() {

        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        pageId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

        // The base class's title bar is hidden; this page shows only the list and its header.
        incl_head_titlebar.setVisibility(View.GONE);
        listView = (PbTListView) rootView.findViewById(R.id.listView1);
        // 为listview注册滚动事件
        listView.setOnScrollListener(this);
        // 下拉刷新事件回调
        listView.setonRefreshListener(refreshListener);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        // The header starts at scroll offset 0, so there is nothing to the left to show.
        leftArrow.setVisibility(View.INVISIBLE);

        headerView = rootView.findViewById(R.id.hv_head);

        // 设置列号标题的宽度
        int i = PbViewTools.getScreenSize(mActivity).widthPixels;
        // 循环设置标题栏列的宽度
        View item_tmp;
        // The name column takes 3/9 of the screen width and each other column 2/9; on a 1080 px
        // screen that is 360 px and 240 px.
        item_tmp = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = item_tmp.getLayoutParams();
        layoutParams.width = 3 * i / 9;
        item_tmp.setLayoutParams(layoutParams);
        // Resolves item2 through item23 by name with getIdentifier, so the layout needs a view for
        // each of those ids.
        for (int k = 1; k < 23; k++) {
            String TMP_ID = String.format("item%d", k + 1);

            int id = getResources().getIdentifier(TMP_ID, "id", mActivity.getPackageName());
            item_tmp = headerView.findViewById(id);
            layoutParams = item_tmp.getLayoutParams();
            layoutParams.width = 2 * i / 9;
            item_tmp.setLayoutParams(layoutParams);
        }


        // 初始化横向滚动的scrollView
        qhScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        // Sharing the activity's list must happen before addHViews so this header joins the shared
        // group.
        if (mActivity instanceof PbBaseActivity)
            mHScrollViews = ((PbBaseActivity) mActivity).mHScrollViews;
        addHViews(qhScrollView);
    }

    @Override
    public void addHViews(final PbCHScrollView hScrollView) {
        // A new view adopts the offset of the first registered view; the scroll is posted to the
        // list's queue so it runs after layout, and only when the offset is non-zero.
        if (!mHScrollViews.isEmpty()) {
            int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                listView.post(() -> scrollViewTo(hScrollView, scrollX));
            }
        }

        mHScrollViews.add(hScrollView);
        // Observer views report reaching an edge back to this fragment, which drives the arrow
        // visibility.
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
        }
    }

    public static void scrollViewTo(final PbCHScrollView scrollView, final int x) {
        scrollView.scrollTo(x, 0);
    }



    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Routing quote messages to mHandler through mBaseHandler is what lets pushed updates
        // redraw rows.
        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        mBaseHandler = mHandler;
        mListener = null;


        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        pageId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

        // Created before the adapter, which keeps a reference to this list.
        nameItems = new ArrayList<>();
        mRequestCode = new int[3];

        // Defaults are seeded first so applyTitleSettings has titles to read.
        initDefaultTitleArray();


        applyTitleSettings();

        listAdapter = new PbHQPianDuListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(), this, nameItems, false,
                6, pageId, mActivity);
        listAdapter.setSlide(true);
        listView.setAdapter(listAdapter);

        // First load runs after the adapter is set, because loadNameItems calls
        // notifyDataSetChanged on it.
        loadNameItems();

        nameTableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads only if the changed-market list contains this fragment's market; break
                // stops a second reload if it appears twice.
                ArrayList<Integer> markets = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                for (Integer market : markets) {
                    if (market.intValue() == getFilterMarket()) {
                        loadNameItems();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Seeds the shared title array only when it is null; an existing array, even an empty one, is
     * left as is. Each entry pairs a display name with a field id string.
     */
    public final void initDefaultTitleArray() {
        ArrayList<PbMyTitleSetting> tp = PbGlobalData.getInstance().getPianDuTitleArray();

        if (tp != null)
            return;

        // 第一项固定为名称,默认设置为:最新, 涨跌, 幅度%, 今开, 最高, 最低
        ArrayList<PbMyTitleSetting> titleArray;
        PbMyTitleSetting setting;

        titleArray = new ArrayList<PbMyTitleSetting>();

        setting = new PbMyTitleSetting();
        setting.name = "最新";
        setting.id = "5";
        titleArray.add(setting);

        setting = new PbMyTitleSetting();
        setting.name = "涨跌";
        setting.id = "17";
        titleArray.add(setting);

        setting = new PbMyTitleSetting();
        setting.name = "幅度%";
        setting.id = "23";
        titleArray.add(setting);

        setting = new PbMyTitleSetting();
        setting.name = "今开";
        setting.id = "2";
        titleArray.add(setting);

        setting = new PbMyTitleSetting();
        setting.name = "最高";
        setting.id = "3";
        titleArray.add(setting);

        setting = new PbMyTitleSetting();
        setting.name = "最低";
        setting.id = "4";
        titleArray.add(setting);

        PbGlobalData.getInstance().setPianDuTitleArray(titleArray);
    }

    /**
     * Becoming visible reloads the list and registers the receiver; hiding unregisters it so name
     * table changes are not handled while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            loadNameItems();
            QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nameTableReceiver);
        } else {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getContext() is still available.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a theme switch the colors and adapter are rebuilt before the new subscription.
        if (PbThemeManager.getInstance().getCurrentThemeId() != themeId) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
            onThemeChanged();
        }
        // Subscribes again on each resume so quotes keep coming after the page returns.
        requestHqPush();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle reattaches the handler and resubscribes; touch scrolling detaches it so pushes do
        // not rebind rows mid-drag; fling leaves the handler as it is.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mBaseHandler = mHandler;
            requestHqPush();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mBaseHandler = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first row 10 with 8 visible gives lastVisiblePosition 18, lowered to itemCount
        // - 1 when it reaches itemCount.
        firstVisiblePosition = firstVisibleItem;
        lastVisiblePosition = firstVisibleItem + visibleItemCount;
        if (lastVisiblePosition >= itemCount) {
            lastVisiblePosition = itemCount - 1;
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        // A new adapter over the same nameItems replaces the old one, so rows are created again
        // with the new theme's colors.
        listAdapter =
                new PbHQPianDuListAdapter(PbMobileApplication.getInstance(),
                        mActivity.getApplicationContext(), this, nameItems,
                        false,
                        6,
                        pageId,
                        mActivity);

        listAdapter.setSlide(true);
        listView.setAdapter(listAdapter);
    }

    /**
     * Applies theme color ids to the list, title bar and header; header columns item2 to item23
     * are looked up by name, as in initChildView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_public_head_middle_name, "c_1_4");

        listView.initPullViewColors();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.line_head_up, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.line_head_down, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 23; i++) {
            final String TMP_ID = String.format("item%d", i + 1);
            int id;
            TextView viewItem;

            //获取view对象
            id = getResources().getIdentifier(TMP_ID, "id", mActivity.getPackageName());
            viewItem = (TextView) rootView.findViewById(id);
            viewItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        }
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.listView1, "c_4_1");
    }


    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The background step waits one second and then subscribes; onPostExecute runs on the
            // UI thread to notify the adapter and end the pull-to-refresh animation.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // 获取最新数据
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestHqPush();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // 通知程序数据集已经改变
                    listAdapter.notifyDataSetChanged();
                    // 回调方法，更新UI
                    listView.onRefreshComplete();
                }

            }.execute(null, null, null);
        }
    };


    /**
     * 将有关的对象转向adapter,在adapter内部绘制
     */
    public final void loadNameItems() {
        // If the table is null or empty, nameItems keeps its previous contents, but a subscription
        // is still sent for them.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(getFilterMarket());
        if (nameTable != null)
            if (nameTable.mCodeTableList != null && nameTable.mCodeTableList.size() > 0) {
                nameItems.clear();

                for (PbNameTableItem item : nameTable.mCodeTableList) {
                    // Only items with GroupOffset 1 are listed; all others in the table are
                    // skipped.
                    if (item.GroupOffset == 1) {
                        nameItems.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        requestHqPush();
    }

    /**
     * Hides all 22 non-name columns, then fills them in title order starting at item2. A title
     * with a null or empty name stays hidden but still takes its slot; e.g. the six defaults fill
     * item2 to item7.
     */
    public final void applyTitleSettings() {
        ArrayList<PbMyTitleSetting> titleArray = PbGlobalData.getInstance().getPianDuTitleArray();
        if (titleArray == null || titleArray.size() == 0) {
            return;
        }

        // With exactly three titles both scroll arrows are hidden.
        if (titleArray.size() == 3) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // 先把后面的标题项都隐藏掉, 再按设置重新设置为可见
        for (int i = 1; i < 23; i++) {
            final String TMP_ID = String.format("item%d", i + 1);

            //获取view对象

            int id = mActivity.getResources().getIdentifier(TMP_ID, "id", mActivity.getPackageName());
            TextView viewItem = (TextView) headerView.findViewById(id);
            viewItem.setVisibility(View.GONE);
        }

        int item_idx = 1; //跳过名称
        for (PbMyTitleSetting ms : titleArray) {
            final String TMP_ID = String.format("item%d", item_idx + 1);

            //获取view对象

            int id = mActivity.getResources().getIdentifier(TMP_ID, "id", mActivity.getPackageName());
            TextView viewItem = (TextView) headerView.findViewById(id);

            String name = ms.name;
            if (name != null && !name.isEmpty()) {
                viewItem.setText(name);
                viewItem.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams layoutParams = viewItem.getLayoutParams();
            // Same 2/9 screen width used for these columns in initChildView.
            layoutParams.width = 2 * (PbViewTools.getScreenSize(mActivity).widthPixels) / 9;

            // Value columns are right-aligned and vertically centered.
            viewItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            item_idx++;
        }
    }

    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
    }

    /**
     * At the left edge only the right arrow shows, meaning more columns lie to the right.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        // At the right edge only the left arrow shows.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        // Between the edges both arrows show.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkBottomMenu() {
        return false;
    }

    @Override
    public void requestHqPush() {
        // With no contracts loaded, nothing is subscribed.
        if (nameItems == null || nameItems.size() <= 0 || nameItems == null) {
            return;
        }
        // One record per contract carries only its identity fields; the whole list is subscribed
        // at once, not just the visible rows.
        ArrayList<PbStockRecord> stockArray = new ArrayList<PbStockRecord>();
        for (PbNameTableItem item : nameItems) {
            PbStockRecord stockRecord = new PbStockRecord();
            stockRecord.MarketID = item.MarketID;
            stockRecord.ContractID = item.ContractID;
            stockRecord.GroupFlag = item.GroupFlag;
            stockRecord.ContractName = item.ContractName;
            stockArray.add(stockRecord);
        }
        optionRequestUtils.hqSubscribe(stockArray, 0);
    }

    /**
     * Fixed market id that picks the name table in loadNameItems and filters broadcasts in the
     * receiver.
     */
    public short getFilterMarket() {
        return 21009;
    }

    public void setDrawable(int resourceID, TextView view) {
        Drawable introduceStockIconDrawable = getResources().getDrawable(resourceID);
        // Bounds are set from the drawable's minimum size because setCompoundDrawables draws with
        // the bounds as given; the icon is placed to the right of the text.
        introduceStockIconDrawable.setBounds(0, 0,
                introduceStockIconDrawable.getMinimumWidth(), introduceStockIconDrawable
                        .getMinimumHeight());
        view.setCompoundDrawables(null, null, introduceStockIconDrawable, null);
    }
}
