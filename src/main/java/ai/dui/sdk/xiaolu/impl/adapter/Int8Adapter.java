package ai.dui.sdk.xiaolu.impl.adapter;

/**
 * One unsigned byte: battery percent, record mode, record state and the other one-byte settings.
 */
public class Int8Adapter implements DataAdapter<Integer> {
    @Override
    public Integer fromByte(byte[] value) {
        if (value.length != 1) {
            throw new RuntimeException("int8 adapter illegal, length=" + value.length);
        }
        return value[0] & 0xFF;
    }
}
