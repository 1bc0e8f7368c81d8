/*
 * Histogram display modes with the int values saved in settings; fromValue maps any unknown value
 * to LUMA.
 */
package app.controls.histogram;

enum HistogramMode {
    NONE(0),
    LUMA(1),
    RGB(2);

    public final int value;

    HistogramMode(int value) {
        this.value = value;
    }

    public static HistogramMode fromValue(int value) {
        if (value == NONE.value) return NONE;
        if (value == LUMA.value) return LUMA;
        if (value == RGB.value) return RGB;
        return LUMA;
    }

};
