/*
 * A Runnable that, when run, passes the entrust number and transaction type fixed at construction
 * to the shared PbAutoCancelTransactionManager's submitCancel.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;

public class QueueCancelTransRunnable implements Runnable {

    public final PbEntrustNum entrustNum;
    public final int transType;

    public QueueCancelTransRunnable(PbEntrustNum entrustNum, int transType) {
        this.entrustNum = entrustNum;
        this.transType = transType;
    }

    @Override
    public void run() {
        PbAutoCancelTransactionManager manager = PbAutoCancelTransactionManager.getInstance();
        manager.submitCancel(entrustNum, transType);
    }
}
