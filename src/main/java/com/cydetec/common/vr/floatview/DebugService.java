package com.cydetec.common.vr.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydetec.common.vr.log.VrLogger;

/**
 * Started by the VR page in debug builds: keeps debug and file logging of the VR SDK on while it
 * runs.
 */
public class DebugService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VrLogger.setForceDebug(true);
        VrLogger.setFileLogEnabled(true);
        VrLogger.d("debug service started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
