/*
 * Shows a market overview pager with four index tiles, six leading-sector tiles (three industry,
 * three concept) and an expandable ranking list whose groups come from the parent fragment's
 * shared rank lists. The constructor takes references to lists owned by the parent fragment, and
 * initData() inflates the layout, collects every value view into index-ordered lists, wires the
 * click and refresh listeners, fills them through loadData() and applies theme colors. Later quote
 * pushes go through updateView(), which rereads the global quote store and rewrites the same
 * views. initData() must run before updateView(), setList(), onThemeChanged() or any update
 * method, because the view lists, index array and adapter are only created there.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbExpandableListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbIndexRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for all ten tiles, so onClick() tells them apart by view id.
 */
public class PbGaiLanPager extends PbBasePager implements View.OnClickListener {
    public static final String TAG = "PbGaiLanPager";
    /**
     * Number of index tiles in the layout; the index loops stop here even when the global index
     * array holds more entries, so extra indexes are never shown.
     */
    public static final int MAX_INDEX_COUNT = 4;
    /**
     * Group data for the expandable list, read by position, so group i of the adapter is element i
     * here. Its isExpand flags drive the height sum in updateListViewHeight().
     */
    public ArrayList<PbTopRankData> mTopRankList;
    /**
     * Children of each ranking group keyed by group id; setExpandableListViewData() resets every
     * key to a fresh empty list before the adapter is built.
     */
    public HashMap<Short,ArrayList<PbTopRankData>> mTopRankMap;
    public PbHandler mHandler;


    public PbGuPiaoFragment mGuPiaoFragment;
    public View mContentView;
    /**
     * The four index lists are filled in the fixed order Shanghai, Shenzhen, ChiNext, HS tile, and
     * slot i must line up with entry i of mIndexArray.
     */
    public ArrayList<TextView> mIndexNameViews;
    public ArrayList<TextView> mIndexZdViews;
    public ArrayList<TextView> mIndexPriceViews;
    public ArrayList<TextView> mIndexZdfViews;
    /**
     * The five sector lists hold six views each: slots 0 to 2 are the industry tiles and slots 3
     * to 5 the concept tiles, matching the offset used in updateBankuaiViews().
     */
    public ArrayList<TextView> mBkNameViews;
    public ArrayList<TextView> mBkZdfViews;
    public ArrayList<TextView> mBkStockNameViews;
    public ArrayList<TextView> mBkStockPriceViews;
    public ArrayList<TextView> mBkStockZdfViews;
    /**
     * Loaded lazily from the global data on first use by loadData() or updateIndexColors();
     * updateIndexViews() assumes it is already non-null.
     */
    public ArrayList<PbCodeInfo> mIndexArray;
    public ArrayList<PbNameTableItem> mLZBKArray;
    public ArrayList<PbNameTableItem> mLZGLArray;
    /**
     * Stock list copied into the global current-stock array when a ranking child is tapped;
     * replaced by setList().
     */
    public ArrayList<PbNameTableItem> mStockList;

    public ExpandableListView mExpandableListView;
    public PbExpandableListAdapter mExpandableAdapter;
    /**
     * Read only once in initData(), so it must be set before the pager is initialised; later
     * changes do not toggle the sector block. It defaults to false, hiding the block.
     */
    public boolean mIsLZBKShow;

    public PbGaiLanPager(Activity activity, ArrayList<PbTopRankData> topRankList,HashMap<Short,ArrayList<PbTopRankData>> map, PbHandler h, PbGuPiaoFragment parentFragment, ArrayList<PbNameTableItem> stockList){
        super(activity);
        this.mTopRankList = topRankList;
        this.mTopRankMap = map;
        this.mGuPiaoFragment = parentFragment;
        this.mHandler = h;
        this.mStockList = stockList;

        //领涨板块
        mLZBKArray = this.mGuPiaoFragment.mLZBKArray;
        // Both sector lists are the fragment's list objects at construction time, so in-place
        // changes the fragment makes are seen here, but a later reassignment of the fragment's
        // fields is not.
        mLZGLArray = this.mGuPiaoFragment.mLZGLArray;
    }

