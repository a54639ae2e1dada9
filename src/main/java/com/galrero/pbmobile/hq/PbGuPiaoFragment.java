/*
 * Runs the stock quote tab: it builds a horizontal menu of sub-pages from global settings, or from
 * a built-in list when none are set. Selecting a sub-page swaps one of four cached pagers into
 * contentLayout and queues a subscribe or query call to the quote module. Replies arrive in
 * mHandler, which matches each reply's request number against the slots of mRequestCode. It then
 * refills shared lists such as mDatas, mBKLArray, mExpand, mLZBKArray and mLZGLArray, which the
 * pagers were given and read, and redraws whichever pager is current. The window fields
 * mStartIndex and mEndIndex limit every list request to a slice of at most PAGE_STEP or more
 * items.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.hq.pager.PbBangKuaiPager;
import com.galrero.pbmobile.hq.pager.PbGaiLanPager;
import com.galrero.pbmobile.hq.pager.PbGeGuPager;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGuPiaoFragment extends PbHQBaseFragment implements OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * Bundle key whose string value is a JSON object; when mHandler finds it non-empty, it
     * switches to the individual stock page and sorts instead of handling a quote reply.
     */
    public static final String EXPANDABLEKEY = "PBKEY_NATIVE_JUMPTOPAGE";
    public static final String EXPANDABLESONKEY = "TOP_FIELD_ID";
    /**
     * Every page switch queues its request under this single task code, so
     * addTaskAndReplaceLastOne can replace a request that an earlier switch left pending.
     */
    public static final int REQUEST_CODE_HQ_REQUEST = 6587;
    public static final String TAG = "PbGuPiaoFragment";
    public View rootView;
    public PbHorizontalListView pageListView;

    /**
     * Used with menuPageIds only when the global settings give no stock menus; the two arrays are
     * read in parallel by index, so they must keep the same length and order.
     */
    public static String[] menuNames = {"概览", "个股", "指数", "行业", "地区", "主题"};
    public static int[] menuPageIds = {PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT};
    public ArrayList<String> menuNameList;
    public ArrayList<PbStockMenuSettingData> stockMenus;
    /**
     * Each GP_* value is the position of its sub-page in stockMenus, or -1 while that menu is
     * absent. They are static, so every instance of this fragment shares the values last written
     * by initStockMenus.
     */
    public static int GP_GAILAN_PAGE = -1;
    public static int GP_GEGU_PAGE = -1;
    public static int GP_ZHISHU_PAGE = -1;
    public static int GP_HANGYE_PAGE = -1;
    public static int GP_DIQU_PAGE = -1;
    public static int GP_GAILIAN_PAGE = -1;

    public FrameLayout contentLayout;
    public PbBasePager gaiLanPager;
    public PbBasePager zhiShuPager;
    public PbBasePager bangKuaiPager;
    public PbBasePager geGuPager;
    public PbHLVAdapter hlvAdapter;
    /**
     * Holds the last position reached by changePageByPageId so that a repeated jump from the same
     * intent does nothing; a user click resets it to -1.
     */
    public int lastPageIndex = -1;
    /**
     * Smallest request window: requestData, requestZQStockInfo and queryBkPushData raise mEndIndex
     * to at least mStartIndex + PAGE_STEP before slicing a list.
     */
    public static final int PAGE_STEP = 15;
    /**
     * 页面请求数据相关start
     */
    public PbModuleObject hqModule;
    public int hqPageId2;
    public int hqSubPageId;
    /**
     * Ten request slots that start at zero. In the code below, slot 0 is overwritten by each
     * subscription or base query. Slot 2 holds the rank query, slots 3 and 4 the industry and
     * theme general queries, slot 6 the group sort query and slot 7 the board sort query; mHandler
     * compares replies against slots 2, 3, 4, 6 and 7.
     */
    public int[] mRequestCode;
    public ArrayList<PbCodeInfo> hsZhiShuList;
    public ArrayList<PbCodeInfo> allZhiShuList;
    public ArrayList<PbCodeInfo> gzZhiShuList;
    public ArrayList<PbCodeInfo> gnZhiShuList;
    public ArrayList<PbCodeInfo> gnGzqhList;
    public ArrayList<PbCodeInfo> guZhiQqList;
    public ArrayList<PbCodeInfo> extraList;
    public ArrayList<PbTopRankData> topRankFields;
    public ArrayList<PbTopRankData> topRankDefaults;
    /**
     * Maps a sort field id to its rank rows. initTopRankAndMarkets gives every configured field an
     * empty list, and parseRankSortData refills the list named by each reply group.
     */
    public HashMap<Short, ArrayList<PbTopRankData>> topRankDataMap;
    public ArrayList<PbCUserMarket> marketList;
    public ArrayList<PbCUserMarketMenu> marketMenuList;

    public ArrayList<PbNameTableItem> mBKLArray;
    public ArrayList<PbNameTableItem> mLZBKArray;
    public ArrayList<PbNameTableItem> mLZGLArray;
    public ArrayList<PbNameTableItem> mExpand;
    public ArrayList<PbNameTableItem> mDatas;//所有个股数据
    /**
     * Maps a market group name to its instruments in marketList order. loadELVData rebuilds it,
     * and updateStockListData reads it to fill mDatas; the "全部" choice concatenates every value in
     * this order.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    public boolean mIsLZBKShow; //概览页板块是否显示
    public PbTListView mListViewRight;

    /**
     * The slice [mStartIndex, mEndIndex) of a list is what gets requested. With the defaults 0 and
     * 20, items 0 to 19 are sent; with start 10 and end 20, the end is raised to 25 and items 10
     * to 24 are sent.
     */
    public int mStartIndex = 0;//每次请求起始坐标
    public int mEndIndex = 20;
    /**
     * Holds the GP_* value of the page on display; mHandler and LoadBanKuaiData compare against it
     * to decide which pager to refresh or which group to load.
     */
    public int mCurrentPager = 0;//当前所在页面 个股 概览 指数 板块，页面名称
    public int mTotalListItemNum = 0;//结果集总数
    /**
     * Index into stockMenus of the selected sub-page; showPageByPosition reads it to pick the
     * pager.
     */
    public int mCurrentPosition = 0;//当前页面listview 索引,
    /**
     * Group codes passed to loadBanKuaiByGroup and requestGeneralData; loadBanKuaiByGroup turns
     * them into the name table's group names.
     */
    public static final String GROUP_DIYU = "0";
    public static final String GROUP_HANGYE = "1";
    public static final String GROUP_ZHUTI = "2";
    /**
     * 页面请求数据相关end
     */


    /**
     * 单个股票信息页面的切换
     * 外部调用
     *
     * @param pageId
     */
    public void changePageByPageId(int pageId) {
        // Only the individual stock, industry, region and theme page ids are mapped; any other id,
        // including 0 from a missing extra, leaves pageIndex at -1 and returns at once.
        int pageIndex = -1;
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS: {
                //个股
                pageIndex = GP_GEGU_PAGE;
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY: {
                //行业
                pageIndex = GP_HANGYE_PAGE;
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ: {
                //地区
                pageIndex = GP_DIQU_PAGE;
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT: {
                //概念
                pageIndex = GP_GAILIAN_PAGE;
            }
            break;
        }

        // A page that is absent from the current menu also has index -1 here, so jumping to it is
        // ignored.
        if (pageIndex < 0) {
            return;
        }

        // lastPageIndex is written before the position test below, so a second call with the same
        // id returns here even if the user moved elsewhere in between through a path that does not
        // reset it.
        if (lastPageIndex == pageIndex) {
            return;
        }

        lastPageIndex = pageIndex;

        // If the page is already selected, neither the highlight nor the content is reloaded.
        if (mCurrentPosition == pageIndex) {
            return;
        }

        mCurrentPosition = pageIndex;

        hlvAdapter.setSeclection(pageIndex);
        pageListView.scrollToIndex(mCurrentPosition);
        showPageByPosition(true);
    }

    /**
     * Item 点击
     *
     * @param parent
     * @param v
     * @param position
     * @param id
     */
    private void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A user tap resets the list scroll, moves the highlight and shows the tapped page with
        // reload false, so the stock and board pages also reset their headers.
        mListener.resetToPos();//list滑到0点

        hlvAdapter.setSeclection(position);

        hlvAdapter.notifyDataSetChanged();
        mCurrentPosition = position;
        // Clearing lastPageIndex lets a later intent jump to the page just left take effect again.
        lastPageIndex = -1;

        showPageByPosition(false);
    }

    /**
     * Swaps the pager for stockMenus[mCurrentPosition] into contentLayout, sets the drawer lock
     * and left header button, records mCurrentPager and queues that page's request. With reload
     * false, the stock page refills mDatas and resets its header, and board pages reset their
     * header. Pagers are created on first use and kept; the three board pages share one
     * bangKuaiPager and one mBKLArray.
     */
    public void showPageByPosition(boolean reload) {
        // The group map is emptied on every switch; only the individual stock branch refills it,
        // through loadELVData.
        if (mChildDataMap != null) {
            mChildDataMap.clear();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        // Throws if mCurrentPosition is not a valid index of stockMenus, so callers must keep it
        // within the menu built by initStockMenus.
        int pageId = stockMenus.get(mCurrentPosition).pageId;
        if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK)//概览
        {
            if (gaiLanPager == null) {
                gaiLanPager = new PbGaiLanPager(mActivity, topRankFields, topRankDataMap, mHandler, PbGuPiaoFragment.this, mExpand);
                ((PbGaiLanPager) gaiLanPager).mIsLZBKShow = mIsLZBKShow;
                gaiLanPager.initData();
            }

            View pagerContentView = gaiLanPager.getView();
            contentLayout.addView(pagerContentView);
            // The side menu is locked shut. Only the individual stock page unlocks it and shows
            // the group selector button.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//默认锁定SlidingMenu
            tv_public_head_left.setVisibility(View.INVISIBLE);

            mCurrentPager = GP_GAILAN_PAGE;

            // The overview request is queued with a 500 argument rather than sent at once;
            // gailanPagerTask runs requestForGailanPager when the task fires.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> gailanPagerTask(), 500));

        } else if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS)//个股
        {
            if (geGuPager == null) {
                geGuPager = new PbGeGuPager(mActivity, this, mDatas);
                geGuPager.initData();
            }

            // Rebuilds mChildDataMap from marketList before updateStockListData reads it on the
            // next lines.
            loadELVData();

            ((PbGeGuPager) geGuPager).updateHeadView();//更新表头
            View pagerContentView = geGuPager.getView();
            contentLayout.addView(pagerContentView);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//解锁左侧菜单
            tv_public_head_left.setVisibility(View.VISIBLE);

            mCurrentPager = GP_GEGU_PAGE;

            // Refilling mDatas is skipped on reload, so resuming keeps the list the user had,
            // while still re-subscribing it through gupiaoTask.
            if (!reload) {
                updateStockListData();
                ((PbGeGuPager) geGuPager).resetHead();
            }
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> gupiaoTask(), 500));

        } else if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ)//指数
        {
            if (zhiShuPager == null) {
                zhiShuPager = new PbZhiShuPager(mActivity, this);
                zhiShuPager.initData();
            }
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定SlidingMenu
            contentLayout.addView(zhiShuPager.getView());
            tv_public_head_left.setVisibility(View.INVISIBLE);

            mCurrentPager = GP_ZHISHU_PAGE;
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> zhishuTask(), 500));

        } else if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY)//行业
        {
            if (bangKuaiPager == null) {
                bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                bangKuaiPager.initData();
            }

            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定SlidingMenu
            contentLayout.addView(bangKuaiPager.getView());

            // The board list is reloaded and re-requested only when arriving from another page. A
            // reload of the same group, as from onResume, just re-attaches the view without a new
            // request.
            if (mCurrentPager != GP_HANGYE_PAGE) {
                mBKLArray.clear();
                ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                tv_public_head_left.setVisibility(View.INVISIBLE);
                mCurrentPager = GP_HANGYE_PAGE;
                if (!reload) {
                    ((PbBangKuaiPager) bangKuaiPager).resetHead();
                }
                // mCurrentPager must already hold the board page value here, because
                // LoadBanKuaiData picks the group from it.
                LoadBanKuaiData();

                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> bkPushHangyeTask(), 500));
            }

        } else if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ)//地区
        {
            if (bangKuaiPager == null) {
                bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                bangKuaiPager.initData();
            }

            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定SlidingMenu
            View pagerContentView = bangKuaiPager.getView();
            contentLayout.addView(pagerContentView);
            if (mCurrentPager != GP_DIQU_PAGE) {
                mBKLArray.clear();
                ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                tv_public_head_left.setVisibility(View.INVISIBLE);

                mCurrentPager = GP_DIQU_PAGE;
                if (!reload) {
                    ((PbBangKuaiPager) bangKuaiPager).resetHead();
                }

                LoadBanKuaiData();
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> bkPushDiquTask(), 500));
            }
        } else if (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT)//概念
        {

            if (bangKuaiPager == null) {
                bangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                bangKuaiPager.initData();
            }

            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定SlidingMenu
            View pagerContentView = bangKuaiPager.getView();
            contentLayout.addView(pagerContentView);

            if (mCurrentPager != GP_GAILIAN_PAGE) {
                mBKLArray.clear();
                ((PbBangKuaiPager) bangKuaiPager).updateHeadView();
                tv_public_head_left.setVisibility(View.INVISIBLE);
                mCurrentPager = GP_GAILIAN_PAGE;
                if (!reload) {
                    ((PbBangKuaiPager) bangKuaiPager).resetHead();
                }

                LoadBanKuaiData();
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(REQUEST_CODE_HQ_REQUEST, () -> bkPushGailianTask(), 500));
            }
        }
    }

    /**
     * Each page-type task wraps one request method so it can be queued as a lambda; the three
     * board tasks share queryBkPushData.
     */
    private void gailanPagerTask() {
        requestForGailanPager();
    }

    private void gupiaoTask() {
        requestForGupiao();
    }

    private void zhishuTask() {
        requestForZhishu();
    }

    private void bkPushHangyeTask() {
        queryBkPushData();
    }

    private void bkPushDiquTask() {
        queryBkPushData();
    }

    private void bkPushGailianTask() {
        queryBkPushData();
    }

    /**
     * 概览请求数据
     */
    public void requestForGailanPager() {
        //加载指数数据
        queryZhiShuPushData(hsZhiShuList);
        // Both calls return the request number that mHandler later compares against slots 3 and 4
        // to route industry and theme replies.
        mRequestCode[3] = requestGeneralData(GROUP_HANGYE);
        mRequestCode[4] = requestGeneralData(GROUP_ZHUTI);
        //请求个股龙珠列表数据
        requestZQStockInfo(mExpand, null);
    }

    /**
     * 个股请求数据
     */
    public void requestForGupiao() {
        // mDatas is subscribed as the main list with subscription type 0, and its base data is
        // queried separately.
        requestData(mDatas, null, true);
        requestZQStockInfo(mDatas, null);
    }

    /**
     * 指数请求数据
     */
    public void requestForZhishu() {
        // allZhiShuList stays null if any of its four source lists was null in initData, in which
        // case queryZhiShuPushData sends nothing.
        queryZhiShuPushData(allZhiShuList);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Base colours are reapplied before this fragment's own; then each pager that has been
        // created repaints and redraws.
        initBaseViewColors();
        initViewColors();
        if (null != mListViewRight) {
            mListViewRight.initPullViewColors();
        }

        if (null != hlvAdapter) {
            hlvAdapter.notifyDataSetChanged();
        }
        if (null != gaiLanPager) {
            gaiLanPager.onThemeChanged();
            gaiLanPager.updateView();
        }
        if (null != zhiShuPager) {
            zhiShuPager.onThemeChanged();
            zhiShuPager.updateView();
        }
        if (null != bangKuaiPager) {
            bangKuaiPager.onThemeChanged();
            bangKuaiPager.updateView();
        }
        if (null != geGuPager) {
            geGuPager.onThemeChanged();
            geGuPager.updateView();
        }
    }

    public final void initViewColors() {
        PbThemeManager instance = PbThemeManager.getInstance();

        // Colours the divider under the header using the theme colour key "c_3_2".
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_2");
    }

    @Override
    public void addChildView() {
        // Inflates the tab layout into the base content frame, then builds the menu, which needs
        // pageListView to exist.
        rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_fragment, null);
        pageListView = (PbHorizontalListView) rootView.findViewById(R.id.hlv_listview);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);
        mflContent.addView(rootView);

        initMenuAdapter();

        initViewColors();
    }

    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        // Registers the header scroll view with the right-hand list so they scroll together. An
        // observer scroll view also reports scroll stops to the individual stock pager, which must
        // already exist for the cast to hold.
        mListener.addHViews(hScrollView, mListViewRight);
        if (hScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner((PbGeGuPager) geGuPager);
        }
    }

    public void addTitleHViews(PbCHScrollView hScrollView) {
        mListener.addHScrollView(hScrollView);
    }

    public final void initMenuAdapter() {
        // Both the chosen group and the shown item start as "全部", which updateStockListData treats
        // as every group combined.
        mChosedGroup = "全部";
        mCurrentItem = "全部";
        mBKLArray = new ArrayList<PbNameTableItem>();//板块表数据列表

        mExpand = new ArrayList<PbNameTableItem>();

        initStockMenus();

        if (hlvAdapter == null) {
            hlvAdapter = new PbHLVAdapter(mActivity, menuNameList, pageListView, menuNameList.size() - 1);
        }
        pageListView.setAdapter(hlvAdapter);

        /**
         * Item 点击
         */
        pageListView.setOnItemClickListener((parent, v, position, id) -> onListItemClick(parent, v, position, id));
    }

    /**
     * The GP_* index is taken from the position in stockMenus and menuNameList. Unchecked menus
     * are skipped when filling them. mIsLZBKShow is set only when an
     * overview plate with id 1 is checked, and is never cleared here.
     */
    public final void initStockMenus() {
        // Both lists are rebuilt from scratch, so calling this again drops entries that are no
        // longer checked; GP_* values for menus that are no longer present keep their old index.
        menuNameList = new ArrayList<>();
        stockMenus = new ArrayList<>();
        ArrayList<PbStockMenuSettingData> gpMenuList = PbGlobalData.getInstance().getStockMenus();

        if (gpMenuList != null && !gpMenuList.isEmpty()) {
            int size = gpMenuList.size();
            for (int i = 0; i < size; i++) {
                PbStockMenuSettingData data = gpMenuList.get(i);
                if (!data.checked) {
                    continue;
                }

                stockMenus.add(data);
                menuNameList.add(data.name);

                if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK) {
                    //概览
                    for (PbStockMenuPlateData plateData : data.list) {
                        if(plateData.plateChecked && plateData.plateId == 1)//板块
                        {
                            mIsLZBKShow = true;
                        }
                    }
                    GP_GAILAN_PAGE = stockMenus.size() - 1;
                } else if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS) {
                    //个股
                    GP_GEGU_PAGE = stockMenus.size() - 1;
                } else if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ) {
                    //指数
                    GP_ZHISHU_PAGE = stockMenus.size() - 1;
                } else if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY) {
                    //行业
                    GP_HANGYE_PAGE = stockMenus.size() - 1;
                } else if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ) {
                    //地区
                    GP_DIQU_PAGE = stockMenus.size() - 1;
                } else if (data.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT) {
                    //概念
                    GP_GAILIAN_PAGE = stockMenus.size() - 1;
                }
            }
        } else {
            //证券行情菜单 默认配置
            int add_column = menuNames.length;
            // With no saved settings, all six default menus are shown in the order of menuNames,
            // so the GP_* values are fixed at 0 to 5 below.
            for (int ii = 0; ii < add_column; ii++) {
                PbStockMenuSettingData data = new PbStockMenuSettingData();
                data.checked = true;
                data.name = menuNames[ii];
                data.hqType = 0;
                data.pageId = menuPageIds[ii];
                stockMenus.add(data);
                menuNameList.add(data.name);
            }

            // These must match the order of menuPageIds above; changing one array without the
            // other misroutes every page switch.
            GP_GAILAN_PAGE = 0;
            GP_GEGU_PAGE = 1;
            GP_ZHISHU_PAGE = 2;
            GP_HANGYE_PAGE = 3;
            GP_DIQU_PAGE = 4;
            GP_GAILIAN_PAGE = 5;
            mIsLZBKShow = true;
        }
    }

    public void LoadBanKuaiData() {
        // Chooses the name table group from mCurrentPager; on any other page this does nothing and
        // mBKLArray keeps its contents.
        if (mCurrentPager == GP_HANGYE_PAGE) {
            loadBanKuaiByGroup(GROUP_HANGYE);
        } else if (mCurrentPager == GP_DIQU_PAGE) {
            loadBanKuaiByGroup(GROUP_DIYU);
        } else if (mCurrentPager == GP_GAILIAN_PAGE) {
            loadBanKuaiByGroup(GROUP_ZHUTI);
        }
    }

    /**
     * @param stock_group 0,地域 1，行业 2，主题
     */
    public final void loadBanKuaiByGroup(String stock_group) {
        // An unknown code leaves group empty, and that empty group name is then passed to
        // getDataByGroup.
        String group = "";
        if (stock_group.equals(GROUP_DIYU)) {
            group = "DIYU";
        } else if (stock_group.equals(GROUP_HANGYE)) {
            group = "HANGYE";
        } else if (stock_group.equalsIgnoreCase(GROUP_ZHUTI)) {
            group = "ZHUTI";
        }
        // Board names are read from the name table with market id 20000; requestGeneralData
        // queries the same market id.
        PbNameTable table = PbHQDataManager.getInstance().getNameTable((short) 20000);
        mBKLArray.clear();
        if (null == table) {
            return;
        }
        ArrayList<PbNameTableItem> arr = table.getDataByGroup((short) 20000, group);
        mBKLArray.addAll(arr);

        // bangKuaiPager must exist before this call; showPageByPosition creates it before reaching
        // LoadBanKuaiData.
        bangKuaiPager.updateView();
    }

    /**
     * 加载Expandable数据
     * 个股使用
     */
    public void loadELVData() {
        // The map is reused and cleared rather than replaced, so the reference returned by
        // getmChildDataMap stays valid.
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        } else {
            mChildDataMap.clear();
        }
        // Without market settings, the map stays empty, and the "全部" choice yields an empty
        // mDatas.
        if (null == marketList) {
            return;
        }
        int groupCount = marketList.size();
        String groupName = null;

        for (int j = 0; j < groupCount; j++) {
            PbCUserMarket marketData = marketList.get(j);
            groupName = marketData.mName;

            ArrayList<PbNameTableItem> childList = new ArrayList<PbNameTableItem>();

            //组织子列表中的数据
            marketMenuList = marketData.getMarketMenuList();
            int menuCount = marketMenuList.size();
            for (int i = 0; i < menuCount; i++) {
                PbCUserMarketMenu menu = marketMenuList.get(i);
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;

                int ruleCount = rules.size();
                for (int k = 0; k < ruleCount; k++) {
                    PbCUserMarketMenuRule rule = rules.get(k);

                    // Rules whose market id parses to zero or less, or whose market has no name
                    // table, are skipped silently.
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketID.shortValue() <= 0) {
                        continue;
                    }

                    PbNameTable table = PbHQDataManager.getInstance().getNameTable(marketID);
                    if (table == null) {
                        continue;
                    }
                    String category = rule.mCategory;

                    // Rule categories are compared ignoring case: MarketAndCode adds matching
                    // codes, MarketAndGroup adds a group and Market adds the whole market; any
                    // other category adds nothing.
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        //创建子列表数据
                        ArrayList<PbNameTableItem> tempItems = null;
                        tempItems = table.getDataByCode(marketID.shortValue(), rule.mCode);
                        childList.addAll(tempItems);
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        //创建子列表数据
                        ArrayList<PbNameTableItem> tempItems = null;
                        tempItems = table.getDataByGroup(marketID.shortValue(), rule.mGroupCode);
                        childList.addAll(tempItems);

                    } else if (category.equalsIgnoreCase("Market")) {
                        ArrayList<PbNameTableItem> tempItems = null;
                        tempItems = table.getData(marketID.shortValue());
                        //创建子列表数据
                        childList.addAll(tempItems);
                    }
                }
                // The list is stored after the first menu, and later menus keep adding to the same
                // list object, so the entry ends up with every menu's items. If two markets share
                // a name, only the first market's list is kept.
                if (!mChildDataMap.containsKey(groupName)) {
                    mChildDataMap.put(groupName, childList);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments neither redraw nor read jump extras on resume.
        if (!isHidden()) {
            showPageByPosition(true);

            // When embedded in the my-quotes fragment, the tab's own header and menu strip are
            // hidden and the menu name is pushed to the host.
            if (fromMyHQ) {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                getGotoPageInfo();
            }
        }
    }

    public void getGotoPageInfo() {
        Bundle b = mActivity.getIntent().getExtras();
        if (null != b) {
            // getInt returns 0 when the key is absent, and changePageByPageId ignores 0.
            int pageId = b.getInt("pageId");
            changePageByPageId(pageId);
            // Replacing the intent consumes the jump, so later resumes do not jump again.
            if (pageId > 0) {
                //跳转参数只使用一次
                mActivity.setIntent(new Intent());
            }
        }
    }

    public void getWhGotoPageInfo() {
        Bundle b = mActivity.getIntent().getExtras();
        if (null != b) {
            // This variant leaves the intent in place, so the same pageId is read on every resume;
            // lastPageIndex stops a repeat switch until a user tap clears it.
            int pageId = b.getInt("pageId");
            changePageByPageId(pageId);
        }
    }

    @Override
    public void onMineHQTitleItemClick(int position) {
        // Only the embedded mode reacts; the host gives the position directly in this tab's
        // stockMenus indexing.
        if (!this.isHidden()) {
            if (fromMyHQ) {
                mCurrentPosition = position;
                showPageByPosition(false);
                setMineHQMenuName(mCurrentItem);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A page chosen through showMineHQPageByIndex while hidden is shown with reload false
            // so that its data and header reset; otherwise the current page just reloads.
            if (pendingMineHQPage) {
                pendingMineHQPage = false;
                showPageByPosition(false);
            } else {
                showPageByPosition(true);
            }

            if (fromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                mListener.resetToPos();//list滑到0点
            }
        }
    }

    public void hideViews() {
        // Both views are checked for null because this can run before addChildView has inflated
        // them.
        if (null != incl_head_titlebar) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (null != pageListView) {
            pageListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // marketList and the index lists are loaded only once; a later initData keeps them.
        super.initData();
        if (null == marketList) {
            marketList = PbGlobalData.getInstance().getGPsettingList();
        }
        mDatas = new ArrayList<PbNameTableItem>();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        mBaseHandler = mHandler;
        hqPageId2 = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        hqSubPageId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        // Slots start at 0; replies are matched against them in mHandler.
        mRequestCode = new int[10];

        // The quote module is looked up by name; every request method skips sending while
        // mModuleObj is still null.
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        if (null == hsZhiShuList) {
            hsZhiShuList = PbGlobalData.getInstance().getHSZhiShuArray();
        }

        if (null == gzZhiShuList) {
            gzZhiShuList = PbGlobalData.getInstance().getGZZhiSZArray();
        }
        if (null == gnZhiShuList) {
            gnZhiShuList = PbGlobalData.getInstance().getGNZhiShengZArray();
        }
        if (null == gnGzqhList) {
            gnGzqhList = PbGlobalData.getInstance().getGNZhiGZQHArray();
        }

        if (null == guZhiQqList) {
            guZhiQqList = PbGlobalData.getInstance().getGuZhiQQArray();
        }

        // The combined index list is built only when all four parts exist, in the order gz, gn,
        // gnGzqh, guZhiQq, which is the order requestForZhishu subscribes them.
        if (null == allZhiShuList &&
                gzZhiShuList != null &&
                gnZhiShuList != null &&
                gnGzqhList != null &&
                guZhiQqList != null) {
            allZhiShuList = new ArrayList<PbCodeInfo>();
            allZhiShuList.addAll(gzZhiShuList);
            allZhiShuList.addAll(gnZhiShuList);
            allZhiShuList.addAll(gnGzqhList);
            allZhiShuList.addAll(guZhiQqList);
        }
        if (null == extraList) {
            extraList = new ArrayList<PbCodeInfo>();
        }
        mLZBKArray = new ArrayList<PbNameTableItem>();
        mLZGLArray = new ArrayList<PbNameTableItem>();
        initTopRankAndMarkets();

        // showPageByPosition creates this pager only when it is null, so the instance made here,
        // fed mDatas rather than mExpand, is the one used later. Rank replies hand it mExpand
        // through setList.
        if (null == gaiLanPager) {
            gaiLanPager = new PbGaiLanPager(mActivity, topRankFields, topRankDataMap, mHandler, PbGuPiaoFragment.this, mDatas);
            ((PbGaiLanPager) gaiLanPager).mIsLZBKShow = mIsLZBKShow;
            gaiLanPager.initData();
        }

        if (null == marketList) {
            return;
        }

        int size = marketList.size();
        if (size >= 1) {
            // The first market's name is the default group; mChildDataMap already holds it because
            // initTopRankAndMarkets ran loadELVData above.
            PbCUserMarket marketData = marketList.get(0);//默认选择第一个菜单
            mChosedGroup = marketData.mName;

            //初始化个股龙珠数据
            ArrayList<PbNameTableItem> ag = mChildDataMap.get(mChosedGroup);
            // When the first group is empty, it falls back to a key named "全部", which exists only
            // if a market carries that name.
            if (ag != null) {
                if (ag.size() <= 0) {
                    mChosedGroup = "全部";
                    ag = mChildDataMap.get(mChosedGroup);
                }
            }

            if (null != ag) {
                if (ag.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(ag);
                }
            }
        }
        // The side menu starts locked; only showing the individual stock page unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//默认锁定SlidingMenu
    }

    @Override
    public void slidingMenuItemChange(String name) {
        super.slidingMenuItemChange(name);
        // The sort header is reset only when the individual stock page is on screen.
        if (mCurrentPager == GP_GEGU_PAGE) {
            if (geGuPager != null) {
                ((PbGeGuPager) geGuPager).resetHead();
            }
        }
        mChosedGroup = name;
        mCurrentItem = name;
        // mDatas is refilled before both requests so they use the new group's items.
        updateStockListData();
        requestData(mDatas, null, true);
        requestZQStockInfo(mDatas, null);
        tv_public_head_left.setText(name);
    }

    public void updateStockListData() {
        // "全部" merges every group in map order; an item present in two groups appears twice.
        if (mChosedGroup.equals("全部")) {
            mDatas.clear();

            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        } else {
            // An unknown group name leaves mDatas and the pager as they were.
            ArrayList<PbNameTableItem> as = mChildDataMap.get(mChosedGroup);
            if (as == null) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(as);
        }
        // geGuPager must exist; callers reach here only after showPageByPosition has created it.
        geGuPager.updateView();
    }

    public LinkedHashMap<String, ArrayList<PbNameTableItem>> getmChildDataMap() {
        return mChildDataMap;
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Returns the same map object as getmChildDataMap, typed as the base class expects.
        return mChildDataMap;
    }

    public void queryBkPushData() {
        PbJSONArray instruments = new PbJSONArray();

        // Same window rule as requestData: with mStartIndex 15 and mEndIndex 20, the end is raised
        // to 30, so boards 15 to 29 are subscribed.
        if (mEndIndex < mStartIndex + PAGE_STEP) {
            mEndIndex = mStartIndex + PAGE_STEP;
        }
        int max = mEndIndex;
        ArrayList<PbNameTableItem> tempList = new ArrayList<PbNameTableItem>();
        mTotalListItemNum = mBKLArray.size();
        // mTotalListItemNum is overwritten with the board count here; the list requests overwrite
        // it with their own list sizes.
        for (int i = mStartIndex; i < mTotalListItemNum && i < max; i++) {
            tempList.add(mBKLArray.get(i));
        }


        for (PbNameTableItem item : tempList) {
            PbJSONObject instrument = new PbJSONObject();

            // Each entry carries the market id as text under key 2 and the contract code under key
            // 3, as in queryZhiShuPushData and subscribeStockList.
            instrument.put("2", PbSTD.IntToString(item.MarketID), false);
            instrument.put("3", item.ContractID, false);
            instruments.add(instrument.getString());
        }

        PbJSONObject contractInfo = new PbJSONObject();
        contractInfo.put("1", instruments.getString(), true);
        String pageData = contractInfo.toJSONString();

        // Subscribes with type 0 and overwrites slot 0; no reply to slot 0 is routed in mHandler.
        if (hqModule.mModuleObj != null) {
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId2, hqSubPageId, 0, pageData);
        }
    }

    /**
     * 请求指数数据
     *
     * @param tibkArray
     */
    public void queryZhiShuPushData(ArrayList<PbCodeInfo> tibkArray) {
        PbJSONArray instruments = new PbJSONArray();

        // A null list sends nothing; an empty list still sends a subscription with an empty
        // instrument array.
        if (tibkArray == null) {
            return;
        }

        int size = tibkArray.size();
        for (int i = 0; i < size; i++) {
            PbCodeInfo info = tibkArray.get(i);

            PbJSONObject instrument = new PbJSONObject();

            instrument.put("2", PbSTD.IntToString(info.MarketID), false);
            instrument.put("3", info.ContractID, false);
            instruments.add(instrument.getString());
        }

        PbJSONObject contractInfo = new PbJSONObject();
        contractInfo.put("1", instruments.getString(), true);
        String pageData = contractInfo.toJSONString();

        if (hqModule.mModuleObj != null) {
            // The whole list is sent without the mStartIndex window that requestData applies.
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId2, hqSubPageId, 0, pageData);
        }
    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without a data bundle are dropped before the base class's preHandleMessage
            // sees them.
            Bundle data = msg.getData();

            if (null == data) {
                return;
            }

            // preHandleMessage from the base fragment can consume a message; in that case nothing
            // below runs.
            if (!preHandleMessage(msg)) {
                return;
            }

            /**
             * 跳转至个股页面并按指定字段排序 begin
             */
            String pId = data.getString(EXPANDABLEKEY);
            // A jump request carries the sort field id under EXPANDABLESONKEY; the cast requires
            // that value to be an Integer.
            if (pId != null && !pId.isEmpty()) {
                Object obj = JSONValue.parse(pId);
                JSONObject jObj = (JSONObject) obj;
                int sortFieldId = (int) jObj.get(EXPANDABLESONKEY);

                // The UI is moved to the individual stock page here without changePageByPageId, so
                // lastPageIndex is left as it was.
                mListener.resetToPos();//list滑到0点

                hlvAdapter.setSeclection(GP_GEGU_PAGE);
                hlvAdapter.notifyDataSetChanged();

                mCurrentPosition = GP_GEGU_PAGE;

                //清空数据
                mDatas.clear();
                // With reload false, this refills mDatas through updateStockListData, resets the
                // header and queues the stock request.
                showPageByPosition(false);


                mChosedGroup = "全部";
                mCurrentItem = "全部";
                tv_public_head_left.setText("全部");

                // Each of the four recognised ids picks a column key and direction for
                // sortByOuter; any other id leaves the list unsorted.
                if (sortFieldId == 0) {
                    ((PbGeGuPager) geGuPager).sortByOuter("23", true, sortFieldId);
                } else if (sortFieldId == 101) {
                    ((PbGeGuPager) geGuPager).sortByOuter("23", false, sortFieldId);
                } else if (sortFieldId == 6) {
                    ((PbGeGuPager) geGuPager).sortByOuter("15", true, sortFieldId);
                } else if (sortFieldId == 3) {
                    ((PbGeGuPager) geGuPager).sortByOuter("25", true, sortFieldId);
                }

                geGuPager.updateView();
            } else
            /**
             * 跳转至个股页面并按指定字段排序 end
             */
            {

                // The request and function numbers route replies: message 1000 answers a query,
                // and 1002 signals pushed data.
                int requestNo = data.getInt("requestNO");
                int functionNo = data.getInt("functionNO");
                functionNo = data.getInt("functionNO");

                switch (msg.what) {
                    case 1000: {
                        // An empty or missing reply body ends handling of the query reply.
                        JSONObject jData = (JSONObject) data.getSerializable("jData");
                        if (jData == null || jData.isEmpty()) {
                            break;
                        }

                        // Slot 2 answers requestPaiMing: rank rows go into topRankDataMap, the
                        // instruments replace mExpand, and they are subscribed with type 1 and
                        // queried for base data.
                        if (requestNo == mRequestCode[2]) {
                            ArrayList<PbNameTableItem> tops = parseRankSortData(jData);
                            if (tops != null) {
                                mExpand.clear();
                                mExpand.addAll(tops);
                            }
                            ((PbGaiLanPager) gaiLanPager).setList(mExpand);
                            ((PbGaiLanPager) gaiLanPager).updateExpandableLV();

                            requestData(mExpand, null, false);
                            requestZQStockInfo(mExpand, null);
                        } else if (requestNo == mRequestCode[3] && mCurrentPager == GP_GAILAN_PAGE) {
                            //行业
                            parseSortStockDataInto(jData, mLZBKArray, 3);

                        } else if (requestNo == mRequestCode[4] && mCurrentPager == GP_GAILAN_PAGE) {
                            //主题
                            parseSortStockDataInto(jData, mLZGLArray, 3);

                        } else if (requestNo == mRequestCode[6] && functionNo == 30) {
                            // Slot 6 answers requestGeneralDataByGroup, which sends function 30;
                            // the sorted stocks replace mDatas only when parsing yields a list,
                            // and the list is subscribed again either way.
                            ArrayList<PbNameTableItem> items = parseSortStockData(jData);
                            if (items != null) {
                                mDatas.clear();
                                mDatas.addAll(items);
                            }
                            requestData(mDatas, null, true);
                            requestZQStockInfo(mDatas, null);

                        } else if (requestNo == mRequestCode[7] && functionNo == 30) {
                            //板块
                            ArrayList<PbNameTableItem> items = parseSortStockData(jData);
                            if (items != null) {
                                mBKLArray.clear();
                                mBKLArray.addAll(items);
                            }

                            // Slot 7 answers requestBKGeneralData. The boards are subscribed, base
                            // data is queried for mDatas, and queryBkPushData subscribes the board
                            // window again.
                            requestData(mBKLArray, null, true);
                            requestZQStockInfo(mDatas, null);
                            queryBkPushData();
                        }
                    }
                    break;

                    case 1002: {
                        // A push with function 17 re-issues the theme query into slot 4 and
                        // redraws the overview, whichever page is current.
                        if (functionNo == 17) {
                            mRequestCode[4] = requestGeneralData(GROUP_ZHUTI);
                            gaiLanPager.updateView();
                        }

                        if (mCurrentPager == GP_GAILAN_PAGE) {
                            gaiLanPager.updateView();
                        }

                        if (mCurrentPager == GP_ZHISHU_PAGE) {
                            zhiShuPager.updateView();
                        }

                        // All three board pages share bangKuaiPager, so any of them triggers the
                        // same redraw.
                        if (mCurrentPager == GP_HANGYE_PAGE
                                || mCurrentPager == GP_DIQU_PAGE
                                || mCurrentPager == GP_GAILIAN_PAGE) {
                            bangKuaiPager.updateView();
                        }

                        if (mCurrentPager == GP_GEGU_PAGE) {
                            geGuPager.updateView();
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };


    /***
     * 解析排行榜数据
     * @param jData
     * @return
     */
    public final ArrayList<PbNameTableItem> parseRankSortData(JSONObject jData) {
        // items is rebuilt for each group, so the list returned holds only the last parsed group's
        // instruments, while topRankDataMap receives rows for every group before a group without
        // RankSize ends the loop.
        ArrayList<PbNameTableItem> items = null;

        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        ArrayList datas = (JSONArray) jData.get("Data");
        if (datas == null)
            return null;

        int groupCount = datas.size();
        for (int i = 0; i < groupCount; i++) {

            JSONObject jItem = (JSONObject) datas.get(i);

            // A group without RankSize stops parsing; groups after it are not read.
            ArrayList rankinfos = (JSONArray) jItem.get("RankSize");
            if (rankinfos == null) {
                break;
            }
            int size = rankinfos.size();
            items = new ArrayList<>(size);

            short cSortFieldID = 0;
            cSortFieldID = (short) PbSTD.StringToInt(jItem.getAsString("801"));

            short cRankType = 0;
            cRankType = (short) PbSTD.StringToInt(jItem.getAsString("800"));

            // A sort field not set up by initTopRankAndMarkets gets its own list here, so the
            // map.get calls below never return null.
            if (null == topRankDataMap.get(cSortFieldID)) {
                ArrayList<PbTopRankData> rankFields = new ArrayList<PbTopRankData>();
                topRankDataMap.put(cSortFieldID, rankFields);
            }

            // Rows for this field are replaced, not appended, so a reply fully defines that
            // field's ranking.
            topRankDataMap.get(cSortFieldID).clear();//清空该字段原有数据
            for (int j = 0; j < size; j++) {
                PbTopRankData rankData = new PbTopRankData();
                JSONObject jObj = (JSONObject) rankinfos.get(j);

                rankData.sortField = cSortFieldID;
                rankData.range = cRankType;
                rankData.code = jObj.getAsString("10");
                rankData.market = (short) PbSTD.StringToInt(jObj.getAsString("11"));
                rankData.fSortValue = PbSTD.StringToValue(jObj.getAsString("802"));//排序值

                rankData.nLastClear = PbSTD.StringToInt(jObj.getAsString("24"));
                rankData.nLastClose = PbSTD.StringToInt(jObj.getAsString("23"));
                rankData.nLastPrice = PbSTD.StringToInt(jObj.getAsString("29"));

                topRankDataMap.get(rankData.sortField).add(rankData);

                // Instruments whose market has no name table are still returned, with only the
                // market id and code set.
                PbNameTable table = PbHQDataManager.getInstance().getNameTable(rankData.market);
                PbNameTableItem item = new PbNameTableItem();
                item.MarketID = rankData.market;
                item.ContractID = rankData.code;
                if (table != null) {
                    table.getItemData(item, item.MarketID, item.ContractID);
                }
                items.add(item);
            }
        }
        return items;
    }

    /***
     * 解析列表规则数据
     * @param jData
     * @return
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> items = null;

        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        ArrayList datas = (JSONArray) jData.get("Data");
        if (datas == null) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        int groupCount = datas.size();
        for (int i = 0; i < groupCount; i++) {
            JSONObject jItem = (JSONObject) datas.get(i);

            // Groups without a Rank array are skipped; the first group that has one is parsed and
            // the loop breaks, so null is returned only when no group has one.
            ArrayList rankinfos = (JSONArray) jItem.get("Rank");
            if (rankinfos == null) {
                continue;
            }

            int size = rankinfos.size();
            items = new ArrayList<PbNameTableItem>(size);

            for (int j = 0; j < size; j++) {

                JSONObject jObj = (JSONObject) rankinfos.get(j);

                short cuMarketId = (short) PbSTD.StringToInt(jObj.getAsString("11"));
                String cuContractId = jObj.getAsString("10");

                PbNameTable table = PbHQDataManager.getInstance().getNameTable(cuMarketId);
                PbNameTableItem item = new PbNameTableItem();
                item.MarketID = cuMarketId;
                item.ContractID = cuContractId;
                if (table != null) {
                    table.getItemData(item, cuMarketId, cuContractId);
                }
                items.add(item);
            }
            //只解析第一个有排行数据的分组
            break;
        }
        PbLog.i(TAG, "end parseSortStockData");
        return items;
    }

    /***
     * 解析列表规则数据并订阅
     * @param jData
     */
    public final void parseSortStockDataInto(JSONObject jData, ArrayList<PbNameTableItem> items, int maxCount) {
        // The target list is emptied first, so on any early return it stays empty or holds only
        // what was parsed before the return.
        items.clear();
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return;
        }

        ArrayList datas = (JSONArray) jData.get("Data");
        if (datas == null)
            return;

        int groupCount = datas.size();
        for (int i = 0; i < groupCount; i++) {
            JSONObject jItem = (JSONObject) datas.get(i);

            // Unlike parseSortStockData, a group without Rank ends parsing at once, and the list
            // is then not subscribed.
            ArrayList rankinfos = (JSONArray) jItem.get("Rank");
            if (rankinfos == null)
                return;

            //为0时不限制数量
            if (maxCount == 0) {
                // Once set from the first group, maxCount limits every later group too; with 3, as
                // mHandler passes, at most three items per group are kept.
                maxCount = rankinfos.size();
            }
            int size = rankinfos.size();

            for (int j = 0; j < size && j < maxCount; j++) {

                JSONObject jObj = (JSONObject) rankinfos.get(j);

                // Short.valueOf throws NumberFormatException when the market id is missing or not
                // a number, where the other parsers use PbSTD.StringToInt.
                short cuMarketId = Short.valueOf(jObj.getAsString("11"));
                String cuContractId = jObj.getAsString("10");

                PbNameTable table = PbHQDataManager.getInstance().getNameTable(cuMarketId);
                PbNameTableItem item = new PbNameTableItem();
                // Items whose market has no name table are dropped here, so the list can hold
                // fewer than maxCount entries.
                if (table != null) {
                    table.getItemData(item, cuMarketId, cuContractId);
                    items.add(item);
                }
            }
        }

        // The parsed list is subscribed with type 1, the type requestData uses for lists that are
        // not the main list.
        subscribeStockList(items);
    }

    public final void subscribeStockList(ArrayList<PbNameTableItem> items) {
        // An empty list still produces a subscription with an empty instrument array.
        PbJSONArray instruments = new PbJSONArray();

        int size = items.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem item = items.get(i);

            PbJSONObject instrument = new PbJSONObject();

            instrument.put("2", PbSTD.IntToString(item.MarketID), false);
            instrument.put("3", item.ContractID, false);
            instruments.add(instrument.getString());
        }

        PbJSONObject contractInfo = new PbJSONObject();
        contractInfo.put("1", instruments.getString(), true);

        String pageData = contractInfo.toJSONString();

        // The return value is discarded, so this subscription is not recorded in any request slot.
        if (hqModule.mModuleObj != null) {
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId2, hqSubPageId, 1, pageData);
        }
    }

    public void requestData(ArrayList<PbNameTableItem> items, String jData, boolean isMainList) {
        // An empty list sends nothing and leaves mTotalListItemNum unchanged.
        if (items == null || items.size() <= 0) {
            return;
        }

        // The module is looked up again if initData has not found it yet; without it, nothing is
        // sent.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        if (hqModule.mModuleObj == null) {
            return;
        }

        ArrayList<PbNameTableItem> list = new ArrayList<PbNameTableItem>();
        // Window rule as in queryBkPushData: with mStartIndex 0 and mEndIndex 20, items 0 to 19 of
        // the list are subscribed.
        if (mEndIndex < mStartIndex + PAGE_STEP) {
            mEndIndex = mStartIndex + PAGE_STEP;
        }
        int max = mEndIndex;

        mTotalListItemNum = items.size();
        // mTotalListItemNum ends up holding the size of the last list requested, whichever page it
        // came from.
        for (int i = mStartIndex; i < mTotalListItemNum && i < max; i++) {
            list.add(items.get(i));
        }

        PbJSONArray instruments = new PbJSONArray();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem item = list.get(i);

            PbJSONObject instrument = new PbJSONObject();

            instrument.put("2", PbSTD.IntToString(item.MarketID), false);
            instrument.put("3", item.ContractID, false);
            instruments.add(instrument.getString());
        }

        PbJSONObject contractInfo = new PbJSONObject();
        contractInfo.put("1", instruments.getString(), true);
        // The subscription also names the quote fields chosen by the user's column settings.
        contractInfo.put("5", getHQSubscribeFields(), true);

        // A caller-supplied jData is sent as is, and the instrument list built above is then not
        // used.
        if (jData == null) {
            jData = contractInfo.toJSONString();
        }

        // Main lists subscribe with type 0 and secondary lists with type 1.
        int subscribeType = !isMainList ? 1 : 0;
        // request data
        PbLog.d("HQPush request");
        if (hqModule.mModuleObj != null) {
            // Slot 0 is overwritten by every subscription, so it only ever holds the latest one.
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqPageId2, hqSubPageId, subscribeType, jData);
        }
        PbLog.i(TAG, jData);
    }

    public void requestZQStockInfo(ArrayList<PbNameTableItem> items, String jData) {
        if (items == null || items.size() <= 0) {
            return;
        }

        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        if (hqModule.mModuleObj == null) {
            return;
        }

        ArrayList<PbNameTableItem> list = new ArrayList<PbNameTableItem>();
        if (mEndIndex < mStartIndex + PAGE_STEP) {
            mEndIndex = mStartIndex + PAGE_STEP;
        }
        int max = mEndIndex;

        mTotalListItemNum = items.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < max; i++) {
            list.add(items.get(i));
        }

        PbJSONArray instruments = new PbJSONArray();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem item = list.get(i);

            PbJSONObject instrument = new PbJSONObject();

            // Unlike the subscriptions, the base data query puts the market id under key 3 and the
            // code under key 4, inside an array under key 2.
            instrument.put("3", PbSTD.IntToString(item.MarketID), false);
            instrument.put("4", item.ContractID, false);
            instruments.add(instrument.getString());
        }

        PbJSONObject contractInfo = new PbJSONObject();
        contractInfo.put("2", instruments.getString(), true);

        if (jData == null) {
            jData = contractInfo.toJSONString();
        }

        // request data
        PbLog.d("HQPush request");
        if (hqModule.mModuleObj != null) {
            // Base data is queried with argument 2 over the same window as requestData, and slot 0
            // is overwritten.
            mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryBaseData(hqPageId2, hqSubPageId, 2, jData);
        }
        PbLog.i(TAG, jData);
    }

    public void readTopRankFieldFromConfig() {
        // Reads the stocksort sortmenu entry from PbHQConfig.ini in the resource config path.
        PbIniFile configFile = new PbIniFile();

        String configFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQConfig.ini");
        configFile.setFilePathAndName(mActivity, configFilePath);

        topRankFields.clear();

        // 读入配置列表
        String sortMenuList = configFile.ReadString("stocksort", "sortmenu", "");
        // topRankFields is already cleared, so a missing or empty setting leaves no rank fields at
        // all.
        if (sortMenuList.isEmpty()) {
            return;
        }

        // At most 20 '|'-separated entries are read, stopping at the first empty one.
        for (int i = 0; i < 20; i++) {
            String filed = PbSTD.GetValue(sortMenuList, i + 1, '|');
            if (filed.isEmpty()) {
                break;
            }

            // Each entry has four comma-separated parts: "T,1,6,10" gives name T, range 1, id 6
            // and count 10.
            String title = PbSTD.GetValue(filed, 1, ',');
            String rankTypeStr = PbSTD.GetValue(filed, 2, ',');
            String fieldIdStr = PbSTD.GetValue(filed, 3, ',');
            String countStr = PbSTD.GetValue(filed, 4, ',');

            PbTopRankData data = new PbTopRankData();
            data.name = title;
            data.range = (short) PbSTD.StringToInt(rankTypeStr);
            data.id = (short) PbSTD.StringToInt(fieldIdStr);
            data.count = PbSTD.StringToInt(countStr);

            topRankFields.add(data);
        }
    }

    public final void initTopRankAndMarkets() {
        // The list object is kept across calls because the overview pager was given this same
        // reference.
        if (null == topRankFields) {
            topRankFields = new ArrayList<PbTopRankData>();
        }
        // Rebuilt from topRankDefaults only; entries read from the config file by
        // readTopRankFieldFromConfig are dropped here.
        topRankFields.clear();
        //加入默认排序字段
        if (null != topRankDefaults) {
            for (PbTopRankData data : topRankDefaults) {
                topRankFields.add(data);
            }
        }

        if (null == topRankDataMap) {
            topRankDataMap = new HashMap<Short, ArrayList<PbTopRankData>>();
        }
        //排行榜扩展字段初始化
        for (int k = 0; k < topRankFields.size(); k++) {
            //清空该字段下所有的数据,重新填装字段
            ArrayList<PbTopRankData> datas = new ArrayList<PbTopRankData>();
            // Each field id gets a fresh empty list; two fields with the same id share the entry
            // put last.
            topRankDataMap.put(topRankFields.get(k).id, datas);
        }

        // Also builds mChildDataMap, which initData reads right after this call returns.
        loadELVData();//加载左侧板块数据
    }


    @Override
    public void setMineHQMenuName(String name) {
        // The menu name is forwarded only in embedded mode, when a host fragment is set.
        PbWoDeHangQingFragment mineHQFragment = this.myHQFragment;
        if (mineHQFragment != null && fromMyHQ)
            mineHQFragment.setMineHQMenuName(name);
    }

    /**
     * Set by showMineHQPageByIndex and consumed by onHiddenChanged, so a page chosen while hidden
     * is shown once the fragment becomes visible.
     */
    public boolean pendingMineHQPage = false;

    @Override
    public void showMineHQPageByIndex(int index) {
        // Only records the choice; nothing is drawn until onHiddenChanged reports the fragment
        // visible.
        mCurrentPosition = index;
        pendingMineHQPage = true;
    }

    @Override
    public void setMineHQCurrentIndex(int index) {
        // Sets the position without redrawing; the next showPageByPosition call uses it.
        mCurrentPosition = index;
    }

    public void pushHq(boolean bIsForeground) {

    }

    @Override
    public void requestHqPush() {
        // Re-subscribes the current stock list window as the main list.
        requestData(mDatas, null, true);
    }

    public PbWoDeHangQingFragment myHQFragment = null;

    /**
     * Both values must be set together: fromMyHQ selects the embedded paths in onResume and
     * onHiddenChanged, and myHQFragment receives the menu names.
     */
    public void setFromMyHQ(boolean fromMyHQ, PbWoDeHangQingFragment fragment) {
        this.fromMyHQ = fromMyHQ;
        this.myHQFragment = fragment;
    }

    /**
     * False means the tab runs on its own, with its own header and menu strip shown.
     */
    public boolean fromMyHQ = false;

    public final int requestGeneralData(String groupName) {
        // Returns -1 when the module is missing, a value that does not match the zero-filled slots
        // until a reply is expected.
        int requestCode = -1;
        PbJSONObject registryInfo = new PbJSONObject();

        // Keys 2 and 3 carry fixed values, and each instrument names market 20000 with the group
        // code; the reply comes through mHandler as message 1000.
        registryInfo.put("2", "1", false);
        registryInfo.put("3", "62", false);

        PbJSONArray instruments = new PbJSONArray();

        PbJSONObject cInfo = new PbJSONObject();
        cInfo.put("5", "20000", false);
        cInfo.put("7", groupName, false);
        instruments.add(cInfo.getString());

        registryInfo.put("4", instruments.getString(), true);

        String registryContent = registryInfo.toJSONString();
        if (hqModule.mModuleObj != null) {
            // The request number is returned rather than stored, and the callers put it in slot 3
            // or 4.
            requestCode = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId2, hqSubPageId, 30, registryContent);
        }

        return requestCode;
    }

    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> rules, int menutype, int creditype) {
        PbJSONArray instruments = new PbJSONArray();

        PbJSONObject registryInfo = new PbJSONObject();

        registryInfo.put("2", PbSTD.IntToString(menutype), false);
        registryInfo.put("3", PbSTD.IntToString(creditype), false);


        int size = rules.size();
        for (int i = 0; i < size; i++) {
            PbCUserMarketMenuRule rule = rules.get(i);


            PbJSONObject cInfo = new PbJSONObject();
            cInfo.put("5", rule.mMarketID, false);
            // The group entry is the offset that PbHQDataManager gives for the rule's market and
            // group code, sent as text.
            cInfo.put("7", "" + PbHQDataManager.getInstance().getMarketGroupOffset((short) PbSTD.StringToInt(rule.mMarketID), rule.mGroupCode), false);
            instruments.add(cInfo.getString());
        }

        registryInfo.put("4", instruments.getString(), true);

        String registryContent = registryInfo.toJSONString();
        if (hqModule.mModuleObj != null) {
            // The reply to slot 6 is handled in mHandler only when its function number is 30,
            // matching the value sent here.
            mRequestCode[6] = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId2, hqSubPageId, 30, registryContent);
        }
    }

    public void requestBKGeneralData(int menutype, int creditype) {
        PbJSONArray instruments = new PbJSONArray();

        PbJSONObject registryInfo = new PbJSONObject();

        registryInfo.put("2", PbSTD.IntToString(menutype), false);
        registryInfo.put("3", PbSTD.IntToString(creditype), false);

        // Every board in mBKLArray is sent, not just the window, with market id under key 5 and
        // code under key 6.
        int size = mBKLArray.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem i2 = mBKLArray.get(i);


            PbJSONObject cInfo = new PbJSONObject();

            cInfo.put("5", PbSTD.IntToString(i2.MarketID), false);
            cInfo.put("6", i2.ContractID, false);
            instruments.add(cInfo.getString());
        }

        registryInfo.put("4", instruments.getString(), true);

        String registryContent = registryInfo.toJSONString();
        if (hqModule.mModuleObj != null) {
            // The reply to slot 7 replaces mBKLArray with the sorted boards.
            mRequestCode[7] = ((PbHQService) hqModule.mModuleObj).HQQueryGeneralData(hqPageId2, hqSubPageId, 30, registryContent);
        }
    }

    /**
     * Sends a rank query only when index is valid and that field is expanded. The reply is matched
     * through slot 2. The quote module is queried again if missing, and nothing is sent without it.
     */
    public void requestPaiMing(int index) {
        int size = topRankFields.size();
        if (size > 0 && index < size) {
            for (int i = 0; i < size; i++) {
                if (i == index && topRankFields.get(i).isExpand) {
                    short fieldId = topRankFields.get(i).id;
                    int count = topRankFields.get(i).count;
                    short range = topRankFields.get(i).range;
                    PbJSONObject rankInfo = new PbJSONObject();
                    rankInfo.put("5", String.valueOf(count), false);
                    String rankContent = rankInfo.toJSONString();
                    if (hqModule.mModuleObj == null) {
                        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
                    }
                    if (hqModule.mModuleObj != null) {
                        mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryContractRank(hqPageId2, hqSubPageId, range, fieldId, rankContent);
                    }
                    return;
                }
            }
        }
    }

    public void requestSortByGroup(int menutype, int creditype) {
        ArrayList<PbCUserMarketMenuRule> rules = new ArrayList<PbCUserMarketMenuRule>();
        // marketList must be non-null here, unlike loadELVData, which checks for null.
        int size = marketList.size();
        for (int i = 0; i < size; i++) {
            PbCUserMarket marketData = marketList.get(i);
            // The chosen group matches a market name ignoring case, while "全部" takes every
            // market's rules.
            if (marketData.mName.equalsIgnoreCase(mChosedGroup) || mChosedGroup.equals("全部")) {
                marketMenuList = marketData.getMarketMenuList();
                int menuCount = marketMenuList.size();
                for (int j = 0; j < menuCount; j++) {
                    rules.addAll(marketMenuList.get(j).mRules);
                }
            }
        }
        // The collected rules go out as one query whose reply is matched through slot 6.
        requestGeneralDataByGroup(rules, menutype, creditype);
    }

    public final String getHQSubscribeFields() {
        ArrayList<String> ids = new ArrayList<String>();

        //用户自定义字段
        ArrayList<PbMyTitleSetting> customs = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
        // The field list comes only from the user's column settings; PbViewTools turns those ids
        // into the field string sent under key 5.
        for (PbMyTitleSetting d : customs) {
            ids.add(d.id);
        }

        return PbViewTools.getHQSubscribeFieldNoArray(ids);
    }

    public ListView rightList(PbTListView listView) {
        // Stored so that theme changes and header scrolling can reach the right-hand list.
        mListViewRight = listView;
        return mListViewRight;
    }

    public static int[] getScreenSize(Context context) {
        // Returns the default display's width and height in pixels as {width, height}.
        int[] size = new int[2];
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        // API levels from HONEYCOMB_MR2 use Display.getSize; older ones fall back to the older
        // getWidth and getHeight getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(point);
            width = point.x;
            height = point.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        }
        size[0] = width;
        size[1] = height;
        return size;
    }
}
