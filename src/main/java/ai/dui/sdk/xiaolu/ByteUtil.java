package ai.dui.sdk.xiaolu;

/**
 * Little-endian conversions used by the card protocol.
 */
public class ByteUtil {

    public static byte[] intToBytesLittle(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int byteTwoToIntLittle(byte[] value, int offset) {
        return (value[offset] & 0xFF) | (value[offset + 1] & 0xFF) << 8;
    }
}
