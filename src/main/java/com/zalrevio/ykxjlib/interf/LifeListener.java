/*
 * Receiver for resume, pause and destroy lifecycle events from a host.
 */
package com.zalrevio.ykxjlib.interf;

public interface LifeListener {

    void onResume();

    void onPause();

    void onDestroy();

}
