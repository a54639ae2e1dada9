/*
 * TimerTask that, when the timer fires, posts work to the fragment's UI handler. That work closes
 * the progress circle and cancels kmslTimer in both branches. If mIsWTCDSucess is false, it also
 * dispatches a network message built from the two stored arguments and the current trade data's
 * cid.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Handler;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.TimerTask;

class PbWPTradeOrderDispatchTask extends TimerTask {
    private final PbWPTradeOrderFragment fragment;
    private final int firstArg;
    private final int secondArg;

    public PbWPTradeOrderDispatchTask(PbWPTradeOrderFragment fragment, int firstArg, int secondArg) {
        this.fragment = fragment;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        // The handler is read when the task fires. If it is null, nothing happens, and the
        // progress circle and timer are left as they were.
        Handler handler = fragment.mBaseHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read on the UI thread when the runnable runs, not on the timer
                    // thread when the task fires.
                    if (fragment.tradeOrderManager.mIsWTCDSucess) {
                        fragment.closeCircleProgress();
                        fragment.kmslTimer.cancel();
                    } else {
                        fragment.closeCircleProgress();
                        fragment.kmslTimer.cancel();
                        ((PbHandler) fragment.mBaseHandler).dispatchNetMsg(
                                -1,
                                firstArg,
                                secondArg,
                                PbJYDataManager.getInstance().getCurrentTradeData().cid
                        );
                    }
                }
            });
        }
    }
}
