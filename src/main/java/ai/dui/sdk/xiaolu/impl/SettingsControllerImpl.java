/*
 * Maps each device query or setting to a single request. Every method builds a RequestData with a
 * fixed opcode and at most four payload bytes, pairs the caller's callback with an adapter for the
 * reply bytes, and passes both to TransportEngine.send, which returns at once. The result arrives
 * later through the callback: onSuccess with the decoded value, or onFailure with the device's
 * nonzero error code. Other failure codes are 402 when the same opcode is still pending, 403 on a
 * failed write or a 10 s timeout, and 501 or 400 when decoding throws. Arguments are not
 * validated, though single-byte settings are masked into range.
 */
package ai.dui.sdk.xiaolu.impl;

import ai.dui.sdk.xiaolu.ByteUtil;
import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.SettingsController;
import ai.dui.sdk.xiaolu.impl.adapter.ChargingInfoAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.Int8Adapter;
import ai.dui.sdk.xiaolu.impl.adapter.IntegerAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.NoBodyAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.StringAdapter;
import ai.dui.sdk.xiaolu.impl.adapter.ThroughputAdapter;
import ai.dui.sdk.xiaolu.model.ChargingInformation;
import ai.dui.sdk.xiaolu.model.NoBody;
import ai.dui.sdk.xiaolu.model.Throughput;

public class SettingsControllerImpl implements SettingsController {
    private final TransportEngine engine;

    /**
     * Holds only the engine. Pending requests live in CallbackHandler's static tables, so a
     * request here collides with 402 against any pending request on the same opcode, whichever
     * controller sent it.
     */
    public SettingsControllerImpl(TransportEngine transportEngine) {
        this.engine = transportEngine;
    }

