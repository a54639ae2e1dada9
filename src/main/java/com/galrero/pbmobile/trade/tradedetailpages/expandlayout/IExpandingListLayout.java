/*
 * The contract between a page and its expanding list. Callers drive the slide through collapse,
 * expand or switch and can query both states, and one listener hears each animation's start and
 * end.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

/**
 * A page whose lower list area can slide up over the order inputs (expand) and back (collapse).
 */
public interface IExpandingListLayout {

    void collapseContent();

    void expandContent();

    void switchExpanding();

    /** True while the expand or collapse animation runs. */
    boolean isContentExpanding();

    boolean isContentExpanded();

    void setOnExpandingFinishedListener(OnExpandingListener listener);

    /**
     * Told when an expand or collapse animation starts and ends.
     */
    interface OnExpandingListener {
        void onCollapseStart();

        void onCollapseEnd();

        void onExpandingStart();

        void onExpandingEnd();
    }
}
