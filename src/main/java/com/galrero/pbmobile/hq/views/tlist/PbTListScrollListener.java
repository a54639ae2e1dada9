/*
 * onLayoutChanged and onHorizontalScrollStop always receive two scrollers; the start-scroll and
 * vertical calls may receive null for any view the layout did not find.
 */
package com.galrero.pbmobile.hq.views.tlist;

import android.widget.HorizontalScrollView;
import android.widget.ListView;

/**
 * Scroll events of a T-quote layout (PbTListLinearLayout): its two horizontal scrollers (calls and
 * puts) and its three lists (calls, strikes, puts).
 */
public interface PbTListScrollListener {

    void onLayoutChanged(HorizontalScrollView firstView, HorizontalScrollView second);

    void onHorizontalStartScroll(HorizontalScrollView firstView, HorizontalScrollView second);

    void onHorizontalScrollStop(HorizontalScrollView firstView, HorizontalScrollView second);

    void onVerticalStartScroll(ListView list1, ListView list2, ListView list3);

    void onVerticalScrollStop(ListView list1, ListView list2, ListView list3);
}
