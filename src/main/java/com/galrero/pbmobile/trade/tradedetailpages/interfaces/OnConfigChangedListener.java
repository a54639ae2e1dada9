package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Registered on PbTradeOrderConfig to follow changes of the order settings.
 */
public interface OnConfigChangedListener {
}
