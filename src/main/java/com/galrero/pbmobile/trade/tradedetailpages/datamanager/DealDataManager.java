/*
 * Prepares deal records for display. updateDealListData reads the "data" array of the current
 * trade data's GetDRCJ map and adds to each record a contract name and a row height. It also adds
 * a price rounded to the market's decimals, a whole-number quantity, the deal time, and a
 * direction text with its color, all under the Keys names. The records are edited in place and the
 * same array is returned, or null when the map is missing or the array is empty. One instance is
 * shared through getInstance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DealDataManager {
    /**
     * volatile lets the double-checked lazy creation below hand a fully built instance to other
     * threads; the lock is taken only while the field is still null.
     */
    public static volatile DealDataManager instance;
    public static DealDataManager getInstance() {
        if (instance == null) {
            synchronized(DealDataManager.class) {
                if (instance == null) {
                    instance = new DealDataManager();
                }
            }
        }
        return instance;
    }

    public final PbTradeData getTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    public JSONArray updateDealListData() {
        OptionStockUtils.checkIfMainThread("updateDealListData called on main");
        HashMap drcjMap = getTradeData().GetDRCJ();
        if (drcjMap == null) {
            return null;
        }
        JSONArray message = (JSONArray) drcjMap.get("data");
        if (OptionStockUtils.isEmpty(message)) {
            return null;
        }
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) message) {
            StringBuffer sb = new StringBuffer();
            StringBuffer instUserCodeName = new StringBuffer();
            // The call fills sb with the market id and instUserCodeName with a name, and its
            // result is the market number used for the decimal lookup.
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObject, sb, instUserCodeName);
            String marketId = sb.toString();
            int decimalMarket = PbTradeDetailUtils.getMarketReservedDecimal(market, marketId);
            // Rows start at the single-line height and switch to WRAP_CONTENT whenever the name
            // below is split onto two lines.
            int blockHeight = R.dimen.pb_newtrade_singleline_list_height;
            // The name falls back from the looked-up name to field "64", then to field "63", then
            // to "", so the string calls below never see null.
            String contractNameValue = instUserCodeName.toString().trim();
            boolean isBlank = TextUtils.isEmpty(contractNameValue);
            if (isBlank) {
                contractNameValue = jsonObject.getAsString("64");
            }
            boolean isBlank2 =  TextUtils.isEmpty(contractNameValue);
            if (isBlank2) {
                String fallbackName = jsonObject.getAsString("63");
                contractNameValue = fallbackName == null ? "" : fallbackName;
            }

            int mIndex = contractNameValue.indexOf("-");
            if (mIndex != -1) {
                // Only the first hyphen starts a new line, e.g. "ABC-C-100" becomes "ABC" and
                // "-C-100" on two lines.
                contractNameValue = contractNameValue.replaceFirst("-", "\r\n-");
                blockHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // This test also runs after a hyphen split, so both rules can apply to one name; e.g.
            // "SR901C5000" becomes "SR901" and "C5000" on two lines, and a first "P" is split the
            // same way.
            boolean isSR = contractNameValue.startsWith("SR");
            if (isSR) {
                contractNameValue = contractNameValue.replaceFirst("C", "\r\nC").replaceFirst("P", "\r\nP");
                blockHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            jsonObject.put(Keys.CONTRACT_NAME, contractNameValue);
            jsonObject.put(Keys.LIST_HEIGHT, blockHeight);

            String priceValue = jsonObject.getAsString("114");
            priceValue = PbTradeDetailUtils.formatWithDigits(priceValue, decimalMarket);
            String dealQuantityValue = jsonObject.getAsString("113");
            dealQuantityValue = PbTradeDetailUtils.formatWithDigits(dealQuantityValue, 0);
            String dealTimeValue = jsonObject.getAsString("116");

            String tradeDirection = PbTradeDetailUtils.getTradeDirection(jsonObject);
            int tradeColor = PbTradeDetailUtils.getTradeDirectionColor(jsonObject);

            jsonObject.put(Keys.PRICE, priceValue);
            jsonObject.put(Keys.DEAL_QUANTITY, dealQuantityValue);
            jsonObject.put(Keys.DEAL_TIME, dealTimeValue);

            jsonObject.put(Keys.TRADE_DIRECTION, tradeDirection);
            jsonObject.put(Keys.TRADE_COLOR, tradeColor);
        }
        return message;
    }

    public interface Keys {
        String CONTRACT_NAME = "contractName";
        String LIST_HEIGHT = "listHeight";
        String PRICE = "price";
        String DEAL_QUANTITY = "dealQuantity";
        String DEAL_TIME = "dealTime";
        String TRADE_DIRECTION = "tradeDirection";
        String TRADE_COLOR = "tradeColor";
    }
}
