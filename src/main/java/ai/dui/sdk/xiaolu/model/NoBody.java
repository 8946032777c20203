package ai.dui.sdk.xiaolu.model;

import ai.dui.sdk.xiaolu.impl.Payload;

/**
 * An empty request or reply body.
 */
public class NoBody implements Payload {
    public static final NoBody INSTANCE = new NoBody();

    @Override
    public byte[] getByteData() {
        return new byte[0];
    }

    @Override
    public String toString() {
        return "NoBody";
    }
}
