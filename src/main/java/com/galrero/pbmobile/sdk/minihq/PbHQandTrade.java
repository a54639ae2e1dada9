/*
 * Exposes quote and trade data to JavaScript and pushes live quote and history results to one
 * listener. The synchronous getters read from the quote, trade and local data singletons and
 * return JSON strings or numbers. Request methods go to the HQ service module, which the
 * constructor looks up by name. Replies arrive as Messages on the DataHandler only between
 * onResume, which registers it with the mini-quote UI listener, and onPause, which removes it. The
 * handler then calls back into this object, which forwards each result to dataReceivedListener if
 * one is set.
 */
package com.galrero.pbmobile.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

final public class PbHQandTrade implements PbMiniHqInterface,OnDataRespond {

    public int uiModuleId;
    public int moduleId;
    /**
     * reserveId and moduleId are passed with every HQ request; moduleId is 0 unless a caller sets
     * it.
     */
    public int reserveId = PbUIPageDef.MINI_HQ;
    public PbHQService hqService;
    public PbMiniHqInterface.OnDataReceived dataReceivedListener;

    /**
     * getNameTable doubles this value before its first call, so the smallest buffer it tries is
     * 6000 bytes.
     */
    final public int initialBufferSize = 3000;

    public PbHQandTrade() {
        // dataHandler is assigned here, before any onResume can register it; a Handler built with
        // no Looper argument binds to the looper of the constructing thread.
        dataHandler = new DataHandler(this);
        // The module query returns null when no module named PbModuleHQ is registered, and
        // hqService then holds null.
        hqService = (PbHQService) getModuleObject("PbModuleHQ");
        uiModuleId = PbUIPageDef.MINI_HQ;
    }

    public static class DataHandler extends Handler {

        public OnDataRespond responder;

        public DataHandler(OnDataRespond responder) {
            this.responder = responder;
        }

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            //requestNO是行情服务上的请求序列号，主要用于发送和接收进行校验
            int requestNO = data.getInt("requestNO");
            //行情服务上的模块ID，可以唯一确定某个模块
            int moduleId = data.getInt("moduleId");
            //行情服务上的reserveId，目前是CID
            int reservId = data.getInt("reservId");
            //行情服务上的回调的函数编号
            int functionNO = data.getInt("functionNO");
            //回调的包长度，一般不使用
            int size = data.getInt("size");
            //回调内容
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            if (jData == null) {
                return;
            }
            String jDataErrorCode = jData.getAsString("1");
            int errorCode = PbSTD.StringToInt(jDataErrorCode);

