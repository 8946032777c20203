package ai.dui.sdk.xiaolu;

import ai.dui.sdk.xiaolu.model.ChargingInformation;
import ai.dui.sdk.xiaolu.model.NoBody;
import ai.dui.sdk.xiaolu.model.Throughput;

/**
 * Settings and status commands of a connected card.
 */
public interface SettingsController {
    void getDeviceType(Callback<String> callback);

    void getDeviceId(Callback<String> callback);

    void getBatteryLevel(Callback<Integer> callback);

    void getChargingInformation(Callback<ChargingInformation> callback);

    void getFirmwareVersion(Callback<String> callback);

    void getAlgorithmModel(Callback<String> callback);

    void getProductInformation(Callback<String> callback);

    void getProtocolVersion(Callback<String> callback);

    void getBindUser(Callback<String> callback);

    void bindUser(String userId, Callback<NoBody> callback);

    void unbindUser(Callback<NoBody> callback);

    void getCardTimestamp(Callback<Integer> callback);

    void setCardTimestamp(int timestamp, Callback<NoBody> callback);

    void getTotalSpace(Callback<Integer> callback);

    void getUsedSpace(Callback<Integer> callback);

    void getAvailableSpace(Callback<Integer> callback);

    void getRecordMode(Callback<Integer> callback);

    void setRecordMode(int mode, Callback<NoBody> callback);

    void getRecordState(Callback<Integer> callback);

    void getAudioFormat(Callback<Integer> callback);

    void getAutoRecordEnabled(Callback<Integer> callback);

    void setAudioRecordEnabled(int enabled, Callback<NoBody> callback);

    void getRecordingLedShown(Callback<Integer> callback);

    void setRecordingLedShown(int shown, Callback<NoBody> callback);

    void getKeepOriginalFile(Callback<Integer> callback);

    void setKeepOriginalFile(int keep, Callback<NoBody> callback);

    void reset(Callback<NoBody> callback);

    void getUMode(Callback<Integer> callback);

    void setUMode(int mode, Callback<NoBody> callback);

    void startThroughputTest(int packageSize, byte packageCount, Callback<Throughput> callback);

    void stopThroughputTest(Callback<NoBody> callback);

    void startRecord(Callback<NoBody> callback);

    void stopRecord(Callback<NoBody> callback);
}
