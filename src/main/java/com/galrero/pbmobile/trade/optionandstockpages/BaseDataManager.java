/*
 * Base listener that attaches itself to a TradeDetailHandler and receives its message callbacks.
 * Every callback is an empty default for subclasses to override. registerHandler must run before
 * unregisterHandler, which detaches through the stored handler.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class BaseDataManager implements OnHandlerMsgListener {

    public interface OnDataProcessed {
        void onDataManagerProcessed(Object... objects);
    }

    public TradeDetailHandler handler;

    /**
     * Keeps the handler so unregisterHandler detaches from the same one; a second call overwrites
     * the field without detaching from the first handler.
     */
    public void registerHandler(TradeDetailHandler handler) {
        this.handler = handler;
        handler.addOnMsgListeners(this);
    }

    /**
     * Throws NullPointerException if registerHandler was never called, since handler is then null.
     */
    public void unregisterHandler() {
        handler.removeMsgListeners(this);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject extra, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType, int extra2) {

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject errobj, int nType, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType) {
        return false;
    }

    @Override
    public void onDataRepReturn(JSONObject errobj, int nType, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType) {

    }

    @Override
    public void onDataPush(JSONObject errobj, int nType, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType) {

    }

    @Override
    public void onDataAllReturn(JSONObject errobj, int nType, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject messageJson, int moduleID, int property, int value, int command, int requestID, int session) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject errobj, int nType, int errorNo, int node_session, int iRequestID, int dwAnsID, int dwSessionType) {

    }
}
