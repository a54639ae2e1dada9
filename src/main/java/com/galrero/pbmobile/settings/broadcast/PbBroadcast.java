/*
 * Wraps the support library's LocalBroadcastManager so settings code can register, unregister and
 * send broadcasts inside the app process by action string. A caller registers with an action and a
 * SettingReceiver callback, keeps the returned BroadcastReceiver, and later passes that same
 * object to unRegisterBroadcast. Every register, send and unregister call is logged through PbLog.
 */
package com.galrero.pbmobile.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;

/**
 * @Description:广播工具
 */
public class PbBroadcast {
    /**
     * Shared instance that getInstance creates on first call; it holds no state of its own.
     */
    public static PbBroadcast instance;

    public interface PB_SETTING {
        String QH_TRADE_BOTTOM_DRAG_ACTION = "pb_setting_qh_trade_bottom_drag_action";
    }

    public interface SettingReceiver {
        void onReceiver(Context context, Intent intent);
    }

    /**
     * Lazy creation with no synchronization, so two threads calling this at once could each build
     * an instance. Each instance behaves the same, because all state lives in
     * LocalBroadcastManager.
     */
    public static PbBroadcast getInstance() {
        if (instance == null){
            instance = new PbBroadcast();
        }
        return instance;
    }

    /**
     * 注册广播
     */
    public BroadcastReceiver register(Context context, String action, SettingReceiver receiver) {
        // Each call wraps the callback in a new BroadcastReceiver, so registering the same action
        // twice delivers each broadcast twice.
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PbLog.d("PbBroadcast", "receiver broadcast. action:"+action);
                receiver.onReceiver(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        instance.registerReceiver(broadcastReceiver, filter);
        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        // Callers must keep this receiver, because unRegisterBroadcast needs this exact object.
        return broadcastReceiver;
    }

    /**
     * 注销广播
     * @param context
     * @param broadcastReceiver
     */
    public void unRegisterBroadcast(Context context, BroadcastReceiver broadcastReceiver){
        // A null receiver makes this a no-op, so callers can unregister without first checking
        // whether they registered.
        if (null == broadcastReceiver){
            return;
        }
        PbLog.d("PbBroadcast", "unregister  broadcast. action" );
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        instance.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 发送广播
     * @param context
     * @param action
     */
    public void send(Context context, String action) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        // Only the action is set here; use the Intent overload when the receiver needs extras.
        Intent intent = new Intent();
        intent.setAction(action);
        instance.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + action);
    }

    public void send(Context context, Intent intent){
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        instance.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + intent.getAction());
    }

}
