/*
 * Turns connection-status broadcasts into calls on one optional JYConnectListener, choosing the
 * listener method from the status code in two int extras. Nothing happens when no activity is on
 * the stack or no listener is set, and unknown codes are ignored.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PbJYConnectStateReceiver extends BroadcastReceiver
{
    /**
     * Used for either extra when it is missing; it matches no case, so such a broadcast is
     * ignored.
     */
    public static final int JY_DEFAULT_VALUE = -300;
    public JYConnectListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) return;

        int jyConnectState = intent.getIntExtra("jyConnectStatus", JY_DEFAULT_VALUE);
        int jyConnectExtMsg = intent.getIntExtra("jyConnectExtStatus", JY_DEFAULT_VALUE);
        switch (jyConnectState) {
            case 1705:
                // Status 1705 reports connecting only when the extra status is 1708; otherwise it
                // is ignored.
                if (jyConnectExtMsg == 1708) {
                    if (listener != null) {
                        listener.onJYConnecting();
                    }
                }
                break;
            case 1706:
                if (listener != null) {
                    // Statuses 1706 and 1707 both report disconnection and differ only in the flag
                    // passed: true for 1706, false for 1707.
                    listener.onJYDisConnected(true);
                }
                break;
            case 1707:
                if (listener != null) {
                    listener.onJYDisConnected(false);
                }
                break;
            case 1708:
                if (listener != null) {
                    listener.onJYConnecting();
                }
                break;
            case 1709:
                if (listener != null) {
                    listener.onJYConnected();
                }
                break;
            case 1710:
                if (listener != null) {
                    listener.onJyReconnectWait();
                }
                break;
        }
    }

    public void setJYConnectListener(JYConnectListener listener) {
        this.listener = listener;
    }

    public interface JYConnectListener {
        /**
         * 等待重连
         */
        void onJyReconnectWait();

        void onJYDisConnected(boolean isConnectFailed);

        void onJYConnecting();

        void onJYConnected();
    }
}
