/*
 * Mutable four-component float vector, used as a projection scratch value and as a projected
 * point. Each mutator writes in place and returns this, so calls chain, as in
 * tmp.set(...).multiply(m).
 */
package FileNotFoundException;

class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;

    /**
     * Multiplies in place, reading m.matrix as column-major: values[12..14] add translation only
     * when w is non-zero.
     */
    Vector4 multiply(Matrix4x4 m) {
        final float[] mat = m.matrix;
        // Java evaluates all four arguments from the old x, y, z, w before set assigns any of
        // them, so the in-place update reads no half-written values. For example, with mat[12] =
        // 5, x = 1 and w = 1 give x' = 6, while w = 0 gives x' = 1.
        return set(x * mat[0] + y * mat[4] + z * mat[8] + w * mat[12],
                x * mat[1] + y * mat[5] + z * mat[9] + w * mat[13],
                x * mat[2] + y * mat[6] + z * mat[10] + w * mat[14],
                x * mat[3] + y * mat[7] + z * mat[11] + w * mat[15]);
    }

    public Vector4 set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    public float distance(Vector4 v) {
        // Euclidean distance over x, y and z only; w is ignored.
        return (float) Math.sqrt((x - v.x) * (x - v.x) + (y - v.y) * (y - v.y) + (z - v.z) * (z - v.z));
    }

    public Vector4 copyFrom(Vector4 v2) {
        return set(v2.x, v2.y, v2.z, v2.w);
    }

    /**
     * Setting w to 0 marks a direction, so multiply applies rotation and scale but no translation.
     */
    public Vector4 setDirection(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = 0;
        return this;
    }
}
