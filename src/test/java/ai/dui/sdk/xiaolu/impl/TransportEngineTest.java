package ai.dui.sdk.xiaolu.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.model.CardDirList;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The card protocol's framing and its error answers, on a GATT link where no card answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransportEngineTest {
    private BluetoothGatt gatt;
    private TransportEngine engine;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                });
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(write);
        engine = new TransportEngine(gatt);
        engine.setWriteCharacteristic(write);
    }

    @Test
    public void framingAndOpHeader() {
        RequestData request = new RequestData.Builder<>().cmd(0x0121).payload(new byte[]{1, 2, 3, 4, 5, 6}).build();
        assertArrayEquals(new byte[]{0x21, 0x01, 0, 0, 6, 1, 2, 3, 4, 5, 6}, request.getByteData());
        assertEquals(1, new RequestData.Builder<>().cmd(0x0103).needAck(false).build().getByteData()[2]);
        assertArrayEquals(frame(new byte[]{0x03, 0x01, 0, 0, 0}), new TransportFrame(
                new RequestData.Builder<>().cmd(0x0103).build()).getMtuPackage());
        assertEquals(180, new TransportFrame(new RequestData.Builder<>().cmd(1).payload(new byte[168]).build()).getMtuPackage().length);
        try {
            new TransportFrame(new RequestData.Builder<>().cmd(1).payload(new byte[169]).build()).getMtuPackage();
            throw new AssertionError("a frame over the 180-byte MTU was built");
        } catch (UnsupportedOperationException expected) {
        }
        // a reply in two packets: both carry the head and the op header, only the last the tail
        byte[] header = {0x22, 0x01, 0, 7, 9};
        TransportFrame reply = TransportFrame.fromValue(concat("AICD_".getBytes(), header, "abc".getBytes()));
        TransportFrame.feedValue(reply, frame(concat(header, "def".getBytes())));
        ResponseData response = ResponseData.fromValue(reply.getPayload());
        assertEquals(0x0122, response.getOpCode());
        assertEquals(7, response.getErrorCode());
        assertEquals("abcdef", new String(response.getData()));
        assertEquals(6, reply.getPayload()[4]);
    }

    @Test
    public void busyOpCodeAnswers402AndLostReplyAnswers403() throws Exception {
        SettingsControllerImpl settings = new SettingsControllerImpl(engine);
        Result<Integer> first = new Result<>();
        settings.getBatteryLevel(first);
        awaitWritten(frame(new byte[]{0x03, 0x01, 0, 0, 0}));
        // an unsolicited frame (record state) frees the link while the battery request waits
        engine.onReceiveData(frame(new byte[]{0x2B, 0x01, 0, 0, 1, 1}));
        Result<Integer> second = new Result<>();
        settings.getBatteryLevel(second);
        assertEquals(402, second.await());
        // the refused request gives its permit back: the next one goes out at once
        Result<Integer> third = new Result<>();
        settings.getRecordMode(third);
        awaitWritten(frame(new byte[]{0x30, 0x01, 0, 0, 0}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(403, first.await());
        assertEquals(403, third.await());
    }

    @Test
    public void aReplyAfterAnUnsolicitedFrameStillSendsOneRequestAtATime() throws Exception {
        SettingsControllerImpl settings = new SettingsControllerImpl(engine);
        Result<Integer> battery = new Result<>();
        settings.getBatteryLevel(battery);
        awaitWritten(frame(new byte[]{0x03, 0x01, 0, 0, 0}));
        // a record-state frame frees the link, then the battery reply arrives as well
        engine.onReceiveData(frame(new byte[]{0x2B, 0x01, 0, 0, 1, 1}));
        engine.onReceiveData(frame(new byte[]{0x03, 0x01, 0, 0, 1, 87}));
        assertEquals(0, battery.await());
        drainWorker();
        settings.getRecordMode(new Result<>());
        awaitWritten(frame(new byte[]{0x30, 0x01, 0, 0, 0}));
        settings.getBatteryLevel(new Result<>());
        Thread.sleep(300);
        // the second request waits for the first one's reply
        assertArrayEquals(frame(new byte[]{0x30, 0x01, 0, 0, 0}), shadowOf(gatt).getLatestWrittenBytes());
        engine.onReceiveData(frame(new byte[]{0x30, 0x01, 0, 0, 1, 1}));
        awaitWritten(frame(new byte[]{0x03, 0x01, 0, 0, 0}));
    }

    @Test
    public void aRefusedWriteAnswers403AndFreesTheLink() throws Exception {
        SettingsControllerImpl settings = new SettingsControllerImpl(engine);
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        Result<String> refused = new Result<>();
        settings.getDeviceType(refused);
        assertEquals(403, refused.await());
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        settings.getDeviceId(new Result<>());
        awaitWritten(frame(new byte[]{0x02, 0x01, 0, 0, 0}));
    }

    @Test
    public void malformedReplyAnswers501() throws Exception {
        Result<CardDirList> result = new Result<>();
        new FileControllerImpl(engine, new Gson()).getDirTree(0, 10, result);
        awaitWritten(frame(new byte[]{0x22, 0x01, 0, 0, 2, 0, 10}));
        // the middle packet of a three-packet JSON reply is lost
        byte[] header = {0x22, 0x01, 0, 0, 0};
        engine.onReceiveData(concat("AICD_".getBytes(), header, "{\"totalcount\":2,\"folderlist\":[".getBytes(StandardCharsets.UTF_8)));
        engine.onReceiveData(frame(concat(header, "\"filecount\":3}]}".getBytes(StandardCharsets.UTF_8))));
        assertEquals(501, result.await());
    }

    private void awaitWritten(byte[] expected) throws InterruptedException {
        for (int i = 0; i < 200 && !Arrays.equals(expected, shadowOf(gatt).getLatestWrittenBytes()); i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(expected, shadowOf(gatt).getLatestWrittenBytes());
    }

    /** Waits until the worker has handled every frame handed to it so far. */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new Handler(WorkLooper.get()).post(done::countDown);
        assertTrue(done.await(3, TimeUnit.SECONDS));
    }

    private static byte[] frame(byte[] payload) {
        return concat("AICD_".getBytes(), payload, "\r\n".getBytes());
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }

    private static class Result<T> implements Callback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile int code = -1;

        @Override
        public void onSuccess(@NonNull T t) {
            code = 0;
            latch.countDown();
        }

        @Override
        public void onFailure(int code, @Nullable Exception e) {
            this.code = code;
            latch.countDown();
        }

        int await() throws InterruptedException {
            assertTrue("no answer", latch.await(3, TimeUnit.SECONDS));
            return code;
        }
    }
}
