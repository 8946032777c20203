package standin.card;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.joor.Reflect;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import localdevice.Badge;

/**
 * STAND-IN for a XiaoLu recording card: the BLE device that the card SDK (ai.dui.sdk.xiaolu) and
 * SbcBleManager drive. No card can be had here, so this plays the card's GATT side: it offers the
 * card's service (write and notify characteristics), advertises it, and answers each request frame
 * ("AICD_" + 5-byte op header + data + "\r\n") with a reply built from the request and its own
 * state: battery, record mode, record state, clock, recorded files. A reply longer than one 180-byte
 * packet goes out in several, each with the head and the op header, the tail on the last only.
 * Commands it does not know get error 0xFF.
 * It uses Android's Bluetooth types only; powerOn() puts it behind Robolectric's Bluetooth shadows.
 */
public class XiaoLuCard {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] HEAD = {'A', 'I', 'C', 'D', '_'};
    private static final int MTU_SIZE = 180;
    private static final int ERR_STATE = 2;
    private static final int ERR_ARGUMENT = 3;
    private static final int ERR_UNKNOWN = 0xFF;
    /** 16 kHz, 16 bit, mono. */
    private static final int BYTES_PER_SECOND = 32000;

    public final String name;
    public final String mac;
    public int battery = 80;
    public int recordMode = 0;
    public int recordState = 0;
    private long clockBase = 0;
    private long clockSetAtMillis = System.currentTimeMillis();
    private String recordingFile;
    private long recordStartMillis;
    /** Recordings on the card: folder name (yyyyMMdd) → (file name → size in bytes). */
    public final Map<String, Map<String, Integer>> folders = new TreeMap<>();
    private boolean notifying;

    public XiaoLuCard(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /**
     * Switches the card on near the phone: it advertises to LE scans, and a GATT connection to its
     * address reaches the card, which accepts it on the main looper. Only works under Robolectric
     * (see Badge.onTheAir).
     */
    public BluetoothDevice powerOn() {
        return Badge.onTheAir(mac, name, scanRecord(), this::accept);
    }

    private void accept(BluetoothGatt gatt) {
        Reflect shadowGatt = Badge.shadow(gatt);
        BluetoothGattService service = newService();
        shadowGatt.call("addDiscoverableService", service);
        shadowGatt.call("allowCharacteristicNotification", service.getCharacteristic(NOTIFY_UUID));
        shadowGatt.call("setGattCallback", attach(gatt, shadowGatt.call("getGattCallback").<BluetoothGattCallback>get()));
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    /** The card's GATT service, as a phone discovers it. */
    public BluetoothGattService newService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /** Advertising data: flags, the 128-bit service UUID, the complete local name. */
    public ScanRecord scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(17);
        out.write(0x07);
        long lsb = SERVICE_UUID.getLeastSignificantBits();
        long msb = SERVICE_UUID.getMostSignificantBits();
        for (int i = 0; i < 8; i++) out.write((int) (lsb >> (8 * i)));
        for (int i = 0; i < 8; i++) out.write((int) (msb >> (8 * i)));
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    /**
     * Puts the card between a phone's GATT connection and the phone's callback: everything is
     * handed on to the phone, and each write to the write characteristic is answered through
     * onCharacteristicChanged of the notify characteristic once notifications are on.
     */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback phone) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                    notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                phone.onCharacteristicWrite(g, characteristic, status);
                if (!WRITE_UUID.equals(characteristic.getUuid()) || !notifying) {
                    return;
                }
                BluetoothGattCharacteristic notify = characteristic.getService().getCharacteristic(NOTIFY_UUID);
                for (byte[] packet : answer(characteristic.getValue())) {
                    notify.setValue(packet);
                    phone.onCharacteristicChanged(g, notify, packet);
                }
            }
        };
    }

    /** Seconds on the card's clock, which starts at 0 until the phone sets it. */
    public synchronized int clock() {
        return (int) (clockBase + (System.currentTimeMillis() - clockSetAtMillis) / 1000);
    }

    /** The reply packets for one request packet; none for a packet that is not a frame or asks for no ack. */
    synchronized List<byte[]> answer(byte[] frame) {
        List<byte[]> packets = new ArrayList<>();
        int n = frame == null ? 0 : frame.length;
        if (n < HEAD.length + 7 || !Arrays.equals(Arrays.copyOf(frame, HEAD.length), HEAD)
                || frame[n - 2] != '\r' || frame[n - 1] != '\n') {
            return packets;
        }
        int opCode = (frame[5] & 0xFF) | (frame[6] & 0xFF) << 8;
        byte flag = frame[7];
        byte[] data = Arrays.copyOfRange(frame, 10, Math.min(10 + (frame[9] & 0xFF), n - 2));
        int[] error = {0};
        byte[] body = handle(opCode, data, error);
        if ((flag & 0x01) != 0) {
            return packets;
        }
        byte[] header = {(byte) opCode, (byte) (opCode >> 8), flag, (byte) error[0], (byte) body.length};
        // every packet is HEAD + op header + a piece of the data; only the last one has the tail
        int offset = 0;
        while (true) {
            int rest = body.length - offset;
            boolean last = rest <= MTU_SIZE - HEAD.length - header.length - 2;
            int take = last ? rest : MTU_SIZE - HEAD.length - header.length;
            byte[] packet = new byte[HEAD.length + header.length + take + (last ? 2 : 0)];
            System.arraycopy(HEAD, 0, packet, 0, HEAD.length);
            System.arraycopy(header, 0, packet, HEAD.length, header.length);
            System.arraycopy(body, offset, packet, HEAD.length + header.length, take);
            offset += take;
            if (last) {
                packet[packet.length - 2] = '\r';
                packet[packet.length - 1] = '\n';
                packets.add(packet);
                return packets;
            }
            packets.add(packet);
        }
    }

    private byte[] handle(int opCode, byte[] data, int[] error) {
        switch (opCode) {
            case 0x0101: return "XL-C1".getBytes();
            case 0x0102: return mac.replace(":", "").getBytes();
            case 0x0103: return new byte[]{(byte) battery};
            case 0x0105: return "1.2.0".getBytes();
            case 0x010E: return "1.0".getBytes();
            case 0x0109: return littleEndian(clock());
            case 0x010F:
                if (data.length != 4) break;
                clockBase = (data[0] & 0xFFL) | (data[1] & 0xFFL) << 8 | (data[2] & 0xFFL) << 16 | (data[3] & 0xFFL) << 24;
                clockSetAtMillis = System.currentTimeMillis();
                return new byte[0];
            case 0x0130: return new byte[]{(byte) recordMode};
            case 0x0118:
                if (data.length != 1) break;
                recordMode = data[0] & 0xFF;
                return new byte[0];
            case 0x012B: return new byte[]{(byte) recordState};
            case 0x0112:
                if (recordState == 1) return fail(error, ERR_STATE);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                recordingFile = format.format(new Date(clock() * 1000L)) + ".wav";
                recordStartMillis = System.currentTimeMillis();
                recordState = 1;
                return new byte[0];
            case 0x0113:
                if (recordState != 1) return fail(error, ERR_STATE);
                folders.computeIfAbsent(recordingFile.substring(0, 8), k -> new TreeMap<>()).put(recordingFile,
                        (int) ((System.currentTimeMillis() - recordStartMillis) / 1000 * BYTES_PER_SECOND));
                recordingFile = null;
                recordState = 0;
                return new byte[0];
            case 0x0135:
                return recordState == 1 ? recordingFile.getBytes() : fail(error, ERR_STATE);
            case 0x0122:
            case 0x0121:
                if (data.length < 2) break;
                return listing(opCode == 0x0122 ? null : new String(data, 2, data.length - 2), data[0] & 0xFF, data[1] & 0xFF, error);
            default:
                return fail(error, ERR_UNKNOWN);
        }
        return fail(error, ERR_ARGUMENT);
    }

    /** A page of folders (folder null) or of one folder's files, as JSON. */
    private byte[] listing(String folder, int page, int count, int[] error) {
        try {
            JSONObject json = new JSONObject();
            JSONArray list = new JSONArray();
            List<String> names = new ArrayList<>(folder == null ? folders.keySet() : folders.getOrDefault(folder, new TreeMap<>()).keySet());
            for (int i = page * count; i < Math.min(names.size(), page * count + count); i++) {
                String entry = names.get(i);
                list.put(folder == null
                        ? new JSONObject().put("foldername", entry).put("filecount", folders.get(entry).size())
                        : new JSONObject().put("filename", entry).put("filesize", folders.get(folder).get(entry)));
            }
            if (folder != null) json.put("foldername", folder);
            json.put("totalcount", names.size()).put(folder == null ? "folderlist" : "filelist", list);
            return json.toString().getBytes();
        } catch (JSONException e) {
            return fail(error, ERR_UNKNOWN);
        }
    }

    private static byte[] fail(int[] error, int code) {
        error[0] = code;
        return new byte[0];
    }

    private static byte[] littleEndian(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
