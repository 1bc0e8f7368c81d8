package final_;

/**
 * Quality levels with the numeric values stored in the QUALITY_MODE_* settings.
 */
public enum QualityLevel {
    EFFECTS(0),
    HD(1),
    SILENT(2);

    public final int value;

    private QualityLevel(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to EFFECTS, the level used when nothing is stored.
     */
    public static QualityLevel fromValue(int value) {
        if (value == HD.value)
            return HD;
        else if (value == SILENT.value)
            return SILENT;
        return EFFECTS;
    }
}
