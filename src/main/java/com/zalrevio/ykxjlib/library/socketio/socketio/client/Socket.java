package com.zalrevio.ykxjlib.library.socketio.socketio.client;

import io.socket.emitter.Emitter;

/**
 * A socket.io client socket; hands on to the socket.io Java client (io.socket).
 */
public class Socket {
    private final io.socket.client.Socket socket;

    Socket(io.socket.client.Socket socket) {
        this.socket = socket;
    }

    public boolean connected() {
        return socket.connected();
    }

    public Socket connect() {
        socket.connect();
        return this;
    }

    public Socket emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    public Socket on(String event, Emitter.Listener fn) {
        socket.on(event, fn);
        return this;
    }

    public Socket off() {
        socket.off();
        return this;
    }

    public Socket disconnect() {
        socket.disconnect();
        return this;
    }
}
