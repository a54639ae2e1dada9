/*
 * Base activity that connects a TradeDetailHandler to the activity and runs background work on an
 * executor from PbPublicExecutorServices. During onCreate it builds the handler, registers the
 * activity as its message listener, and caches the owner, receiver and pager id that subclasses
 * return. Worker code hands results back through sendMsgToMainHandler, which posts to that
 * handler. onDestroy detaches the listeners and drops queued messages so none reach a destroyed
 * activity. Every listener callback is an empty default, and onPreProcessMsg returns true, so
 * subclasses override only the ones they need.
 */
package com.galrero.pbmobile.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class PbAsyncBaseActivity extends PbBaseActivity implements
        OnHandlerMsgListener {
    /**
     * Each instance takes the executor returned by getPubService() when the object is constructed,
     * before onCreate runs.
     */
    public ExecutorService executor = PbPublicExecutorServices.getPubService();

    /**
     * Blocks the calling thread for delay milliseconds. If the sleep is interrupted, the stack
     * trace is printed and r still runs, only sooner.
     */
    public static void sleepThenRun(long delay, Runnable r) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        r.run();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The abstract getters below are called inside this onCreate, before a subclass's own
        // onCreate code after super.onCreate. So they must not depend on fields that code sets.
        TradeDetailHandler tradeDetailHandler = new TradeDetailHandler();
        tradeDetailHandler.addOnMsgListeners(this);
        mBaseHandler = tradeDetailHandler;
        mOwner = getOwner();
        mReceiver = getReceiver();
        mPagerId = getPagerId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no handler was ever assigned, there is nothing to detach or clear.
        Handler handler = this.mBaseHandler;
        if (handler == null) {
            return;
        }
        if (handler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) handler).removeAllMsgListeners();
        }
        // A null token removes every pending message and callback on this handler.
        this.mBaseHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs r on an executor thread, not the main thread, so r must not touch views directly.
     */
    public void post(Runnable r) {
        executor.execute(r);
    }

    public void postDelayed(final Runnable r, final long delay) {
        // The delay is spent sleeping inside an executor thread, so that thread is occupied for
        // the whole delay before r runs on it.
        executor.execute(() -> sleepThenRun(delay, r));
    }

    /**
     * The message is dropped silently when there is no handler. obtainMessage sets the handler as
     * the target, which lets sendToTarget queue it on that handler's thread.
     */
    public <T> void sendMsgToMainHandler(int what, T option) {
        Handler handler = this.mBaseHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = option;
        message.sendToTarget();
    }

    public abstract int getOwner();

    public abstract int getPagerId();

    public abstract int getReceiver();

    /**
     * The returned Future gives the callable's result, or its exception, from the executor thread.
     */
    public <V> Future<V> submit(Callable<V> callable) {
        return executor.submit(callable);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject msgObj, int msgType, int bussinessType, int bussinessId, int errNo, int dataLen, int dataFrom) {
        // Defaults to true. Subclasses that need to filter messages override this.
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject msgObj, int msgType, int bussinessType, int bussinessId, int errNo, int dataLen, int dataFrom) {

    }

    @Override
    public void onDataRepReturn(JSONObject msgObj, int msgType, int bussinessType, int bussinessId, int errNo, int dataLen, int dataFrom) {

    }

    @Override
    public void onDataPush(JSONObject msgObj, int msgType, int bussinessType, int bussinessId, int errNo, int dataLen, int dataFrom) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject msgObj, int msgType, int bussinessType, int bussinessId, int errNo, int dataLen, int dataFrom) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject msgObj, int moduleType, int moduleId, int msgID, int errNo, int dataLen, int dataFrom) {

    }

    @Override
    public void onOtherMsgReceived(Message message, JSONObject msgObj, int msgCode, int msgData, int msgFrom, int dataType, int errorCode, int dataID) {

    }
}
