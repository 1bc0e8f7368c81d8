package orientation;

/**
 * Whether views turn with the device. This build has no setting that turns it off.
 */
public final class OrientationSettings {

    private static final boolean rotationEnabled = true;

    public static boolean isRotationEnabled() {
        return rotationEnabled;
    }
}
