/*
 * Wraps an in-app broadcast channel built on one fixed action string. getLocalReceiver registers a
 * receiver for that action that passes every intent on to a SettingReceiver, and returns that
 * receiver; the caller keeps it to hand to unRegisterBroadcast later. sendLocalBroadcast
 * overwrites the intent's action with the same string and limits delivery to this app's package,
 * so sender and receiver meet only through that constant.
 */
package com.galrero.pbmobile.sdk.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;

public class PbBroadCastManager {
    public static final String LAUNCH_PROGRESS_INT = "launch_progress";
    public static final String action = "PbBroadCastManager.action";

    public static BroadcastReceiver getLocalReceiver(Context context, PbBroadcast.SettingReceiver receiver) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread because no handler is given when registering;
                // the context passed here is the receiving one, not the one used to register.
                receiver.onReceiver(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // From Android 13 a receiver must declare whether it is exported; not exported keeps other
        // apps from sending to it. Below that, a signature permission that only this app holds
        // (declared in the manifest) does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        return broadcastReceiver;
    }

    public static void unRegisterBroadcast (Context context, @NonNull BroadcastReceiver mBroadcast) {
        try {
            // Unregistering a receiver that was never registered, or was already removed, throws;
            // that is caught and only printed.
            context.unregisterReceiver(mBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        // Any action already on the intent is replaced, so callers cannot choose their own action.
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
