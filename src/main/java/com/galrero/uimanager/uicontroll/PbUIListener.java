/*
 * Base for page listeners. Each notify method packs its arguments into a Bundle under fixed keys
 * and wraps it in a Message with a what code: 1000 all-return, 1001 rep-return, 1002 push, 1003
 * timeout, 1004 status, or the caller's code for local messages. The Message goes to the Handler
 * registered via regHandler, so that Handler decides which thread the page gets the data on. With
 * no handler registered the data is dropped. PbUIController both calls these methods and checks
 * getHandler when choosing a listener.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;

import java.util.Vector;

import net.minidev.json.JSONObject;

/**
 * 界面的监听器
 */
public abstract class PbUIListener {

    /**
     * Null until regHandler is called. PbUIController treats a null here as a listener that cannot
     * receive and moves on to another.
     */
    public Handler mHandler;

    public Handler getHandler() {
        return mHandler != null ? mHandler : null;
    }

    public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo,
                                    int functionNo, long errorNo, int isLastPack, int iJsonDataLen, JSONObject jData) {
        // Only this method logs when the handler is missing; the others drop the call silently.
        Handler handler = getHandler();
        if (handler != null) {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendMessage delivers it on that handler's looper.
            Message message = handler.obtainMessage();
            message.what = 1000;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("owner", owner);
            bundle.putInt("recver", recver);
            bundle.putInt("requestNO", requestNo);
            bundle.putInt("functionNO", functionNo);
            bundle.putLong("errorCode", errorNo);
            bundle.putInt("isLastPack", isLastPack);
            bundle.putInt("size", iJsonDataLen);
            // jData goes in only when non-null; json-smart's JSONObject is a HashMap and so is
            // Serializable. Readers get null from the absent key, which matches the null that was
            // passed.
            if (jData != null) {
                bundle.putSerializable("jData",  jData);
            }
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            PbLog.d("PBJSD", " handler is null. data:" );
        }
    }

    public void notifyDataPush(int moduleId, int reservId, int functionNo, int iJsonDataLen, JSONObject jData) {

        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1002;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("functionNO", functionNo);
            bundle.putInt("size", iJsonDataLen);
            if (jData != null) {
                bundle.putSerializable("jData", jData);
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int TotalFrame, int CurFrame, int iJsonDataLen, JSONObject jData) {
        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1001;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("owner", owner);
            bundle.putInt("recver", recver);
            bundle.putInt("requestNO", requestNo);
            bundle.putInt("functionNO", functionNo);
            // Frame counters use the keys allFrame and currentFrame, which PbUIController reads
            // back for what 1001.
            bundle.putInt("allFrame", TotalFrame);
            bundle.putInt("currentFrame", CurFrame);
            bundle.putInt("size", iJsonDataLen);
            if (jData != null) {
                bundle.putSerializable("jData",  jData);
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void notifyDataTimeOut(int moduleId, int reservId, int ownerID, int recverID,
                                  int requestNo, int functionNo) {
        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1003;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("owner", ownerID);
            bundle.putInt("recver", recverID);
            bundle.putInt("requestNO", requestNo);
            bundle.putInt("functionNO", functionNo);
            // Timeouts carry IDs only, with no size or jData.
            message.setData(bundle);
            handler.sendMessage(message);

        }
    }

    /**
     * 状态
     */
    public void notifyModulCurStatus(int moduleId, int reservId, int status, int iJsonDataLen, JSONObject jData) {

        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1004;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("status", status);
            bundle.putInt("size", iJsonDataLen);
            if (jData != null) {
                bundle.putSerializable("jData", jData);
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 本地消息
     */
    public void notifyLocalMsg(int what,int moduleId, int reservId, int status, int iJsonDataLen, JSONObject jData){


        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            // The caller chooses the what code. PbUIController passes 2000, the same code its own
            // handler routes here, so the page sees that code too.
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", moduleId);
            bundle.putInt("reservId", reservId);
            bundle.putInt("status", status);
            bundle.putInt("size", iJsonDataLen);
            if (jData != null) {
                bundle.putSerializable("jData", jData);
            }
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * Replacing or clearing the handler takes effect on the next notify call, since PbUIController
     * re-reads getHandler each time it routes.
     */
    public void regHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void unRegHandler() {
        this.mHandler = null;
    }

    /**
     * Empty hook that does nothing unless a subclass overrides it.
     */
    public void OnRefresh(Vector<PbUIDataObject> uiDataList) {
    }
}
