package com.zalrevio.core.base;

import android.app.Application;
import android.content.Context;

/**
 * A plug-in's application-level setup, run by the host application: attachBaseContext first,
 * then onCreate.
 */
public interface AppInit {

    void attachBaseContext(Context base);

    void onCreate(Application application);
}
