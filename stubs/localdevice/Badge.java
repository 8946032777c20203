/*
 * Stand-in for the badge, the BLE recording device that the badge SDK (com.fenrorex.sdk) drives;
 * the device cannot be had here. It is a plain device model (not part of the product) that lives
 * on Robolectric's Bluetooth shadows, reached by reflection so that this file needs no test
 * library: it advertises under its name (a scan result), offers the recorder's GATT service,
 * takes the "55AA..." commands written to the command characteristic and answers "AA55..." on the
 * reply characteristic from its own state (status, battery, serial, version, file list, delete),
 * and streams a file's bytes from an offset on the transfer characteristic. Only works under
 * Robolectric.
 */
package localdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.joor.Reflect;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class Badge {
    public static final UUID SERVICE = UUID.fromString("0011200a-2233-4455-6677-889912345678");
    /** audio, command (written), reply, transfer, live file, offline file */
    private static final String[] CHARACTERISTICS = {"0011201a", "0011202a", "0011203a", "0011204a", "0011205a", "0011206a"};
    private static final int CHUNK = 160;

    public final String mac;
    public final String name;
    public String serial;
    public String version = "2.0.0";
    public int battery;
    public boolean recording;
    /** file name -> its bytes, in the order the badge lists them */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;

    public Badge(String mac, String name, String serial, int battery) {
        this.mac = mac;
        this.name = name;
        this.serial = serial;
        this.battery = battery;
    }

    /** Switches the badge on: it can be found by a scan and connected to. */
    public Badge powerOn() {
        ScanRecord record = Reflect.onClass(ScanRecord.class).call("parseFromBytes", advertisement()).get();
        onTheAir(mac, name, record, this::accept);
        return this;
    }

    /**
     * Puts a device on Robolectric's Bluetooth shadows: it has this name, LE scans find it with this
     * advertising record, and each GATT connection to it goes to accept. The card stand-in uses it too.
     */
    public static BluetoothDevice onTheAir(String mac, String name, ScanRecord record, Consumer<BluetoothGatt> accept) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        Reflect shadowDevice = shadow(device);
        shadowDevice.call("setName", name);
        Class<?> interceptor = Reflect.onClass("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor").type();
        shadowDevice.call("setGattConnectionInterceptor", Proxy.newProxyInstance(interceptor.getClassLoader(),
                new Class<?>[]{interceptor}, (proxy, method, args) -> {
                    if (method.getName().equals("onNewGattConnection")) accept.accept((BluetoothGatt) args[0]);
                    return null;
                }));
        shadow(adapter.getBluetoothLeScanner()).call("addScanResult", new ScanResult(device, record, -50, System.nanoTime()));
        return device;
    }

    public static Reflect shadow(Object o) {
        return Reflect.onClass("org.robolectric.shadow.api.Shadow").call("extract", o);
    }

    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] ad = new byte[n.length + 2];
        ad[0] = (byte) (n.length + 1);
        ad[1] = 0x09; // complete local name
        System.arraycopy(n, 0, ad, 2, n.length);
        return ad;
    }

    /** A central opened a GATT link: offer the service, watch its writes, and accept the link. */
    private void accept(BluetoothGatt link) {
        gatt = link;
        Reflect shadowGatt = shadow(link);
        app = shadowGatt.call("getGattCallback").get();
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String prefix : CHARACTERISTICS) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                    UUID.fromString(prefix + SERVICE.toString().substring(8)),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(ch);
            shadowGatt.call("allowCharacteristicNotification", ch);
        }
        shadowGatt.call("addDiscoverableService", service);
        shadowGatt.call("setGattCallback", new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                app.onCharacteristicWrite(g, ch, status);
                if (ch.getUuid().equals(characteristic(1).getUuid())) command(hex(ch.getValue()));
            }
        });
        app.onConnectionStateChange(link, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private BluetoothGattCharacteristic characteristic(int index) {
        return service.getCharacteristics().get(index);
    }

    private void reply(String cmd) {
        app.onCharacteristicChanged(gatt, characteristic(2), bytes(cmd));
    }

    /** Answers one command from the badge's state. */
    void command(String cmd) {
        String head = cmd.length() >= 8 ? cmd.substring(0, 8) : cmd;
        switch (head.toUpperCase()) {
            case "55AA0101": reply("AA551001" + hex(serial.getBytes(StandardCharsets.US_ASCII))); break;
            case "55AA010E": reply(String.format("AA55020E%02X", battery)); break;
            case "55AA0112": reply("AA550612" + hex(version.getBytes(StandardCharsets.US_ASCII))); break;
            case "55AA0F02": reply("AA550102"); break;
            case "55AA010F": reply(recording ? "AA55100F01" + hex(last().getBytes(StandardCharsets.US_ASCII)) : "AA55020F02"); break;
            case "55AA0103": recording = true; files.put(String.valueOf(System.currentTimeMillis() / 1000), new byte[0]);
                reply("AA550F03" + hex(last().getBytes(StandardCharsets.US_ASCII))); break;
            case "55AA0104": recording = false;
                reply("AA551304" + hex(last().getBytes(StandardCharsets.US_ASCII)) + String.format("%08X", System.currentTimeMillis() / 1000)); break;
            case "55AA0105":
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    reply("AA551305" + hex(f.getKey().getBytes(StandardCharsets.US_ASCII)) + String.format("%08X", f.getValue().length));
                }
                reply("AA550106");
                break;
            case "55AA0F0A": reply(files.remove(ascii(cmd.substring(8))) != null ? "AA55010A" : "AA5501FC"); break;
            case "55AA1307": transfer(ascii(cmd.substring(8, cmd.length() - 8)), Integer.parseInt(cmd.substring(cmd.length() - 8), 16)); break;
            case "55AA0108": reply("AA550108"); break;
            default: reply("AA5501FF");
        }
    }

    /** Sends a file from an offset: its size, its bytes on the transfer characteristic, the end mark. */
    private void transfer(String file, int offset) {
        byte[] data = files.get(file);
        if (data == null || offset > data.length) {
            reply("AA5501FD");
            return;
        }
        reply("AA551307" + String.format("%08X", data.length));
        for (int i = offset; i < data.length; i += CHUNK) {
            app.onCharacteristicChanged(gatt, characteristic(3), Arrays.copyOfRange(data, i, Math.min(data.length, i + CHUNK)));
        }
        reply("AA550109");
    }

    private String last() {
        String name = "";
        for (String key : files.keySet()) name = key;
        return name;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static String ascii(String hex) {
        return new String(bytes(hex), StandardCharsets.US_ASCII);
    }
}