            // Replies for module 90002 are dropped unless their reservId equals the current trade
            // connection id.
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                // Type 1000 with function 13 is a history reply and is tagged with functionId
                // 500002; type 1002 from module 90000 is a quote push and is tagged with 500001.
                // Every other combination is ignored.
                case 1000: {
                    if (functionNO == 13) {
                        //行情服务回调主要使用jData
                        jData.put("functionId", 500002);
                        responder.onHistoryDataPush(jData.toJSONString());
                    }
                }
                break;
                case 1002: {
                    switch (moduleId) {
                        case 90000:
                            jData.put("functionId", 500001);
                            responder.onHQDataPush(jData.toString());
                            break;
                    }
                }
                break;
            }

        }
    }

    public DataHandler dataHandler ;


    @JavascriptInterface
    @Override
    public String getHQDetail(String market, String code) {
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(code)) {
            return "";
        }

        try {
            // A non-numeric market throws NumberFormatException, and a missing name-table item
            // throws when its fields are read; both are caught and the method returns "".
            short shMarket = Short.valueOf(market);
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(shMarket, code);
            PbStockRecord stockRecord = new PbStockRecord();
            {
                boolean bSelfStockEnable = false;
                // stockRecord is filled in place; only its market id and code are used, and the
                // other fields come from the name-table item.
                PbHQDataManager.getInstance().getHQData(stockRecord, shMarket, code, bSelfStockEnable);
            }
            JSONObject object = new JSONObject();
            object.put("marketId",stockRecord.MarketID);
            object.put("extCode",stockRecord.MarketCode);
            object.put("name",item.ContractName);
            object.put("code",item.ContractID);
            object.put("priceRate",item.PriceRate);
            object.put("priceDecimal",item.PriceDecimal);
            object.put("multiplier",item.Multiplier);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public int getHQPriceDecimal(String market, String code) {

        return PbLocalDataAccess.getInstance().getHQPriceDecimal(code,market);
    }

    @JavascriptInterface
    @Override
    public String getHQZLHY(int marketId) {

        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(marketId);
    }

    @JavascriptInterface
    @Override
    public String getTradeHoldStock(int currentCid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(currentCid).GetHoldStock().toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeMoney(int currentCid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(currentCid).GetMoney().toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeCurrentConnectionCID() {
        // 登录的交易服务器ID
        int tradeCID = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        JSONObject object = new JSONObject();
        object.put("TradeKey_Login_CID",tradeCID);
        // The login CID is always present; the server and account fields are added only when a
        // current user exists.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            object.put("TradeKey_Server_IP",user.getTradeServerIP());
            object.put("TradeKey_Server_Name",user.getTradeServerName());
            object.put("TradeKey_Login_Account",user.getAccount());
            object.put("TradeKey_login_Account_Type",user.getAccountType());
            object.put("TradeKey_Login_Type",user.getLoginType());
        }
        return object.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getSelfStock(int defSelMarketID) {
        return PbLocalDataAccess.getInstance().getSelfStock(defSelMarketID);
    }



    /**
     *
     * @param objectAttribute 模块属性字符串 模块名称或者模块ID
     * @return 查询到的模块对象，没有查询到则为null
     */
    public static Object getModuleObject(String objectAttribute) {

        PbModuleObject queryModuleObject = new PbModuleObject();
        // queryModule fills in the holder object, and its mModuleObj is returned as the result.
        PbPlatMainController.getInstance().queryModule(objectAttribute, 0, queryModuleObject);
        return queryModuleObject.mModuleObj;
    }

    public void onResume() {
        PbUIListener listener = PbUIManager.getInstance().getUIListener(uiModuleId);
        if (listener == null) {
            return;
        }
        // registerTop runs before the handler is attached; if no listener exists for the module,
        // neither step happens.
        PbUIManager.getInstance().registerTop(uiModuleId);
        listener.regHandler(dataHandler);
    }

    public void onPause() {
        PbUIListener listener = PbUIManager.getInstance().getUIListener(uiModuleId);
        if (listener == null) {
            return;
        }
        // Detaches the handler that onResume registered.
        listener.unRegHandler();
    }

    @JavascriptInterface
    @Override
    public int hqQueryHistory(int mUsPriceDecimal, String strContractID, int xlength, String xPeriod) {
            // The cast narrows the decimal count to short, the type HQQueryHistory takes.
            return hqService.HQQueryHistory(moduleId, reserveId,  (short) mUsPriceDecimal, strContractID, xlength, xPeriod);
    }

    @JavascriptInterface
    @Override
    public void hqSubscribe(int mUsPriceDecimal, String strContractID) {
        hqService.HQSubscribe(moduleId, reserveId, mUsPriceDecimal, strContractID);
    }
    @JavascriptInterface
    @Override
    public String getNameTable(int market) {
        String data;
        int bufSize = initialBufferSize;
        while (true) {
            bufSize *= 2;
            // Buffers of 6000, 12000, 24000 bytes and so on are tried until the service returns
            // any code other than -1002; on any other code, including other errors, the buffer is
            // converted as it stands.
            byte[] jbData = new byte[bufSize];
            int errCode = hqService.HQGetNameTable(jbData, bufSize, (short) market);
            // -1002：缓冲区不足，加倍后重试
            if (errCode != -1002) {
                data = bytesToString(jbData);
                break;
            }
        }
        return data;
    }

    public static String bytesToString(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return "";
        }
        String data;
        int idx = buffer.length - 1;
        // Trailing NUL bytes are trimmed: for {'a','b',0,0}, idx stops at 1 and the result is
        // "ab", decoded with the platform default charset.
        while (idx >= 0 && buffer[idx] == '\0') {
            idx--;
        }
        // An all-NUL buffer leaves idx at -1, which is reset to 0, so the String constructor gets
        // a length of 1.
        if (idx < 0) {
            idx = 0;
        }
        data = new String(buffer, 0, idx + 1);
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    public void setOnDataReceivedListener(OnDataReceived dataReceivedListener) {
        this.dataReceivedListener= dataReceivedListener;

    }

    @Override
    public void onHQDataPush(String data) {
        // Pushes that arrive while no listener is set are discarded.
        if (dataReceivedListener == null) {
            return;
        }
        dataReceivedListener.onHQDataPush(data);
    }

    @Override
    public void onHistoryDataPush(String data) {

        if (dataReceivedListener == null) {
            return;
        }
        dataReceivedListener.onHistoryDataPush(data);
    }
}
