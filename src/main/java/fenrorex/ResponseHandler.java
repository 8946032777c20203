package fenrorex;

/**
 * Receives a result together with the message it belongs to.
 */
public interface ResponseHandler {
    void onResult(Message message, Result result);
}
