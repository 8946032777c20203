package ai.dui.sdk.xiaolu.impl.adapter;

import ai.dui.sdk.xiaolu.ByteUtil;
import ai.dui.sdk.xiaolu.model.Throughput;

/**
 * One test package: its index (2 bytes, low byte first) and filler; the size counts the whole data.
 */
public class ThroughputAdapter implements DataAdapter<Throughput> {
    @Override
    public Throughput fromByte(byte[] value) {
        return new Throughput(ByteUtil.byteTwoToIntLittle(value, 0), value.length);
    }
}
