package ai.dui.sdk.xiaolu.impl.adapter;

import ai.dui.sdk.xiaolu.model.NoBody;

/**
 * Replies that only acknowledge; any data is ignored.
 */
public class NoBodyAdapter implements DataAdapter<NoBody> {
    @Override
    public NoBody fromByte(byte[] value) {
        return NoBody.INSTANCE;
    }
}
