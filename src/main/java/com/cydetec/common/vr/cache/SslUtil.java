package com.cydetec.common.vr.cache;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the cache's HTTP client: the system's trusted certificates.
 */
public class SslUtil {
    private static X509TrustManager trustManager;
    private static SSLSocketFactory socketFactory;

    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("no system trust manager", e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                socketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return socketFactory;
    }
}
