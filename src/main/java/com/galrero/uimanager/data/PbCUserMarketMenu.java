/*
 * Pairs a menu title with its rule list; PbGlobalData.readUserMarkets builds it and adds rules to
 * that list after construction.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/** A menu of a user market: its title and the rules that pick its contracts. */
public class PbCUserMarketMenu {
    public String mTitle;
    public ArrayList<PbCUserMarketMenuRule> mRules;

    public PbCUserMarketMenu(String title, ArrayList<PbCUserMarketMenuRule> rules) {
        mTitle = title;
        mRules = rules;
    }
}
