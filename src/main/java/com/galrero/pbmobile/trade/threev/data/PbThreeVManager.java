/*
 * Holds the 3V choices and strategy rules in one lazily created singleton and turns the user's
 * picks into concrete option legs. parse3VPolicyXml must run first: it fills the rules and the
 * time-value list once. analysePanshiAndBodong then derives the market and volatility lists from
 * the rules, and the getTarget methods filter one list by the other's pick. get3VRulesWithCeLve
 * finds the rule for a pair of picks, and getOptionStrikeDateWithTimeValue picks the expiry
 * months. filter3vResult reads the underlying's latest price and option chains from the quote
 * cache and builds each strategy for each month.
 */
package com.galrero.pbmobile.trade.threev.data;

import android.content.Context;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The 3V option strategy finder: a market view (panshi), a volatility view (bodong) and a
 * time-value view (shijian) lead to a strategy (its legs, see ThreeVRules), which is then built
 * from the underlying's options at the strikes around the underlying's latest price.
 */
public class PbThreeVManager {
    /**
     * The field is public and mutable, but getInstance creates an instance only while it is null.
     */
    public static PbThreeVManager instance;

    /**
     * Filled by analysePanshiAndBodong in rule order, with no duplicate ids.
     */
    public final ArrayList<ThreeVCeLveData> panShiList = new ArrayList<>();
    public final ArrayList<ThreeVCeLveData> boDongList = new ArrayList<>();
    public final ArrayList<ThreeVCeLveData> shiJianList = new ArrayList<>();
    /**
     * Filled once by parse3VPolicyXml. Each market/volatility pair appears at most once, so
     * findRule's first match is the only one.
     */
    public final ArrayList<ThreeVRules> rules = new ArrayList<>();

    public static synchronized PbThreeVManager getInstance() {
        if (instance == null) {
            instance = new PbThreeVManager();
        }
        return instance;
    }

    /**
     * Leg kinds as ThreeVRules stores them. They are also passed as the call/put argument of
     * getOptionMap.
     */
    private static final byte C = 0, P = 1;

    /** Loads the 3V policy: the views and the strategy each pair of views leads to. */
    public void parse3VPolicyXml(Context context) {
        // A filled rule list means the policy is already loaded. The early return also keeps the
        // time-value list free of duplicate entries.
        if (!rules.isEmpty()) {
            return;
        }
        rules.add(new ThreeVRules("1", "1", "买入看涨", new byte[]{C}, new int[]{0}, new String[]{"0"}));
        rules.add(new ThreeVRules("1", "2", "卖出看跌", new byte[]{P}, new int[]{0}, new String[]{"1"}));
        // Example: the bull call spread buys the at-the-money call (offset 0, side "0") and sells
        // the call one place after it (offset 1, side "1").
        rules.add(new ThreeVRules("2", "1", "牛市看涨价差", new byte[]{C, C}, new int[]{0, 1}, new String[]{"0", "1"}));
        rules.add(new ThreeVRules("2", "2", "牛市看跌价差", new byte[]{P, P}, new int[]{0, -1}, new String[]{"1", "0"}));
        rules.add(new ThreeVRules("3", "1", "买入跨式", new byte[]{C, P}, new int[]{0, 0}, new String[]{"0", "0"}));
        rules.add(new ThreeVRules("3", "2", "卖出跨式", new byte[]{C, P}, new int[]{0, 0}, new String[]{"1", "1"}));
        rules.add(new ThreeVRules("4", "1", "熊市看跌价差", new byte[]{P, P}, new int[]{0, -1}, new String[]{"0", "1"}));
        rules.add(new ThreeVRules("4", "2", "熊市看涨价差", new byte[]{C, C}, new int[]{0, 1}, new String[]{"1", "0"}));
        rules.add(new ThreeVRules("5", "1", "买入看跌", new byte[]{P}, new int[]{0}, new String[]{"0"}));
        rules.add(new ThreeVRules("5", "2", "卖出看涨", new byte[]{C}, new int[]{0}, new String[]{"1"}));
        shiJianList.add(new ThreeVCeLveData("1", "近月合约"));
        shiJianList.add(new ThreeVCeLveData("2", "远月合约"));
    }

