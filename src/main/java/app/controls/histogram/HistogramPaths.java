/*
 * Holds one mode and four fillable outlines, luma plus red, green and blue, that the worker builds
 * and the view draws. copyFrom copies only the paths that belong to the source's mode.
 */
package app.controls.histogram;

import android.graphics.Path;

final class HistogramPaths {

    public HistogramMode mode = HistogramMode.LUMA;
    public final Path lumaPath;
    public final Path redPath;
    public final Path greenPath;
    public final Path bluePath;

    HistogramPaths() {
        lumaPath = new Path();
        // EVEN_ODD fill is set on all four paths when they are created.
        lumaPath.setFillType(Path.FillType.EVEN_ODD);
        redPath = new Path();
        redPath.setFillType(Path.FillType.EVEN_ODD);
        greenPath = new Path();
        greenPath.setFillType(Path.FillType.EVEN_ODD);
        bluePath = new Path();
        bluePath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * A null source or a NONE mode leaves this object in LUMA with its paths emptied. When
     * copying, paths of the other mode keep their old contents.
     */
    public void copyFrom(HistogramPaths other) {
        if (other == null) {
            mode = HistogramMode.LUMA;
            lumaPath.reset();
            redPath.reset();
            greenPath.reset();
            bluePath.reset();
            return;
        }

        mode = other.mode;
        if (mode == HistogramMode.LUMA) {
            lumaPath.set(other.lumaPath);
        } else if (mode == HistogramMode.RGB) {
            redPath.set(other.redPath);
            greenPath.set(other.greenPath);
            bluePath.set(other.bluePath);
        } else {
            mode = HistogramMode.LUMA;
            lumaPath.reset();
            redPath.rewind();
            greenPath.rewind();
            bluePath.rewind();
        }
    }
}