    /**
     * The query has no payload, so the packet is just the 5-byte header, and StringAdapter turns
     * the reply bytes into the callback's String.
     */
    @Override
    public void getDeviceType(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_DEVICE_TYPE)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    /**
     * Calling this again before the first reply or its 10 s timeout makes the second callback fail
     * with 402, and nothing is sent for it.
     */
    @Override
    public void getDeviceId(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_DEVICE_ID)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    /**
     * A nonzero error code in the reply goes to onFailure unchanged, and the adapter is never run.
     */
    @Override
    public void getBatteryLevel(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_BATTERY_LEVEL)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * If ChargingInfoAdapter throws JsonSyntaxException the callback gets 501, and any other
     * exception it throws gives 400.
     */
    @Override
    public void getChargingInformation(Callback<ChargingInformation> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_CHARGING_INFO)
                        .build(),
                new CallbackHandler<>(callback, new ChargingInfoAdapter())
        );
    }

    /**
     * Returns before anything is written. The write happens on an engine pool thread once the
     * single permit is free or its 10 s wait has ended.
     */
    @Override
    public void getFirmwareVersion(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_FIRMWARE_VERSION)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    @Override
    public void getAlgorithmModel(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_ALGORITHM_MODEL)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    @Override
    public void getProductInformation(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_PRODUCT_INFO)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    /**
     * GET_PROTOCOL_VERSION is 0x010E, which goes out as 0x0E followed by 0x01.
     */
    @Override
    public void getProtocolVersion(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_PROTOCOL_VERSION)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    @Override
    public void getBindUser(Callback<String> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_BIND_INFO)
                        .build(),
                new CallbackHandler<>(callback, new StringAdapter())
        );
    }

    /**
     * userId is encoded with the platform default charset and sent as the whole payload. A null
     * userId throws NullPointerException on the caller's thread before anything is queued.
     */
    @Override
    public void bindUser(String userId, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_BIND_USER)
                        .payload(userId.getBytes())
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * onSuccess here means only that the reply carried error code 0 and NoBodyAdapter did not
     * throw.
     */
    @Override
    public void unbindUser(Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_UNBIND_USER)
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * The reply goes through IntegerAdapter, unlike the one-byte settings below, which use
     * Int8Adapter.
     */
    @Override
    public void getCardTimestamp(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_CARD_TIME)
                        .build(),
                new CallbackHandler<>(callback, new IntegerAdapter())
        );
    }

    /**
     * The payload is the array that ByteUtil.intToBytesLittle returns for timestamp, and its
     * length fills the header's length byte.
     */
    @Override
    public void setCardTimestamp(int timestamp, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_CARD_TIME)
                        .payload(ByteUtil.intToBytesLittle(timestamp))
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * The three storage queries differ only in opcode (0x010A, 0x010B and 0x010C), and each reply
     * is decoded by IntegerAdapter.
     */
    @Override
    public void getTotalSpace(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_STORAGE_ALL_SIZE)
                        .build(),
                new CallbackHandler<>(callback, new IntegerAdapter())
        );
    }

    @Override
    public void getUsedSpace(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_STORAGE_USED_SIZE)
                        .build(),
                new CallbackHandler<>(callback, new IntegerAdapter())
        );
    }

    @Override
    public void getAvailableSpace(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_STORAGE_REMAIN_SIZE)
                        .build(),
                new CallbackHandler<>(callback, new IntegerAdapter())
        );
    }

    @Override
    public void getRecordMode(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_RECORD_MODE)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * mode & 0xFF keeps only the low byte, so 258 is sent as 2.
     */
    @Override
    public void setRecordMode(int mode, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_RECORD_MODE)
                        .payload(new byte[]{(byte) (mode & 0xFF)})
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    @Override
    public void getRecordState(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_RECORD_STATUS)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    @Override
    public void getAudioFormat(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_AUDIO_TYPE)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    @Override
    public void getAutoRecordEnabled(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_RECORD_AUTO)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * Only bit 0 of enabled is sent: 1 and 3 send 1, while 0 and 2 send 0.
     */
    @Override
    public void setAudioRecordEnabled(int enabled, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                .cmd(OpCode.SET_RECORD_AUTO)
                .payload(new byte[]{(byte) (enabled & 0x01)})
                .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    @Override
    public void getRecordingLedShown(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                .cmd(OpCode.GET_RECORD_LED)
                .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * As with the other on/off setters, shown is masked to bit 0, so any even value sends 0.
     */
    @Override
    public void setRecordingLedShown(int shown, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_RECORD_LED)
                        .payload(new byte[]{(byte) (shown & 0x01)})
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    @Override
    public void getKeepOriginalFile(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                .cmd(OpCode.GET_RECORD_ORIGIN)
                .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * keep is masked to bit 0 in the same way, giving a one-byte payload of 0 or 1.
     */
    @Override
    public void setKeepOriginalFile(int keep, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_RECORD_ORIGIN)
                        .payload(new byte[]{(byte) (keep & 0x01)})
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * SET_RESTORE_FACTORY is sent with no payload, and the callback learns only whether the device
     * replied with error code 0.
     */
    @Override
    public void reset(Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_RESTORE_FACTORY)
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    @Override
    public void getUMode(Callback<Integer> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.GET_U_MODE)
                        .build(),
                new CallbackHandler<>(callback, new Int8Adapter())
        );
    }

    /**
     * Here mode is masked with 0x01, not 0xFF as in setRecordMode, so 2 is sent as 0.
     */
    @Override
    public void setUMode(int mode, Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_U_MODE)
                        .payload(new byte[]{(byte) (mode & 0x01)})
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * The payload is 0x01, then packageSize little-endian, then the count. packageSize 500
     * (0x01F4) with a count of (byte) 200 gives {0x01, 0xF4, 0x01, 0xA6}. The stream handler keeps
     * delivering later SET_THROUGHPUT replies to this callback until a non-stream request on that
     * opcode registers.
     */
    @Override
    public void startThroughputTest(int packageSize, byte packageCount, Callback<Throughput> callback) {
        byte[] data = new byte[4];
        data[0] = 0x01;
        data[1] = (byte) (packageSize & 0xFF);
        data[2] = (byte) ((packageSize >> 8) & 0xFF);
        // the count is an unsigned byte, capped at 0xA6
        if ((packageCount & 0xFF) > 0xA6) {
            data[3] = (byte) 0xA6;
        } else {
            data[3] = packageCount;
        }

        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_THROUGHPUT)
                        .payload(data)
                        .build(),
                new CallbackHandler<>(callback, new ThroughputAdapter(), true)
        );
    }

    /**
     * This reuses SET_THROUGHPUT with four zero bytes. Registering it drops the start's stream
     * entry. If the start's first reply has not yet arrived or timed out, the stop fails with 402
     * and is not sent.
     */
    @Override
    public void stopThroughputTest(Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_THROUGHPUT)
                        .payload(new byte[]{0, 0, 0, 0})
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    /**
     * Start and stop use separate opcodes, so a stop can be queued while a start is still waiting
     * for its reply.
     */
    @Override
    public void startRecord(Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_START_RECORD)
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }

    @Override
    public void stopRecord(Callback<NoBody> callback) {
        engine.send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_STOP_RECORD)
                        .build(),
                new CallbackHandler<>(callback, new NoBodyAdapter())
        );
    }
}
