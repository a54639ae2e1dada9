/*
 * A single callback carrying the id of the subscription whose push was merged.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * Told when a pushed quote has been merged into the position data.
 */
public interface OnDataPushProcessedListener {
    void onDataPushProcessed(int subscriptionId);
}
