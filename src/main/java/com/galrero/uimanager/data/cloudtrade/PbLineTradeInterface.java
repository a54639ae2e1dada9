/*
 * Converts line-trade orders to and from cloud condition orders. requestYunTJDWithCID packs the
 * trade fields into a JSON condition string and hands it to PbBindAccountManager to create or
 * revise. parseLineTrades reads that condition back from the cloud list into PbLineTradeModel
 * objects. The keys written by the first must match the keys read by the second.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.text.TextUtils;

import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 画线下单与云端条件单之间的转换：条件内容(conditionValue)是画线下单各字段的 JSON。
 */
public class PbLineTradeInterface {

    /** 新建(knzmc 为空)或修改画线下单，绑定账号取 cid 对应的绑定 */
    public static void requestYunTJDWithCID(int cid, String tjdName, String contractName, String tradeMarket,
                                            String tradeCode, String direction, String kpbz, int volume,
                                            String operator, String value, String limitPriceType, String limitPrice,
                                            int limitPriceOffset, int timeCondition, String oldStatus, String knzmc,
                                            TJDRequestCallback callback) {
        // These keys are the same ones parseLineTrades reads back; renaming one here without
        // renaming it there breaks the round trip.
        JSONObject condition = new JSONObject();
        condition.put("tradeMarket", tradeMarket);
        condition.put("tradeCode", tradeCode);
        condition.put("direction", direction);
        condition.put("kpbz", kpbz);
        condition.put("volume", volume);
        condition.put("operator", operator);
        condition.put("value", value);
        condition.put("limitPriceType", limitPriceType);
        condition.put("limitPrice", limitPrice);
        condition.put("limitPriceOffset", limitPriceOffset);
        condition.put("timeCondition", timeCondition);
        // The binding id is resolved before branching because both the new and the revised order
        // carry it.
        String bindId = PbBindAccountManager.getInstance().getBindIdByCID(cid);
        // An empty or null knzmc means there is no existing order to revise, so a new order is
        // posted instead.
        if (TextUtils.isEmpty(knzmc)) {
            PbBindAccountManager.getInstance().postNewLineTrade(condition.toJSONString(), tjdName, bindId, contractName, "", callback);
        } else {
            // 修改参数依次落在 conditionValue、contractName(条件单名)、bindID、name(合约名)、status 上
            PbBindAccountManager.getInstance().putReviseLineTrade(condition.toJSONString(), tjdName, bindId, contractName,
                    oldStatus, knzmc, callback);
        }
    }

    /** 云端条件单列表中合约为 code 的画线下单 */
    public static List<PbLineTradeModel> parseLineTrades(String code, JSONArray list) {
        List<PbLineTradeModel> result = new ArrayList<>();
        for (Object item : list) {
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject obj = (JSONObject) item;
            Object value = obj.get("conditionValue");
            // conditionValue may arrive either as a JSON object or as a string of JSON; a string
            // is parsed into an object first.
            JSONObject condition = value instanceof JSONObject ? (JSONObject) value
                    : (value == null ? null : (JSONObject) JSONValue.parse(value.toString()));
            // A null code keeps every entry; otherwise only entries whose condition tradeCode
            // equals code are kept, and entries with no condition are always skipped.
            if (condition == null || (code != null && !code.equals(condition.getAsString("tradeCode")))) {
                continue;
            }
            PbLineTradeModel model = new PbLineTradeModel();
            model.id = str(obj.getAsString("id"));
            // On the cloud entry, contractName holds the order's own name and name holds the
            // contract name, the reverse of the model's field names; this matches how
            // requestYunTJDWithCID sends them.
            model.tjdName = str(obj.getAsString("contractName"));
            model.contractName = str(obj.getAsString("name"));
            model.status = str(obj.getAsString("status"));
            model.tradeMarket = str(condition.getAsString("tradeMarket"));
            model.tradeCode = str(condition.getAsString("tradeCode"));
            model.direction = str(condition.getAsString("direction"));
            model.kpbz = str(condition.getAsString("kpbz"));
            // Numeric fields go through num, so a stored value of 3, 3.0 or "3" all give 3, and a
            // missing value gives 0.
            model.volume = num(condition.get("volume"));
            model.operator = str(condition.getAsString("operator"));
            model.value = str(condition.getAsString("value"));
            model.limitPriceType = str(condition.getAsString("limitPriceType"));
            model.limitPrice = str(condition.getAsString("limitPrice"));
            model.limitPriceOffset = num(condition.get("limitPriceOffset"));
            model.timeCondition = num(condition.get("timeCondition"));
            result.add(model);
        }
        return result;
    }

    /**
     * Turns a missing JSON field into an empty string so that model fields are never null.
     */
    public static String str(String s) {
        return s == null ? "" : s;
    }

    public static int num(Object o) {
        try {
            // Parses as a double and then truncates toward zero, so "2.9" gives 2, "-2.9" gives -2
            // and "1e12" saturates to Integer.MAX_VALUE; text that is not a number gives 0.
            return o == null ? 0 : (int) Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
