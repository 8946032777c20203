/*
 * Callback that receives an Android Message when data arrives.
 */
package fenrorex;

import android.os.Message;

public interface DataListener {
    void onData(Message object);
}
