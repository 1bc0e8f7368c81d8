/*
 * Holds a 4x4 float matrix in column-major order, with translation at indices 12 to 14, and builds
 * identity, orthographic and perspective transforms in place. multiply and setIdentity return
 * this, so chained calls right-multiply in order: setIdentity().multiply(p).multiply(m) leaves p
 * times m. Products go through a per-instance array, so concurrent use of one instance corrupts
 * results.
 */
package FileNotFoundException;

class Matrix4x4 {
    /**
     * The product is completed here before any entry of matrix is overwritten, which lets other be
     * this same instance.
     */
    private final float[] result = new float[16];
    /**
     * The entry at row r, column c lives at index c * 4 + r.
     */
    final float[] matrix = new float[16];

    Matrix4x4() {
        this.matrix[0] = 1.0F;
        this.matrix[5] = 1.0F;
        this.matrix[10] = 1.0F;
        this.matrix[15] = 1.0F;
    }

    /**
     * Orthographic projection mapping left..right, bottom..top and near..far onto -1..1, with z
     * scaled by -2 / depth. E.g. left 0 and right 2 give scale 1 and translation -1, so x 0 maps
     * to -1 and x 2 to 1. Equal bounds on any axis divide by zero.
     */
    private void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        this.setIdentity();
        float width = right - left;
        float height = top - bottom;
        float depth = far - near;
        float scaleZ = -2.0F / depth;
        float translateX = -(right + left) / width;
        float translateY = -(top + bottom) / height;
        float translateZ = -(far + near) / depth;
        this.matrix[0] = 2.0F / width;
        this.matrix[1] = 0.0F;
        this.matrix[2] = 0.0F;
        this.matrix[3] = 0.0F;
        this.matrix[4] = 0.0F;
        this.matrix[5] = 2.0F / height;
        this.matrix[6] = 0.0F;
        this.matrix[7] = 0.0F;
        this.matrix[8] = 0.0F;
        this.matrix[9] = 0.0F;
        this.matrix[10] = scaleZ;
        this.matrix[11] = 0.0F;
        this.matrix[12] = translateX;
        this.matrix[13] = translateY;
        this.matrix[14] = translateZ;
        this.matrix[15] = 1.0F;
    }

    /**
     * Replaces this with this times other: result[c * 4 + r] is row r of this dotted with column c
     * of other. Because the product is built in result first, multiply(this) squares the matrix
     * correctly.
     */
    public Matrix4x4 multiply(Matrix4x4 other) {
        this.result[0] = this.matrix[0] * other.matrix[0] + this.matrix[4] * other.matrix[1] + this.matrix[8] * other.matrix[2] + this.matrix[12] * other.matrix[3];
        this.result[4] = this.matrix[0] * other.matrix[4] + this.matrix[4] * other.matrix[5] + this.matrix[8] * other.matrix[6] + this.matrix[12] * other.matrix[7];
        this.result[8] = this.matrix[0] * other.matrix[8] + this.matrix[4] * other.matrix[9] + this.matrix[8] * other.matrix[10] + this.matrix[12] * other.matrix[11];
        this.result[12] = this.matrix[0] * other.matrix[12] + this.matrix[4] * other.matrix[13] + this.matrix[8] * other.matrix[14] + this.matrix[12] * other.matrix[15];
        this.result[1] = this.matrix[1] * other.matrix[0] + this.matrix[5] * other.matrix[1] + this.matrix[9] * other.matrix[2] + this.matrix[13] * other.matrix[3];
        this.result[5] = this.matrix[1] * other.matrix[4] + this.matrix[5] * other.matrix[5] + this.matrix[9] * other.matrix[6] + this.matrix[13] * other.matrix[7];
        this.result[9] = this.matrix[1] * other.matrix[8] + this.matrix[5] * other.matrix[9] + this.matrix[9] * other.matrix[10] + this.matrix[13] * other.matrix[11];
        this.result[13] = this.matrix[1] * other.matrix[12] + this.matrix[5] * other.matrix[13] + this.matrix[9] * other.matrix[14] + this.matrix[13] * other.matrix[15];
        this.result[2] = this.matrix[2] * other.matrix[0] + this.matrix[6] * other.matrix[1] + this.matrix[10] * other.matrix[2] + this.matrix[14] * other.matrix[3];
        this.result[6] = this.matrix[2] * other.matrix[4] + this.matrix[6] * other.matrix[5] + this.matrix[10] * other.matrix[6] + this.matrix[14] * other.matrix[7];
        this.result[10] = this.matrix[2] * other.matrix[8] + this.matrix[6] * other.matrix[9] + this.matrix[10] * other.matrix[10] + this.matrix[14] * other.matrix[11];
        this.result[14] = this.matrix[2] * other.matrix[12] + this.matrix[6] * other.matrix[13] + this.matrix[10] * other.matrix[14] + this.matrix[14] * other.matrix[15];
        this.result[3] = this.matrix[3] * other.matrix[0] + this.matrix[7] * other.matrix[1] + this.matrix[11] * other.matrix[2] + this.matrix[15] * other.matrix[3];
        this.result[7] = this.matrix[3] * other.matrix[4] + this.matrix[7] * other.matrix[5] + this.matrix[11] * other.matrix[6] + this.matrix[15] * other.matrix[7];
        this.result[11] = this.matrix[3] * other.matrix[8] + this.matrix[7] * other.matrix[9] + this.matrix[11] * other.matrix[10] + this.matrix[15] * other.matrix[11];
        this.result[15] = this.matrix[3] * other.matrix[12] + this.matrix[7] * other.matrix[13] + this.matrix[11] * other.matrix[14] + this.matrix[15] * other.matrix[15];
        return this.set(this.result);
    }

    /**
     * Perspective projection from the near and far distances, a vertical field of view in degrees
     * and a width-over-height aspect. focal is the cotangent of half the angle; e.g. fovY 90 gives
     * tan 45 = 1, so focal is 1. Entry 11 is -1 and entry 15 is 0, so the output w is the input z
     * negated. near equal to far divides by zero.
     */
    public void setPerspective(float near, float far, float fovY, float aspect) {
        this.setIdentity();
        float focal = (float) (1.0D / StrictMath.tan((double) fovY * 0.017453292519943295D / 2.0D));
        float range = near - far;
        float depthScale = (far + near) / range;
        float depthOffset = far * 2.0F * near / range;
        this.matrix[0] = focal / aspect;
        this.matrix[1] = 0.0F;
        this.matrix[2] = 0.0F;
        this.matrix[3] = 0.0F;
        this.matrix[4] = 0.0F;
        this.matrix[5] = focal;
        this.matrix[6] = 0.0F;
        this.matrix[7] = 0.0F;
        this.matrix[8] = 0.0F;
        this.matrix[9] = 0.0F;
        this.matrix[10] = depthScale;
        this.matrix[11] = -1.0F;
        this.matrix[12] = 0.0F;
        this.matrix[13] = 0.0F;
        this.matrix[14] = depthOffset;
        this.matrix[15] = 0.0F;
    }

    public Matrix4x4 setIdentity() {
        this.matrix[0] = 1.0F;
        this.matrix[4] = 0.0F;
        this.matrix[8] = 0.0F;
        this.matrix[12] = 0.0F;
        this.matrix[1] = 0.0F;
        this.matrix[5] = 1.0F;
        this.matrix[9] = 0.0F;
        this.matrix[13] = 0.0F;
        this.matrix[2] = 0.0F;
        this.matrix[6] = 0.0F;
        this.matrix[10] = 1.0F;
        this.matrix[14] = 0.0F;
        this.matrix[3] = 0.0F;
        this.matrix[7] = 0.0F;
        this.matrix[11] = 0.0F;
        this.matrix[15] = 1.0F;
        return this;
    }

    /**
     * Takes an origin and signed extents, with depth fixed at 0..1. A negative height puts top
     * below bottom and flips y: (0, 0, 1, -1) gives a y scale of -2.
     */
    public void setOrtho2D(float x, float y, float width, float height) {
        this.setOrtho(x, x + width, y, y + height, 0.0F, 1.0F);
    }

    /**
     * Copies the first 16 entries of values; a shorter array makes System.arraycopy throw an
     * IndexOutOfBoundsException.
     */
    public Matrix4x4 set(float[] values) {
        System.arraycopy(values, 0, this.matrix, 0, this.matrix.length);
        return this;
    }
}
