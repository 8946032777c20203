package ai.dui.sdk.xiaolu.impl;

import java.util.Arrays;

/**
 * A reply frame's payload: the 5-byte op header (opcode low byte, opcode high byte, flag, error
 * code, data length) and then the data. The length byte holds only the low byte, so the data is
 * everything after the header.
 */
public class ResponseData {
    private static final int OP_HEAD_LENGTH = 5;

    private final int opCode;
    private final int errorCode;
    private final byte[] data;

    private ResponseData(int opCode, int errorCode, byte[] data) {
        this.opCode = opCode;
        this.errorCode = errorCode;
        this.data = data;
    }

    public static ResponseData fromValue(byte[] value) {
        if (value.length < OP_HEAD_LENGTH) {
            throw new IllegalArgumentException("receive illegal value, length=" + value.length);
        }
        return new ResponseData((value[0] & 0xFF) | (value[1] & 0xFF) << 8, value[3] & 0xFF,
                Arrays.copyOfRange(value, OP_HEAD_LENGTH, value.length));
    }

    public int getOpCode() {
        return opCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public byte[] getData() {
        return data;
    }
}
