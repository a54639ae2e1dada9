/*
 * Click listener built for one open-order row with that row's position. A click only sends a
 * message to the page's handler, which is left to confirm and cancel the order.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * Cancel button of an open-order row: asks the page (message 100011, row position in arg1) to
 * confirm and cancel that order.
 */
public class OptionCancelTransactionListener implements View.OnClickListener {
    /**
     * Fixed at construction, so a new listener must be set when the row shows a different order.
     */
    public final int position;
    public final Context context;
    public final Handler handler;

    public OptionCancelTransactionListener(int position, Context context, Handler handler) {
        this.position = position;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // With no handler, the click is dropped.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        // arg2 is left at its default and only arg1 carries the row.
        msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
}
