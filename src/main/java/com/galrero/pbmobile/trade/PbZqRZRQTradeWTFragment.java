package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeWTFragment;

/**
 * Margin (RZRQ) account open orders: the securities open orders page of the margin account.
 */
public class PbZqRZRQTradeWTFragment extends PbZQTradeWTFragment {
}
