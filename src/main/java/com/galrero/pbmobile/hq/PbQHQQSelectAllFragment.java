/*
 * Gives the inherited quick-search page a market list. The list is built from the futures-option
 * market ids of the main configuration and from the market info the quote server has sent. It is
 * rebuilt when the view is made and again on each click, so groups that arrive later are picked
 * up.
 */
package com.galrero.pbmobile.hq;

import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;

import java.util.ArrayList;

/**
 * 期货期权快搜: the futures quick-search page over the futures-option markets of the main
 * configuration, all of them at once (the exchange row is hidden), each group of their quote
 * market info a product.
 */
public class PbQHQQSelectAllFragment extends PbQHSelectAllFragment {

    public static final String QHQQ_TITLE = "期货期权";

    /**
     * Starts on all markets and all codes.
     */
    @Override
    public View initView() {
        // Set before super.initView() so that anything the base does with markets during its setup
        // uses this list rather than an older one.
        markets = buildQHQQMarkets();
        View view = super.initView();
        marketNameView.setText(pageContext.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
        dateNameView.setText(mTitle);
        marketLayout.setVisibility(View.GONE);
        view.findViewById(R.id.view_high1).setVisibility(View.GONE);
        return view;
    }

    /**
     * As PbQiHuoMarket.xml for the futures page: the first market stands for all markets, then
     * each futures-option market with a product menu for each group of its market info (one menu
     * of the whole market while its market info has not come).
     */
    public final ArrayList<PbCUserMarket> buildQHQQMarkets() {
        ArrayList<PbCUserMarket> list = new ArrayList<>();
        // The leading entry has no ids and no menus; it is the all-markets entry named by
        // QHQQ_TITLE.
        list.add(new PbCUserMarket(QHQQ_TITLE, "", "", "", "", "", new ArrayList<PbCUserMarketMenu>()));
        ArrayList<String> marketIds = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        // A null id list leaves only the leading entry.
        for (int i = 0; marketIds != null && i < marketIds.size(); i++) {
            // The id string is turned into an int to look up its market info; info is null until
            // that market's info has arrived.
            PbMarketBasicInfo info = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(PbSTD.StringToInt(marketIds.get(i)));
            ArrayList<PbCUserMarketMenu> menus = new ArrayList<>();
            // Each group becomes one menu with a MarketAndGroup rule on the group's code, in the
            // order of mGroupList.
            for (int j = 0; info != null && j < info.mGroupList.size(); j++) {
                menus.add(menu(info.mGroupList.get(j).Name, marketIds.get(i), "MarketAndGroup", info.mGroupList.get(j).Code));
            }
            // Without info, or with no groups, the market gets one Market menu with an empty
            // group, so it still has something to pick.
            if (menus.isEmpty()) {
                menus.add(menu(QHQQ_TITLE, marketIds.get(i), "Market", ""));
            }
            // Falls back to QHQQ_TITLE as the market name while its info is missing.
            list.add(new PbCUserMarket(info != null ? info.Name : QHQQ_TITLE, marketIds.get(i), "", "", "", "", menus));
        }
        return list;
    }

    public static PbCUserMarketMenu menu(String title, String marketId, String category, String group) {
        ArrayList<PbCUserMarketMenuRule> rules = new ArrayList<>();
        // Every menu has exactly one rule, and that rule's last value is always empty here.
        rules.add(new PbCUserMarketMenuRule(marketId, category, group, ""));
        return new PbCUserMarketMenu(title, rules);
    }

    /**
     * The products are those of the market info the quote server has sent by the time 品种 is
     * tapped.
     */
    @Override
    public void onClick(View v) {
        // Rebuilt before the base handles the click.
        markets = buildQHQQMarkets();
        super.onClick(v);
    }
}
