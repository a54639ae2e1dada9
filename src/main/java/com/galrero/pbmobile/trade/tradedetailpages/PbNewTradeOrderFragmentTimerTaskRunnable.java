/*
 * Runs on the fragment's handler thread after the timer fires: both branches close the progress
 * indicator and cancel the timer, and when mIsWTCDSucess is false it also dispatches a network
 * message built from -1, the task's code and type, and the current trade cid.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

class PbNewTradeOrderFragmentTimerTaskRunnable implements Runnable {

    private final PbNewTradeOrderFragmentTimerTask timerTask;

    public PbNewTradeOrderFragmentTimerTaskRunnable(PbNewTradeOrderFragmentTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (this.timerTask.fragment.tradeOrderManager.mIsWTCDSucess) {
            this.timerTask.fragment.closeCircleProgress();
            this.timerTask.fragment.timer.cancel();
        } else {
            this.timerTask.fragment.closeCircleProgress();
            this.timerTask.fragment.timer.cancel();
            ((PbHandler) this.timerTask.fragment.mBaseHandler).dispatchNetMsg(-1, this.timerTask.code, timerTask.type, PbJYDataManager.getInstance().getCurrentTradeData().cid);
        }
    }
}
