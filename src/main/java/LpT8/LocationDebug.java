/*
 * Receives the shake flag that OrientationManager.onShakeChanged forwards to setDebug.
 */
package LpT8;

class LocationDebug {
    public static void setDebug(boolean shouldDebug) {
    }
}
