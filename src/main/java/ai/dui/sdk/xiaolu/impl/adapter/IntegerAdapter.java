package ai.dui.sdk.xiaolu.impl.adapter;

/**
 * Four bytes, low byte first: the card clock in seconds and the storage sizes.
 */
public class IntegerAdapter implements DataAdapter<Integer> {
    @Override
    public Integer fromByte(byte[] value) {
        if (value.length != 4) {
            throw new RuntimeException("integer adapter illegal, length=" + value.length);
        }
        return (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | (value[3] & 0xFF) << 24;
    }
}
