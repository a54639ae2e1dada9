package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;

/**
 * Margin (RZRQ) account positions: the securities positions page of the margin account.
 */
public class PbZqRZRQTradeCCFragment extends PbZQTradeChiCangFragment {
}
