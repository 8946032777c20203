/* Stand-in for BluetoothKit (com.inuker.bluetooth:library, not served): see BluetoothClient. */
package com.inuker.bluetooth.library.connect.options;

/** Retries and timeouts (ms) for connecting and for discovering services. */
public class BleConnectOptions {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;

    private BleConnectOptions(Builder b) {
        connectRetry = b.connectRetry;
        connectTimeout = b.connectTimeout;
        serviceDiscoverRetry = b.serviceDiscoverRetry;
        serviceDiscoverTimeout = b.serviceDiscoverTimeout;
    }

    public static class Builder {
        private int connectRetry;
        private int connectTimeout = 30000;
        private int serviceDiscoverRetry;
        private int serviceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeoutMs) {
            connectTimeout = timeoutMs;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeoutMs) {
            serviceDiscoverTimeout = timeoutMs;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
