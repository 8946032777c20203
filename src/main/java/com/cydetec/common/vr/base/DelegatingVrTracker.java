/*
 * Forwards every VrTracker call to one tracker held in a static field, so a single setDelegate
 * call routes tracking from all instances of this class. Each method reads that field once into a
 * local variable. If the value is non-null, it calls the same method with the same arguments;
 * otherwise it returns without doing anything. Calls made before a delegate is set, or after it is
 * set to null, are dropped rather than stored. The class has no public modifier, so only code in
 * this package can create it.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

class DelegatingVrTracker implements VrTracker {

    /**
     * Static, so it is shared by every instance and outlives any one of them; null means no
     * tracker is installed and all calls become no-ops.
     */
    private static VrTracker delegate;

    /**
     * Replaces the shared delegate for all instances at once, and passing null switches forwarding
     * off. Passing a DelegatingVrTracker here would make each forwarded call re-enter the same
     * method on itself without end.
     */
    public void setDelegate(VrTracker delegate) {
        DelegatingVrTracker.delegate = delegate;
    }

    @Override
    public void reportSimpleEvent(String appName, String code, String par) {
        // Reading the static field once means the null check and the call use the same reference;
        // a second read after a concurrent setDelegate(null) would throw NullPointerException.
        // Every method below repeats this pattern.
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportSimpleEvent(appName, code, par);
        }
    }

    @Override
    public void setTag(String key, String value) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setTag(key, value);
        }
    }

    @Override
    public void setKeyValue(String key, String value) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setKeyValue(key, value);
        }
    }

    @Override
    public void reportEnableMicBack(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportEnableMicBack(appName, code, par, par2);
        }
    }

    @Override
    public void reportDuration(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportDuration(appName, code, par, par2);
        }
    }

    @Override
    public void reportComplete(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportComplete(appName, code, par, par2);
        }
    }

    @Override
    public void reportImpression(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportImpression(appName, code, par, par2);
        }
    }

    /**
     * The code argument is an Object here, unlike the String codes elsewhere, and is passed on
     * untouched.
     */
    @Override
    public void reportObjectEvent(String appName, Object code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportObjectEvent(appName, code, par, par2);
        }
    }

    @Override
    public void reportLoad(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportLoad(appName, code, par, par2);
        }
    }

    @Override
    public void reportEvent(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportEvent(appName, code, par, par2);
        }
    }

    /**
     * The params map is passed on as the same reference; this class neither copies nor reads it.
     */
    @Override
    public void reportEventWithParams(String appName, String code, Map<String, String> params) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportEventWithParams(appName, code, params);
        }
    }

    @Override
    public void setCustomValue(String key, String value) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setCustomValue(key, value);
        }
    }

    @Override
    public void setChannel(String channel) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setChannel(channel);
        }
    }

    @Override
    public void reportResult(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportResult(appName, code, par, par2);
        }
    }

    @Override
    public void reportCancel(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportCancel(appName, code, par, par2);
        }
    }

    /**
     * Volume and the changeByUser flag go through unchecked; this class imposes no range on
     * volume.
     */
    @Override
    public void setVolume(float volume, boolean changeByUser) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setVolume(volume, changeByUser);
        }
    }

    /**
     * Lifecycle calls are forwarded only while a delegate exists, so a delegate installed
     * mid-session can receive onResume or onStop without the earlier onStart.
     */
    @Override
    public void onStart() {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.onStart();
        }
    }

    /**
     * With no delegate installed, nothing is launched and no error is raised; since the method
     * returns void, the caller gets no sign that the call was dropped.
     */
    @Override
    public void launchScene(Context context, String originId) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.launchScene(context, originId);
        }
    }

    @Override
    public void reportExposure(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportExposure(appName, code, par, par2);
        }
    }

    @Override
    public void setSessionValue(String key, String value) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setSessionValue(key, value);
        }
    }

    @Override
    public void onResume() {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void reportClick(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportClick(appName, code, par, par2);
        }
    }

    @Override
    public void onStop() {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void setProperty(String key, String value) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.setProperty(key, value);
        }
    }

    @Override
    public void onPause() {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.onPause();
        }
    }

    /**
     * Works like launchScene but takes an Activity; a null delegate again means the call silently
     * does nothing.
     */
    @Override
    public void openScene(Activity activity, String originId) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.openScene(activity, originId);
        }
    }

    /**
     * Error reports follow the same rule: without a delegate they are discarded, not buffered for
     * later delivery.
     */
    @Override
    public void reportError(String appName, String code, String par, String par2) {
        VrTracker delegate = DelegatingVrTracker.delegate;
        if (delegate != null) {
            delegate.reportError(appName, code, par, par2);
        }
    }
}
