package com.galrero.pbmobile.trade.optionandstockpages.options.newtrade;

import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;

/**
 * Options (login type 6) order page: order entry with the position, cancel, entrust and deal
 * lists below it, the same page as the futures order page on the options account.
 */
public class PbQQTradeOrderFragment extends PbNewTradeOrderFragment {
}