    /** Lists the market and volatility views that the policy's strategies use. */
    public void analysePanshiAndBodong() {
        // Index 0 is blank so that an id can index the title directly: id "3" gives 盘整.
        String[] panShi = {"", "大涨", "小涨", "盘整", "小跌", "大跌"};
        String[] boDong = {"", "波动上升", "波动下降"};
        panShiList.clear();
        boDongList.clear();
        for (ThreeVRules rule : rules) {
            // An id that is not a number, or that lies past these arrays, throws. The built-in
            // rules use 1 to 5 and 1 to 2.
            addOnce(panShiList, rule.panShiID, panShi[Integer.parseInt(rule.panShiID)]);
            addOnce(boDongList, rule.boDongID, boDong[Integer.parseInt(rule.boDongID)]);
        }
    }

    private static void addOnce(ArrayList<ThreeVCeLveData> list, String id, String title) {
        for (ThreeVCeLveData data : list) {
            // The first entry for an id wins, and a later rule with the same id adds nothing.
            if (data.mID.equals(id)) return;
        }
        list.add(new ThreeVCeLveData(id, title));
    }

    /** Market views that have a strategy with the chosen volatility view (all when none is chosen). */
    public ArrayList<ThreeVCeLveData> getTargetPanShiYuQi(ThreeVCeLveData boDong) {
        ArrayList<ThreeVCeLveData> list = new ArrayList<>();
        for (ThreeVCeLveData data : panShiList) {
            // With the built-in rules every market view has both volatility views, so choosing a
            // volatility view still keeps all five.
            if (boDong == null || findRule(data.mID, boDong.mID) != null) list.add(data);
        }
        return list;
    }

    /** Volatility views that have a strategy with the chosen market view (all when none is chosen). */
    public ArrayList<ThreeVCeLveData> getTargetBoDongYuQi(ThreeVCeLveData panShi) {
        ArrayList<ThreeVCeLveData> list = new ArrayList<>();
        for (ThreeVCeLveData data : boDongList) {
            if (panShi == null || findRule(panShi.mID, data.mID) != null) list.add(data);
        }
        return list;
    }

    public ArrayList<ThreeVCeLveData> getTargetShiJianJiaZhi() {
        return new ArrayList<>(shiJianList);
    }

    /** The time-value view a newly chosen underlying starts with: the near month. */
    public ThreeVCeLveData getCurrentTimeValueWithBiaoDi(PbCodeInfo biaoDi) {
        // Null when no underlying is given or the policy is not loaded. Otherwise it is the first
        // time-value entry, id "1".
        return biaoDi == null || shiJianList.isEmpty() ? null : shiJianList.get(0);
    }

    private ThreeVRules findRule(String panShiID, String boDongID) {
        for (ThreeVRules rule : rules) {
            if (rule.panShiID.equals(panShiID) && rule.boDongID.equals(boDongID)) return rule;
        }
        return null;
    }

    public ArrayList<ThreeVRules> get3VRulesWithCeLve(ThreeVCeLveData panShi, ThreeVCeLveData boDong, ThreeVCeLveData shiJian) {
        ArrayList<ThreeVRules> list = new ArrayList<>();
        // panShi and boDong must be non-null because their ids are read. The list holds at most
        // one rule.
        ThreeVRules rule = findRule(panShi.mID, boDong.mID);
        if (rule != null) list.add(rule);
        return list;
    }

