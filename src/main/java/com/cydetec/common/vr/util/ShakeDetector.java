/*
 * Listens to the accelerometer and calls the shake listener when the change between samples,
 * divided by the time between them and scaled, reaches a fixed threshold. Samples less than 50 ms
 * after the last accepted one are skipped. Construction registers the listener right away through
 * start, and stop unregisters it.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用于检测Android设备的摇动状态
 */
public class ShakeDetector implements SensorEventListener {
    private OnShakeListener shakeListener;
    private Context context;

    private long lastUpdateTime;
    /**
     * Compared with the scaled value computed in onSensorChanged: the length of the acceleration
     * change, per millisecond, times 10000.
     */
    private final int SHAKE_THRESHOLD = 20000;
    private final int MIN_UPDATE_INTERVAL = 50;
    private float lastX;
    private float lastY;
    private float lastZ;

    private SensorManager sensorManager;
    private Sensor sensor;

    public ShakeDetector(Context context){
        this.context = context;
        start();
    }

    public void start() {
        // Without a sensor service or an accelerometer, nothing is registered and no samples
        // arrive.
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if(sensor != null){
            sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        shakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = (currentTime - lastUpdateTime);
        // Returns before the stored time and values are updated, so the next accepted sample is
        // compared with the last accepted one, not with a skipped one.
        if (timeInterval < MIN_UPDATE_INTERVAL) {
            return;
        }

        lastUpdateTime = currentTime;

        float x = e.values[SensorManager.DATA_X];
        float y = e.values[SensorManager.DATA_Y];
        float z = e.values[SensorManager.DATA_Z];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: changes of 3, 4 and 0 over 50 ms give a length of 5, and 5/50*10000 = 1000, far
        // below 20000. A change of length 100 in 50 ms reaches exactly 20000. The first sample is
        // compared with zero values and a last time of 0, so its interval is huge and its speed
        // tiny.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        if (speed >= SHAKE_THRESHOLD) {
            shakeListener.onShake();
        }
    }
}
