/*
 * Tracks ring alerts raised for notices in one process-wide instance and cancels them all when the
 * device moves or the screen state changes. Adding an alert stores the id from PbRingUtils and
 * registers an accelerometer listener and a screen-state listener unless they are already
 * registered. Either event calls clearAllPopWindowAlerts, which cancels every stored id, empties
 * the list and unregisters both listeners, so registration starts again with the next alert.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.broadcast.PbOrientationListener;
import com.galrero.pbmobile.broadcast.PbScreenListener;

import java.util.ArrayList;

public class PbRingAlertManager {

    public PbOrientationListener orientationListener;

    public SensorManager sensorManager;

    /**
     * Pairs the id returned by PbRingUtils.alert, later passed to cancelAlert, with its ring type.
     */
    public class AlertIncome{
        public int alertId;
        public int alertType;
        public AlertIncome(int id,int type) {
            alertId = id;
            alertType = type;
        }
    }
    public ArrayList<AlertIncome> alertIncomes ;

    public static PbRingAlertManager instance;
    /**
     * Guards registerSensors so listeners are added once per batch of alerts; unregisterSensors
     * resets it.
     */
    public boolean sensorRegistered=false;
    public PbScreenListener screenListener;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized PbRingAlertManager getInstance() {
        if(instance==null) {
            instance = new PbRingAlertManager();
        }
        return instance;
    }

    private void onOrientationChanged(int orientation) {
        PbLog.d("PbOrientation"," create default orientation listener");
        PbLog.d("NORMALALERT"," on orientation changed");
        clearAllPopWindowAlerts();
    }

    /**
     * System services come from the application context, so no activity is held.
     */
    public PbRingAlertManager() {
        sensorManager = (SensorManager)PbMobileApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        alertIncomes = new ArrayList<>();
    }

    public void addNormalAlert(Context context,int alertType) {
        addPopWindowAlerts(context,alertType);
    }

    public void addPopWindowAlerts(Context context,int type) {
        addAlertIncome(PbRingUtils.getInstance().alert(context,type),type);
        PbLog.d("PbOrientation"," add new pop window alert, type:"+type);
    }

    /**
     * Every added alert calls registerSensors, which returns at once when listeners are already
     * registered.
     */
    public final void addAlertIncome(int alertID,int alertType) {
        if (alertIncomes==null) {
            alertIncomes = new ArrayList<>();
        }
        alertIncomes.add(new AlertIncome(alertID,alertType));
        registerSensors();
    }

    public final void registerSensors() {
        if (sensorRegistered) {
            PbLog.d("PbOrientation"," sensor is already added ");
            return;
        }
        if (orientationListener==null) {
            orientationListener = createOrientationListener();
        }

        sensorManager.registerListener(orientationListener
                , sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                , SensorManager.SENSOR_DELAY_NORMAL);

        PbLog.d("NORMALALERT","add sensor register listener");


        if (screenListener==null) {
            screenListener = new PbScreenListener();
        }

        // The screen state is captured once, at registration, and only a change away from it
        // clears alerts: registered with the screen on, a later screen-off clears, while a
        // screen-on event does not.
        final boolean screenOn = isScreenOn();
        screenListener.begin(PbMobileApplication.getInstance(), new PbScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                PbLog.d("PbOrientation"," screen on");
                if (!screenOn){
                    clearAllPopWindowAlerts();
                }

            }
            @Override
            public void onScreenOff() {
                PbLog.d("PbOrientation"," screen off ");
                if (screenOn){
                    clearAllPopWindowAlerts();
                }
            }
            @Override
            public void onUserPresent() {
                PbLog.d("PbOrientation"," use present");
            }
        });
        sensorRegistered = true;

        PbLog.d("PbOrientation"," add sensor ");
        PbLog.d("PbOrientation"," add screen monitor ");
    }

    /**
     * Cancels every tracked alert, not only the most recent.
     */
    public void cancelLastAlert() {
        clearAllPopWindowAlerts();
    }

    public void clearAllPopWindowAlerts() {
        // With an empty list nothing runs, so listeners are unregistered only when at least one
        // alert was tracked.
        if (alertIncomes!=null && alertIncomes.size()>0) {
            for (AlertIncome a:alertIncomes) {
                PbRingUtils.getInstance().cancelAlert(a.alertId);
            }
            alertIncomes.clear();

            PbLog.d("PbOrientation"," clear all alert window");

            unregisterSensors();
        }
    }

    public final PbOrientationListener createOrientationListener() {
        return new PbOrientationListener(orientation -> onOrientationChanged(orientation));
    }

    public final boolean isScreenOn() {
        PowerManager pm = (PowerManager) PbMobileApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public final void unregisterSensors() {
        // The orientation listener is dropped so the next registration creates a new one; the
        // screen listener object is kept and reused.
        if (sensorManager!=null && orientationListener!=null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;
            if (screenListener!=null) {
                screenListener.unregisterListener(PbMobileApplication.getInstance());
                PbLog.d("PbOrientation"," remove screen monitor ");
            }
            sensorRegistered=false;

            PbLog.d("PbOrientation"," remove sensor");
        }
    }

}
