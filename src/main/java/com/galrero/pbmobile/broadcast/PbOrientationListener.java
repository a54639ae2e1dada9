/*
 * Turns accelerometer readings into one of four orientation codes and reports the code to a
 * listener when the device has moved enough. Each reading is first classified by its x and y
 * components, then compared with the previous reading. Only a jump greater than 2 on some axis
 * counts as movement, and the very first such jump is swallowed. The orientation field keeps the
 * last code that was reported.
 */
package com.galrero.pbmobile.broadcast;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galrero.commutils.fileutils.PbLog;

public class PbOrientationListener implements SensorEventListener
{
    public int orientation = 1;

    public float lastX;

    public float lastY;

    public float lastZ;

    public OnOrientationChangeListener listener;

    /**
     * lastX, lastY and lastZ start at 0, so the first reading with any axis beyond plus or minus 2
     * counts as a change; this flag makes that first one be dropped instead of reported.
     */
    public boolean ignoreFirstChange = true;


    public PbOrientationListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    public boolean isNewOrientation(int neworitention)
    {
        boolean orChange = orientation != neworitention;
        if (orChange)
        {
            PbLog.d("PbOrientation", "new orientation changed:");
        }


        return orChange;
    }

    /**
     * 方向是否改变
     */
    public boolean isOrientationChange(float x, float y, float z) {
        /**
         * 变化的幅度，超过了2才记录一次
         */
        int orientation = 2;

        // Example: last (0, 9.8, 0) and new (5, 7, 1) differ by 5 on x, so the result is true; the
        // new values are stored either way, so the next call compares against this reading.
        boolean result = Math.abs(lastX - x) > orientation
                || Math.abs(lastY - y) > orientation
                || Math.abs(lastZ - z) > orientation;

        /**
         * 保存上次的位置方向
         */
        lastX = x;
        lastY = y;
        lastZ = z;

        return result;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        /**
         * 传感器信息改变时执行该方法
         */
        float[] values = event.values;
        int type = event.sensor.getType();


        if (Sensor.TYPE_ACCELEROMETER != type)
        {
            /**
             * 只处理加速度传感器
             */
            return;
        }
        float orx = values[0];
        float ory = values[1];
        float orz = values[2];

        int newORI = 1;

        // Example: x=0.5, y=9.6 gives 1; x=9.0, y=1.0 gives 0; x=-9.0, y=1.0 gives 8; x and y both
        // near 0 match no branch and give 9.
        if (orx >= -4.5 && orx < 4.5 && ory >=4.5)
        {
            newORI = 1;
        }
        else if (orx >=4.5 && ory <4.5 && ory >=-4.5)
        {
            newORI = 0;
        }
        else if (orx <=-4.5 && ory <4.5 && ory >= -4.5)
        {
            newORI = 8;
        }
        else
        {
            newORI = 9;
        }

        if (this.isOrientationChange(orx, ory, orz))
        {
            PbLog.d("PbOrientation", " orientation changed:");
            if (ignoreFirstChange) {
                ignoreFirstChange = false;
                return;
            }

            // The listener is called on every large movement, even if the code equals the previous
            // one, and before orientation is updated, so during the callback the field still holds
            // the old code.
            if (null != this.listener)
            {
                listener.orientationChanged(newORI);
            }

            orientation = newORI;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        /**
         * 精度发生改变
         */
    }

    public interface OnOrientationChangeListener {
        public void orientationChanged(int orientation);
    }
}
