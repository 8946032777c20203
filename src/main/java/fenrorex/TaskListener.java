/*
 * Listener with two no-argument callbacks, onStart and onStop.
 */
package fenrorex;

public interface TaskListener {
    void onStart();

    void onStop();
}
