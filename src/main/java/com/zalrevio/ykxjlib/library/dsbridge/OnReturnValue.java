package com.zalrevio.ykxjlib.library.dsbridge;

/**
 * Receives what a JS handler called from native code returned.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
