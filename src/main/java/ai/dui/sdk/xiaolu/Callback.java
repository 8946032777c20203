package ai.dui.sdk.xiaolu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of one card request. Failure codes: 400 decode error, 401 bad argument, 402 a request with
 * the same opcode is still pending, 403 no reply within 10 s or the request could not be written,
 * 501 malformed JSON reply; any other value is the error code the card put in its reply.
 */
public interface Callback<T> {
    void onSuccess(@NonNull T t);

    void onFailure(int code, @Nullable Exception e);
}
