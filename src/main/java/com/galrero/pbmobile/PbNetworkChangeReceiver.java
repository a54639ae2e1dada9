/*
 * Turns connectivity broadcasts into reconnect triggers for the JY and HQ links. onReceive reads
 * the active network through the foreground activity and acts only when its availability differs
 * from the flag kept in PbGlobalData. On a change it stores the new value first, then tells
 * PbTradeReconnectManager about both connects and disconnects, while the HQ check runs only on
 * connect.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;

public class PbNetworkChangeReceiver extends BroadcastReceiver
{
    public final void reconnectHqIfConnected(boolean isConnected){
        //触发HQ重连
        if (isConnected) {
            PbGlobalData.getInstance().hqReconnectCheck();
        }

    }
    
    public final void notifyTradeReconnect(boolean isConnected){
        //触发JY重连 网络断了和网络又连上 判断一次重连
        if (isConnected) {
            PbLog.d("JyReconnect", "Network jyOnNetworkConnected");
            PbTradeReconnectManager.getInstance().jyOnNetworkConnected();
        } else {
            PbLog.d("JyReconnect", "Network jyOnNetworkDisconnectd");
            PbTradeReconnectManager.getInstance().jyOnNetworkDisconnectd();
        }

    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no foreground activity there is no context for the connectivity lookup, so the
        // broadcast is dropped and the stored flag keeps its old value.
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null)
        {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null){
            PbLog.d("JyReconnect", "NetworkInfo:null, context=" + context);
        } else{
            PbLog.d("JyReconnect", "NetworkInfo:" + networkInfo.toString() + ", context=" + context);
        }
        // A missing active network counts as unavailable, the same as one that reports isAvailable
        // false.
        boolean isAvailable = (networkInfo != null && networkInfo.isAvailable());
        // Repeated broadcasts with the same availability, such as two in a row reporting
        // connected, get past this check only once, so each reconnect fires once per real change.
        // The flag is saved before notifying, so anything that reads getNetWorkStatus during the
        // notifications sees the new value.
        if (PbGlobalData.getInstance().getNetWorkStatus() != isAvailable)
        {
            PbGlobalData.getInstance().setNetWorkStatus(isAvailable);
            
            notifyTradeReconnect(isAvailable);
            reconnectHqIfConnected(isAvailable);
            
        }
    }
}
