/*
 * Maps the camera direction to the int values 0 (rear) and 1 (front), and gives the opposite
 * direction and a display name.
 */
package TextUtils;

public enum CameraFacing {
    REAR(0),
    FRONT(1);

    public final int value;

    CameraFacing(int pValue) {
        value = pValue;
    }

    /**
     * Any value other than 0 or 1 falls back to REAR, so this never returns null.
     */
    public static CameraFacing fromValue(int pValue) {
        if (pValue == REAR.value) {
            return REAR;
        } else if (pValue == FRONT.value) {
            return FRONT;
        }

        return REAR;
    }

    public boolean isRear() {
        return value == REAR.value;
    }

    public CameraFacing opposite() {
        return value == REAR.value ? FRONT : REAR;
    }

    @Override
    public String toString() {
        if (this.value == REAR.value) {
            return "REAR";
        }

        return "FRONT";
    }
}
