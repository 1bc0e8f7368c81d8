package BM;

/**
 * Some viewing conditions for use with CIECAM16 conversions. This class is
 * immutable.
 */
final class ViewingConditions {

    // Adapting luminance of 200/pi * Y(L*=50) / 100, background L* of 50, surround 2.0, no discounting.
    static final ViewingConditions DEFAULT = create(ColorMath.WHITE_POINT, (float) (200.0 / Math.PI
            * ColorMath.lstarToY(50.0f) / 100.0), 50.0f, 2.0f, false);

    /**
     * Intermediate values of the CAM16 conversion process, in field order:
     * <ul>
     * <li>The ratio of the background lightness and the lightness of the
     * reference white.
     * <li>The achromatic response of the white.
     * <li>The CAM16 brightness modifier.
     * <li>The CAM16 chromatic induction factor.
     * <li>The CAM16 lightness contrast factor.
     * <li>The CAM16 chromatic surround factor.
     * <li>An array of intermediate values used in white balancing.
     * <li>The CAM16 Fl factor.
     * <li>The fourth root of the Fl factor.
     * <li>The z factor.
     * </ul>
     */
    private final float backgroundRatio;
    /**
     * Constructor arguments are positional, so chroma holds aw from create, nc holds c and
     * surround holds f. Read each field by what create passes, not by its name.
     */
    private final float chroma;
    private final float nbb;
    private final float ncb;
    private final float nc;
    private final float surround;
    private final float[] rgbWeights;
    private final float fl;
    private final float flRoot;
    private final float z;

    /**
     * Create ViewingConditions from a simple, physically relevant, set of
     * parameters.
     *
     * @param whitePoint               White point, measured in the XYZ color space. default =
     *                                 {@code ColorMath.WHITE_POINT}
     * @param adaptingLuminance        The luminance of the adapting field. Informally, how bright
     *                                 it is in the room where the color is viewed. default =
     *                                 (200.0 / PI *
     *                                 ColorMath.lstarToY(50.0f) / 100.0)
     * @param backgroundLstar          The lightness of the area surrounding the color. measured by
     *                                 L* in L*a*b*. default = 50.0
     * @param surround                 A general description of the lighting surrounding the color.
     *                                 0 is pitch dark, like watching a movie in a theater. 1.0 is
     *                                 a dimly light room, like watching TV at home at night. 2.0
     *                                 means there is no difference between the lighting on the
     *                                 color
     *                                 and around it. default = 2.0
     * @param discountingIlluminant    Whether the eye accounts for the tint of the ambient
     *                                 lighting, such as knowing an apple is still red in green
     *                                 light. default = false, the eye does not discount the
     *                                 illuminant.
     */
    static ViewingConditions create(float[] whitePoint, float adaptingLuminance, float backgroundLstar,
                                    float surround, boolean discountingIlluminant) {
        // Transform test illuminant white in XYZ to 'cone'/'rgb' responses
        float[][] matrix = ColorMath.CAM16_MATRIX;
        // Row i of CAM16_MATRIX dotted with the XYZ white gives the white's i-th cone response.
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];
        // f runs from 0.8 at surround 0 to 1.0 at surround 2.0.
        float f = 0.8f + (surround / 10.0f);
        // f at 0.9 or above uses the upper band, lower f the lower band. The fraction passed is 0
        // at a band's low end and 1 at its top, so f = 1.0 passes 1.0 to the upper band.
        float c = f >= 0.9
                ? ColorMath.lerp(0.59f, 0.69f, ((f - 0.9f) * 10.0f))
                : ColorMath.lerp(0.525f, 0.59f, ((f - 0.8f) * 10.0f));
        // Discounting forces full adaptation. Otherwise, at luminance 0 the exponential is
        // exp(-42/92) ≈ 0.633, so d ≈ f * (1 - 0.176) = 0.824 * f.
        float d = discountingIlluminant ? 1.0f : f * (1.0f - (((float) (1.0f / 3.6)) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)));
        // Clamps d into [0, 1].
        d = d > 1.0 ? 1.0f : d < 0.0 ? 0.0f : d;
        float nc = f;
        float[] rgbD =
                {d * (100.0f / rW) + 1.0f - d, d * (100.0f / gW) + 1.0f - d, d * (100.0f / bW) + 1.0f - d};
        // Luminance -0.2 makes this denominator zero. At luminance 0, k4F is 0, so fl is 0.
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0);
        // whitePoint[1] must be non-zero. If n is 0, nbb becomes infinite.
        float n = ColorMath.lstarToY(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float ncb = nbb;
        float[] rgbAFactors =
                {(float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42), (float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42),
                        (float) Math.pow(fl * rgbD[2] * bW / 100.0, 0.42)};
        // Maps each factor into [0, 400). A factor of 27.13 gives exactly 200.
        float[] rgbA =
                {(400.0f * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f), (400.0f * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f),
                        (400.0f * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f)};
        float aw = nbb * (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]);
        // The fourth root of fl is computed once here so callers need not repeat it.
        return new ViewingConditions(n, aw, nbb, ncb, c, nc, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }


    private ViewingConditions(float backgroundRatio, float chroma, float nbb, float ncb, float nc, float surround,
                              float[] rgbWeights, float fl, float flRoot, float z) {
        this.backgroundRatio = backgroundRatio;
        this.chroma = chroma;
        this.nbb = nbb;
        this.ncb = ncb;
        this.nc = nc;
        this.surround = surround;
        this.rgbWeights = rgbWeights;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    float getSurround() {
        return surround;
    }

    float getNcb() {
        return ncb;
    }

    float getNc() {
        return nc;
    }

    float getNbb() {
        return nbb;
    }

    float getFlRoot() {
        return flRoot;
    }

    float getChroma() {
        return chroma;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it changes this instance for every
     * user.
     */
    float[] getRgbWeights() {
        return rgbWeights;
    }

    float getZ() {
        return z;
    }

    float getBackgroundRatio() {
        return backgroundRatio;
    }

    float getFl() {
        return fl;
    }
}
