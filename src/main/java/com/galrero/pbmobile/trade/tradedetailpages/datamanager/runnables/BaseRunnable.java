/*
 * Base for background tasks that process their data in doRun and then report completion with a
 * message to a TradeDetailHandler. Subclasses choose the message code and payload by overriding
 * setMsgWhat and setMsgObj.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.os.Handler;
import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

/**
 * 简单的线程执行类，用于做同步数据，异步发送数据(Handler)
 */
public abstract class BaseRunnable<T> implements Runnable {

    public final TradeDetailHandler handler;

    public T data;

    public BaseRunnable(TradeDetailHandler handler, T data) {
        this.handler = handler;
        this.data = data;
    }

    /**
     * 执行任务后发送消息通知
     */
    @Override
    public void run() {
        // The int that doRun returns is discarded, and the message goes out only after doRun
        // returns normally, so an exception in doRun skips it.
        doRun(data);
        // 任务完成，通知进行更新
        sendMsg();
    }

    /**
     * 发送消息通知
     */
    public void sendMsg() {

        // Without a handler the work still runs but nobody is notified.
        if (handler == null) return;

        Message msg = handler.obtainMessage();
        msg.what = setMsgWhat();
        msg.obj = setMsgObj();
        msg.sendToTarget();
    }

    public int setMsgWhat() {
        return PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN;
    }

    public Object setMsgObj() {
        return null;
    }

    /*
     * 数据处理操作
     */
    public abstract int doRun(T data);

}
