/*
 * Static helpers that find the layout able to expand a list, either the hosting Context or one of
 * its visible fragments, and use that layout's animation state to decide whether a list refresh
 * may run. Refreshes are posted to the main thread, and other work can be queued on a shared
 * executor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * className:ExpandingUtils
 * package :com.galrero.pbmobile.trade.tradedetailpages.expandlayout
 */
public final class ExpandingUtils {

    public static ExecutorService executor = PbPublicExecutorServices.getPubService();

    /**
     * 刷新数据
     *
     * @param listener only notify data changed
     */
    public static void refreshListData(OnRefreshListData listener) {
        listener.onRefreshListData();
    }

    /**
     * 获取可展开的父布局代理
     */
    public static IExpandingListLayout getParentDelegate(Context context) {
        IExpandingListLayout expandingDelegate = null;
        // The Context itself wins; fragments are searched only when it does not implement
        // IExpandingListLayout.
        if (context instanceof IExpandingListLayout) {
            expandingDelegate = (IExpandingListLayout) context;
        }else if (context instanceof FragmentActivity) {
            // Only the activity's own support fragments are scanned, in list order, and the first
            // visible one implementing the interface is returned; the result is null when none
            // match.
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.size() == 0) return expandingDelegate;
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isVisible()) continue;
                if (fragment instanceof IExpandingListLayout) {
                    expandingDelegate = (IExpandingListLayout) fragment;
                    break;
                }
            }
        }
        return expandingDelegate;
    }

    /**
     * 是否展开状态
     */
    public static boolean isParentExpanding(Context context) {
        IExpandingListLayout expandingDelegate = getParentDelegate(context);
        return expandingDelegate != null && expandingDelegate.isContentExpanding();
    }

    public interface OnRefreshListData {

        void onRefreshListData();
    }

    /**
     * 刷新列表
     */
    public static void notifyDataChangedIfNotExpanding(Context context, OnRefreshListData listener) {
        if (context == null) return;

        IExpandingListLayout expandingDelegate = getParentDelegate(context);

        // While an expand or collapse animation runs, the refresh is dropped, not deferred.
        if (expandingDelegate != null && expandingDelegate.isContentExpanding()) return;

        notifyDataChange(listener);
    }

    /**
     * 通知刷新
     * 对于这些UI操作，全部都放到UI线程里执行
     */
    private static void notifyDataChange(OnRefreshListData l) {
        if (l == null) return;
        // The callback is posted even when already on the main thread, so it always runs later
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(() -> refreshListData(l));
    }

    /**
     * 在公共线程池中执行任务
     */
    public static void queue(Runnable anim) {
        executor.execute(anim);
    }
}
