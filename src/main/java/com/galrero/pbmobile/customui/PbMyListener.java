/*
 * Default pull-to-refresh handler: one second after a refresh starts, it closes the header as
 * succeeded, whatever the data request did.
 */
package com.galrero.pbmobile.customui;

import android.os.Handler;
import android.os.Looper;

/**
 * 下拉刷新的默认处理：稍后收起刷新头部（数据由子类另行请求，回来后自行刷新界面）
 */
public class PbMyListener implements PbPullToRefreshLayout.OnRefreshListener {
    /**
     * Delay in milliseconds before refreshFinish runs.
     */
    public static final long FINISH_DELAY = 1000;

    @Override
    public void onRefresh(final PbPullToRefreshLayout pullToRefreshLayout) {
        // Posting to the main looper keeps refreshFinish on the UI thread even if onRefresh is
        // called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> pullToRefreshLayout.refreshFinish(PbPullToRefreshLayout.SUCCEED), FINISH_DELAY);
    }
}
