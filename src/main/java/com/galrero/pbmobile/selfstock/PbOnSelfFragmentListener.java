/*
 * Callbacks a watch-list fragment makes on its host to register, clear and reset the horizontal
 * scroll views of its header and rows, so they scroll together.
 */
package com.galrero.pbmobile.selfstock;

import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;

/**
 * Implemented by the activity hosting a PbSelfStockFragment: it keeps the horizontal scroll views
 * of the watch-list header and rows so they scroll together.
 */
public interface PbOnSelfFragmentListener {

    void addSelfHScrollView(PbCHScrollView selfHScrollView);

    void addSelfHViews(PbCHScrollView selfHScrollView, ListView selfListView);

    void clearSelfHScrollView();

    void resetToPosSelf();
}
