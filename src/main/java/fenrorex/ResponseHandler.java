/*
 * Callback handed an Android Message together with a translate Result.
 */
package fenrorex;

import android.os.Message;

import com.fenrorex.universal.entity.translate.Result;

public interface ResponseHandler {
    void onResult(Message message, Result result);
}
