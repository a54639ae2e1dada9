/*
 * Stores a module together with one reply's request number, result and whether its request id was
 * known, so the check can run at a later time. run hands exactly these values to the module's
 * static forwardBatchRequestDone. The module is held by this task until it runs.
 */
package com.galrero.pbmobile.stockdetail.option.quicktrade;

/**
 * Delayed check after one reply of a batch order: tells the module whether the whole batch has
 * come back.
 */
public class RequestReturnTask implements Runnable {
    public PbOptionQuickTradeWTModule module;
    public boolean containsRequestId;
    public int requestNo;
    public long result;

    public RequestReturnTask(PbOptionQuickTradeWTModule module, boolean containsRequestId, int requestNo, long result) {
        this.module = module;
        this.containsRequestId = containsRequestId;
        this.requestNo = requestNo;
        this.result = result;
    }

    @Override
    public void run() {
        PbOptionQuickTradeWTModule.forwardBatchRequestDone(module, containsRequestId, requestNo, result);
    }
}
