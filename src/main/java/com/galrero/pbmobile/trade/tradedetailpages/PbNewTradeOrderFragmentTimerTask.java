/*
 * Timer callback that moves work off the timer's background thread by posting a runnable to the
 * fragment's handler, carrying the code and type that runnable later dispatches.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Handler;

import java.util.TimerTask;

class PbNewTradeOrderFragmentTimerTask extends TimerTask {

    final PbNewTradeOrderFragment fragment;
    final int code;
    final int type;

    public PbNewTradeOrderFragmentTimerTask(PbNewTradeOrderFragment fragment, int code, int type) {
        this.fragment = fragment;
        this.code = code;
        this.type = type;
    }

    @Override
    public void run() {
        Handler handler = this.fragment.mBaseHandler;
        // With no handler the tick is dropped and nothing runs.
        if (handler != null) {
            handler.post(new PbNewTradeOrderFragmentTimerTaskRunnable(this));
        }
    }
}
