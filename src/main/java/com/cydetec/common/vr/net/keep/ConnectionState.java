package com.cydetec.common.vr.net.keep;

/**
 * State of the keep-alive socket: Open once the socket is up, Connected once the server has
 * answered the connect command.
 */
public enum ConnectionState {
    Init, Connecting, Open, Connected, Closing, Closed, Failure
}
