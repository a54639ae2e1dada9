/*
 * Base activity for the multi-column self-stock page. On create it builds a TradeDetailHandler,
 * registers itself on it as message listener and stores it in mBaseHandler; on destroy it
 * unregisters, drains that handler and clears the field. Subclasses receive handler traffic
 * through the OnHandlerMsgListener callbacks, which here are empty defaults, with onPreProcessMsg
 * returning true. Background work goes through either post overload to the shared executor, while
 * sendMsg queues messages on mBaseHandler and does nothing once onDestroy has run.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class BaseActivity extends PbBaseActivity implements OnHandlerMsgListener{
    /**
     * Executor that both post overloads hand their tasks to.
     */
    public ExecutorService workerThread = PbPublicExecutorServices.getPubService();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All three ids come from getPagerId, so a subclass that overrides it changes them
        // together.
        mPagerId = getPagerId();
        mReceiver = getPagerId();
        mOwner = getPagerId();
        // The handler is registered with this activity before it is stored in mBaseHandler, so the
        // listener callbacks below receive what it dispatches.
        TradeDetailHandler mTradeDetailHandler = new TradeDetailHandler();
        mTradeDetailHandler.addOnMsgListeners(this);
        mBaseHandler=mTradeDetailHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister first; instanceof is false when mBaseHandler is already null, so this step is
        // skipped in that case.
        if (mBaseHandler instanceof TradeDetailHandler){
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }

        if(mBaseHandler != null) {
            // A null token removes every pending callback and message, so nothing queued earlier
            // is delivered after destroy; clearing the field then turns sendMsg into a no-op.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler=null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState)
    {
        super.onSuccessfulCreate(savedInstanceState);
    }

    public <T> Future<T> post(Callable<T> task) {
        // submit wraps the task, so its result or any exception it throws is read from the
        // returned Future.
        return workerThread.submit(task);
    }

    public void sendMsg(int what, Object obj){
        // The field is read once into a local, so the null check and the send use the same handler
        // even if onDestroy clears the field in between.
        Handler handler = mBaseHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void post(Runnable task) {
        // Fire-and-forget: no Future comes back, so the caller cannot get a result or wait for
        // completion.
        workerThread.execute(task);
    }

    public int getPagerId(){
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN;
    }

    //Handler message interfaces start here.

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {
        // Default answer is true; subclasses override it to change the outcome.
        return true;
    }

    @Override
    public void onModuleCurrentStatus(Bundle obj, JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }

    @Override
    public void onDataPush(JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }

    @Override
    public void onDataRepReturn(JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }

    @Override
    public void onDataAllReturn(JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jsonObj, int subMsg, int moduleID, int senderID, int errorNo, int msgID, int reqID) {

    }
    //Handler message interfaces end here.
}
