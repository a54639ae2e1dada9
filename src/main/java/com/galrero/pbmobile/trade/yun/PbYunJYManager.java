/*
 * Keeps the user's cloud-trade conditional orders as two JSON lists, one filled by queries with
 * tag 1 and one by queries with tag 2, and answers lookups against them. queryYunConditions asks
 * PbBindAccountManager for the orders, stores the result in the list chosen by tag and then posts
 * message 5001 to the shared static handler. The two matching methods scan the tag 2 list, parse
 * each entry's conditionValue JSON and compare the contract of its first AttachObject with the
 * requested position. Callers reach one lazily created instance through getInstance.
 */
package com.galrero.pbmobile.trade.yun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbYunJYManager {
    public static final String TAG = "PbYunJYManager";

    public static PbYunJYManager instance = null;
    /**
     * Static and shared by all callers; getInstance replaces it only with a non-null handler,
     * while setUIHandler may also set it to null, after which messages are dropped.
     */
    public static Handler handler = null;
    /**
     * Read once in the constructor; an empty value stops queries and makes isCloudTradeSupport
     * return false.
     */
    public String cloudTradeUrl = "";
    public Context context = null;

    /**
     * Query results replace these lists whole rather than adding to them, and they start empty so
     * both counts read 0 before the first query.
     */
    public JSONArray zszyList = new JSONArray();
    public JSONArray tjdList = new JSONArray();

    public PbYunJYManager(){
        cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        context = PbMobileApplication.getInstance().getApplicationContext();
    }

    public static synchronized PbYunJYManager getInstance(Handler inHandler) {
        if (instance == null) {
            instance = new PbYunJYManager();
        }
        if(inHandler!=null){
            handler = inHandler;
        }
        return instance;
    }

    public synchronized void setUIHandler(Handler inHandler){
        handler = inHandler;
    }

    /**
     * 发送Handler消息
     */
    public final void sendHandlerMessage(int id, int oid, JSONObject jsonObj, int date){
        // With no handler the message is lost; the Bundle carries oid as functionNO and jsonObj as
        // jData only when it is non-null, and the last argument travels in arg1.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = id;
            msg.arg1 = date;
            Bundle bd = new Bundle();
            bd.putInt("functionNO", oid);
            if(jsonObj != null) {
                bd.putSerializable("jData", jsonObj);
            }
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    public void queryYunConditions(int tag){
        PbLog.d("==>","查询云条件单..");
        if(cloudTradeUrl.isEmpty()){
            return;
        }


        // Parsed on each call; the resulting int is sent as functionNO in the reply message.
        int func_id = PbSTD.StringToInt("1005");
        // Tag 1 queries status "1"; any other tag, including 2, queries status "2".
        String status = tag == 1 ? "1" : "2";

        PbLog.d("==> request yun trade");
        PbBindAccountManager.getInstance().queryUnDoneZSZY(new PbBindAccountManager.OnQueryInterface() {

            @Override
            public void onQueryOver(List<Object> data) {
                // Tag 1 results replace tjdList; tag 2 results replace zszyList and are also set
                // on the current trade data; any other tag stores nothing but still posts the
                // message.
                if(tag == 1){
                    tjdList = (JSONArray) data;
                } else if(tag == 2){
                    zszyList= (JSONArray) data;

                    PbTradeData tradeData =  PbJYDataManager.getInstance().getCurrentTradeData();
                    if(tradeData!=null){
                        tradeData.mZSZYArray = zszyList;
                    }
                }

                // The reply has what 5001 and arg1 equal to tag, so the receiver can tell which
                // list changed, e.g. tag 2 gives arg1 2.
                PbYunJYManager.this.sendHandlerMessage(5001,  func_id, null, tag);
            }

            @Override
            public void onQueryError(Throwable cause) {
                // Errors are only logged and no message is posted, so both lists keep their
                // previous contents.
                if(cause.getMessage()!= null){
                    PbLog.e(cause.getMessage());
                }
            }
        }, status);
    }

    public int getYunTradeZszyNum(){
        if(zszyList == null){
            return 0;
        }
        JSONArray array = zszyList;
        return array.size();
    }

    public int getYunTradeTjdNum(){
        if(tjdList == null){
            return 0;
        }
        return tjdList.size();
    }


    /**
     * 获取 合约对应的条件单列表
     */
    public JSONArray getYunTradeZSZYJArrayWithCC(String marketCode,String contractCode, String openOrClose, String buySell ){
        // Returns null only when zszyList is null; otherwise returns an array, possibly empty, of
        // the matching entries, which are the same objects held in zszyList.
        JSONArray array = new JSONArray();
        if(zszyList == null){
            return null;
        }

        int length = zszyList.size();

        for (int i = 0; i < length; i++) {
            JSONObject condition1 = (JSONObject) zszyList.get(i);

            //数据过滤
            if(condition1 == null){
                continue;
            }
            String conditionValue = condition1.getAsString("conditionValue");
            JSONObject conditionJson = null;
            if(conditionValue != null && !conditionValue.isEmpty()){
                // A conditionValue that fails to parse or is not a JSON object ends up in the
                // catch, and the entry is then skipped.
                try {
                    conditionJson = (JSONObject) JSONValue.parse(conditionValue);
                } catch (Exception e) {
                    conditionJson = null;
                }
            }

            JSONArray attachArray = null;
            if(conditionJson != null){
                attachArray = (JSONArray) conditionJson.get("AttachObject");
            }

            if(attachArray == null || attachArray.isEmpty()){
                continue;
            }

            // Only the first attached object is compared.
            JSONObject attachObject = (JSONObject) attachArray.get(0);
            if(attachObject == null){
                continue;
            }

            JSONObject contract = (JSONObject) attachObject.get("Contract");
            String marketCode1 = "";
            String contractCode1 = "";
            if(contract!=null){
                marketCode1 = contract.getAsString("ExchangeCode");
                contractCode1 = contract.getAsString("ContractCode");
            }
            String openOrClose1 = attachObject.getAsString("Direction");
            attachObject.getAsString("TodayFlag");

            // Null fields never match and buySell plays no part; e.g. an entry with ExchangeCode
            // "A", ContractCode "B" and Direction "0" matches only the arguments "A", "B", "0".
            if(marketCode1 != null && marketCode1.equals(marketCode) && contractCode1 != null && contractCode1.equals(contractCode) && openOrClose1 != null && openOrClose1.equals(openOrClose) ){
                array.add(condition1);
            }
        }

        return array;
    }

    /**
     * 获取对应持仓对象的止损止盈（只适用于期权持仓的止损止盈）
     */
    public JSONArray getOptionPositionZSZY(JSONObject pos){

        // Any of the first three values being empty returns null before the scan.
        String contractCode = pos.getAsString("63");
        String marketCode = pos.getAsString("54");
        String openOrClose = pos.getAsString("112");
        String buySell = pos.getAsString("125");

        if(TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(contractCode) || TextUtils.isEmpty(openOrClose)){
            return null;
        }

        // A missing value becomes "", which matches only an entry whose CoveredOption is also "";
        // an entry with no CoveredOption never matches.
        if(buySell == null){
            buySell = "";
        }

        if(zszyList == null){
            return null;
        }

        int length = zszyList.size();

        JSONArray array = new JSONArray();
        for (int i = 0; i < length; i++) {
            JSONObject condition1 = (JSONObject) zszyList.get(i);

            //数据过滤
            if(condition1 == null){
                continue;
            }
            String conditionValue = condition1.getAsString("conditionValue");
            JSONObject conditionJson = null;
            if(conditionValue != null && !conditionValue.isEmpty()){
                try {
                    conditionJson = (JSONObject) JSONValue.parse(conditionValue);
                } catch (Exception e) {
                    conditionJson = null;
                }
            }

            JSONArray attachArray = null;
            if(conditionJson != null){
                attachArray = (JSONArray) conditionJson.get("AttachObject");
            }

            if(attachArray == null || attachArray.isEmpty()){
                continue;
            }

            JSONObject attachObject = (JSONObject) attachArray.get(0);
            if(attachObject == null){
                continue;
            }

            JSONObject contract = (JSONObject) attachObject.get("Contract");
            String marketCode1 = "";
            String contractCode1 = "";
            if(contract!=null){
                marketCode1 = contract.getAsString("ExchangeCode");
                contractCode1 = contract.getAsString("ContractCode");
            }
            String openOrClose1 = attachObject.getAsString("Direction");
            String buySell1 = attachObject.getAsString("CoveredOption");

            // Besides contract and direction, CoveredOption must also equal buySell here, unlike
            // in getYunTradeZSZYJArrayWithCC.
            if(marketCode.equals(marketCode1) && contractCode.equals(contractCode1) && openOrClose.equals(openOrClose1) && buySell.equals(buySell1) ){
                array.add(condition1);
            }
        }
        return array;
    }


    public boolean isCloudTradeSupport(){
        return !TextUtils.isEmpty(cloudTradeUrl);
    }
}