    @Override
    public void initData() {
        mContentView = View.inflate(mActivity, R.layout.pb_hq_gupiao_husheng_pager, null);
        // Marks this pager as current in the parent fragment before any view work.
        mGuPiaoFragment.mCurrentPager = PbGuPiaoFragment.GP_GAILAN_PAGE;
        View shangzhengzhishu = mContentView.findViewById(R.id.incl_shangz);
        View shenzhengchengzhi = mContentView.findViewById(R.id.incl_shengz);
        View chuangyeban = mContentView.findViewById(R.id.incl_changye);
        View husheng = mContentView.findViewById(R.id.incl_husheng);
        shangzhengzhishu.setOnClickListener(this);
        shenzhengchengzhi.setOnClickListener(this);
        chuangyeban.setOnClickListener(this);
        husheng.setOnClickListener(this);

        // The four index lists are built in tile order, so the lists' slots follow the add order
        // below and no other mapping exists.
        mIndexNameViews = new ArrayList<>();
        mIndexZdViews = new ArrayList<>();
        mIndexPriceViews = new ArrayList<>();
        mIndexZdfViews = new ArrayList<>();
        mIndexNameViews.add((TextView) shangzhengzhishu.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) shenzhengchengzhi.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) chuangyeban.findViewById(R.id.tv_name));
        mIndexNameViews.add((TextView) husheng.findViewById(R.id.tv_name));

        mIndexZdViews.add((TextView) shangzhengzhishu.findViewById(R.id.tv_detail_now_price));
        mIndexZdViews.add((TextView) shenzhengchengzhi.findViewById(R.id.tv_detail_now_price));
        mIndexZdViews.add((TextView) chuangyeban.findViewById(R.id.tv_detail_now_price));
        mIndexZdViews.add((TextView) husheng.findViewById(R.id.tv_detail_now_price));

        mIndexPriceViews.add((TextView) shangzhengzhishu.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) shenzhengchengzhi.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) chuangyeban.findViewById(R.id.tv_detail_price));
        mIndexPriceViews.add((TextView) husheng.findViewById(R.id.tv_detail_price));

        mIndexZdfViews.add((TextView) shangzhengzhishu.findViewById(R.id.tv_detail_zd));
        mIndexZdfViews.add((TextView) shenzhengchengzhi.findViewById(R.id.tv_detail_zd));
        mIndexZdfViews.add((TextView) chuangyeban.findViewById(R.id.tv_detail_zd));
        mIndexZdfViews.add((TextView) husheng.findViewById(R.id.tv_detail_zd));

        //领涨板块/概念
        View llayout_lingzhang1 = mContentView.findViewById(R.id.incl_lzhybk1);//领涨行业板块1
        View llayout_lingzhang2 = mContentView.findViewById(R.id.incl_lzhybk2);//领涨行业板块2
        View llayout_lingzhang3 = mContentView.findViewById(R.id.incl_lzhybk3);//领涨行业板块3
        View llayout_lingzhang4 = mContentView.findViewById(R.id.incl_lzglbk1);//领涨概念板块1
        View llayout_lingzhang5 = mContentView.findViewById(R.id.incl_lzglbk2);//领涨概念板块2
        View llayout_lingzhang6 = mContentView.findViewById(R.id.incl_lzglbk3);//领涨概念板块3
        llayout_lingzhang1.setOnClickListener(this);
        llayout_lingzhang2.setOnClickListener(this);
        llayout_lingzhang3.setOnClickListener(this);
        llayout_lingzhang4.setOnClickListener(this);
        llayout_lingzhang5.setOnClickListener(this);
        llayout_lingzhang6.setOnClickListener(this);

        // The sector tiles are added industry first, then concept, giving the 0-2 and 3-5 slot
        // layout.
        mBkNameViews = new ArrayList<>();
        mBkZdfViews = new ArrayList<>();
        mBkNameViews.add((TextView)llayout_lingzhang1.findViewById(R.id.tv_bankuai_name));
        mBkNameViews.add((TextView)llayout_lingzhang2.findViewById(R.id.tv_bankuai_name));
        mBkNameViews.add((TextView)llayout_lingzhang3.findViewById(R.id.tv_bankuai_name));
        mBkNameViews.add((TextView)llayout_lingzhang4.findViewById(R.id.tv_bankuai_name));
        mBkNameViews.add((TextView)llayout_lingzhang5.findViewById(R.id.tv_bankuai_name));
        mBkNameViews.add((TextView)llayout_lingzhang6.findViewById(R.id.tv_bankuai_name));

        mBkZdfViews.add((TextView)llayout_lingzhang1.findViewById(R.id.tv_bankuai_zdf));
        mBkZdfViews.add((TextView)llayout_lingzhang2.findViewById(R.id.tv_bankuai_zdf));
        mBkZdfViews.add((TextView)llayout_lingzhang3.findViewById(R.id.tv_bankuai_zdf));
        mBkZdfViews.add((TextView)llayout_lingzhang4.findViewById(R.id.tv_bankuai_zdf));
        mBkZdfViews.add((TextView)llayout_lingzhang5.findViewById(R.id.tv_bankuai_zdf));
        mBkZdfViews.add((TextView)llayout_lingzhang6.findViewById(R.id.tv_bankuai_zdf));

        mBkStockNameViews = new ArrayList<>();
        mBkStockPriceViews = new ArrayList<>();
        mBkStockZdfViews = new ArrayList<>();
        mBkStockNameViews.add((TextView) llayout_lingzhang1.findViewById(R.id.tv_detail_stock_name));
        mBkStockNameViews.add((TextView) llayout_lingzhang2.findViewById(R.id.tv_detail_stock_name));
        mBkStockNameViews.add((TextView) llayout_lingzhang3.findViewById(R.id.tv_detail_stock_name));
        mBkStockNameViews.add((TextView) llayout_lingzhang4.findViewById(R.id.tv_detail_stock_name));
        mBkStockNameViews.add((TextView) llayout_lingzhang5.findViewById(R.id.tv_detail_stock_name));
        mBkStockNameViews.add((TextView) llayout_lingzhang6.findViewById(R.id.tv_detail_stock_name));

        mBkStockPriceViews.add((TextView) llayout_lingzhang1.findViewById(R.id.tv_detail_stock_price));
        mBkStockPriceViews.add((TextView) llayout_lingzhang2.findViewById(R.id.tv_detail_stock_price));
        mBkStockPriceViews.add((TextView) llayout_lingzhang3.findViewById(R.id.tv_detail_stock_price));
        mBkStockPriceViews.add((TextView) llayout_lingzhang4.findViewById(R.id.tv_detail_stock_price));
        mBkStockPriceViews.add((TextView) llayout_lingzhang5.findViewById(R.id.tv_detail_stock_price));
        mBkStockPriceViews.add((TextView) llayout_lingzhang6.findViewById(R.id.tv_detail_stock_price));

        mBkStockZdfViews.add((TextView) llayout_lingzhang1.findViewById(R.id.tv_detail_stock_zdf));
        mBkStockZdfViews.add((TextView) llayout_lingzhang2.findViewById(R.id.tv_detail_stock_zdf));
        mBkStockZdfViews.add((TextView) llayout_lingzhang3.findViewById(R.id.tv_detail_stock_zdf));
        mBkStockZdfViews.add((TextView) llayout_lingzhang4.findViewById(R.id.tv_detail_stock_zdf));
        mBkStockZdfViews.add((TextView) llayout_lingzhang5.findViewById(R.id.tv_detail_stock_zdf));
        mBkStockZdfViews.add((TextView) llayout_lingzhang6.findViewById(R.id.tv_detail_stock_zdf));

        // 获取控件,数据
        mExpandableListView = (ExpandableListView) mContentView.findViewById(R.id.expandableListView);

        PbPullToRefreshLayout rootView = (PbPullToRefreshLayout) mContentView.findViewById(R.id.refresh_view);
        // Pull-to-refresh only asks the parent fragment to request fresh overview data; the views
        // change later when updateView() runs.
        rootView.setOnRefreshListener(new PbMyListener() {
            @Override
            public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                mGuPiaoFragment.requestForGailanPager();
            }
        });

        LinearLayout hysblzgl = (LinearLayout)mContentView.findViewById(R.id.llayout_lzbk);
        // Visibility is decided once here from mIsLZBKShow.
        if (mIsLZBKShow){
            hysblzgl.setVisibility(View.VISIBLE);
        }else{
            hysblzgl.setVisibility(View.GONE);
        }
        // loadData() must come after all view lists are filled, because it writes names and quotes
        // into them and creates the list adapter.
        loadData();

        //皮肤适配
        applyTheme();

        // Attaches the finished content to the base pager's container last, after data and theme
        // are in place.
        mflContent.addView(mContentView);
    }

    /**
     * Colors the backgrounds, divider lines and headline text by palette id, then recolors the
     * index names. Called from initData() and again from onThemeChanged() so a skin change
     * repaints the same views.
     */
    public final void applyTheme() {
        PbThemeManager pbTheme = PbThemeManager.getInstance();
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.refresh_view, "c_4_3");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.ll_gailan_zhishu, "c_4_1");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_1, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_2, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_3, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_1, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_2, "c_4_12");
        pbTheme.setTextColorByResIdWithPbColorId(mContentView, R.id.tv_todayup_name, "c_1_6");


        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.ll_lingzhng1, "c_4_1");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.ll_lingzhng2, "c_4_1");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_1_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_2_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_h_3_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_1_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_2_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_3_lingzhang, "c_4_12");
        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.line_v_4_lingzhang, "c_4_12");

        pbTheme.setBackgroundColorByResIdWithPbColorId(mContentView, R.id.expandableListView, "c_4_1");

        //字体的颜色
        updateIndexColors();
    }
    // 计算并设置ExpandableListView完全显示所需的高度
    public final void updateListViewHeight(ExpandableListView listView) {
        // Sums measured heights instead of letting the list size itself, so the list can show all
        // rows at once with a height set by hand. Example: three groups of 100 px, group 1
        // expanded with two 80 px children, divider 2 px gives 300 + 160 + 2 * 2 = 464 px.
        BaseExpandableListAdapter listAdapter = (BaseExpandableListAdapter) listView.getExpandableListAdapter(); // 获取ListView对应的Adapter
        if (listAdapter == null) {
            return;
        }
        // 整体高度
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // 获取listView的每一个item
            View groupItem = listAdapter.getGroupView(i, true, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs for both axes, so each row reports its
            // natural height without parent constraints.
            groupItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += groupItem.getMeasuredHeight();
            PbLog.d("height : group" + i + "次" + totalHeight);

            // Whether children count comes from the isExpand flag in mTopRankList, not from the
            // list view's own expansion state, so that list must have at least as many entries as
            // the adapter has groups.
            if (mTopRankList.get(i).isExpand) {
                //展开状态 需要加上childview的高度
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds divider height only for the gaps between groups, group count minus one; child rows
        // add no divider term.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getGroupCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Keeps the isExpand flags in step with the list's expansion. On collapse the height is
     * recalculated at once; on expand the fragment is asked for that group's ranking data instead.
     * Both paths return false so the ExpandableListView still performs its own expand or collapse.
     */
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            mTopRankList.get(groupPosition).isExpand = false;
            updateListViewHeight(mExpandableListView);
            return false;
        } else {
            mTopRankList.get(groupPosition).isExpand = true;
            mGuPiaoFragment.requestPaiMing(groupPosition);
            return false;
        }
    }

    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // A visitor without a token is sent to the register page when the global data says the
        // stock detail page needs a login check, and the detail page is not opened.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            boolean permissionIdValid = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false);
            if (permissionIdValid){
                PbRegisterManager.getInstance().showRegisterPage(false);
                return false;
            }
        }

        // The global current-stock array is replaced with mStockList before navigation so the
        // detail page receives that list; the tapped row's market and code come from the adapter's
        // child item.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbTopRankData rankItem = mExpandableAdapter.getChild(groupPosition, childPosition);
        PbGlobalData.getInstance().mCurrentStockArray.addAll(mStockList);


        Intent intent = new Intent();
        intent.putExtra("market", rankItem.market);
        intent.putExtra("code", rankItem.code);
        // Passes the child position as the stock index and a fixed group flag of 20 rather than a
        // value read from the item.
        intent.putExtra("stockindex", childPosition);
        intent.putExtra("groupflag", (short) 20);
        PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
        return false;
    }

    /**
     * Builds a new adapter on every call over the shared rank list and map, so earlier adapter
     * state is dropped.
     */
    public void setAdapter() {
        mExpandableAdapter = new PbExpandableListAdapter(mActivity, mTopRankList, mTopRankMap, mHandler);
        mExpandableListView.setAdapter(mExpandableAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its entry only if the backing list is long enough; a tap before the data
        // arrives does nothing.
        int viewId = v.getId();
        if (viewId == R.id.incl_shangz) {
            if (null != mIndexArray && mIndexArray.size() > 0) {
                openStockDetail(mIndexArray.get(0).MarketID, mIndexArray.get(0).ContractID);
            }
        } else if (viewId == R.id.incl_shengz) {
            if (null != mIndexArray && mIndexArray.size() > 1) {
                openStockDetail(mIndexArray.get(1).MarketID, mIndexArray.get(1).ContractID);
            }
        } else if (viewId == R.id.incl_changye) {
            if (null != mIndexArray && mIndexArray.size() > 2) {
                openStockDetail(mIndexArray.get(2).MarketID, mIndexArray.get(2).ContractID);
            }
        } else if (viewId == R.id.incl_husheng) {
            if (null != mIndexArray && mIndexArray.size() > 3) {
                openStockDetail(mIndexArray.get(3).MarketID, mIndexArray.get(3).ContractID);
            }
        } else if (viewId == R.id.incl_lzhybk1) {//领涨行业板块_1
            if (null != mLZBKArray && mLZBKArray.size() > 0) {
                openBankuaiDetail(mLZBKArray.get(0));
            }
        } else if (viewId == R.id.incl_lzhybk2) {//领涨行业板块_2
            if (null != mLZBKArray && mLZBKArray.size() > 1) {
                openBankuaiDetail(mLZBKArray.get(1));
            }
        } else if (viewId == R.id.incl_lzhybk3) {//领涨行业板块_3
            if (null != mLZBKArray && mLZBKArray.size() > 2) {
                openBankuaiDetail(mLZBKArray.get(2));
            }
        } else if (viewId == R.id.incl_lzglbk1) {//领涨概念板块_1
            if (null != mLZGLArray && mLZGLArray.size() > 0) {
                openBankuaiDetail(mLZGLArray.get(0));
            }
        } else if (viewId == R.id.incl_lzglbk2) {//领涨概念板块_2
            if (null != mLZGLArray && mLZGLArray.size() > 1) {
                openBankuaiDetail(mLZGLArray.get(1));
            }
        } else if (viewId == R.id.incl_lzglbk3) {//领涨概念板块_3
            if (null != mLZGLArray && mLZGLArray.size() > 2) {
                openBankuaiDetail(mLZGLArray.get(2));
            }
        }
    }

    public final void bindGroupChildListeners() {
        // Lambdas forward to the private handlers so those keep the listener signatures without
        // the class implementing the interfaces.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildClick(parent, v, groupPosition, childPosition, id));
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // Fetches the index array only if it has not been set yet, so later calls keep the first
        // array.
        if (mIndexArray == null) {
            mIndexArray = PbGlobalData.getInstance().getHSZhiShuArray();
        }
        int count = mIndexArray.size();
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            // Guards against a global index array shorter than four; tiles without an entry keep
            // their layout text.
            if (i < count) {
                mIndexNameViews.get(i).setText(mIndexArray.get(i).ContractName);
            }
        }

        PbLog.i(TAG, "马上刷新沪深页面数据");
        updateIndexViews();

        // Builds the ranking adapter and binds its listeners after the index tiles are filled, so
        // the list is ready when loadData() returns.
        setExpandableListViewData();

        bindGroupChildListeners();
    }


    //修改字体的颜色适配皮肤
    public final void updateIndexColors() {
        // Loads the index array lazily as loadData() does, because applyTheme() may run before
        // loadData() has.
        if (mIndexArray == null) {
            mIndexArray = PbGlobalData.getInstance().getHSZhiShuArray();
        }
        PbThemeManager pbTheme = PbThemeManager.getInstance();
        int textColor = pbTheme.getColorById("c_1_6");
        int count = mIndexArray.size();
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            if (i < count) {
                mIndexNameViews.get(i).setText(mIndexArray.get(i).ContractName);
                mIndexNameViews.get(i).setTextColor(textColor);
            }
        }
    }

    //领涨板块与概念的刷新
    public final void updateBankuaiViews(){
        // For each sector, searches the quote store by market and contract; on a hit it fills the
        // sector name, its field-24 text in field-23 color, and the leading stock's name, price
        // and rate; on a miss every field of that tile shows "--". Theme text colors are reapplied
        // on each pass.
        if (null != mLZBKArray){
            int bkLength = mLZBKArray.size();
            for (int i = 0;i < bkLength;i++){
                PbNameTableItem bkNameItem = mLZBKArray.get(i);
                PbStockRecord bkHqRecord = new PbStockRecord();

                // A new record is filled by search(); a false return leaves it unused and takes
                // the "--" branch.
                if (PbHQDataManager.getInstance().getHQData_Other().search(bkHqRecord,bkNameItem.MarketID,bkNameItem.ContractID)){
                    String bkName = bkHqRecord.ContractName;
                    String bkUpRate = PbViewTools.getStringByFieldID(bkHqRecord,24);
                    int bkUpColor = PbViewTools.getColorByFieldID(bkHqRecord,23);

                    PbIndexRecord indexRecord = bkHqRecord.IndexRecord;
                    // LeadStock is split on dots into a code and a market suffix; "ABC.SHSE" gives
                    // code "ABC" with market 1000, and any other suffix maps to 1001.
                    String[] aCoderMarket = indexRecord.LeadStock.split("\\.");
                    // A value with no dot is skipped entirely, so that tile keeps its previous
                    // text and colors for this pass.
                    if (aCoderMarket.length < 2 ){
                        continue;
                    }
                    String stockId = aCoderMarket[0];
                    // 领涨股的市场：上海1000，深圳1001
                    short stockMarketId = aCoderMarket[1].contains("SHSE") ? (short) 1000 : (short) 1001;

                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(stockMarketId);
                    PbNameTableItem stockItem  = new PbNameTableItem();
                    // If no name table exists, or the lookup finds nothing, stockItem stays a
                    // fresh item, so the price is formatted with its default decimal and rate
                    // fields and the name shows its default.
                    if (null != nameTable){
                        nameTable.getItemData(stockItem, stockMarketId, stockId);
                    }

                    String stockPrice = PbViewTools.getStringByInt(indexRecord.LeadStockPrice, stockItem.PriceDecimal, stockItem.PriceRate, false);

                    //ui更新
                    mBkNameViews.get(i).setText(bkName);
                    mBkZdfViews.get(i).setText(bkUpRate);
                    mBkZdfViews.get(i).setTextColor(bkUpColor);

                    mBkStockNameViews.get(i).setText(stockItem.ContractName);
                    mBkStockPriceViews.get(i).setText(stockPrice);

                    // The rise rate is printed with two decimals and a percent sign, so 1.234
                    // becomes "1.23%".
                    mBkStockZdfViews.get(i).setText(String.format("%.2f", indexRecord.LeadStockUpRate)+"%");

                }else{
                    mBkNameViews.get(i).setText("--");
                    mBkZdfViews.get(i).setText("--");

                    mBkStockNameViews.get(i).setText("--");
                    mBkStockPriceViews.get(i).setText("--");
                    mBkStockZdfViews.get(i).setText("--");
                }
                PbThemeManager pbTheme = PbThemeManager.getInstance();
                mBkNameViews.get(i).setTextColor(pbTheme.getColorById("c_1_6"));
                mBkStockNameViews.get(i).setTextColor(pbTheme.getColorById("c_1_7"));
                mBkStockPriceViews.get(i).setTextColor(pbTheme.getColorById("c_1_6"));
                mBkStockZdfViews.get(i).setTextColor(pbTheme.getColorById("c_1_6"));
            }
        }

        // Same flow as the industry loop, but writes to slot i + 3; both sector lists are expected
        // to hold at most three entries to stay within the six tile views.
        if (null != mLZGLArray){
            int bkLength = mLZGLArray.size();
            for (int i = 0;i < bkLength;i++){
                PbNameTableItem bkNameItem = mLZGLArray.get(i);
                PbStockRecord bkHqRecord = new PbStockRecord();

                if (PbHQDataManager.getInstance().getHQData_Other().search(bkHqRecord,bkNameItem.MarketID,bkNameItem.ContractID)){
                    String bkName = bkHqRecord.ContractName;
                    String bkUpRate = PbViewTools.getStringByFieldID(bkHqRecord,24);
                    int bkUpColor = PbViewTools.getColorByFieldID(bkHqRecord,23);

                    PbIndexRecord indexRecord = bkHqRecord.IndexRecord;
                    String[] aCoderMarket = indexRecord.LeadStock.split("\\.");
                    // As above, a lead-stock value without a market suffix leaves this concept
                    // tile unchanged.
                    if (aCoderMarket.length < 2 ){
                        continue;
                    }
                    String stockId = aCoderMarket[0];
                    short stockMarketId = aCoderMarket[1].contains("SHSE") ? (short) 1000 : (short) 1001;

                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(stockMarketId);
                    PbNameTableItem stockItem  = new PbNameTableItem();
                    if (null != nameTable){
                        nameTable.getItemData(stockItem, stockMarketId, stockId);
                    }

                    String stockPrice = PbViewTools.getStringByInt(indexRecord.LeadStockPrice, stockItem.PriceDecimal, stockItem.PriceRate, false);

                    //ui更新，概念板块排在行业板块的3个之后
                    mBkNameViews.get(i+3).setText(bkName);
                    mBkZdfViews.get(i+3).setText(bkUpRate);
                    mBkZdfViews.get(i+3).setTextColor(bkUpColor);

                    mBkStockNameViews.get(i+3).setText(stockItem.ContractName);
                    mBkStockPriceViews.get(i+3).setText(stockPrice);

                    mBkStockZdfViews.get(i+3).setText(String.format("%.2f",indexRecord.LeadStockUpRate) +"%");

                }else{
                    mBkNameViews.get(i+3).setText("--");
                    mBkZdfViews.get(i+3).setText("--");

                    mBkStockNameViews.get(i+3).setText("--");
                    mBkStockPriceViews.get(i+3).setText("--");
                    mBkStockZdfViews.get(i+3).setText("--");
                }
                PbThemeManager pbTheme = PbThemeManager.getInstance();
                mBkNameViews.get(i+3).setTextColor(pbTheme.getColorById("c_1_6"));
                mBkStockNameViews.get(i+3).setTextColor(pbTheme.getColorById("c_1_7"));
                mBkStockPriceViews.get(i+3).setTextColor(pbTheme.getColorById("c_1_6"));
                mBkStockZdfViews.get(i+3).setTextColor(pbTheme.getColorById("c_1_6"));
            }
        }
    }

    /**
     * 更新数据
     */
    public final void updateIndexViews() {
        // Requires mIndexArray to be non-null, so this must not run before loadData() or
        // updateIndexColors().
        int count = mIndexArray.size();
        for (int i = 0; i < MAX_INDEX_COUNT; i++) {
            if (i < count) {
                mIndexNameViews.get(i).setText(mIndexArray.get(i).ContractName);
                PbStockRecord indexRecord = new PbStockRecord();
                // Reads the current quote of each index into a new record; price, change and
                // change rate come from fields 5, 17 and 24, with colors from fields 5, 17 and 23.
                boolean indexData = PbHQDataManager.getInstance().getHQData_Other().getData(indexRecord, mIndexArray.get(i).MarketID, mIndexArray.get(i).ContractID, false);
                if (indexData) {
                    String price = PbViewTools.getStringByFieldID(indexRecord, 5);
                    String zd = PbViewTools.getStringByFieldID(indexRecord, 17);
                    String zdf = PbViewTools.getStringByFieldID(indexRecord, 24);

                    mIndexPriceViews.get(i).setText(price);
                    mIndexPriceViews.get(i).setTextColor(PbViewTools.getColorByFieldID(indexRecord, 5));

                    mIndexZdViews.get(i).setText(zd);
                    mIndexZdViews.get(i).setTextColor(PbViewTools.getColorByFieldID(indexRecord, 17));
                    mIndexZdfViews.get(i).setText(zdf);
                    mIndexZdfViews.get(i).setTextColor(PbViewTools.getColorByFieldID(indexRecord, 23)); // 通过这个来获取颜色
                } else {
                    mIndexZdViews.get(i).setText("--");
                    mIndexPriceViews.get(i).setText("--");
                    mIndexZdfViews.get(i).setText("--");
                }
            }
        }
    }

    /**
     * Resolves the contract through its market's name table first; if the table or the item is
     * missing, nothing happens. The visitor check runs only once the item is found, and the detail
     * intent carries the item's own market, code and group flag.
     */
    public final void openStockDetail(short market, String contractID) {
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (nameTable != null) {
            PbNameTableItem item = new PbNameTableItem();
            if (nameTable.getItemData(item, market, contractID)) {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                    boolean permissionIdValid = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false);
                    if (permissionIdValid){
                        PbRegisterManager.getInstance().showRegisterPage(false);
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }
        }
    }

    /**
     * 行业，概念版块股票详情
     */
    public final void openBankuaiDetail(PbNameTableItem item) {
        // Sector taps open the HS list page with a bundle holding the key 5 and the sector's
        // contract id and name, not the stock detail page.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", 5);
        bundle.putString("BKCODE", item.ContractID);
        bundle.putString("BKNAME", item.ContractName);
        intent.putExtra("STOCKBUNDLE", bundle);
        PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCmd);
    }

    /**
     * Replaces the list copied into global data on child taps, then recalculates the list height.
     */
    public void setList(ArrayList<PbNameTableItem> list) {
        mStockList = list;
        updateListViewHeight(mExpandableListView);
    }

    @Override
    public void updateView() {
        //更新上证，深证，创业板，沪深的数据
        updateIndexViews();
        //更新排名的数据
        updateExpandableLV();
        //更新领涨板块与概念的数据
        updateBankuaiViews();
    }


    public void updateExpandableLV() {
        // Uses the adapter currently set on the list, which exists only after loadData() has run.
        BaseExpandableListAdapter expandableListAdapter = (BaseExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
        expandableListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged() {
        // Repaints the pager's own views, then invalidates the adapter so every row is rebuilt
        // with the new colors.
        applyTheme();
        mExpandableAdapter.notifyDataSetInvalidated();
    }

    public void setExpandableListViewData() {
        // Has the parent fragment read the ranking configuration before this pager walks
        // mTopRankList.
        mGuPiaoFragment.readTopRankFieldFromConfig();

        //初始化mTopRankMap,每个键对应一个空列表
        for (int i = 0;i <mTopRankList.size();i++){
            ArrayList<PbTopRankData> temp = new ArrayList<PbTopRankData>();
            mTopRankMap.put(mTopRankList.get(i).id,temp);
        }

        // The adapter must exist before the height is measured, since updateListViewHeight()
        // returns early when the list has no adapter.
        setAdapter();
        updateListViewHeight(mExpandableListView);
    }
}
