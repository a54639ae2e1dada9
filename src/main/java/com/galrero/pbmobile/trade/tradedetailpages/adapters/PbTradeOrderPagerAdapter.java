/*
 * Pager adapter whose pages may each be a View or a Fragment, taken from viewList by position.
 * Views are added to and removed from the pager container directly. Fragments go through one
 * pending transaction on the given fragment's child fragment manager; instantiateItem and
 * destroyItem fill that transaction and finishUpdate commits it. Fragments are tagged from the
 * container id and position, so a page that comes back can find its fragment again. setPrimaryItem
 * gives the shown fragment its menu and user-visible hint and takes them away from the previous
 * one.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PbTradeOrderPagerAdapter extends PagerAdapter {

    public static final String TAG = "PbTradeOrderPagerAdapter" ;

    public FragmentManager fragmentManager;
    /**
     * The pending transaction is opened in the constructor and opened again on demand after each
     * commit in finishUpdate.
     */
    public FragmentTransaction transaction;
    public Fragment currentFragment;
    /**
     * The last page touched; several methods overwrite it, so it holds no fixed meaning between
     * calls.
     */
    public Object currentItem;

    /**
     * Entries that are neither a View nor a Fragment yield a null page.
     */
    public List<Object> viewList = new LinkedList<>(); // 放置View或Fragment
    public List<PbTradeBottomTagUtils.BottomTag> tagList ;
    public Handler handler;
    public Activity activity;

    public PbTradeOrderPagerAdapter(Activity activity, Fragment fragment, Handler handler) {

        this.activity = activity;
        this.handler = handler;
        this.fragmentManager = fragment.getChildFragmentManager();
        transaction = fragmentManager.beginTransaction() ;
    }

    /**
     * This constructor leaves activity and handler null.
     */
    public PbTradeOrderPagerAdapter(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
        transaction = fragmentManager.beginTransaction() ;
    }

    public final String makeFragmentTag(int viewId, long id) {

        // For container id 12 and item id 3 the tag is "android:switcher:12:3".
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        currentItem = object;
        // Views leave the container at once. Fragments are only detached, which keeps them in the
        // manager for a later reattach, and the detach waits for finishUpdate.
        if (object instanceof View)
        {
            container.removeView((View) object);
        }
        else if (object instanceof Fragment)
        {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        if (transaction != null) {
            // Runs the batched work synchronously and does not throw if state was already saved.
            // Clearing the field makes the next batch start a new transaction.
            transaction.commitNowAllowingStateLoss() ;
            transaction = null;
        }
    }

    @Override
    public int getCount() {

        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // -2 is POSITION_NONE, so the pager drops pages whose object is gone from viewList; the
        // others report their current index.
        return viewList.contains(object) ? viewList.indexOf(object) : -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        currentItem = viewList.get(position);
        if (currentItem instanceof View)
        {
            container.addView((View) currentItem);
            return currentItem;
        }
        else if (currentItem instanceof Fragment)
        {

            final long itemId = getItemId(position);

            // 通过能定位Fragment的tag定位
            String name = makeFragmentTag(container.getId(), itemId);
            // Looks for a fragment added earlier under this page's tag.
            Fragment fragment = fragmentManager.findFragmentByTag(name);

            // 准备transaction
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            // An existing fragment is reused when it is still the one in viewList; an outdated one
            // is removed before the new one is added under the same tag.
            if (fragment != null && fragment == currentItem) { // 取回得到Fragment

                transaction.attach(fragment);
            }
            else { // 没有则生成新的fragment
                // Because the item id is the position, a reordered list can leave a different
                // fragment under this tag. It is removed so that the tag points to the new
                // fragment.
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                fragment = getItem(position);

                transaction.add(container.getId(), fragment,
                        makeFragmentTag(container.getId(), itemId));
            }

            // Pages other than the current primary start with menu and visible hint turned off
            // until setPrimaryItem chooses them.
            if (fragment != currentFragment) {

                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;

        }
        else { // 既不是View也不是Fragment

            return null;
        }
    }

    public long getItemId(int position) {

        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        boolean ans = false;

        if (object instanceof View) {

            ans = view == object ;
        } else if (object instanceof Fragment) {

            // A fragment matches the view it has created.
            ans = ((Fragment) object).getView() == view ;
        }
        return ans;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The type is decided from the viewList entry, and then the object passed in is treated as
        // the fragment.
        currentItem = viewList.get(position);

        if (currentItem instanceof Fragment) {

            Fragment fragment = (Fragment) object;

            if (fragment != currentFragment) {

                if (currentFragment != null) {

                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }

                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }

                currentFragment = fragment;

            }
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {

        // The container id is needed for fragment tags and for adding fragments, so a pager
        // without an id is refused.
        if (container.getId() == View.NO_ID)
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
    }

    public Fragment getItem(int position)
    {
        currentItem = viewList.get(position);
        return currentItem instanceof Fragment ?
                (Fragment) currentItem : null;
    }

    public void setViewList(List<Object> viewList)
    {
        // Only replaces the reference; no refresh is triggered here.
        this.viewList = viewList;
    }

    public void setTagList(ArrayList<PbTradeBottomTagUtils.BottomTag> orderPagerTagList) {
        // Tags are appended to any kept from earlier calls, so calling twice with the same list
        // holds each tag twice.
        if(tagList == null){
            tagList = new ArrayList<>();
        }
        tagList.addAll(orderPagerTagList);
    }
}
