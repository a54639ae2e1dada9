/*
 * Four callbacks, one for each moving state and each resting state of an over-scroll list header.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces;

/**
 * Told as the over-scroll header of an option list expands and collapses.
 */
public interface PbOnOverScrollStateChangedListener {
    void onExpanding();

    void onExpanded();

    void onCollapsing();

    void onCollapsed();
}
