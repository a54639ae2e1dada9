package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Registered on TradeOrderManager to follow changes of the FOK/FAK order condition.
 */
public interface OnFOKFAKChangeListener {
}
