package BM;

/**
 * Colour science constants and helpers used by the CIECAM16 viewing conditions.
 */
final class ColorMath {

    // CIE D65 white point in XYZ, scaled so that Y is 100.
    static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};

    // CAM16 transform from XYZ to cone responses, one row per response.
    static final float[][] CAM16_MATRIX = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    private ColorMath() {
    }

    /**
     * CIE L* to relative luminance Y in 0..100; below L* 8 the curve is linear.
     */
    static float lstarToY(float lstar) {
        if (lstar > 8.0f) {
            float fy = (lstar + 16.0f) / 116.0f;
            return fy * fy * fy * 100.0f;
        }
        return lstar / (24389.0f / 27.0f) * 100.0f;
    }

    static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
