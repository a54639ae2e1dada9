package com.galrero.pbmobile.hq;

import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 期货期权快搜: the futures quick-search page over the futures-option markets of the main
 * configuration, one menu listing every contract of those markets.
 */
public class PbQHQQSelectAllFragment extends PbQHSelectAllFragment {

    public static final String QHQQ_TITLE = "期货期权";

    /**
     * Starts on all markets (the one futures-option "exchange") and all codes.
     */
    @Override
    public View initView() {
        markets = buildQHQQMarkets();
        View view = super.initView();
        marketNameView.setText(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
        dateNameView.setText(mTitle);
        return view;
    }

    public final ArrayList<PbCUserMarket> buildQHQQMarkets() {
        ArrayList<PbCUserMarketMenuRule> rules = new ArrayList<>();
        ArrayList<String> marketIds = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        if (marketIds != null) {
            for (String marketId : marketIds) {
                rules.add(new PbCUserMarketMenuRule(marketId, "Market", "", ""));
            }
        }
        ArrayList<PbCUserMarketMenu> menus = new ArrayList<>();
        menus.add(new PbCUserMarketMenu(QHQQ_TITLE, rules));
        ArrayList<PbCUserMarket> list = new ArrayList<>();
        list.add(new PbCUserMarket(QHQQ_TITLE, "", "", "", "", "", menus));
        return list;
    }

    /**
     * There is one futures-option exchange only, so the exchange picker stays closed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.llayout_biaodi) {
            super.onClick(v);
        }
    }
}
