/*
 * Hosts the "my market" page: a horizontal header of user-configured market entries above a
 * container that shows one child fragment at a time. Entries are loaded from PbMineHQDataManager
 * in onStart, and whenever the page is shown restoreSelection rebuilds the adapter and sends the
 * chosen entry to processTitleClick, which picks a per-type proc method by hqType. Those methods
 * create or reuse one cached fragment per type and bring it in through showChildFragment and
 * switchChildFragment, which hide the old child and add or show the new one under its class-name
 * tag. mCurrentChildFragment is the shared state to which drawer, name-table, menu-name and
 * push-resubscribe calls are forwarded.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.hq.myhq.adapter.PbMineHQMenuListAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both as the click listener for the add button and as a receiver of push-resubscribe
 * requests, which it passes on to whichever child is current.
 */
public class PbWoDeHangQingFragment extends PbHQBaseFragment implements View.OnClickListener, PbAutoRefreshHqWithNetworkInter {

    public PbHorizontalListView horizontalListView;//工具栏
    public PbMineHQMenuListAdapter menuAdapter;

    public ImageView addButton;//添加[金马灯]头部栏按钮
    public FrameLayout childFragmentContainer;//子fragment容器
    /**
     * One cached instance per market type; header clicks reuse these, and clearFragmentReference
     * nulls the one for a replaced type so its next visit builds a fresh fragment.
     */
    public PbGuPiaoFragment guPiaoFragment;//沪深股票
    public PbQiHuoFragment qiHuoFragment;//期货
    public PbXianHuoFragment xianHuoFragment;//现货
    public PbGuiJinShuFragment guiJinShuFragment;//贵金属
    public PbWaiPanFragment waiPanFragment;//外盘
    public PbQiQuanFragment mQQFrag;//期权
    public PbQiHuoQiQuanFragment mQHQQFrag;//期货期权

    /**
     * Never marked for removal by processTitleClick, so it survives switches to other market
     * types.
     */
    public PbSelfStockFragment selfStockFragment;//自选


    public List<PbMineHQModel> mineHQModels;//我的行情数据类
    /**
     * Position of the clicked entry inside that type's default market list, passed to the child to
     * pick its page; 0 when the entry's id is not found there.
     */
    public int selectedModelIndex = 0;//进入子页面的索引
    /**
     * Index into mineHQModels of the current header entry; restoreSelection resets it to 0 when a
     * reload leaves it out of range.
     */
    public int selectedPosition = 0;//选中的header位置索引
    /**
     * Starts at -1, which matches no type, so the first header click always counts as a type
     * change; with no child yet, nothing is removed.
     */
    public int lastHqType = -1;
    public PbMineHQModel lastSelectedItem = null;//上一次选中的item[为了判断是否跟当前的选中item一致,如果不一致才做item点击操作]

    /**
     * Bound to the looper of the thread that creates this fragment; used only to defer the adapter
     * refresh after a header click.
     */
    public Handler handler = new Handler();
    public ImageView switchColumnButton;
    public FragmentManager fragmentManager;
    /**
     * Child replaced by a type change, held until the new child is shown and then removed and
     * cleared in clearFragmentReference.
     */
    public Fragment previousFragment = null;
    /**
     * The child currently in fl_childfragment; drawer, name-table, menu-name and push requests go
     * to it.
     */
    public Fragment mCurrentChildFragment;

