/*
 * Turns a click on the change-price button into a handler message that carries the order's JSON
 * data.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import net.minidev.json.JSONObject;

/**
 * 文件说明：改价事件处理
 *
 */
public class PbGaiJiaListener implements View.OnClickListener {

    public Handler handler;

    public JSONObject orderData;

    public Context context;

    public PbGaiJiaListener(Handler handler, JSONObject orderData, Context context) {
        this.handler = handler;
        this.orderData = orderData;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // handler must be non-null, since it is used without a check.
        Message message = handler.obtainMessage();
        message.what = PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK;
        // The order data is passed as the same object, not a copy.
        message.obj = orderData;
        handler.sendMessage(message);

    }


}
