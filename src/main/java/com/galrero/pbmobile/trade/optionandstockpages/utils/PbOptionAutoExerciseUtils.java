/*
 * Maps automatic exercise setting indices and keys to display names. The two option markets and
 * the call/put kinds are fixed parallel arrays indexed alike. Strategy names come from the current
 * account's exercise config, looked up by the account's JYGT on every call. Nothing is cached, so
 * switching accounts changes the names at once.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Names and codes of the automatic option exercise settings: the option markets, the option kinds,
 * the setting scopes and the broker's exercise strategies (XQConfig "xqcl" of the account's
 * counter type).
 */
public final class PbOptionAutoExerciseUtils {
    /**
     * Index 0 is Shanghai and 1 is Shenzhen in both market arrays. getMarketCode and getMarketName
     * rely on the arrays staying aligned.
     */
    public static final String[] sMarketCodes = {"SHQQ-A", "SZQQ-A"};
    public static final String[] sMarketNames = {"上海股票期权", "深圳股票期权"};
    /**
     * "C" and "P" share their indices with the names in sOptionTypeNames.
     */
    public static final String[] sOptionTypes = {"C", "P"};
    public static final String[] sOptionTypeNames = {"认购", "认沽"};

    /** The counter type (1 to 4) of the account's JYGT value. */
    public static int getJygtByPPFType(String jygt) {
        // Only parses the value as an integer. It checks no range.
        return PbSTD.StringToInt(jygt);
    }

    public static String getMarketCode(int index) {
        // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException, as in getMarketName.
        return sMarketCodes[index];
    }

    public static String getMarketName(int index) {
        return sMarketNames[index];
    }

    public static ArrayList<String> getMarketNames() {
        // Returns a fresh list on each call, so callers may change it without touching the array.
        return new ArrayList<>(Arrays.asList(sMarketNames));
    }

    public static ArrayList<String> getOptionTypeNames() {
        return new ArrayList<>(Arrays.asList(sOptionTypeNames));
    }

    /** "上海" or "深圳" for an underlying's quote market. */
    public static String getTargetMarketName(short marketId) {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(marketId, (short) 0);
        // Only a trade market beginning with SZ counts as Shenzhen. Null or anything else falls
        // back to Shanghai.
        return tradeMarket != null && tradeMarket.startsWith("SZ") ? "深圳" : "上海";
    }

    /** What a setting applies to: 0 a whole market, 1 one option kind of it, 3 one underlying, 4 one contract. */
    public static String getStrategyScopeName(int priority) {
        switch (priority) {
            case 0: return "全部合约";
            case 1: return "合约类型";
            case 3: return "标的证券";
            case 4: return "期权合约";
            // Priority 2 and any other value have no name and give an empty string.
            default: return "";
        }
    }

    /** Name of an exercise strategy of the account's counter type, by its key. */
    public static String getStrategyName(String type) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The config is keyed by the account's mJYGT. No account or no config gives an empty name.
        HashMap config = tradeData == null ? null : PbGlobalData.getInstance().getXQConfigByType(tradeData.mJYGT);
        JSONArray strategies = config == null ? null : (JSONArray) config.get("xqcl");
        if (strategies != null && type != null) {
            for (Object o : strategies) {
                // Keys are compared as strings, so a numeric key 2 matches the type "2".
                if (type.equals(String.valueOf(((JSONObject) o).get("key")))) {
                    return String.valueOf(((JSONObject) o).get("name"));
                }
            }
        }
        return "";
    }

    /** The words before the strategy value: the strategy's name. */
    public static String getPrefixByStrategy(int type) {
        return getStrategyName(String.valueOf(type));
    }

    /** Whether the strategy value is a percentage (a ratio strategy) rather than an amount in yuan. */
    public static boolean isStrategyPercent(int type) {
        String name = getStrategyName(String.valueOf(type));
        // An unknown strategy has an empty name and so counts as an amount.
        return name.contains("比例") || name.contains("%");
    }
}
