package ai.dui.sdk.xiaolu;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * A connected card: its GATT connection and the two controllers that talk to it over one
 * TransportEngine. Made by XiaoLuSdk once the card's characteristics are found.
 */
public class CardClient {
    private final BluetoothGatt gatt;
    private final SettingsController settingsController;
    private final FileController fileController;

    CardClient(BluetoothGatt gatt, SettingsController settingsController, FileController fileController) {
        this.gatt = gatt;
        this.settingsController = settingsController;
        this.fileController = fileController;
    }

    public BluetoothDevice getDevice() {
        return gatt.getDevice();
    }

    public SettingsController getSettingsController() {
        return settingsController;
    }

    public FileController getFileController() {
        return fileController;
    }

    /**
     * The state callback then reports 0 (BluetoothProfile.STATE_DISCONNECTED).
     */
    public void disconnect() {
        gatt.disconnect();
    }
}
