package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;

/**
 * Margin (RZRQ) account deals: the securities deals page of the margin account.
 */
public class PbZqRZRQTradeCJFragment extends PbZQTradeChengJiaoFragment {
}
