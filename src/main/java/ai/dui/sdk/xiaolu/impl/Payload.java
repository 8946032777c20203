package ai.dui.sdk.xiaolu.impl;

/**
 * A request body that writes itself as bytes.
 */
public interface Payload {
    byte[] getByteData();
}
