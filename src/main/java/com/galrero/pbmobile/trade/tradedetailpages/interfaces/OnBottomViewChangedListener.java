/*
 * One callback carrying the view id of the checked radio button.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Told which bottom tab (radio button id) the order page switched to.
 */
public interface OnBottomViewChangedListener {
    void onRadioChecked(int checkedId);
}
