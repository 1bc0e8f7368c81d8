package clearCanvas;

/**
 * Video profile tiers. The index is the tier's position in a facing's profile list; the value is
 * what the video settings store.
 */
public enum QualityTier {
    COMPACT(0, "compact"),
    NORMAL(1, "normal"),
    HIGH(2, "high");

    public final int index;
    public final String value;

    QualityTier(int index, String value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Null and unknown strings give NORMAL.
     */
    public static QualityTier fromValue(String value) {
        if (COMPACT.value.equals(value)) {
            return COMPACT;
        } else if (HIGH.value.equals(value)) {
            return HIGH;
        }
        return NORMAL;
    }
}
