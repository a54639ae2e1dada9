/*
 * Screen with four tabs in a ViewPager and TabLayout; its title depends on the "pageId" intent
 * extra. onPreCreated sets the layout and then calls initViews. initViews builds the adapter and
 * registers the page listener, which tells the old and new tab fragments when they are hidden or
 * shown. Fragments are created by reflection on first use and cached in tabFragments, so the
 * adapter and the activity's own lookups share one instance per tab. Data callbacks reach this
 * activity through the ReferencePbHandler and are forwarded only to the fragment on the current
 * tab. A separate overlay container can cover the pages; the back button and back key remove it
 * before the activity is allowed to finish.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbOptionCombinedStrategyActivity extends PbBaseActivity implements ReferenceHandlerInterface
{
    /**
     * Entries at the same index in tabTitles, tabFragmentClasses and tabFragments describe one
     * tab. getCount uses this length, so all three arrays must stay the same length.
     */
    public final String[] tabTitles = new String[]{"组合持仓", "构建组合", "组合委托", "策略说明"};
    public final Class[] tabFragmentClasses = new Class[]{
            PbOptionCombinedStrategyCCFragment.class,
            PbOptionCombinedStrategyCreateFragment.class,
            PbOptionCombinedStrategyWTFragment.class,
            PbOptionCombinedStrategyExplainFragment.class};
    /**
     * Cache filled lazily by getOrCreateFragment; a slot stays null until its tab is first
     * requested.
     */
    public final Fragment[] tabFragments = new Fragment[4];
    /**
     * -1 means no page has been recorded yet. initViews sets it from the pager, and onPageSelected
     * updates it on each switch.
     */
    public int currentPageIndex = -1;

    public FrameLayout otherViewContainer;
    public ViewPager viewPager;
    public TabLayout mTabLayout;
    public TextView titleView;
    public FragmentPagerAdapter pagerAdapter;

    /**
     * Follows the same rule as the back key: the first press closes the overlay and only a press
     * with no overlay finishes the activity.
     */
    private void handleBackClick(View view)
    {
        if (otherViewContainer.getVisibility() == View.VISIBLE)
        {
            removeOtherView();
        } else
        {
            finish();
        }
    }

    /**
     * Looks up the current position through the adapter, which returns the cached instance.
     * Returns null when that fragment does not implement ReferenceHandlerInterface.
     */
    public final ReferenceHandlerInterface getCurrentReferenceHandler()
    {
        Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (item instanceof ReferenceHandlerInterface)
        {
            return (ReferenceHandlerInterface) item;
        }
        return null;
    }

    public final void initViews()
    {
        otherViewContainer = findViewById(R.id.pb_option_combine_other_activity_frame);
        viewPager = findViewById(R.id.pb_combined_viewpager);
        titleView = findViewById(R.id.pb_option_combine_activity_title);
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(this::handleBackClick);
        // A limit of 3 on each side with four tabs keeps every page attached once it has been
        // created.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int i)
            {
                // The activity also calls getItem directly, so it must return the cached instance
                // rather than a new fragment each time.
                return getOrCreateFragment(i);

            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position)
            {
                return tabTitles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Records the starting page so the first onPageSelected can send it onHiddenChanged(true).
        currentPageIndex = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (currentPageIndex > -1)
                {
                    // ViewPager does not hide pages through FragmentManager, so visibility changes
                    // are reported by hand. The old page dismisses its progress indicator and the
                    // new one checks the theme.
                    pagerAdapter.getItem(currentPageIndex).onHiddenChanged(true);
                }
                pagerAdapter.getItem(position).onHiddenChanged(false);
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        mTabLayout = findViewById(R.id.pb_combine_pagerTitle);
        mTabLayout.setupWithViewPager(viewPager);
        // If the extra is missing, the Shanghai page ID is used. Any value other than the two
        // known IDs leaves the title text from the layout unchanged.
        mPagerId = getIntent().getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);
        updateTitle();

        // Handler built around this activity; getHandler exposes it to the child fragments.
        mBaseHandler = new ReferencePbHandler(this);
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
        applyThemeColors();
    }

    public final void applyThemeColors()
    {
        mTabLayout.setSelectedTabIndicatorColor(getColor("c_1_1"));
        mTabLayout.setTabTextColors(getColor("c_1_6"), getColor("c_1_1"));
        mTabLayout.setBackgroundColor(getColor("c_3_1"));
        findViewById(R.id.public_head).setBackgroundColor(getColor("c_2_1"));
        findViewById(R.id.pb_combine_root_view).setBackgroundColor(getColor("c_3_1"));
        titleView.setTextColor(getColor("c_1_4"));
    }

    /**
     * Only the Shanghai and Shenzhen page IDs set a title. removeOtherView also calls this to
     * restore the title after an overlay has replaced it.
     */
    public final void updateTitle()
    {
        if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH)
        {
            titleView.setText("上海组合策略保证金");
        } else if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ)
        {
            titleView.setText("深圳组合策略保证金");
        }
    }

    public void removeOtherView()
    {
        try
        {
            // The popup of the positions tab is closed only when the overlay holds content and
            // that tab is current.
            if (otherViewContainer.getChildCount() > 0)
            {
                Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (item != null && item instanceof PbOptionCombinedStrategyCCFragment)
                {
                    if (((PbOptionCombinedStrategyCCFragment) item).dbpcView != null)
                    {
                        ((PbOptionCombinedStrategyCCFragment) item).dbpcView.setPopWindowDiss();
                    }
                }
            }

            // Any exception in these steps is printed and swallowed, so the steps after the
            // failing one are skipped.
            otherViewContainer.removeAllViews();
            otherViewContainer.setVisibility(View.GONE);
            updateTitle();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous overlay content with this single view and shows the given title. A
     * null view changes nothing.
     */
    public void addOtherViews(View view, String tital)
    {
        if (view != null)
        {
            otherViewContainer.setVisibility(View.VISIBLE);
            otherViewContainer.removeAllViews();
            otherViewContainer.addView(view);
            titleView.setText(tital);
        }
    }

    public Handler getHandler()
    {
        return mBaseHandler;
    }

    /**
     * Child pages read this to tell whether the screen was opened for Shanghai or Shenzhen.
     */
    public int getPageIdForChildFragment()
    {
        return mPagerId;
    }

    public View getProgressView()
    {
        return findViewById(R.id.pb_rb_option_combine_create_progressbar);
    }

    /**
     * Compares classes rather than instances, so any instance of the selected tab's class counts
     * as visible. Returns false for the initial -1 index or any index outside the class array.
     */
    public boolean isVisiable(Fragment fragment)
    {
        if (fragment == null) return false;
        if (currentPageIndex < 0 || currentPageIndex > tabFragmentClasses.length - 1)
        {
            return false;
        }
        return tabFragmentClasses[currentPageIndex] == fragment.getClass();
    }

    /**
     * Forwards to the current tab only; pages that are not selected never receive these results.
     */
    @Override
    public void onDataAllReturn(int requestType, int nSessionCount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if (handler != null)
        {
            // function 6406 is not forwarded to the current page
            if (funcID != 0x1906)
            {
                handler.onDataAllReturn(requestType, nSessionCount, funcID, errorInfo, userId, jsonMsg);
            }
        }
    }

    @Override
    public void onDataCurStatus(int requestType, int nSessionCount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if (handler != null)
        {
            handler.onDataCurStatus(requestType, nSessionCount, funcID, errorInfo, userId, jsonMsg);
        }
    }

    @Override
    public void onDataPush(int requestType, int nSessionCount, int funcID, long errorInfo, int userId, JSONObject jsonMsg)
    {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if (handler != null)
        {
            handler.onDataPush(requestType, nSessionCount, funcID, errorInfo, userId, jsonMsg);
        }
    }

    /**
     * A back press with the overlay showing only closes the overlay and returns true; otherwise
     * the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (otherViewContainer.getVisibility() == View.VISIBLE)
                {
                    removeOtherView();
                    return true;
                } else
                {
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOriginalMsg(Message message)
    {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if (handler != null)
        {
            handler.onOriginalMsg(message);
        }
    }

    @Override
    public void onOtherMessage(int msgId, Bundle jsonMsg)
    {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if (handler != null)
        {
            handler.onOtherMessage(msgId, jsonMsg);
        }
    }

    /**
     * The layout must be set before initViews, because every findViewById call there depends on
     * it.
     */
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_combined_strategy_activity);
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * newInstance needs a public no-argument constructor on each tab class. If creation throws,
     * the error is printed, the slot stays null and null is returned; the next call tries again.
     */
    @NotNull
    public final Fragment getOrCreateFragment(int index)
    {
        if (tabFragments[index] == null)
        {
            try
            {
                tabFragments[index] = (Fragment) tabFragmentClasses[index].newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return tabFragments[index];
    }
}
