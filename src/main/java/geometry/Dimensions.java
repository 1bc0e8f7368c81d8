package geometry;

import android.util.Size;

import java.math.BigInteger;

/**
 * Mutable width x height pair, shared by the quality, preview and encoding code. Callers change
 * the fields in place, so code that keeps one takes a copy().
 */
public class Dimensions {
    public int width;
    public int height;

    public Dimensions() {
    }

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A square bound, side x side. */
    public Dimensions(int side) {
        this(side, side);
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String widthText() {
        return Integer.toString(width);
    }

    public String heightText() {
        return Integer.toString(height);
    }

    public int getMaxSide() {
        return Math.max(width, height);
    }

    public int getCenterX() {
        return width / 2;
    }

    /** Top of a width x width square centred vertically in this size. */
    public int getOffsetY() {
        return (height - width) / 2;
    }

    /** Sum of the side differences; 0 when both sides match. */
    public int differenceFrom(Dimensions other) {
        return Math.abs(width - other.width) + Math.abs(height - other.height);
    }

    public Dimensions copy() {
        return new Dimensions(width, height);
    }

    /** A copy with the sides swapped. */
    public Dimensions transposed() {
        return new Dimensions(height, width);
    }

    public double aspectRatio() {
        return (double) width / height;
    }

    public int area() {
        return width * height;
    }

    /** Wider than 4:3, e.g. 16:9, in either orientation. */
    public boolean isWide() {
        return (double) Math.max(width, height) / Math.min(width, height) > 4d / 3d + 0.05d;
    }

    /** The ratio in lowest terms, e.g. 1920x1080 gives 16x9. */
    public Dimensions reduced() {
        int gcd = BigInteger.valueOf(width).gcd(BigInteger.valueOf(height)).intValue();
        return new Dimensions(width / gcd, height / gcd);
    }

    /** The aspect label of the reduced ratio, larger side first, e.g. "16:9". */
    public String getLabel() {
        Dimensions r = reduced();
        return Math.max(r.width, r.height) + ":" + Math.min(r.width, r.height);
    }

    public Size toSize() {
        return new Size(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
