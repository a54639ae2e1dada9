/*
 * Reports screen-on, screen-off and user-present events to one ScreenStateListener. begin stores
 * the listener, registers the inner receiver for the three system broadcasts, and immediately
 * reports the current screen state from PowerManager. That way the listener gets an initial on or
 * off call without waiting for a broadcast. The receiver reads the stateListener field through the
 * outer instance, so replacing the field redirects later events. unregisterListener removes the
 * receiver and must follow begin on the same context, since the platform throws when unregistering
 * a receiver that was never registered.
 */
package com.galrero.pbmobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class PbScreenListener
{
    public ScreenBroadcastReceiver screenReceiver;

    public ScreenStateListener stateListener;

    /**
     * The receiver is created once here, so registration and unregistration work on the same
     * instance.
     */
    public PbScreenListener()
    {
        this.screenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * 启动屏幕广播接收器
     */
    public void begin(Context context, ScreenStateListener listener)
    {
        this.stateListener = listener;
        registerScreenReceiver(context);
        this.notifyScreenState(context);
    }

    public final void notifyScreenState(Context context)
    {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Only on or off can be reported from here; onUserPresent is reached only through the
        // ACTION_USER_PRESENT broadcast.
        boolean isScreenOn = pm.isScreenOn();

        if (isScreenOn)
        {
            if (this.stateListener != null)
            {
                this.stateListener.onScreenOn();
            }
        }
        else
        {
            if (this.stateListener != null)
            {
                this.stateListener.onScreenOff();
            }
        }
    }


    public final void registerScreenReceiver(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this.screenReceiver, filter);
    }


    public void unregisterListener(Context context)
    {
        context.unregisterReceiver(this.screenReceiver);
    }

    public interface ScreenStateListener
    {
        public void onScreenOff();

        public void onScreenOn();

        public void onUserPresent();
    }


    public class ScreenBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Holds the action of the most recent broadcast, whichever of the three it was.
         */
        public String lastAction = null;

        private ScreenBroadcastReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            this.lastAction = intent.getAction();

            // Any other action is ignored, and with a null stateListener every event is dropped,
            // but lastAction is still updated.
            if (Intent.ACTION_SCREEN_ON.equals(this.lastAction))
            {
                if (PbScreenListener.this.stateListener != null)
                {
                    PbScreenListener.this.stateListener.onScreenOn();
                }
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(this.lastAction))
            {
                if (PbScreenListener.this.stateListener != null)
                {
                    PbScreenListener.this.stateListener.onScreenOff();
                }
            }
            else if (Intent.ACTION_USER_PRESENT.equals(this.lastAction))
            {
                if (PbScreenListener.this.stateListener != null)
                {
                    PbScreenListener.this.stateListener.onUserPresent();
                }
            }
        }
    }
}
