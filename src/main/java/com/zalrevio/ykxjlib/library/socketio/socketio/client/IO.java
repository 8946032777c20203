package com.zalrevio.ykxjlib.library.socketio.socketio.client;

import java.net.URISyntaxException;

/**
 * Makes socket.io client sockets; hands on to the socket.io Java client (io.socket).
 */
public class IO {

    public static Socket socket(String uri, Options opts) throws URISyntaxException {
        io.socket.client.IO.Options real = new io.socket.client.IO.Options();
        real.path = opts.path;
        real.forceNew = opts.forceNew;
        return new Socket(io.socket.client.IO.socket(uri, real));
    }

    public static class Options {
        public String path;
        public boolean forceNew;
    }
}
