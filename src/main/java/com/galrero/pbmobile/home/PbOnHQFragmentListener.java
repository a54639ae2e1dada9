/*
 * A quote fragment calls these on its host to change or read the current quote page and to
 * register, clear and realign the horizontal scrollers that must move together.
 */
package com.galrero.pbmobile.home;

import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * Implemented by the activity hosting the quote fragments: it switches between the quote pages and
 * keeps the horizontal scroll views of the list header and rows so they scroll together.
 */
public interface PbOnHQFragmentListener {

    void switchHQFragment(int hqType);

    int getHQPage();

    void addHScrollView(PbCHScrollView hScrollView);

    void addHViews(PbCHScrollView hScrollView, ListView listView);

    void clearHScrollView();

    void resetToPos();
}
