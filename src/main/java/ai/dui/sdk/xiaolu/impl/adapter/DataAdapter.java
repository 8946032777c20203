package ai.dui.sdk.xiaolu.impl.adapter;

/**
 * Decodes the data of a reply; throws when the data does not fit.
 */
public interface DataAdapter<T> {
    T fromByte(byte[] value);
}
