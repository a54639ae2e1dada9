/*
 * Hosts a PbQQTradeTSelectFragment in its layout's container. onPreCreated sets mPagerId first,
 * then the content view, and only then adds the fragment, because the container must exist before
 * the fragment goes into it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Option contract chooser (page 802207) opened for a result: the T-quote list of options, whose
 * pick comes back under "selectOption" with result code 9876.
 */
public class PbQQTradeOptionSelectActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT;
        setContentView(R.layout.pb_qq_trade_option_select_activity);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flayout_qq_option_select, new PbQQTradeTSelectFragment()).commit();
    }
}
