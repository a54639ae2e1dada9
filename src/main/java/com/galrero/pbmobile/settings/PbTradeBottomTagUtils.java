/*
 * Resolves the ordered list of bottom tabs for the trade screen and stores the order a user picks.
 * The configured list comes from global resource data, falling back to DEFAULT_BOTTOMS, and the
 * saved order comes from preferences; both are split on SEPARATOR. getBottomStrings prefers the
 * saved order only when it has the same count as the configured list and every saved name appears
 * in it. getTradeBottoms then turns each name into a BottomTag through bottomTagIds, dropping
 * names the map lacks, and saveRelocated writes an order back under the preference key
 * getSavedBottoms reads.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PbTradeBottomTagUtils {
    public static final String SEPARATOR = "|";
    public static final int VIEW_POSITION = 0;
    public static final int VIEW_CANCELLABLE = 1;
    public static final int VIEW_ENTRUST = 2;
    public static final int VIEW_DEALINGS = 3;
    public static final int VIEW_SELF = 4;
    public static final int VIEW_DETAIL = 5;
    public static final int VIEW_TREND = 6;

    public static final String DEFAULT_BOTTOMS = "持仓|可撤|成交|走势|自选|委托|明细";
    /**
     * Its keys are the seven labels in DEFAULT_BOTTOMS, so the default list maps without losing
     * any entry.
     */
    public static HashMap<String, Integer> bottomTagIds = new HashMap<>();

    static {
        bottomTagIds.put("持仓", VIEW_POSITION);
        bottomTagIds.put("可撤", VIEW_CANCELLABLE);
        bottomTagIds.put("成交", VIEW_DEALINGS);
        bottomTagIds.put("走势", VIEW_TREND);
        bottomTagIds.put("自选", VIEW_SELF);
        bottomTagIds.put("委托", VIEW_ENTRUST);
        bottomTagIds.put("明细", VIEW_DETAIL);
    }

    public static class BottomTag {

        public String name;
        public int tag;

        public BottomTag(String name, int tag) {

            this.name = name;
            this.tag = tag;
        }
    }

    public static String[] getSavedBottoms() {
        String bottoms = PbPreferenceEngine.getInstance().getString("MySettingConfig", "trade_future_bottoms", "");
        return splitBottoms(bottoms);
    }

    public static String[] getConfiguredBottoms() {
        String configBottoms = PbGlobalData.getInstance().getTradeBottomsFromRes();
        if (TextUtils.isEmpty(configBottoms)) {
            configBottoms = DEFAULT_BOTTOMS;
        }
        return splitBottoms(configBottoms);
    }

    public static String[] splitBottoms(String bottoms) {
        // The separator is escaped because split takes a regular expression, where a bare |
        // matches the empty string. Trailing empty entries are dropped, and an empty input yields
        // one empty entry.
        return bottoms.split("\\" + SEPARATOR);
    }

    public static ArrayList<String> getBottomStrings() {
        ArrayList<String> tabStr = new ArrayList<>();

        List<String> configBottoms = Arrays.asList(getConfiguredBottoms());

        List<String> savedBottoms = Arrays.asList(getSavedBottoms());
        // When nothing has been saved, the stored default is the empty string, which splits into a
        // single empty entry.
        PbLog.d("PbQuickTrade", " PbTradeBottomTagUtils get pref bottoms:" + savedBottoms.get(0));

        // Example: with nothing saved, one empty entry is set against seven configured names, so
        // the configured order is used; a saved seven-name reordering of the configured names is
        // used as it stands.
        if (savedBottoms.size() != configBottoms.size()) {
            tabStr.addAll(configBottoms);
        } else {
            if (configBottoms.containsAll(savedBottoms)) {
                tabStr.addAll(savedBottoms);
            } else {
                tabStr.addAll(configBottoms);
            }
        }
        return tabStr;
    }

    public static ArrayList<BottomTag> getTradeBottoms() {

        List<String> bottomStrings = getBottomStrings();
        ArrayList<BottomTag> bottoms = new ArrayList<>();
        if (bottomStrings == null || bottomStrings.size() == 0) {
            return bottoms;
        }

        for (String str : bottomStrings) {
            if (bottomTagIds.get(str) != null) {
                bottoms.add(new BottomTag(str, bottomTagIds.get(str)));
            }
        }

        return bottoms;
    }

    /**
     * Null or empty input writes nothing and leaves any earlier order in place. Names are joined
     * with SEPARATOR and no trailing one, so [持仓, 可撤] becomes 持仓|可撤.
     */
    public static void saveRelocated(List<String> bottoms) {
        if (bottoms == null || bottoms.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bottoms.size(); i++) {
            builder.append(bottoms.get(i));
            if (i != bottoms.size() - 1) {
                builder.append(SEPARATOR);
            }
        }
        PbLog.d("PbQuickTrade", " save bottom tag pref:" + builder.toString());

        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "trade_future_bottoms", builder.toString());

    }
}
