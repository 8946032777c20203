package com.fenrorex.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.fenrorex.recorder.service.BleService;
import com.fenrorex.sdk.ble.bean.DeviceBean;
import com.fenrorex.sdk.ble.bean.FileListBean;
import com.fenrorex.sdk.ble.bean.RecognizerBean;
import com.fenrorex.sdk.ble.bean.TranslateBean;
import com.fenrorex.sdk.ble.impl.BleClientImpl;
import com.fenrorex.sdk.ble.inter.IBleConnectCallback;
import com.fenrorex.sdk.ble.inter.IBleRecordCallback;
import com.fenrorex.sdk.ble.inter.IBleSearchCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import fenrorex.BleManager;
import localdevice.Badge;

/** The badge SDK's unguarded BLE calls (BleFactory search, connect, commands) against the badge stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleFactoryTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private final Map<Flags, String> replies = new ConcurrentHashMap<>();
    private final List<FileListBean> fileList = new ArrayList<>();
    private final List<DeviceBean> found = new ArrayList<>();
    private String connected;
    private Boolean linked;

    @Test
    public void findsConnectsAndCommandsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        Badge badge = new Badge(MAC, "工牌-A1", "SN2024A1", 87).powerOn();
        badge.files.put("20240101", new byte[]{1, 2, 3});
        byte[] recording = new byte[1000];
        for (int i = 0; i < recording.length; i++) recording[i] = (byte) (i * 7);
        badge.files.put("20240102", recording);
        new Badge("C0:11:22:33:44:66", "耳机", "X", 1).powerOn();

        BleClientImpl.Companion.initClient(app);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.get().onBind(null));

        BleFactory.Companion.getBleSearch().setBleSearchCallBack(new SearchCallback());
        BleFactory.Companion.getBleSearch().startSearch("工牌");
        await(() -> !found.isEmpty());
        assertEquals(1, found.size());
        assertEquals(MAC, found.get(0).getMac());
        BleFactory.Companion.getBleSearch().stopSearch();

        BleFactory.Companion.getBleConnect().setConnectCallback(new ConnectCallback());
        BleFactory.Companion.getBleConnect().connectDevice(MAC, null);
        await(() -> connected != null && BleManager.Companion.getInstance().getService() != null);
        service.startCommand(0, 1);

        send(Flags.ELECTRICITY);
        send(Flags.SN_NUMBER);
        assertEquals("87", replies.get(Flags.ELECTRICITY));
        assertEquals("SN2024A1", replies.get(Flags.SN_NUMBER));

        // replies become flags: record status, file list (sizes to durations), delete success and failure
        send(Flags.RECORD_STATUS);
        assertEquals("not_record", replies.get(Flags.RECORD_STATUS));
        BleFactory.Companion.getBleConnect().sendCmd("", Flags.FILE_LIST);
        await(() -> !fileList.isEmpty());
        assertEquals("3230323430313031", fileList.get(0).getFileName());
        assertEquals(3, fileList.get(0).getFileSize());
        // a file fetched from an offset: the bytes from there on land in the transfer file
        String[] path = {null};
        double[] progress = {0};
        BleFactory.Companion.getBleRecord(app).setRecordCallback(new RecordCallback() {
            @Override public void onFilePath(String fileName, String p, int fileType) { path[0] = p; }
            @Override public void onTransferProgress(double size) { progress[0] = size; }
        });
        BleFactory.Companion.getBleRecord(app).startTransfer("3230323430313032", 400);
        await(() -> "transfer_file_complete".equals(replies.get(Flags.START_TRANSFER_FILE_COMPLETE)) && progress[0] >= 100);
        await(() -> new java.io.File(path[0]).length() == 1000);
        byte[] got = java.nio.file.Files.readAllBytes(new java.io.File(path[0]).toPath());
        assertEquals(java.util.Arrays.toString(java.util.Arrays.copyOfRange(recording, 400, 1000)),
                java.util.Arrays.toString(java.util.Arrays.copyOfRange(got, 400, 1000)));

        BleFactory.Companion.getBleConnect().sendCmd("3230323430313031", Flags.DELETE_FILE);
        await(() -> "delete_success".equals(replies.get(Flags.DELETE_FILE)));
        replies.clear();
        BleFactory.Companion.getBleConnect().sendCmd("3230323430313031", Flags.DELETE_FILE);
        await(() -> "delete_fail".equals(replies.get(Flags.DELETE_FILE)));
        // releasing the client lets the badge go
        BleClientImpl.Companion.initClient(app).releaseResources();
        await(() -> Boolean.FALSE.equals(linked));
        BleFactory.Companion.getBleConnect().disconnectDevice(MAC);
    }

    @Test
    public void startRecordIsRefusedWithoutAuth() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        BleClientImpl.Companion.initClient(app);
        int[] error = {Integer.MIN_VALUE};
        BleFactory.Companion.getBleRecord(app).setRecordCallback(new RecordCallback() {
            @Override
            public void onError(int code) {
                error[0] = code;
            }
        });
        BleFactory.Companion.getBleRecord(app).startRecord(null);
        await(() -> error[0] != Integer.MIN_VALUE);
        // 1005 without keys, the failed request's code once Fenrorex.init has set keys
        assertNotEquals(0, error[0]);
        assertFalse(BleManager.Companion.getInstance().getRecording());
        assertTrue(BleManager.Companion.getInstance().getAudioBuffer() == null);
    }

    private void send(Flags flags) {
        replies.remove(flags);
        BleFactory.Companion.getBleConnect().sendCmd("", flags);
        await(() -> replies.containsKey(flags));
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private class SearchCallback implements IBleSearchCallback {
        @Override public void onFoundDevices(List<DeviceBean> devices) { found.clear(); found.addAll(devices); }
        @Override public void onSearchStart() {}
        @Override public void onSearchStop() {}
        @Override public void onSearchCancel() {}
    }

    private class ConnectCallback implements IBleConnectCallback {
        @Override public void onConnectSuccess(String mac) { connected = mac; }
        @Override public void onConnectFail() {}
        @Override public void onConnectTimeout() {}
        @Override public void onConnectStatus(String mac, boolean isConnect) { linked = isConnect; }
        @Override public void onServiceConnectStatus(boolean status) {}
        @Override public void onCmdReceive(String msg, Flags flags) { replies.put(flags, msg); }
        @Override public void onFileList(List<FileListBean> list) { fileList.addAll(list); }
    }

    private abstract static class RecordCallback implements IBleRecordCallback {
        @Override public void onAudioData(byte[] data) {}
        @Override public void onFilePath(String fileName, String path, int fileType) {}
        @Override public void onTransferError(int state) {}
        @Override public void onTransferProgress(double size) {}
        @Override public void onCmdSendError(Flags cmd) {}
        @Override public void onInterim(String interim) {}
        @Override public void onResult(RecognizerBean result) {}
        @Override public void onDecodeProgress(int size) {}
        @Override public void onAudioDataReceive(int size) {}
        @Override public void onTransferDataReceive(int size) {}
        @Override public void onTranslate(TranslateBean result) {}
        @Override public void onError(int errNo) {}
    }
}
