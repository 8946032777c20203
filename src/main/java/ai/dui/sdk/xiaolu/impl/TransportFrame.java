/*
 * Builds and reassembles frames laid out as the five-byte marker "AICD_", a payload, then "\r\n".
 * To send, the public constructor takes a RequestData and getMtuPackage wraps its bytes into one
 * packet. To receive, fromValue starts a frame from the first chunk, and feedValue appends each
 * later chunk until one ends in "\r\n" and marks the frame done. Both paths share payload and
 * payLoadLength.
 */
package ai.dui.sdk.xiaolu.impl;

import java.util.Arrays;

/**
 * 传输协议帧：HEAD + payload + TAIL，没有 TAIL 的包需要继续拼接后续分包
 */
public class TransportFrame {

    private static final byte[] HEAD = {'A', 'I', 'C', 'D', '_'};
    private static final byte[] TAIL = {'\r', '\n'};

    /**
     * This is the whole packet limit, so 5 marker bytes plus 2 tail bytes leave at most 173
     * payload bytes.
     */
    private static final int MTU_SIZE = 180;

    private byte[] payload;
    private int payLoadLength;
    private boolean done;

    public TransportFrame(final RequestData requestData) {
        payload = requestData.getByteData();
        payLoadLength = requestData.getLength();
    }

    private TransportFrame(byte[] value, boolean done) {
        this.payload = value;
        payLoadLength = value.length;
        this.done = done;
    }

    public byte[] getMtuPackage() {
        final int size = payLoadLength + HEAD.length + TAIL.length;

        // An oversized payload throws rather than being split; for example, 174 payload bytes
        // gives 181.
        if (size > MTU_SIZE) {
            throw new UnsupportedOperationException("size > MTU_SIZE " + MTU_SIZE);
        }

        final byte[] buff = new byte[size];

        System.arraycopy(HEAD, 0, buff, 0, HEAD.length);
        System.arraycopy(payload, 0, buff, HEAD.length, payLoadLength);
        System.arraycopy(TAIL, 0, buff, HEAD.length + payLoadLength, TAIL.length);

        return buff;
    }

    public boolean isDone() {
        return done;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getPayLoadLength() {
        return payLoadLength;
    }

    /**
     * feedValue has already stripped the marker, and this drops 5 more leading bytes of each
     * continuation chunk. For example, a 10-byte first payload plus a 25-byte stripped chunk adds
     * 20, giving 30.
     */
    private void appendPayload(byte[] data, boolean done) {
        // 后续分包的前 5 个字节是重复的包头，拼接时跳过
        int newLength = payLoadLength + (data.length - HEAD.length);
        byte[] newPayload = new byte[newLength];

        System.arraycopy(payload, 0, newPayload, 0, payLoadLength);
        System.arraycopy(data, HEAD.length, newPayload, payLoadLength, data.length - HEAD.length);

        payLoadLength = newLength;
        payload = newPayload;
        this.done = done;

        // On the last chunk, byte 4 takes the length after the first 5 bytes, low 8 bits only; a
        // 30-byte payload writes 25.
        if (this.done) {
            payload[4] = (byte) ((payLoadLength - HEAD.length) & 0xff);
        }
    }

    public static TransportFrame fromValue(byte[] value) throws RuntimeException {
        if (!hasHead(value)) {
            throw new RuntimeException("receive illegal value");
        }
        if (hasTail(value)) {
            return new TransportFrame(
                Arrays.copyOfRange(value, HEAD.length, value.length - TAIL.length), true);
        }
        return new TransportFrame(
            Arrays.copyOfRange(value, HEAD.length, value.length), false);
    }

    /**
     * Continuation chunks must also start with the marker, and a frame takes nothing more once its
     * tail has arrived.
     */
    public static void feedValue(TransportFrame frame, byte[] value) throws RuntimeException {
        if (!hasHead(value)) {
            throw new RuntimeException("receive illegal value");
        }
        if (frame.isDone()) {
            throw new RuntimeException("frame is done");
        }
        if (hasTail(value)) {
            frame.appendPayload(
                Arrays.copyOfRange(value, HEAD.length, value.length - TAIL.length), true);
        } else {
            frame.appendPayload(
                Arrays.copyOfRange(value, HEAD.length, value.length), false);
        }
    }

    /**
     * Both checks index into value directly, so value must hold at least 5 bytes.
     */
    private static boolean hasHead(byte[] value) {
        for (int i = 0; i < HEAD.length; i++) {
            if (value[i] != HEAD[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasTail(byte[] value) {
        int length = value.length;

        return value[length - 1] == TAIL[1] && value[length - 2] == TAIL[0];
    }
}
