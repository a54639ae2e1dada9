/*
 * Receives the platform's data callbacks, turns each JSON text payload into a JSONObject and hands
 * the call on to the PbUIManager given at construction. Each of the five callbacks maps to the
 * notify method of the same meaning on that manager, with the same arguments except that the
 * string becomes a parsed object. The timeout callback carries no payload and forwards only IDs.
 * Every callback returns true whether or not parsing worked.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.platform.data.PbUICallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 将底层回调的数据解析为JSON后转交给PbUIManager处理
 */
public class PbMsgController implements PbUICallbackInterface {

    /**
     * Receives every forwarded call; it is set once by the constructor and is not checked for null
     * before use.
     */
    public PbUIManager uiManager;

    public PbMsgController(PbUIManager manager) {
        this.uiManager = manager;
    }


    @Override
    public boolean DataAllReturn(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo, long nErrorNo, int nErrorPos, int iJsonDataLen, String pJsonData) {
        // Null or empty text skips parsing and forwards a null jData. Any exception while parsing
        // or casting is printed and also leaves jData null, so the manager is still notified. A
        // top-level JSON array is one such case, because it is not a JSONObject.
        JSONObject jData = null;
        if (pJsonData != null && !pJsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(pJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataAllReturn(ModulID, ResultID, OwnerID, RecverID, RequestNO, FunctionNo, nErrorNo, nErrorPos, iJsonDataLen, jData);
        return true;
    }

    @Override
    public boolean DataRepReturn(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo, int TotalFrame, int CurFrame, int iJsonDataLen, String pJsonData) {
        // Same parse-or-null handling as DataAllReturn; the frame counters pass through unchanged.
        JSONObject jData = null;
        if (pJsonData != null && !pJsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(pJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataRepReturn(ModulID, ResultID, OwnerID, RecverID, RequestNO, FunctionNo, TotalFrame, CurFrame, iJsonDataLen, jData);
        return true;
    }

    @Override
    public boolean DataPush(int ModulID, int ResultID, int FunctionNo, int iJsonDataLen, String pJsonData) {
        // Push data has no owner, receiver or request number, so only the module, result and
        // function IDs travel with the payload.
        JSONObject jData = null;
        if (pJsonData != null && !pJsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(pJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyDataPush(ModulID, ResultID, FunctionNo, iJsonDataLen, jData);


        return true;
    }

    @Override
    public boolean DataTimeOut(int ModulID, int ResultID, int OwnerID, int RecverID, int RequestNO, int FunctionNo) {
        uiManager.notifyDataTimeOut(ModulID, ResultID, OwnerID, RecverID, RequestNO, FunctionNo);
        return true;
    }

    @Override
    public boolean ModulCurStatus(int ModulID, int ResultID, int iStatus, int iJsonDataLen, String pJsonData) {
        // Same parse rule again; iStatus is forwarded as is.
        JSONObject jData = null;
        if (pJsonData != null && !pJsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(pJsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiManager.notifyModulCurStatus(ModulID, ResultID, iStatus, iJsonDataLen, jData);
        return true;
    }
}
