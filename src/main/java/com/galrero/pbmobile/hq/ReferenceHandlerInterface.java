/*
 * Declares the callbacks a handler listener implements; each data call carries module, request and
 * function numbers, an error code, one more int and a JSON body.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

/**
 * Listener of a ReferencePbHandler: every message first goes to onOriginalMsg, then the data
 * codes are unpacked into the typed callbacks and any other code goes to onOtherMessage.
 */
public interface ReferenceHandlerInterface {

    void onOriginalMsg(Message msg);

    void onOtherMessage(int what, Bundle bundle);

    void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    /**
     * Takes the same arguments as the other data calls, except that the fifth one is a status
     * rather than a reserved id.
     */
    void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData);
}
