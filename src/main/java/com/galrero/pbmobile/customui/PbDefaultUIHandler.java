/*
 * Drops messages with no data or rejected by preHandleMessage, sends what 1004 to onDataPush and
 * what 1000 to onDataAllReturn, then calls PbHandler's handleMessage; subclasses override the
 * empty hooks.
 */
package com.galrero.pbmobile.customui;

import android.os.Bundle;
import android.os.Message;

public class PbDefaultUIHandler  extends PbHandler {

    @Override
    public void handleMessage(Message message)
    {
        if (message.getData() == null)
        {
            return;
        }
        // A false result stops the message before both dispatch and the superclass call.
        if (!preHandleMessage(message))
        {
            return;
        }

        switch (message.what)
        {
            case 1004:
                onDataPush(message.getData());
                break;
            case 1000:
                onDataAllReturn(message.getData());
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }

    public void onDataPush(Bundle extraBundle) {

    }

    public void onDataAllReturn(Bundle extraBundle) {

    }
}