    @Override
    public void requestHqPush() {
        // Only a child implementing the same interface can resubscribe; any other child is skipped
        // without a log.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("我的行情==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentChildFragment);
            ((PbAutoRefreshHqWithNetworkInter) mCurrentChildFragment).requestHqPush();
        }
    }

    @Override
    public void addChildView() {
        View v = View.inflate(mActivity, R.layout.pb_hq_wodehangqing_fragment, null);//不附属到父类上
        // contentView is assigned before initHeadViews because that method finds all its views
        // inside it.
        contentView = v;
        initHeadViews();//构造我的行情头部控件

        mflContent.addView(v);
    }

    public View contentView;

    /**
     * Binds the header list, the add button and the child container from contentView, and routes
     * add-button clicks to onClick.
     */
    public final void initHeadViews() {
        horizontalListView = (PbHorizontalListView) contentView.findViewById(R.id.hlv_listview);
        PbThemeManager.getInstance().setBackgroundColor(horizontalListView, "c_3_1");


        addButton = (ImageView) contentView.findViewById(R.id.iv_wdhq_add);

        childFragmentContainer = (FrameLayout) contentView.findViewById(R.id.fl_childfragment);

        addButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_MINE;

        // The list is created once here and later cleared and refilled in place by
        // loadMineHQModels, so initData has to run before onStart.
        mineHQModels = new ArrayList<>();
    }


    @Override
    public View getDrawerView() {
        View drawerView = null;

        // Children that are PbHQBaseFragment supply their own drawer; otherwise the base class
        // drawer is used.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbHQBaseFragment) {
            drawerView = ((PbHQBaseFragment) mCurrentChildFragment).getDrawerView();
        } else {
            drawerView = super.getDrawerView();
        }

        return drawerView;
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Starts as an empty map, so callers see size 0 when the current child is none of the
        // three types with name tables, and setMineHQMenuName then locks the drawer.
        HashMap<String, ArrayList<PbNameTableItem>> nameTableItemMaps = new HashMap<String, ArrayList<PbNameTableItem>>();

        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            nameTableItemMaps = ((PbQiHuoFragment) mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            nameTableItemMaps = ((PbWaiPanFragment) mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            nameTableItemMaps = ((PbGuPiaoFragment) mCurrentChildFragment).getHQTableItemMap();
        }

        return nameTableItemMaps;
    }


    public PbMineHQModel getCurrentItem() {
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            // Relies on selectedPosition lying inside the list, which restoreSelection enforces
            // after each reload.
            return mineHQModels.get(selectedPosition);
        }
        return null;
    }

    /**
     * Adds or shows a child without hiding anything, so it is only used when there is no current
     * child to swap out.
     */
    public final void addChildFragment(int containerId, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = this.getChildFragmentManager();
        }

        String clazsName = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            // The class name is the tag, so removeChildFragment can later find the child with
            // findFragmentByTag; this allows one tagged child per class.
            fragmentTransaction.add(containerId, fragment, clazsName);
        }

        mCurrentChildFragment = fragment;
        // commitAllowingStateLoss lets the change go through even after the host's state is saved,
        // at the cost of it not being restored later.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 根据数据调整header的显示,如果数据源为空则隐藏列表和子页面容器,只显示添加按钮
     */
    public final void updateHeadVisibility() {
        // A footer at index 0 means the list holds only the add entry, so it is handled like an
        // empty list.
        if (mineHQModels == null || mineHQModels.isEmpty() || mineHQModels.get(0).footer) {
            //空自选情况,或者是添加按钮
            addButton.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);
            childFragmentContainer.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            horizontalListView.setVisibility(View.VISIBLE);
            childFragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * The parameter is the type that was replaced, passed in by processTitleClick; the cases use
     * the same codes as there, with no case for 8 because the self-stock child is never stored in
     * previousFragment.
     */
    public final void clearFragmentReference(int lastHqType) {
        if (previousFragment != null) {
            //前次已经缓存了当前的fragment,但是当前的为新创建的,所以移除
            removeChildFragment(previousFragment);
            previousFragment = null;

            //置空被移除类型对应的fragment引用
            switch (lastHqType) {
                case 0://沪深股票
                    guPiaoFragment = null;
                    break;
                case 1://期货
                    qiHuoFragment = null;
                    break;
                case 4://现货
                    xianHuoFragment = null;
                    break;
                case 5://贵金属
                    guiJinShuFragment = null;
                    break;
                case 3://外盘
                    waiPanFragment = null;
                    break;
                case 2://期权
                    mQQFrag = null;
                    break;
                case 7://期货期权
                    mQHQQFrag = null;
                    break;
            }
        }

    }


    /**
     * 打开头部设置
     */
    public final void openHeadSettingActivity() {
        if (menuAdapter != null) {
            // Records the current header entry before leaving, so that on return restoreSelection
            // can tell whether the settings changed it.
            lastSelectedItem = menuAdapter.getItem(selectedPosition);
        }

        Intent intent = new Intent(getActivity(), PbMyHqHeadSettingActivity.class);
        startActivity(intent);
    }

    public final void setChildFragmentVisible(boolean visible, Fragment child) {
        // Only an added child is toggled; one not yet attached is left alone.
        if (child != null && child.isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (visible) {
                transaction.show(child);
            } else {
                transaction.hide(child);
            }
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_wdhq_add) {
            openHeadSettingActivity();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mCurrentChildFragment != null) {
            // Sets the parent's hidden state on the current child through a transaction, so the
            // child's own onHiddenChanged runs as well.
            setChildFragmentVisible(!hidden, mCurrentChildFragment);
        }

        if (hidden) {
            if (menuAdapter != null) {
                // Saved the same way as in onPause, for the restoreSelection check when the page
                // is shown again.
                lastSelectedItem = menuAdapter.getItem(selectedPosition);
            }
            closeDrawer();
        } else {
            // Reloaded data is not read here; only the adapter and selection are rebuilt from the
            // list loaded in onStart.
            restoreSelection();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (menuAdapter != null) {
            lastSelectedItem = menuAdapter.getItem(selectedPosition);
        }

        // Leaving the page shuts the left drawer so it is not found open on return.
        closeDrawer();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads on every start, so entries changed since the last start are picked up before the
        // selection is restored.
        loadMineHQModels();

        // A hidden page leaves selection to onHiddenChanged(false) instead.
        if (!isHidden()) {
            restoreSelection();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        initBaseViewColors();

        //HorizontalListView
        if (horizontalListView != null) {
            horizontalListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        }

        if (menuAdapter != null) {
            // Redrawing the header items makes them pick up colours from the new theme.
            menuAdapter.notifyDataSetChanged();
        }
    }

    public final void loadMineHQModels() {
        // Cleared and refilled in place because the same list object is handed to the adapter in
        // setupAdapter.
        mineHQModels.clear();
        //读取我的行情数据
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getInstance().getMineHQUserSettingInfos();
        // ArrayList.addAll throws on a null argument, so the data manager has to return a list,
        // even if empty.
        mineHQModels.addAll(models);
    }


    /**
     * Example: the entry with id 5 at position 2 is saved on pause; after return the list is
     * reloaded, and if position 2 still holds id 5 nothing changes, otherwise the selection moves
     * to 0 and entry 0 is shown; with nothing saved, as on first start, the entry at
     * selectedPosition is shown directly.
     */
    public final void restoreSelection() {
        setupAdapter();

        //装载了新的数据,如果选中索引超出范围那么重置选中
        if (mineHQModels == null || mineHQModels.isEmpty() || selectedPosition >= mineHQModels.size()) {
            selectedPosition = 0;
        }

        if (lastSelectedItem != null && !mineHQModels.isEmpty()) {
            PbMineHQModel selecedItem = mineHQModels.get(selectedPosition);

            if (selecedItem != null) {
                if (lastSelectedItem.id == selecedItem.id) {
                    //如果选中的跟上次保存的是同一个对象,则不作改变,仍然显示之前的界面
                    lastSelectedItem = null;
                    return;
                } else {
                    //设置了新的item那么默认显示第一个元素
                    selectedPosition = 0;
                    if (menuAdapter != null) {
                        menuAdapter.setSeclection(0);
                        menuAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        lastSelectedItem = null;

        //切换到内容列表
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            // Also reached for a same-type entry whose child is already visible, which then only
            // tells that child to change page.
            processTitleClick(selectedPosition);
        }
    }


    public final void setupAdapter() {
        // The adapter is built once around mineHQModels; later calls just refresh it and
        // re-evaluate header visibility.
        if (menuAdapter == null) {
            menuAdapter = new PbMineHQMenuListAdapter(mActivity, mineHQModels);
            horizontalListView.setAdapter(menuAdapter);
            horizontalListView.setOnItemClickListener(itemClickListener);
        }
        menuAdapter.notifyDataSetChanged();

        updateHeadVisibility();
    }


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the last item can be the add footer, and only when its footer flag is set.
            boolean isFooter = position == menuAdapter.getCount() - 1 && menuAdapter.getItem(position).footer;
            if (isFooter) {
                //如果点击的是footer添加按钮
                openHeadSettingActivity();
            } else {
                menuAdapter.setSeclection(position);
                // The refresh is posted so it runs after this click has been handled, once the new
                // selection is stored in the adapter.
                handler.post(() -> refreshAdapter());
                processTitleClick(position);
            }
        }

        private void refreshAdapter() {
            menuAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 处理header点击事件
     *
     * @param position 点击的header的索引position
     */
    public void processTitleClick(int position) {
        // Hidden on every header click; in this class only setMineHQMenuName shows it again.
        tv_public_head_left.setVisibility(View.INVISIBLE);
        selectedPosition = position;

        PbMineHQModel model = menuAdapter.getItem(position);
        // selectedPosition has already moved even when a null or footer entry makes this return.
        if (model == null || model.footer) {
            return;
        }

        //缓存之前的引用,如果hqtype发生改变则移除之前的fragment
        boolean needRemovePrevious = false;
        int lastHqType_BAK = -1;
        // Example: the futures child (type 1) is showing and a stock entry (type 0) is clicked;
        // the futures fragment is kept in previousFragment with backup type 1, procGP shows the
        // stock child, and clearFragmentReference(1) removes the futures one.
        if (model.hqType != lastHqType) {
            if (mCurrentChildFragment != null && !(mCurrentChildFragment instanceof PbSelfStockFragment)) {
                //更换了hq type,那么将当前的进行缓存,不包括自选的fragment
                previousFragment = mCurrentChildFragment;
                needRemovePrevious = true;
                lastHqType_BAK = lastHqType;
            }
        }

        // Updated before the switch, so an entry of an unhandled type is still recorded as the
        // last type.
        lastHqType = model.hqType;
        //创建fragment
        switch (model.hqType) {
            case 0:// 沪深股票
                procGP(model);
                break;
            case 1:// 期货
                procQH(model);
                break;
            case 4:// 现货
                procXH(model);
                break;
            case 5:// 贵金属
                procGJS(model);
                break;
            case 3:// 外盘
                procWP(model);
                break;
            case 2:// 期权
                procQQ();
                break;
            case 7:// 期货期权
                procQHQQ();
                break;
            case 8:// 自选
                showSelfStockFragment();
                break;
        }

        if (needRemovePrevious) {
            // Runs after the new child is added or shown, so the old one is removed only once
            // something else has taken its place.
            clearFragmentReference(lastHqType_BAK);
        }
    }


    /**
     * Looks the child up by its class-name tag rather than by reference, so whatever instance
     * holds that tag is removed.
     */
    public final void removeChildFragment(Fragment childFragment) {
        if (childFragment == null) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = this.getChildFragmentManager();
        }

        String clazsName = childFragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment cacheFrag = fragmentManager.findFragmentByTag(clazsName);
        if (cacheFrag != null) {
            fragmentTransaction.remove(cacheFrag);
        }
        // The transaction is committed even when no tagged child was found, in which case it
        // changes nothing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void switchChildFragment(Fragment fromFragment, Fragment toFragment,
                                          int containerViewId, Bundle args) {
        // With no current child there is nothing to hide, so the new one is just added or shown.
        if (fromFragment == null) {
            addChildFragment(containerViewId, toFragment);
            mCurrentChildFragment = toFragment;
            return;
        }


        if (fragmentManager == null) {
            fragmentManager = this.getChildFragmentManager();
        }

        String fromClazsName = fromFragment.getClass().getName();
        String toClazsName = toFragment.getClass().getName();

        // Same class means the child is already current, so re-showing it, as procQQ does on a
        // second click, changes nothing; case is ignored in the comparison.
        if (fromClazsName.equalsIgnoreCase(toClazsName)) {
            return;
        }

        if (args != null && !args.isEmpty()) {
            // Merges into the child's existing arguments; showChildFragment passes null, so this
            // step is skipped there.
            toFragment.getArguments().putAll(args);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Runs transactions still pending from earlier commits so that isAdded below reflects
        // them.
        fragmentManager.executePendingTransactions();
        if (!toFragment.isAdded()) {
            fragmentTransaction.hide(fromFragment)
                    .add(containerViewId, toFragment, toClazsName);
        } else {
            fragmentTransaction.hide(fromFragment).show(toFragment);
        }

        mCurrentChildFragment = toFragment;
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void showChildFragment(Fragment fragment) {
        switchChildFragment(mCurrentChildFragment, fragment, R.id.fl_childfragment, null);
    }

    /**
     * 显示自选
     */
    public final void showSelfStockFragment() {
        // Created once and flagged as hosted here, then reused on every later type-8 click.
        if (selfStockFragment == null) {
            selfStockFragment = new PbSelfStockFragment();
            selfStockFragment.setFromMyHQ(true);
        }
        showChildFragment(selfStockFragment);
    }


    @Override
    public void slidingMenuItemChange(String drawerMenuText) {
        super.slidingMenuItemChange(drawerMenuText);

        // Only the three types with name tables get the drawer choice, matching getHQTableItemMap.
        Fragment childFragment = mCurrentChildFragment;
        if (childFragment != null && childFragment instanceof PbQiHuoFragment) {
            ((PbQiHuoFragment) childFragment).slidingMenuItemChange(drawerMenuText);
        } else if (childFragment != null && childFragment instanceof PbWaiPanFragment) {
            ((PbWaiPanFragment) childFragment).slidingMenuItemChange(drawerMenuText);
        } else if (childFragment != null && childFragment instanceof PbGuPiaoFragment) {
            ((PbGuPiaoFragment) childFragment).slidingMenuItemChange(drawerMenuText);
        }
    }

    public void setSelfStockFragmentView(boolean isTwoColumns, View.OnClickListener listener) {
        // The button is looked up once, so the listener from the first call is the one kept; later
        // listeners are ignored.
        if (switchColumnButton == null) {
            switchColumnButton = (ImageView) mView.findViewById(R.id.iv_switch_multi_column);
            switchColumnButton.setOnClickListener(v -> listener.onClick(v));
        }

        if (isTwoColumns) {
            // In two-column mode the drawer shows the self-stock child's drawer; otherwise it
            // shows getDrawerView, which follows the current child.
            if (mMenuDrawer != null && selfStockFragment != null) {
                mMenuDrawer.removeAllViews();
                mMenuDrawer.addView(selfStockFragment.getDrawerView());
            }
            switchColumnButton.setVisibility(View.VISIBLE);
        } else {
            if (mMenuDrawer != null && selfStockFragment != null) {
                mMenuDrawer.removeAllViews();
                mMenuDrawer.addView(getDrawerView());
            }
            switchColumnButton.setVisibility(View.GONE);
        }
    }


    public void setWDHQHead(boolean hide) {
        if (hide) {
            // Hides only the header list; the child container keeps its visibility.
            horizontalListView.setVisibility(View.GONE);
        } else {
            horizontalListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMineHQMenuName(String strMenuName) {
        // A null or empty name returns early, leaving the label text and drawer lock mode
        // unchanged.
        if (strMenuName == null || strMenuName.isEmpty()) {
            return;
        }
        // The drawer is unlocked only when the current page has more than one table group;
        // otherwise it is locked closed.
        if (mineHQModels != null && !mineHQModels.isEmpty() && getHQTableItemMap() != null && getHQTableItemMap().size() > 1) {
            tv_public_head_left.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            tv_public_head_left.setVisibility(View.INVISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        tv_public_head_left.setText(strMenuName);

        // Stored in the inherited field so later calls can read the current menu name.
        mCurrentItem = strMenuName;
    }

    // ------------------------------------ 以下为行情部分  所有的fragment切换都通过本fragment自己的showChildFragment ------------------------------
    //                                                                        <================================> 股票

    /**
     * 处理沪深股票
     *
     * @param model 我的行情中选中的item
     */
    public void procGP(PbMineHQModel model) {
        //读取默认值设值给selectedmodelindex
        ArrayList<PbMineHQModel> defaultModels = PbMineHQDataManager.getInstance().getDefaultMarketGP();

        //遍历默认选中的数据源找到Model对应的索引selectedModelIndex对应的要跳转的页面
        if (defaultModels != null && !defaultModels.isEmpty()) {
            // Position of model.id in the stock defaults; e.g. defaults with ids [3, 7, 9] and
            // model.id 7 give 1, and an id that is not present gives 0.
            selectedModelIndex = 0;
            for (int i = 0; i < defaultModels.size(); i++) {
                if (model.id == defaultModels.get(i).id) {
                    selectedModelIndex = i;
                    break;
                }
            }
        } else {
            // With no defaults the method returns without touching the child, though lastHqType
            // has already been updated by the caller.
            return;
        }

        // A new fragment starts at the index and is shown; a visible one just switches page; a
        // hidden one is told its page first and then shown.
        if (guPiaoFragment == null) {
            guPiaoFragment = new PbGuPiaoFragment();
            guPiaoFragment.setFromMyHQ(true, this);
            guPiaoFragment.setMineHQCurrentIndex(selectedModelIndex);

            showChildFragment(guPiaoFragment);
        } else if (!guPiaoFragment.isHidden()) {
            guPiaoFragment.onMineHQTitleItemClick(selectedModelIndex);
        } else {
            guPiaoFragment.showMineHQPageByIndex(selectedModelIndex);

            showChildFragment(guPiaoFragment);
        }
    }

    //                                                                        <======================================> 期货

    /**
     * 处理期货
     *
     * @param model 我的行情中选中的item
     */
    public void procQH(PbMineHQModel model) {
        // Same lookup as procGP but on the futures defaults, counted in a local before being
        // stored.
        ArrayList<PbMineHQModel> defaultModels = PbMineHQDataManager.getInstance().getDefaultMarketQH();

        //遍历默认选中的数据源找到Model对应的索引selectedModelIndex对应的要跳转的页面
        int selectedIndex = 0;
        if (defaultModels != null && !defaultModels.isEmpty()) {
            for (int i = 0; i < defaultModels.size(); i++) {
                if (model.id == defaultModels.get(i).id) {
                    selectedIndex = i;
                    break;
                }
            }

            selectedModelIndex = selectedIndex;
        } else {
            return;
        }

        if (qiHuoFragment == null) {
            qiHuoFragment = new PbQiHuoFragment();
            qiHuoFragment.setFromMyHQ(true, this);
            // The local index is passed, which equals selectedModelIndex set just above.
            qiHuoFragment.setMineHQCurrentIndex(selectedIndex);

            showChildFragment(qiHuoFragment);
        } else if (!qiHuoFragment.isHidden()) {
            qiHuoFragment.onMineHQTitleItemClick(selectedIndex);
        } else {
            qiHuoFragment.showMineHQPageByIndex(selectedIndex);

            showChildFragment(qiHuoFragment);
        }

    }


    //                                                                        <======================================> 现货

    /**
     * 处理现货
     *
     * @param model 我的行情中选中的item
     */
    public void procXH(PbMineHQModel model) {
        //读取默认值设值给selectedmodelindex
        ArrayList<PbMineHQModel> defaultModels = PbMineHQDataManager.getInstance().getDefaultMarketXH();

        //遍历默认选中的数据源找到Model对应的索引selectedModelIndex对应的要跳转的页面
        if (defaultModels != null && !defaultModels.isEmpty()) {
            // Starts from 0 so an id missing from the spot-market defaults falls back to the first
            // page.
            selectedModelIndex = 0;
            for (int i = 0; i < defaultModels.size(); i++) {
                if (model.id == defaultModels.get(i).id) {
                    selectedModelIndex = i;
                    break;
                }
            }
        } else {
            return;
        }

        if (xianHuoFragment == null) {
            xianHuoFragment = new PbXianHuoFragment();
            // This child takes only the flag, unlike the stock, futures and overseas children,
            // which also get this fragment.
            xianHuoFragment.setFromMyHQ(true);
            xianHuoFragment.setMineHQCurrentIndex(selectedModelIndex);
            showChildFragment(xianHuoFragment);
        } else if (!xianHuoFragment.isHidden()) {
            xianHuoFragment.onMineHQTitleItemClick(selectedModelIndex);
        } else {
            xianHuoFragment.showMineHQPageByIndex(selectedModelIndex);
            showChildFragment(xianHuoFragment);
        }

    }


    //                                                                        <====================================> 外盘

    /**
     * 处理外盘
     *
     * @param model 我的行情中选中的item
     */
    public void procWP(PbMineHQModel model) {
        //读取默认值设值给selectedmodelindex
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getInstance().getDefaultMarketWP();

        //遍历默认选中的数据源找到Model对应的索引selectedModelIndex对应的要跳转的页面
        if (models != null && !models.isEmpty()) {
            // Same id search as the other market types, over the overseas defaults.
            selectedModelIndex = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    selectedModelIndex = i;
                    break;
                }
            }
        } else {
            return;
        }

        if (waiPanFragment == null) {
            waiPanFragment = new PbWaiPanFragment();
            waiPanFragment.setFromMyHQ(true, this);
            waiPanFragment.setMineHQCurrentIndex(selectedModelIndex);

            showChildFragment(waiPanFragment);
        } else if (!waiPanFragment.isHidden()) {
            waiPanFragment.onMineHQTitleItemClick(selectedModelIndex);
        } else {
            waiPanFragment.showMineHQPageByIndex(selectedModelIndex);

            showChildFragment(waiPanFragment);
        }

    }

    //                                                                        <========================================> 贵金属

    /**
     * 处理贵金属
     *
     * @param model 我的行情中选中的item
     */
    public void procGJS(PbMineHQModel model) {
        //读取默认值设值给selectedmodelindex
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getInstance().getDefaultMarketGJS();

        //遍历默认选中的数据源找到Model对应的索引selectedModelIndex对应的要跳转的页面
        if (models != null && !models.isEmpty()) {
            // Same id search, over the precious-metals defaults; no match means page 0.
            selectedModelIndex = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    selectedModelIndex = i;
                    break;
                }
            }
        } else {
            return;
        }

        if (guiJinShuFragment == null) {
            guiJinShuFragment = new PbGuiJinShuFragment();
            // As with the spot-market child, only the flag is passed, not this fragment.
            guiJinShuFragment.setFromMyHQ(true);
            guiJinShuFragment.setMineHQCurrentIndex(selectedModelIndex);
            showChildFragment(guiJinShuFragment);
        } else if (!guiJinShuFragment.isHidden()) {
            guiJinShuFragment.onMineHQTitleItemClick(selectedModelIndex);
        } else {
            guiJinShuFragment.showMineHQPageByIndex(selectedModelIndex);
            showChildFragment(guiJinShuFragment);
        }

    }


    //                                                                        <===========================================>  期权
    public void procQQ() {
        // No default list is searched; the index is reset to 0 and is not passed to the options
        // child.
        selectedModelIndex = 0;

        if (mQQFrag == null) {
            mQQFrag = new PbQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
        }

        // If this child is already current, switchChildFragment's class-name check makes this a
        // no-op.
        showChildFragment(mQQFrag);
    }

    /**
     * 当前显示期权页面时,移除后重新创建并显示期权页面
     */
    public void reloadQiQuanFragment() {
        if (mCurrentChildFragment instanceof PbQiQuanFragment) {
            // Uses the fragmentManager field, which an earlier add or switch has set.
            fragmentManager.beginTransaction().remove(mCurrentChildFragment).commitAllowingStateLoss();
            mQQFrag = new PbQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
            // A null source takes the addChildFragment path, which needs no hide because the old
            // instance is being removed.
            switchChildFragment(null, mQQFrag, R.id.fl_childfragment, null);
        }
    }

    //                                                                        <===========================================>  期货期权
    public void procQHQQ() {
        // As with options, no default lookup is done and no index is handed to the child.
        selectedModelIndex = 0;

        if (mQHQQFrag == null) {
            mQHQQFrag = new PbQiHuoQiQuanFragment();
            mQHQQFrag.setFromMyHQ(true);
        }

        // Creation happens only once per cached reference; clearFragmentReference(7) nulls it so a
        // fresh one is built after a type change.
        showChildFragment(mQHQQFrag);
    }


}
