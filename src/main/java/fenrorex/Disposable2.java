/*
 * Declares one no-argument release method with no declared exceptions.
 */
package fenrorex;

public interface Disposable2 {
    void release();
}
