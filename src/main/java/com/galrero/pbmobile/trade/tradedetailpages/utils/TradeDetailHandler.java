/*
 * Dispatches trade messages from a Handler to an ordered list of listeners. It reads the request
 * fields from the message bundle and takes the error number from key "1" of the "jData" object.
 * Messages from module 90002 are dropped when their reservId differs from the current cid. Each
 * listener, in list order, can stop the message in onPreProcessMsg, and then msg.what 1000–1004
 * selects one callback, while any other value goes to onOtherMsgReceived. Insertion position
 * therefore sets both veto and call order.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;

public class TradeDetailHandler extends PbHandler
{
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed inside a
     * callback take effect only from the next loop. Null entries are allowed here and are skipped
     * during dispatch.
     */
    public final List<OnHandlerMsgListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        //用于处理消息前的操作
        if(!preHandleMessage(msg)){
            return;
        }

        int requestNO = bundle.getInt("requestNO");
        int moduleID = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jsonData = (JSONObject) bundle
                .getSerializable("jData");
        // Defaults to "0" when the message carries no JSON object.
        String stringErrorNo =  "0";
        if (jsonData != null){
            stringErrorNo  = jsonData.getAsString("1");
        }
        int intErrorNo = PbSTD.StringToInt(stringErrorNo);

        // Responses from module 90002 are delivered only when their reservId equals the data
        // manager's current cid.
        if (moduleID == 90002) {
            int reservId_tmp = PbJYDataManager.getInstance().getCurrentCid();
            if (reservId != reservId_tmp) {
                return;
            }
        }

        // The first listener that returns false ends dispatch entirely. Later listeners are
        // neither asked nor notified, and no callback runs.
        for (OnHandlerMsgListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            boolean isContinue = listener.onPreProcessMsg(jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
            if (!isContinue) {
                return;
            }
        }

        switch (msg.what) {
            case 1000: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDataAllReturn(jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
            case 1001: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDataRepReturn(jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
            case 1002: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDataPush(jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
            case 1003: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDataTimeOut(jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
            case 1004: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onModuleCurrentStatus(bundle, jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
            default: {
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onOtherMsgReceived(msg, jsonData, moduleID, reservId, functionNO, size, requestNO, intErrorNo);
                }
                break;
            }
        }
    }

    /**
     * 添加Handler回调监听
     *
     * @param listeners 要添加的监听
     */
    public void addOnMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        // Appends in the order given. No duplicate check is made, so a listener added twice is
        // called twice per message.
        Collections.addAll(this.listeners, listeners);
    }

    /**
     * 添加Handler回调监听
     *
     * @param listener 要添加的监听
     * @param addIndex 插入位置
     */
    public void addOnMsgListeners(OnHandlerMsgListener listener, int addIndex) {
        // An empty list just receives the listener, whatever the index.
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            this.listeners.add(listener);
            return;
        }
        // Out-of-range indexes are clamped. With three listeners, -2 inserts first, 5 appends, and
        // 1 makes the new listener second.
        if (addIndex < 0) {
            this.listeners.add(0, listener);
        } else if (addIndex > this.listeners.size() - 1) {
            this.listeners.add(listener);
        } else {
            this.listeners.add(addIndex, listener);
        }
    }

    public boolean contains(OnHandlerMsgListener listener) {
        return listeners.contains(listener);
    }

    /**
     * 移除Handler回调监听
     *
     * @param listeners 要移除的监听
     */
    public void removeMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        for (int i = 0; i < listeners.length; i++) {
            // Each call removes only the first matching occurrence. Listeners that are not present
            // are ignored.
            this.listeners.remove(listeners[i]);
        }
    }

    public void removeMsgListeners(int position) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        // Clamps the position: with three listeners, 7 removes the last one and -1 removes the
        // first.
        if (position > this.listeners.size() - 1) {
            this.listeners.remove(this.listeners.size() - 1);
        } else if (position < 0) {
            this.listeners.remove(0);
        } else {
            this.listeners.remove(position);
        }
    }

    /**
     * 移除所有Handler回调监听
     */
    public void removeAllMsgListeners() {
        // Clears every listener, so later messages are still pre-handled but reach no callback.
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        this.listeners.clear();
    }
}
