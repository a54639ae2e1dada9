/*
 * Prepares entrust records for display. updateEntrustData reads the "data" array of the current
 * trade data's GetDRWT map. Into each record it writes a name, direction and color, price, deal
 * and entrust quantities, time, extra text, state, two status flags and a type, all under the
 * Consts keys. It edits the records in place and returns the same array, or null when the trade
 * data, the map or the list is missing or empty. One shared instance comes from getInstance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class EntrustDataManager {
    /**
     * Lazy creation under a class lock, with volatile so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static volatile EntrustDataManager instance;

    public static EntrustDataManager getInstance() {
        if (instance == null) {
            synchronized (EntrustDataManager.class) {
                if (instance == null) {
                    instance = new EntrustDataManager();
                }
            }
        }
        return instance;
    }

    public final PbTradeData getTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * 为当日委托中的每条记录补充展示用字段：
     * 名称、买卖方向及颜色、价格、成交数量、委托数量、委托时间、附加信息、
     * 委托状态、是否成交、是否可撤以及委托类型
     */
    public JSONArray updateEntrustData() {
        PbTradeData tradeData = getTradeData();
        if (tradeData == null) {
            return null;
        }
        HashMap mEntrustData = tradeData.GetDRWT();
        if (mEntrustData == null) {
            return null;
        }
        JSONArray originList = (JSONArray) mEntrustData.get("data");
        if (PbTradeDetailUtils.isListEmpty(originList)) {
            return null;
        }
        for (JSONObject entrustItem : (Iterable<JSONObject>) (Iterable) originList) {
            // Null entries are left as they are, and the rest of the list is still processed.
            if (entrustItem == null) {
                continue;
            }
            StringBuffer sb = new StringBuffer();
            StringBuffer nameBuffer = new StringBuffer();
            int marketInfo = PbTradeDetailUtils.getMarketInfoFromTradeInfo(entrustItem, sb, nameBuffer);
            String marketId = sb.toString();
            String instUserCodeName = nameBuffer.toString().trim();
            // Same fallback chain as the deal list: looked-up name, field "64", field "63", then
            // "", so the name is never null below.
            if (TextUtils.isEmpty(instUserCodeName)) {
                instUserCodeName = entrustItem.getAsString("64");
            }
            if (TextUtils.isEmpty(instUserCodeName)) {
                String fallbackName = entrustItem.getAsString("63");
                instUserCodeName = fallbackName == null ? "" : fallbackName;
            }
            // The type defaults to FUTURE. A hyphen marks OPTION and a name starting with "SR"
            // marks OPTION_SUGUAR; because of the else, a name with a hyphen is never also split
            // at C or P.
            String entrustType = Consts.FUTURE;
            int mIndex = instUserCodeName.indexOf("-");
            if (mIndex != -1) {
                instUserCodeName = instUserCodeName.replaceFirst("-", "\r\n-");
                entrustType = Consts.OPTION;
            } else {
                boolean isSR = instUserCodeName.startsWith("SR");
                if (isSR) {
                    // e.g. "SR901C5000" is stored as "SR901" and "C5000" on two lines, with type
                    // OPTION_SUGUAR.
                    instUserCodeName = instUserCodeName.replaceFirst("C", "\r\nC").replaceFirst("P", "\r\nP");
                    entrustType = Consts.OPTION_SUGUAR;
                }
            }
            // The price uses the market's reserved decimals, while both quantities are rounded to
            // whole numbers.
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketInfo, marketId);
            String priceValue = PbTradeDetailUtils.getPrice(entrustItem, decimal);
            String cjsl = entrustItem.getAsString("113");
            cjsl = PbTradeDetailUtils.formatWithDigits(cjsl, 0);
            String wtsl = entrustItem.getAsString("130");
            wtsl = PbTradeDetailUtils.formatWithDigits(wtsl, 0);
            String wtrq = entrustItem.getAsString("159");
            String extra = entrustItem.getAsString("163");

            StringBuilder tradeDirection = new StringBuilder();
            // The direction text is written into the builder, and the color is the return value;
            // the builder object itself, not a String, is what gets stored.
            int directionColor = PbTradeDetailUtils.getTradeDirection(entrustItem, tradeDirection);
            String entrustState = entrustItem.getAsString("156");
            // CANCELLABLE is stored as a Boolean, taken from isTradeSucceed applied to the raw
            // state in field "156".
            boolean cancellable = PbDataTools.isTradeSucceed(entrustState);
            boolean isCancelStatusEnable = PbDataTools.isCDStatusEnabled(entrustState);

            entrustItem.put(Consts.ENTRUSTNAME, instUserCodeName);
            entrustItem.put(Consts.TRADEDIRECTION, tradeDirection);
            entrustItem.put(Consts.TRADEDIRECTIONCOLOR, directionColor);
            entrustItem.put(Consts.PRICE, priceValue);
            entrustItem.put(Consts.DEALQUANTITY, cjsl);
            entrustItem.put(Consts.ENTRUSTQUANTITY, wtsl);
            entrustItem.put(Consts.ENTRUSTTIME, wtrq);
            entrustItem.put(Consts.EXTRA, extra);
            entrustItem.put(Consts.ENTRUSTSTATE, entrustState);
            entrustItem.put(Consts.CANCELLABLE, cancellable);
            entrustItem.put(Consts.ISCDSTATUSENABLE, isCancelStatusEnable ? "true" : "false");
            entrustItem.put(Consts.ENTRUSTTYPE, entrustType);
        }
        return originList;
    }

    /**
     * The JSON keys written into each record, plus the three values entrustType can take.
     */
    public interface Consts {
        String OPTION = "option";
        String OPTION_SUGUAR = "option_sugar";
        String FUTURE = "future";
        String ENTRUSTNAME = "entrustName";
        String TRADEDIRECTION = "tradeDirection";
        String TRADEDIRECTIONCOLOR = "tradeDirectionColor";
        String PRICE = "price";
        String DEALQUANTITY = "dealQuantity";
        String ENTRUSTQUANTITY = "entrustQuantity";
        String ENTRUSTTIME = "entrustTime";
        String EXTRA = "extra";
        String ENTRUSTSTATE = "entrustState";
        String CANCELLABLE = "cancellable";
        String ISCDSTATUSENABLE = "isCancelStatusEnable"; // 是否可撤，以字符串 "true"/"false" 保存
        String ENTRUSTTYPE = "entrustType";
    }
}
