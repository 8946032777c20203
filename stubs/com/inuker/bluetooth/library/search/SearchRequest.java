/* Stand-in for BluetoothKit (com.inuker.bluetooth:library, not served): see BluetoothClient. */
package com.inuker.bluetooth.library.search;

/** A BLE search: times rounds of duration milliseconds each. */
public class SearchRequest {
    public final int duration;
    public final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public static class Builder {
        private int duration;
        private int times;

        /** Searches for BLE devices for duration ms, times rounds (the name the callers use). */
        public Builder a(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
