/*
 * Reuses the buy page and turns it to its sell side: initPageInfo gives it the sell page id, and
 * initBuySellBtnView sets the side flag and order type after the buy setup. For a margin account
 * it also swaps which choice group is visible and listens to the sell one.
 */
package com.galrero.pbmobile.trade;

import android.view.View;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Securities sell page: the buy/sell order screen started on its sell side ('1', or 'h' for a
 * margin account, whose sell-side choice group is shown instead of the buy-side one).
 */
public class PbZQTradeSellFragment extends PbZQTradeBuyFragment {

    @Override
    public void initPageInfo() {
        // the sell page's own id (802102): a reverse repo sent from it lends ('D'), as GZWT sends on any page but 802101
        mOwner = mReceiver = mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
    }

    @Override
    public void initBuySellBtnView() {
        // super runs first, so the assignments below have the last word over anything it set.
        super.initBuySellBtnView();
        mIsBuyOrSellView = false;
        mMMLB = isRZRQAccount() ? 'h' : '1';
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setOnCheckedChangeListener(this);
        }
    }
}
