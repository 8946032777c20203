package com.zalrevio.ykxjlib.manager;

import java.util.Objects;

/**
 * A BLE badge or card found by a search: its advertised name and its MAC address. Two devices are
 * the same device when their MAC addresses are equal.
 */
public class BleDevice {
    public String name;
    public String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mac, ((BleDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mac);
    }

    @Override
    public String toString() {
        return "BleDevice{name='" + name + "', mac='" + mac + "'}";
    }
}
