/*
 * Declares a final class with no members; it cannot be extended.
 */
package GLES20;

public final class GlesConstants {}
