/*
 * Every callback receives the same decoded message fields: JSON data, module id, reserved id,
 * function number, size, request number and error number. The module status callback also gets the
 * Bundle, and the catch-all callback gets the raw Message. Only onPreProcessMsg returns a value,
 * and that value decides whether later listeners see the message.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * Receives the module messages that TradeDetailHandler dispatches, one callback per message kind.
 */
public interface OnHandlerMsgListener {
    /** Returns false to stop the dispatch of this message to the later listeners. */
    boolean onPreProcessMsg(JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onDataAllReturn(JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onDataRepReturn(JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onDataPush(JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onDataTimeOut(JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);

    void onOtherMsgReceived(Message msg, JSONObject jData, int moduleID, int reservId, int functionNO, int size, int requestNO, int errorNo);
}
