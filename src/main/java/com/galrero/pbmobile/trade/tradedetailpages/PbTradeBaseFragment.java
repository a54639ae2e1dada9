/*
 * Base fragment for trade detail pages. It joins a message handler that runs on the UI thread, a
 * single-thread executor for background jobs and a record of the current theme. onCreate builds a
 * TradeDetailHandler and registers this fragment as a listener. onHiddenChanged removes the
 * fragment from the handler while it is hidden and adds it back when it is shown. Subclasses
 * supply the owner, receiver, pager id and view holder that initData, onCreate and initView read.
 * requestHqWithCDList turns the current cancellable orders into a deduplicated list of quote
 * market and code pairs and subscribes to quotes for them.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

/**
 * VIEWHOLDER ties each subclass to the view holder type that its getViewHolder returns.
 */
public abstract class PbTradeBaseFragment<VIEWHOLDER extends BaseViewHolder>
        extends PbBaseFragment
        implements OnHandlerMsgListener {
    public VIEWHOLDER viewHolder;
    public PbOnThemeChangedListener mThemeChangedListener;
    public PbModuleObject hqModule;

    public String currentThemeId;
    /**
     * Runs jobs one at a time in the order they are posted. It is created with the instance and
     * shut down in onDestroy, after which the post methods drop new work.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    public ExecutorService getWorkerThread() {
        return workerThread;
    }

    @CallSuper
    @Override
    public void initData() {
        // Because initData is @CallSuper, an override must call super, or mOwner and mReceiver
        // stay unset for HQSubscribe in requestHqWithCDList.
        mOwner = getOwner();
        mReceiver = getReceiver();
    }

    @Override
    public View initView() {
        // getViewHolder is called again on every initView call, and the returned holder replaces
        // the stored one.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPagerId = getPagerId();
        // The handler is built before anything can post to it. sendMsg and runOnUiThread quietly
        // do nothing until mBaseHandler is set here.
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        mBaseHandler = handler;

        // Records the theme in force at creation, so checkIfThemeChanged can compare against it.
        currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The worker is shut down here; this waits up to 500 ms for queued jobs to finish.
            workerThread.shutdown();
            workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // If the wait is interrupted, the trace is printed and destruction goes on. Shutdown
            // has already been requested, so no new jobs are accepted.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jsonDataMsg,
                                   int msgId,
                                   int chainId,
                                   int dataFlag,
                                   int errCode,
                                   int errInfo,
                                   int ownerPageId) {

        // Always returns true here. Subclasses override it to decide each message.
        return true;
    }

    /**
     * This and the following callbacks have empty defaults, so subclasses override only the ones
     * they need.
     */
    @Override
    public void onDataPush(JSONObject jsonDataMsg,
                           int msgId,
                           int chainId,
                           int dataFlag,
                           int errCode,
                           int errInfo,
                           int ownerPageId) {

    }

    @Override
    public void onDataRepReturn(JSONObject jsonDataMsg,
                                int msgId,
                                int chainId,
                                int dataFlag,
                                int errCode,
                                int errInfo,
                                int ownerPageId) {

    }

    @Override
    public void onDataAllReturn(JSONObject jsonDataMsg,
                                int msgId,
                                int chainId,
                                int dataFlag,
                                int errCode,
                                int errInfo,
                                int ownerPageId) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jsonDataMsg,
                              int msgId,
                              int chainId,
                              int dataFlag,
                              int errCode,
                              int errInfo,
                              int ownerPageId) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle,
                                      JSONObject jsonDataMsg,
                                      int msgId,
                                      int chainId,
                                      int dataFlag,
                                      int errCode,
                                      int errInfo,
                                      int ownerPageId) {

    }

    @Override
    public void onOtherMsgReceived(Message msg,
                                   JSONObject jsonDataMsg,
                                   int msgId,
                                   int chainId,
                                   int dataFlag,
                                   int errCode,
                                   int errInfo,
                                   int ownerPageId) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reads isHidden() rather than the argument. While hidden, the fragment is removed from
        // the handler's listeners so it gets no messages. When shown, the theme is checked before
        // the fragment is added back.
        if (isHidden()) {
            Handler handler = mBaseHandler;
            if (handler instanceof TradeDetailHandler) {
                ((TradeDetailHandler) handler).removeMsgListeners(this);
            }
        } else {
            //判断主题是否发生了变化
            checkIfThemeChanged();

            Handler handler = mBaseHandler;
            if (handler instanceof TradeDetailHandler) {
                ((TradeDetailHandler) handler).addOnMsgListeners(this);
            }
        }
    }

    public abstract int getOwner();

    public abstract int getReceiver();

    public abstract int getPagerId();

    public abstract VIEWHOLDER getViewHolder();

    /**
     * 判断主题切换的回调监听
     */
    public void checkIfThemeChanged() {
        String themeId = PbThemeManager.getInstance().getCurrentThemeId();
        // currentThemeId is updated only when a listener exists and fires. Example: stored "A",
        // current "B", no listener: nothing changes. If a listener is set later, the next call
        // fires it and stores "B".
        if (!themeId.equals(currentThemeId) && mThemeChangedListener != null) {
            mThemeChangedListener.onThemeChanged();
            currentThemeId = themeId;
        }
    }

    public void post(Runnable action) {
        // After onDestroy the job is dropped without notice.
        if (workerThread.isShutdown()) return;
        workerThread.execute(action);
    }

    public void post(Runnable action, long delayMilliseconds) {
        if (workerThread != null && !workerThread.isShutdown()) {
            // The delay is a sleep on the single worker thread, so it holds up every job queued
            // after it. Example: post(a, 1000) then post(b) means b starts only after about one
            // second plus the time a takes.
            workerThread.execute(() -> sleepThenRun(delayMilliseconds, action));
        }
    }

    public <T> Future<T> post(Callable<T> task) {
        // Returns null once shut down, so callers must check the Future before using it.
        if (workerThread.isShutdown()) return null;

        return workerThread.submit(task);
    }

    public void runOnUiThread(Runnable action) {
        Handler handler = mBaseHandler;
        // Dropped before onCreate has set the handler, or when action is null.
        if (handler != null && action != null) {
            handler.post(action);
        }
    }

    public void runOnUiThread(Runnable action, long delay) {
        Handler handler = mBaseHandler;
        if (handler != null && action != null) {
            handler.postDelayed(action, delay);
        }
    }

    /**
     * The delay is in seconds, not milliseconds as in post(Runnable, long).
     */
    public <T> Future<T> postDelayTask(final Callable<T> task, int seconds) throws InterruptedException {
        if (workerThread.isShutdown()) return null;

        // The wait runs on the worker, so the caller returns at once and later jobs queue behind it.
        return workerThread.submit(() -> {
            // If this sleep is interrupted, task never runs and the Future completes with the
            // exception.
            TimeUnit.SECONDS.sleep(seconds);
            return task.call();
        });
    }

    public static void sleepThenRun(long delayMilliSeconds, Runnable action) {
        try {
            // An interrupt only cuts the wait short. The trace is printed and action still runs.
            Thread.sleep(delayMilliSeconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        action.run();
    }


    public void sendMsg(int msgId, Object arg1) {

        Handler handler = mBaseHandler;
        if (handler == null) {
            return;
        }

        // msgId goes in what and arg1 in obj. sendToTarget queues the message on mBaseHandler for
        // the UI thread.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = msgId;
        msg.obj = arg1;
        msg.sendToTarget();
    }


    /**
     * 订阅行情
     */
    public void requestHqWithCDList() {
        // The quote module is looked up only on the first call and reused afterwards. If the
        // lookup leaves mModuleObj null, the subscribe step is skipped.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        ArrayList<PbCodeInfo> info = new ArrayList<>();

        PbJYDataManager jyDM = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyDM.getCurrentTradeData();
        ArrayList<JSONObject> cdList = (ArrayList) tradeData.GetDRWT_CD();
        if (cdList != null && cdList.size() > 0) {
            // The log says these are the cancellable orders. Each element is one JSON object per
            // order.
            PbLog.d("根据行情判断可能成交==>委托页/成交页订阅" + cdList.size() + "条可撤委托的合约的行情..");
            for (int i = 0; i < cdList.size(); i++) {
                JSONObject wtInfo = cdList.get(i);
                // Keys "54" and "63" hold the order's trade market and code.
                String tradeMarketID = wtInfo.getAsString("54");
                String tradeCodeStr = wtInfo.getAsString("63");

                StringBuffer hqCodeStr = new StringBuffer();
                // Turns the trade market and code into a quote market id and writes the quote code
                // into hqCodeStr.
                int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                        tradeMarketID,
                        tradeCodeStr,
                        hqCodeStr,
                        null);

                // Linear scan that drops duplicates. Codes are compared without regard to case, so
                // two orders with "ab01" and "AB01" on the same market add one entry.
                boolean isNew = true;
                for (int j = 0; j < info.size(); j++) {
                    if ((hqMarketID == info.get(j).MarketID)
                            && (hqCodeStr.toString().equalsIgnoreCase(info.get(j).ContractID))) {
                        isNew = false;
                        break;
                    }
                }

                if (isNew) {
                    // The market id is cast to short, so values outside the short range are cut
                    // down.
                    info.add(new PbCodeInfo((short) hqMarketID, hqCodeStr.toString()));
                }
            }
        }

        //行情订阅
        PbJSONArray hq = new PbJSONArray();
        // Each pair becomes a JSON string with the market under "2" and the contract under "3".
        for (int i = 0; i < info.size(); i++) {
            PbCodeInfo codeInfo = info.get(i);
            PbJSONObject joCodeObj = new PbJSONObject();

            joCodeObj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            joCodeObj.put("3", codeInfo.ContractID, false);

            hq.add(joCodeObj.getString());
        }

        PbJSONObject requestObj = new PbJSONObject();

        // With no orders, an empty array is still sent in the request.
        requestObj.put("1", hq.getString(), true);

        String hqData = requestObj.toJSONString();

        if (hqModule.mModuleObj != null) {
            ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, hqData);
        }
    }


    public int wtSynFlash() {
        PbLog.d("CDLOG", " request drwt");
        // Only logs, then hands the request to the data manager and returns its result unchanged.
        return PbJYDataManager.getInstance().wtSynFlash();
    }

}
