/*
 * Long-connection API for sending commands or raw text, reconnecting, cancelling, closing and
 * reading the session state.
 */
package com.cydetec.common.vr.net.keep;

/**
 * 长连接API
 */
public interface KeepConnection {

    void sendCommand(String tag, CommandListener listener);

    void sendMessage(String msg);

    void reconnect();

    void cancel();

    void close();

    ConnectionState getSession();
}
