/*
 * Holds one outgoing command and turns it into a packet: a 5-byte header followed by the payload.
 * The Builder collects opcode, flag and payload, and the constructor copies a non-empty payload,
 * so later edits to the caller's array do not change the request. A null or empty payload yields a
 * bare 5-byte header.
 */
package ai.dui.sdk.xiaolu.impl;

import java.util.Arrays;

public class RequestData {
    private static final int OP_HEAD_LENGTH = 5;

    private final int opCode;
    private final int dataLength;
    private byte[] data;

    private final byte flag;

    private RequestData(int opCode, byte flag, byte[] data) {
        this.opCode = opCode;
        this.flag = flag;
        this.dataLength = data == null ? 0 : data.length;
        if (dataLength > 0) {
            this.data = Arrays.copyOf(data, dataLength);
        }
    }

    public int getOpCode() {
        return opCode;
    }

    public int getLength() {
        return dataLength + OP_HEAD_LENGTH;
    }

    public byte[] getByteData() {
        // Layout: bytes 0 and 1 hold the opcode low then high, byte 2 the flag, byte 3 stays zero,
        // and byte 4 the length's low byte. For example, GET_AUDIO_DIR with a 2-byte payload
        // starts 0x22, 0x01, flag, 0x00, 0x02.
        byte[] packet = new byte[dataLength + OP_HEAD_LENGTH];
        packet[0] = (byte) (opCode & 0xFF);
        packet[1] = (byte) ((opCode >> 8) & 0xFF);
        packet[2] = flag;
        packet[4] = (byte) (dataLength & 0xFF);

        if (dataLength > 0) {
            System.arraycopy(data, 0, packet, OP_HEAD_LENGTH, dataLength);
        }
        return packet;
    }

    public static class Builder<T extends Payload> {
        private int opCode;
        private byte flag;
        private byte[] payload;

        public Builder cmd(int opCode) {
            this.opCode = opCode;
            return this;
        }

        /**
         * Bit 0 of the flag is cleared when an acknowledgement is wanted and set when it is not.
         * Without this call the flag stays 0.
         */
        public Builder needAck(boolean needAck) {
            if (needAck) {
                flag &= 0xFE;
            } else {
                flag |= 0x01;
            }
            return this;
        }

        public Builder payload(T payload) {
            this.payload = payload.getByteData();
            return this;
        }

        public Builder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public RequestData build() {
            return new RequestData(opCode, flag, payload);
        }
    }
}
