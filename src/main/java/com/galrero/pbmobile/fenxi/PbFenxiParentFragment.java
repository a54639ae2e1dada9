/*
 * Hosts four analysis pages in a ViewPager linked to a TabLayout, together with a themed header, a
 * back button and a drawer menu opening from the end side. Child fragments are created lazily by
 * reflection and cached in fragments; the pager adapter and every dispatcher read that same cache.
 * Data and other messages arriving through the ReferencePbHandler are forwarded only to the child
 * of the currently selected tab. Visibility changes, from this fragment being hidden or from
 * switching tabs, are passed down to the affected child. On resume it restores the tab, either
 * from a one-shot global request or from a saved preference, and reapplies colors when the theme
 * id has changed. Most methods use views found in initView, so initView has to run first.
 */
package com.galrero.pbmobile.fenxi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbGlobal;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHomeMenuDrawer;
import com.galrero.pbmobile.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.pbmobile.fenxi.strategy.PbStrategyFragment;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbMyViewpager;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbFenxiParentFragment extends PbBaseFragment implements PbOnThemeChangedListener, ReferenceHandlerInterface, View.OnClickListener {
    /**
     * fragmentClasses, titles and page are parallel arrays matched by index. Each class here needs
     * a public no-argument constructor for newInstance.
     */
    public final Class[] fragmentClasses = {
            PbVixIndexFragment.class,
            PbPianduIndexFragment.class,
            PbShaixuanFragment.class,
            PbStrategyFragment.class,
    };
    /**
     * Possible because titles is static and already set when this instance field is initialized.
     * The slots stay null until getFragmentAt fills them.
     */
    public final Fragment[] fragments = new Fragment[titles.length];
    public FragmentPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public String themeId;
    public TextView titleView;
    public static final String[] titles = new String[]{
            "VIX指数",
            "偏度指数",
            "期权筛选",
            "期权策略"
    };
    public static final String pageId = "PageId";
    public static final String 期权筛选 = "期权筛选";
    /**
     * Tab index i maps to page id page[i]. setInitPage searches this array for a requested id to
     * choose which tab to select.
     */
    public static final Integer[] page = new Integer[]{PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU, PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY};
    /**
     * Index of the last selected tab, written by the tab listener and by setInitPage, and read in
     * onResume and setInitPage.
     */
    public int selectedIndex = 0;
    public ImageView backImage;
    public RelativeLayout headLayout;
    public ImageView drawerImage;
    public PbHomeMenuDrawer menuDrawer;
    public DrawerLayout mDrawerlayout;

    public FrameLayout mMenuLayout;
    public PbOptionRequestUtils mRequestUtils;
    public View rootView;

    /**
     * Work is done only when the cached themeId differs from the current one: it stores the new
     * id, notifies the selected child, then recolors this fragment. This makes repeated calls with
     * no theme change do nothing.
     */
    public final void checkIfThemeChanged() {
        if (!PbThemeManager.getInstance().getCurrentThemeId().equals(themeId)) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
            Fragment curFragment = getFragmentAt(tabLayout.getSelectedTabPosition());
            if (curFragment != null && curFragment instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) curFragment).onThemeChanged();
            }
            onThemeChanged();
        }
    }

    public void closeSettingMenu() {

        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }

    /**
     * Every call builds a new drawer and replaces menuDrawer, so only the latest drawer receives
     * theme refreshes.
     */
    public View getDrawerView() {
        menuDrawer = new PbHomeMenuDrawer(getActivity(), mDrawerlayout, null);
        return menuDrawer;
    }

    /**
     * The container is emptied first so repeated calls leave exactly one drawer view in it.
     */
    public void initDrawerMenu() {
        if (mMenuLayout != null) {
            mMenuLayout.removeAllViews();
            mMenuLayout.addView(getDrawerView());
            if (mMenuLayout instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) mMenuLayout).onThemeChanged();
            }
        }
    }

    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_fenxi_fragement, null);
        titleView = rootView.findViewById(R.id.pb_option_combine_activity_title);
        drawerImage = rootView.findViewById(R.id.pb_fenxi_drawer_ima);
        mDrawerlayout = rootView.findViewById(R.id.pb_fenxi_drawer_layout);
        mMenuLayout = rootView.findViewById(R.id.pb_fenxi_drawer_frag);

        drawerImage.setOnClickListener(this);

        tabLayout = rootView.findViewById(R.id.pb_fenxi_pagerTitle);
        ViewPager pager = (PbMyViewpager) rootView.findViewById(R.id.pb_fenxi_viewpager);
        // With the limit equal to the tab count, every page that has been created keeps its view
        // when the user switches tabs.
        pager.setOffscreenPageLimit(titles.length);

        headLayout = rootView.findViewById(R.id.pb_fenxi_fragment_head);
        backImage = rootView.findViewById(R.id.img_public_head_left_back);

        // The back button shows only when getVixBack is true and the SDK type is not "1".
        // INVISIBLE still keeps its space in the header.
        if (PbSdkData.getInstance().getVixBack() && !TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.INVISIBLE);
        }

        backImage.setOnClickListener(this);

        // getItem goes through getFragmentAt, so the pager shows the same instances that the
        // message dispatchers forward to.
        pager.setAdapter(pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return getFragmentAt(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // This creates the tabs from getPageTitle. The listener below is added afterwards and
        // reacts to later selections.
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the tab's index by identity. The choice is saved to preferences only when
                // the SDK type is empty, which is also the only case where setInitPage reads it
                // back.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (tabLayout.getTabAt(i) == tab) {
                        selectedIndex = i;

                        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                            PbPreferenceEngine.getInstance().saveInt(
                                    "com.galrero.preference.application", "fenxitabselected", i);
                        }
                    }
                }
                // Together with onTabUnselected, the newly shown child gets onHiddenChanged(false)
                // and the one left gets true, so children also learn about visibility from tab
                // switches.
                dispatchHiddenChanged(tab.getPosition(), false,false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                dispatchHiddenChanged(tab.getPosition(), true, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

        // The handler keeps a reference to this fragment and delivers messages to the onData* and
        // onOtherMessage callbacks below.
        mBaseHandler = new ReferencePbHandler(this);
        mRequestUtils = PbOptionRequestUtils.createWith(getActivity());

        // Needs titleView, tabLayout and headLayout, which are all looked up earlier in this
        // method.
        applyThemeColors();

        initDrawerMenu();
        return rootView;
    }

    public final int getThemeColor(String key) {
        return PbThemeManager.getInstance().getColorById(key);
    }

    /**
     * Creates the child on first use and caches it. If reflection throws, the trace is printed and
     * null is returned, and the next call tries again.
     */
    @NotNull
    public final Fragment getFragmentAt(int position) {
        Fragment fragment = fragments[position];
        if (fragment == null) {
            try {
                fragment = (Fragment) fragmentClasses[position].newInstance();
                fragments[position] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragments[position];
    }

    public final void applyThemeColors() {
        titleView.setTextColor(getThemeColor("c_1_4"));
        titleView.setBackgroundColor(getThemeColor("c_2_1"));

        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor
                ("c_1_1"));

        headLayout.setBackgroundColor(getThemeColor("c_2_1"));
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;

        int vId = v.getId();
        // The back button finishes the host activity, and the drawer icon opens the drawer menu.
        if (vId == backImage.getId()) {
            getActivity().finish();
        } else if (vId == drawerImage.getId()) {
            openSettingMenu();
        }
    }

    @Override
    public void onDataAllReturn(int msgId, int ackType, int requestId, long pageId, int subPage, JSONObject data) {
        // Only the selected tab's child receives data; other pages get nothing until they are
        // selected. The same routing applies in onDataCurStatus, onDataPush and onOtherMessage.
        Fragment curFragment = getFragmentAt(tabLayout.getSelectedTabPosition());
        if (curFragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) curFragment).onDataAllReturn(msgId, ackType, requestId, pageId, subPage, data);
        }
    }

    @Override
    public void onDataCurStatus(int msgId, int ackType, int requestId, long pageId, int subPage, JSONObject data) {
        Fragment curFragment = getFragmentAt(tabLayout.getSelectedTabPosition());
        if (curFragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) curFragment).onDataCurStatus(msgId, ackType, requestId, pageId, subPage, data);
        }
    }

    @Override
    public void onDataPush(int msgId, int ackType, int requestId, long pageId, int subPage, JSONObject data) {
        Fragment curFragment = getFragmentAt(tabLayout.getSelectedTabPosition());
        if (curFragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) curFragment).onDataPush(msgId, ackType, requestId, pageId, subPage, data);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, it checks the theme. When hidden, an open drawer is closed without animation
        // so it is already closed when the page returns.
        if (!hidden) {
            checkIfThemeChanged();
        } else {
            if (mDrawerlayout != null && mMenuLayout != null && mDrawerlayout.isDrawerOpen(mMenuLayout)) {
                mDrawerlayout.closeDrawer(mMenuLayout, false);
            }
        }
        int tabPosition = tabLayout.getSelectedTabPosition();
        // Either way, the selected tab's child mirrors this fragment's hidden state.
        dispatchHiddenChanged(tabPosition, hidden, false);
    }

    @Override
    public void onOtherMessage(int arg1, Bundle bundle) {
        Fragment curFragment = getFragmentAt(tabLayout.getSelectedTabPosition());
        if (curFragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) curFragment).onOtherMessage(arg1, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab restore runs after a delay. The theme check and dispatch below therefore act on
        // whichever tab is selected at this moment.
        setInitPage();
        checkIfThemeChanged();
        // The dispatch happens only if the remembered child already exists and this fragment is
        // visible, and it uses the delayed path.
        if (fragments[selectedIndex] != null && !isHidden()) {
            dispatchHiddenChanged(tabLayout.getSelectedTabPosition(), false, true);
        }
        // Refreshes the drawer's item colors in case the theme changed while the page was away.
        if (menuDrawer != null) {
            menuDrawer.refreshMenuItemUiTheme();
        }
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        if (menuDrawer instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) menuDrawer).onThemeChanged();
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            // Opens the drawer attached at the end edge, the side where mMenuLayout is expected to
            // sit.
            mDrawerlayout.openDrawer(Gravity.END);
        }
    }

    /**
     * When delay is true, the notification is handed to PbFrequencyControlUtils as a task with id
     * 123 and interval 500 instead of running now. position and hidden are captured by the lambda.
     */
    public final void dispatchHiddenChanged(int position, boolean hidden, boolean delay) {
        if (delay) {
            PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(123, () -> notifyHiddenChanged(position, hidden), 500));
        } else {
            notifyHiddenChanged(position, hidden);
        }
    }

    /**
     * Calls the child's onHiddenChanged directly rather than through a fragment transaction, so
     * the child's real hidden flag stays unchanged.
     */
    private void notifyHiddenChanged(int position, boolean hidden) {
        Fragment fragment = getFragmentAt(position);
        fragment.onHiddenChanged(hidden);
    }

    /**
     * The Runnable runs after 200 ms on the current thread's looper. A pending global request wins
     * and is cleared after one use. For example, a select equal to PBPAGE_ID_HQ_OPTION_SX matches
     * index 2, so the third tab is selected. If nothing matches, no tab changes but the request is
     * still cleared.
     */
    public void setInitPage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PbGlobal.getInstance().isSelect) {

                    for (int i = 0; i < page.length; i++) {

                        if (page[i].equals(PbGlobal.getInstance().select)) {

                            tabLayout.getTabAt(i).select();
                            selectedIndex = i;
                            break;

                        }
                    }

                    PbGlobal.getInstance().isSelect = false;
                    PbGlobal.getInstance().select = -1;
                } else {
                    // Without a request, and only when the SDK type is empty, the saved tab index
                    // is restored, with 0 as the default.
                    if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                        int tabCount = PbPreferenceEngine.getInstance().getInt(
                                "com.galrero.preference.application", "fenxitabselected", 0);
                        // The tab is selected only when it differs from selectedIndex. Selecting
                        // it fires onTabSelected, which updates selectedIndex and saves the index
                        // again.
                        if (tabCount != selectedIndex) {
                            tabLayout.getTabAt(tabCount).select();
                        }
                    }
                }
            }
        }, 200);
    }
}
