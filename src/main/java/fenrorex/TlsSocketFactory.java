/*
 * Wraps another SSLSocketFactory so that every socket it creates is limited to the TLSv1.2
 * protocol. Each createSocket overload passes its arguments straight to the delegate and then runs
 * the result through enableTls12. Cipher suite queries go to the delegate unchanged.
 */
package fenrorex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Enables only TLSv1.2 on every SSL socket created by the wrapped factory.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * This single array is passed to every socket's setEnabledProtocols.
     */
    private static final String[] tlsProtocols = {"TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Sockets that are not SSLSockets come back untouched; if the provider does not support
     * TLSv1.2, setEnabledProtocols throws IllegalArgumentException.
     */
    private static Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(tlsProtocols);
        }
        return socket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTls12(delegate.createSocket(address, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
