/*
 * Adds theme-change listening to the base fragment. On attach, a receiver is created around this
 * fragment and registered with the application-wide LocalBroadcastManager for the change-theme
 * action; on detach, it is unregistered and dropped. The fragment also keeps a list of setting
 * receivers that subclasses add by action, which removeAllReceivers unregisters.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.util.ArrayList;

/**
 * 软件中fragment 基类
 */
public abstract class PbBaseThemeFragment extends PbBaseFragment implements PbOnThemeChangedListener {

    /**
     * Non-null only between onAttach and onDetach.
     */
    public PbThemeChangeReceiver themeChangeReceiver;

    public ArrayList<BroadcastReceiver> receivers;

    /**
     * The list is created on first use. Each call registers a new receiver, even when the same
     * action is passed again.
     */
    public void addReceiver(String action, PbBroadcast.SettingReceiver listener){
        if(receivers ==null){
            receivers =new ArrayList<>();
        }
        BroadcastReceiver receiver= PbBroadcast.getInstance().register(getContext(),action,listener);

        receivers.add(receiver);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");

        // Registers with the application context, so the registration is not tied to the activity
        // instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;

    }
    /**
     * Returns at once if no receiver was ever added. The list is left unchanged after its
     * receivers are unregistered.
     */
    public void removeAllReceivers(){
        if(receivers ==null){
            return;
        }
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);

        }
    }

}
