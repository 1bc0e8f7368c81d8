/*
 * Lists the flash modes with the integer codes saved in settings.
 */
package flash;

public enum FlashMode {
    OFF(0),
    NORMAL(1),
    TORCH(2),
    AUTO(3);

    public final int value;

    FlashMode(int newValue) {
        value = newValue;
    }

    /**
     * Unknown codes such as 7 or -1 give OFF, never null.
     */
    public static FlashMode fromValue(int value) {
        if (value == OFF.value) {
            return OFF;
        } else if (value == NORMAL.value) {
            return NORMAL;
        } else if (value == AUTO.value) {
            return AUTO;
        } else if (value == TORCH.value) {
            return TORCH;
        } else {
            return OFF;
        }
    }
}
