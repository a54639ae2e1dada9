/*
 * Turns a click on a row's cancel button into a handler message that carries the row position.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * 撤单点击事件处理
 */
public class CancelTransactionListener implements View.OnClickListener {

    public int position;
    public Handler handler;

    public CancelTransactionListener(int position, BaseViewHolder context, Handler handler) {
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // Without a handler the click is ignored.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK;
        // The receiver reads the row index from arg1 to find which order to cancel.
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

}
