/*
 * Turns the quote-connection status in the "hqConnectStatus" extra into calls on a single
 * NetworkConnectListener. A disconnect (1) sets bFromReconnect. While it is set, a connecting
 * status (2) reports onConnecting if the network is up, and the next ready status (20) reports
 * onReConnected and clears the flag. Each broadcast received while an activity is on the stack
 * ends with getNewConnectState. For example, the sequence 1, 2, 20 calls getNewConnectState with
 * false, false and true.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.utils.PbNetworkUtils;

public class PbBroadCastReceiver extends BroadcastReceiver {

    // 不是行情连接状态改变的值
    public static final int NOT_HQ_VALUE = -200;
    public NetworkConnectListener listener;
    public boolean bFromReconnect = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = PbActivityStack.getInstance().currentActivity();

        if(activity == null){
            return;
        }

        boolean netconnect = PbNetworkUtils.isNetworkConnected(context);

        boolean bUpdated = false;
        // A missing extra reads as NOT_HQ_VALUE, which reaches the default case and counts as
        // updated.
        int conn = intent.getIntExtra("hqConnectStatus", NOT_HQ_VALUE);

        switch (conn) {
            case 20:
                // onReConnected fires at most once per disconnect, because the flag is cleared
                // right after.
                if (bFromReconnect)
                {
                    if (listener != null) {
                        listener.onReConnected();
                        PbLog.d("HQCONNECT", " hqs_com_serready when reconnected. listener:" + listener);
                    }
                    bFromReconnect = false;
                }
                bUpdated = true;
                break;
            case 2:
                // Connecting is reported only after a disconnect and only while PbNetworkUtils
                // says the network is up. bUpdated stays false.
                if (netconnect && bFromReconnect && listener != null) {
                    listener.onConnecting();
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onDisConnected();
                }
                // Set even when no listener is attached, so a listener attached later still sees
                // the next ready status as a reconnection.
                bFromReconnect = true;
                break;
            default:
                bUpdated = true;
                break;
        }

        if (listener != null) {
            listener.getNewConnectState(bUpdated);
        }
    }


    public void setNetworkConnectListener(NetworkConnectListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks the receiver invokes. getNewConnectState is called after each handled broadcast;
     * its argument is true for status 20 and for any status without its own case.
     */
    public interface NetworkConnectListener {
        void getNewConnectState(boolean updated);

        void onConnecting();

        void onDisConnected();

        void onReConnected();
    }
}
