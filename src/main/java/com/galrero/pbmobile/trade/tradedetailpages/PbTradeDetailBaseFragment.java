/*
 * Adds trade-side wiring to the base fragment. onCreate looks up the trade request service once by
 * module name. onResume, and onHiddenChanged when the page is shown, make this fragment's handler
 * the shared data manager's handler. The last page to be resumed or shown therefore receives trade
 * data messages.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

public abstract class PbTradeDetailBaseFragment<VIEWHOLDER extends BaseViewHolder>
        extends PbTradeBaseFragment<VIEWHOLDER> {
    public PbTradeRequestService mTrade;

    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    public PbTradeRequestService getTradeRequestService() {
        return mTrade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is cast without a check, so the module named "PbModuleTrade" must implement
        // PbTradeRequestService.
        mTrade = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Uses the hidden argument. This runs after the base has re-registered the fragment as
            // a listener.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }


    @Override
    public void onDataPush(JSONObject jsonDataMsg, int msgId, int chainId, int dataFlag, int errCode, int errInfo, int ownerPageId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }
}
