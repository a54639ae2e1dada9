package com.galrero.pbmobile.trade.quick;

/**
 * A stock detail page that the quick-trade pop window takes its prices from.
 */
public interface TradeDataFrom {
}
