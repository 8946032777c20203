package com.calroto.android.vrsdk.gyroscope;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover image that pans with the phone's tilt (gyroscope). The current pan offset is handed to
 * the VR page on launch (RsVrSdk.openVr puts OFFSET_X / OFFSET_Y), so the page starts where the
 * cover was.
 */
public class GyroscopeImageView extends ImageView implements SensorEventListener {
    /** the largest pan in pixels, each way */
    private static final float MAX_OFFSET = 40f;
    /** rotation rate (rad/s) times this gives pixels per event */
    private static final float RATE_TO_PIXELS = 4f;

    private float offsetX;
    private float offsetY;
    private SensorManager sensorManager;

    public GyroscopeImageView(Context context) {
        this(context, null);
    }

    public GyroscopeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // rotation about the y axis pans horizontally, about the x axis vertically (swapped in landscape)
        float dx = (portrait ? event.values[1] : event.values[0]) * RATE_TO_PIXELS;
        float dy = (portrait ? event.values[0] : event.values[1]) * RATE_TO_PIXELS;
        offsetX = clamp(offsetX + dx);
        offsetY = clamp(offsetY + dy);
        invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(offsetX, offsetY);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private static float clamp(float value) {
        return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, value));
    }
}
