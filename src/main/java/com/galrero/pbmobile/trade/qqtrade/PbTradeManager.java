/*
 * Keeps one PbTradeManager per activity in a static map and links horizontal scrollers so that
 * scrolling a leader moves its registered followers. createWith drops destroyed activities before
 * the lookup. For a null activity it returns a new manager that is not stored, so its state is not
 * shared. addHeadView registers a follower under a leader and aligns it later through a posted
 * task. onScrollChanged, called by PbTradeHrScrollView, smooth-scrolls each follower except the
 * one being touched.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.app.Activity;
import android.view.View;

import com.galrero.hqunit.PbHQService;
import com.galrero.tradeModule.PbTradeRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PbTradeManager {
    /**
     * Entries for destroyed activities are dropped on the next call to createWith.
     */
    public static HashMap<Activity, PbTradeManager> mMap = new HashMap<>();


    public PbTradeRequestService requestService;
    public PbHQService hqService;


    //被监听的ScrollView对应的联动标题View列表
    public HashMap<PbTradeHrScrollView, ArrayList<PbTradeHrScrollView>> mHScrollViews = new HashMap<>();
    public PbTradeHrScrollView mTouchView;//手指按下处的滑动视图


    public static PbTradeManager createWith(Activity activity) {
        PbTradeManager manager;
        // A null activity gets a manager that is not stored, so links added through it are not
        // seen by later calls.
        if (null == activity) {
            manager = new PbTradeManager();
        } else {
            // Pruning uses the iterator's own remove to avoid ConcurrentModificationException. It
            // runs on every non-null call, so each lookup makes one pass over the stored
            // activities.
            Iterator<Activity> it = mMap.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().isDestroyed()) {
                    it.remove();
                }
            }
            manager = mMap.get(activity);
            if (null == manager) {
                manager = new PbTradeManager();
                mMap.put(activity, manager);
            }
        }
        return manager;
    }

    /**
     * 添加标题View
     *
     * @param view     标题view
     * @param listView 被监听的ScrollView
     */
    public void addHeadView(final PbTradeHrScrollView view, final PbTradeHrScrollView listView) {
        // No duplicate check: adding the same follower twice stores it twice, and it is scrolled
        // twice per event.
        ArrayList<PbTradeHrScrollView> list = mHScrollViews.get(listView);
        if (list == null) {
            list = new ArrayList<>();
            mHScrollViews.put(listView, list);
        }
        list.add(view);
        // Posted to the follower's queue, so the follower copies the leader's current X after
        // registration returns, not during it.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(listView.getScrollX(), 0);
            }
        });
    }

    /**
     * 控制headView联动
     */
    public void onScrollChanged(View responder1, int l, int t, int oldl, int oldt) {
        ArrayList<PbTradeHrScrollView> list = mHScrollViews.get(responder1);
        if (list != null) {
            for (PbTradeHrScrollView view : list) {
                // The view under the finger is never moved here, so a follower being dragged keeps
                // the position the user gives it.
                if (mTouchView != view) {
                    view.smoothScrollTo(l, t);
                }
            }
        }
    }
}
