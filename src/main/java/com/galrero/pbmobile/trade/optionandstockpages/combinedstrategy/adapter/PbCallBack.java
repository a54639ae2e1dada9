/*
 * A marker interface that nests the callback kinds. Three of them extend PbCallBack, so an adapter
 * can hold any of them as PbCallBack and cast to the kind it needs. onObjectCallback does not
 * extend it and cannot be held that way.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import net.minidev.json.JSONObject;

/**
 * Callbacks that the option lists hand back to their pages: an adapter keeps one PbCallBack and
 * calls it as the kind of callback its page registered.
 */
public interface PbCallBack {

    /** Hands one value (a comparator, a chosen price type) to the owner. */
    interface onObjectCallback {
        void onObjectCallback(Object object);
    }

    /** A strategy or order row was chosen. */
    interface OptionStrategyCreateCallback extends PbCallBack {
        void onStrategyChoosed(JSONObject object);
    }

    /** A combined position asks to be taken apart, or one leg to be closed. */
    interface OptionStrategyCCCallback extends PbCallBack {
        void onContractRemoved(JSONObject contractData);

        void onSingleUnwind(JSONObject contractData);
    }

    /** A combined-strategy order asks to be cancelled. */
    interface OptionStrategyWTCallback extends PbCallBack {
        void onStrategyWTCancelWT(JSONObject json);
    }
}
