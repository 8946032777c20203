/*
 * Callbacks for command success or failure and for the connection opening and closing.
 */
package com.cydetec.common.vr.net.keep;

public interface CommandListener {
    void onSuccess(CommandResult result);

    void onFailure(CommandResult result);

    void onClosed();

    void onConnected();
}
