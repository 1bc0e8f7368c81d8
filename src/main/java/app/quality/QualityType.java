/*
 * Enumerates quality types, each carrying a fixed integer code from 1 to 7.
 */
package app.quality;

public enum QualityType {
    TYPE_FX(1),
    TYPE_FX_HD(2),
    TYPE_HD(3),
    TYPE_GIF(4),
    TYPE_PANORAMA(5),
    TYPE_LITTLE_PLANET(6),
    TYPE_VIDEO(7);

    public final int value;

    QualityType(int value) {
        this.value = value;
    }
}
