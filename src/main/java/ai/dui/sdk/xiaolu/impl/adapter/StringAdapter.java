package ai.dui.sdk.xiaolu.impl.adapter;

/**
 * Text in the platform default charset, as the requests encode theirs.
 */
public class StringAdapter implements DataAdapter<String> {
    @Override
    public String fromByte(byte[] value) {
        return new String(value);
    }
}
