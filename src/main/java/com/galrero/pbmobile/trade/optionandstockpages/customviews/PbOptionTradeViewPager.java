/*
 * ViewPager whose pages are fragments created by reflection from a config table of {title,
 * Fragment class} rows. setupWith builds a FragmentPagerAdapter on the root fragment's child
 * fragment manager and keeps every page alive offscreen. On each page change it calls
 * onHiddenChanged(true) on the previous page and onHiddenChanged(false) on the new one.
 * getOrCreateFragment caches instances, so those calls reach the same objects the adapter shows,
 * and getCurrentHandler returns the cached current page. setSlid turns swiping on or off.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Arrays;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbReferenceHandlerInterfaceOwner;

public class PbOptionTradeViewPager extends ViewPager implements PbReferenceHandlerInterfaceOwner {

    public FragmentPagerAdapter pagerAdapter;

    // 页面数据源：[i][0]为标题，[i][1]为Fragment类
    public Object[][] pageItems;

    // Fragment缓存
    public Fragment[] fragmentCache;

    // 当前显示的索引
    public int currentPage;

    // 是否允许左右滑动分页
    public boolean slidable = true;

    // 更新数据源并刷新适配器
    public void updateTitle(Fragment rootFragment, Object[][] fragmentConfigs) {
        // Null or empty input leaves the previous config in place.
        if (rootFragment == null || fragmentConfigs == null || fragmentConfigs.length == 0) {
            return;
        }

        // 初始化/更新pageItems数据源
        pageItems = fragmentConfigs;

        // Only has an effect after setupWith has created the adapter; fragmentCache is grown on
        // the next getOrCreateFragment when the config is longer.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged(); // 刷新适配器
        }
    }

    public void showFragment(int position) {
        // setCurrentItem fires onPageSelected through the listener from setupWith, so the hide and
        // show notifications follow.
        if (pageItems != null && pageItems.length > 0 && position < pageItems.length) { // 边界条件校验
            setCurrentItem(position); // 直接调用pager的滚动切换
        }
    }

    public PbOptionTradeViewPager(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionTradeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化/加载/获取/缓存Fragment
     */
    public final Fragment getOrCreateFragment(int position) {
        // The cache is sized lazily from pageItems, so pageItems must be set before first use.
        // Growing it keeps existing instances: a cache of 3 with a new 5-row config gets null
        // slots 3 and 4, filled on demand.
        if (fragmentCache == null) {
            fragmentCache = new Fragment[pageItems.length]; // 初始化Fragment缓存，和数据源个数一致
        } else if (fragmentCache.length < pageItems.length) {
            fragmentCache = Arrays.copyOf(fragmentCache, pageItems.length);
        }

        // 若有缓存则优先用缓存，若没有则使用反射动态创建（并加入缓存集合）
        Fragment fragment = position < fragmentCache.length ? fragmentCache[position] : null;
        if (fragment == null) {
            try {
                // The page class needs a public no-argument constructor. On failure a blank,
                // uncached Fragment is returned, so a later call tries again.
                fragment = ((Class<? extends Fragment>) pageItems[position][1]).newInstance();
                fragmentCache[position] = fragment; // 缓存Fragment
            } catch (Exception e) {
                e.printStackTrace();
                return new Fragment(); // 创建异常，返回一个空白的Fragment
            }

        }
        return fragment;
    }

    @Nullable
    @Override
    public Fragment getCurrentHandler() {
        // 将当前显示的Fragment提供给宿主使用
        if (fragmentCache == null) return null;
        // Returns null until the fragment for the current page has been created and cached.
        int position = getCurrentItem();
        return position < fragmentCache.length ? fragmentCache[position] : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When slidable is false, neither this nor onTouchEvent consumes the gesture, so swipes
        // never change pages.
        return this.slidable && super.onInterceptTouchEvent(event);
    }

    public void setSlid(boolean slidable) {
        this.slidable = slidable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.slidable && super.onTouchEvent(event);
    }

    public void setupWith(Fragment rootFragment, Object[][] fragmentConfigs) {
        if (rootFragment == null || fragmentConfigs == null || fragmentConfigs.length == 0) {
            return;
        }

        // 初始化/更新pageItems数据源
        pageItems = fragmentConfigs;

        // Using the child fragment manager ties the page fragments to rootFragment's lifecycle.
        pagerAdapter = new FragmentPagerAdapter(rootFragment.getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageItems.length; // 页面总数量
            }

            @Override
            public Fragment getItem(int position) {
                return getOrCreateFragment(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return (CharSequence) pageItems[position][0]; // Tab标题
            }
        };
        setAdapter(pagerAdapter); // 将适配器和Pager绑定

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage starts at 0 and is never set below 0 in this class, so the previous
                // page is always notified. getItem goes through the cache and returns the same
                // instance.
                if (currentPage > -1) {
                    pagerAdapter.getItem(currentPage).onHiddenChanged(true); // 隐藏上一页
                }

                Fragment fragment = pagerAdapter.getItem(position);

                if(fragment.isAdded()){
                    fragment.onHiddenChanged(false);
                }
                else{
                    // A fragment not yet attached is told it is shown 200 ms later instead of
                    // immediately.
                    new PbHandler().postDelayed(() -> notifyFragmentShown(fragment), 200);
                }

                currentPage = position; // 记录当前页
            }

            private void notifyFragmentShown(Fragment fragment) {
                fragment.onHiddenChanged(false);
            }
        });

        // The limit equals the page count, so created pages stay attached while switching.
        setOffscreenPageLimit(fragmentConfigs.length);
    }

}
