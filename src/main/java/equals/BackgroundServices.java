package equals;

/**
 * Stops the sensor and location services that run in the background.
 */
public class BackgroundServices {

    public static void stop() {
        LpT8.OrientationManager.stop();
        LpT8.LocationTracker.release();
    }
}
