/*
 * Declares a tracking contract of 27 methods: four lifecycle callbacks, seven setters, two scene
 * openers, and fourteen report calls that each begin with an app name and a code.
 * DelegatingVrTracker implements every one of them by forwarding to a settable delegate.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface VrTracker {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void setProperty(String key, String value);

    void setVolume(float volume, boolean changeByUser);

    void setTag(String name, String value);

    void setChannel(String channel);

    void setKeyValue(String key, String value);

    void setSessionValue(String key, String value);

    void setCustomValue(String key, String value);


    /**
     * launchScene needs only a Context, while openScene below requires an Activity.
     */
    void launchScene(Context context, String originId);

    void openScene(Activity activity, String originId);

    void reportDuration(String appName, String code, String par, String par2);

    void reportImpression(String appName, String code, String par, String par2);

    void reportClick(String appName, String code, String par, String par2);

    void reportExposure(String appName, String code, String par, String par2);

    /**
     * The only report call whose code is an Object rather than a String.
     */
    void reportObjectEvent(String appName, Object code, String par, String par2);

    /**
     * Takes a single par value where most other report calls take both par and par2.
     */
    void reportSimpleEvent(String appName, String code, String par);

    void reportEvent(String appName, String code, String par, String par2);

    void reportResult(String appName, String code, String par, String par2);

    void reportError(String appName, String code, String par, String par2);

    void reportLoad(String appName, String code, String par, String par2);

    void reportCancel(String appName, String code, String par, String par2);

    void reportEnableMicBack(String appName, String code, String par, String par2);

    void reportComplete(String appName, String code, String par, String par2);

    /**
     * Carries an arbitrary map of parameters in place of the par and par2 strings.
     */
    void reportEventWithParams(String appName, String code, Map<String, String> params);
}
