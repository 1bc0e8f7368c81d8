/*
 * Declares a finish call and a readiness check for something awaited.
 */
package ntv;

public interface Waitable {
    void finish();
    boolean isReady();
}
