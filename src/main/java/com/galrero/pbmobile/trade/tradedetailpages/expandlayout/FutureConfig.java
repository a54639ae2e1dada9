/*
 * Fills BaseConfig with the futures page's ids. The title bar and contract info heights are left
 * out of the slide distance, and the buy, sell and close buttons are disabled while the lists are
 * expanded.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import com.galrero.pbmobile.R;

/**
 * Expanding config of the futures order page: the bottom lists slide up over the order inputs.
 */
public class FutureConfig extends BaseConfig {
    public FutureConfig() {
        ViewsNeedToBeDisabled = new int[]{R.id.rl_btn_buy, R.id.rl_btn_sell, R.id.rl_btn_close};
        expandingContentId = R.id.ll_expanding_content;
        btnExpanding = R.id.iv_expanding_switch;
        heightCounting = new int[]{R.id.rl_pb_trade_titlebar, R.id.rl_contract_info};
        beforeExpandBelow = R.id.ll_set_price_and_quantity;
        afterExpandBelow = R.id.rl_contract_info;
        btnBackgroundBeforeExpanding = R.drawable.pb_future_collapse_list;
        btnBackgroundAfterExpanding = R.drawable.pb_future_expand_list;
    }
}
