/*
 * Immutable result of ChargingInfoAdapter: current is already signed, and temperature is the raw
 * value scaled by 0.1, or Double.MIN_VALUE for the error marker.
 */
package ai.dui.sdk.xiaolu.model;

public class ChargingInformation {

    private final boolean charging;
    private final int current;
    private final double temperature;

    public ChargingInformation(boolean charging, int current, double temperature) {
        this.charging = charging;
        this.current = current;
        this.temperature = temperature;
    }

    public boolean isCharging() {
        return charging;
    }

    public int getCurrent() {
        return current;
    }

    public double getTemperature() {
        return temperature;
    }
}