    /** The expiry months (yyyymm) the time-value view picks: the nearest one, or the ones after it. */
    public ArrayList<String> getOptionStrikeDateWithTimeValue(ThreeVCeLveData shiJian, String id, String code, short market) {
        ArrayList<String> months = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(code, market);
        ArrayList<String> list = new ArrayList<>();
        // An underlying with no listed months gives an empty list.
        if (months.isEmpty()) return list;
        if ("1".equals(id)) {
            list.add(months.get(0));
        } else {
            // With three months, id "2" gives the second and third. With one month, min(1, 0)
            // keeps that single month, so both views return the same month.
            list.addAll(months.subList(Math.min(1, months.size() - 1), months.size()));
        }
        return list;
    }

    /**
     * Builds each strategy in each chosen month: every leg takes the option of its kind whose strike
     * is its offset away from the strike nearest the underlying's latest price; a strategy with a
     * leg whose strike is not listed is left out.
     */
    public ArrayList<ThreeVResult> filter3vResult(PbCodeInfo biaoDi, ArrayList<ThreeVRules> ruleList, ArrayList<String> months) {
        ArrayList<ThreeVResult> results = new ArrayList<>();
        PbStockRecord underlying = new PbStockRecord();
        // Nothing is built without quote data for the underlying.
        if (!PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(underlying, biaoDi.MarketID, biaoDi.ContractID, false)) {
            return results;
        }
        float price = PbViewTools.getPriceByFieldNo(5, underlying);
        // Both maps are fetched once per call and shared by every month and rule.
        TreeMap<Integer, ArrayList<PbStockRecord>> calls = PbHQDataManager.getInstance().getHQData_QQ().getOptionMap(biaoDi.ContractID, biaoDi.MarketID, 0, C, 0);
        TreeMap<Integer, ArrayList<PbStockRecord>> puts = PbHQDataManager.getInstance().getHQData_QQ().getOptionMap(biaoDi.ContractID, biaoDi.MarketID, 0, P, 0);
        for (String month : months) {
            for (ThreeVRules rule : ruleList) {
                ThreeVResult result = new ThreeVResult();
                result.optionTitle = month + " " + rule.mTitle;
                for (int i = 0; i < rule.cpList.length; i++) {
                    // the maps are keyed by expiry date (yyyymmdd); a month has one expiry
                    java.util.Map.Entry<Integer, ArrayList<PbStockRecord>> expiry = (rule.cpList[i] == C ? calls : puts).ceilingEntry(Integer.parseInt(month) * 100);
                    // month * 100 is below every yyyymmdd of that month, so ceilingEntry finds the
                    // first expiry on or after the month's start. A key whose /100 is a different
                    // month means this month has no chain of that kind.
                    ArrayList<PbStockRecord> chain = expiry == null || expiry.getKey() / 100 != Integer.parseInt(month) ? null : expiry.getValue();
                    // Breaking leaves this result with fewer legs than the rule has, so it is not
                    // added.
                    if (chain == null || chain.isEmpty()) break;
                    int atm = 0;
                    // Picks the nearest strike by absolute distance, and the strict < keeps the
                    // earlier entry on a tie. Example: a price of 2.62 over a chain listed 2.5,
                    // 2.6, 2.7 picks 2.6 at index 1.
                    for (int k = 1; k < chain.size(); k++) {
                        if (Math.abs(chain.get(k).OptionRecord.StrikePrice - price) < Math.abs(chain.get(atm).OptionRecord.StrikePrice - price)) atm = k;
                    }
                    // Offsets count places in the chain list. In that example the bull call
                    // spread's offset 1 takes index 2, strike 2.7, and the bear put spread's
                    // offset -1 takes index 0, strike 2.5.
                    int index = atm + rule.strikeSteps[i];
                    // a leg whose strike the chain lacks leaves the strategy unbuilt
                    if (index < 0 || index >= chain.size()) break;
                    result.optionList.add(chain.get(index));
                    // The side goes in at the same index as its option, so the two lists stay
                    // parallel.
                    result.mmlbList.add(rule.mmlbList[i]);
                }
                // Only complete strategies are kept. Results come month by month, with the rules
                // in their given order within each month.
                if (result.optionList.size() == rule.cpList.length) results.add(result);
            }
        }
        return results;
    }
}
