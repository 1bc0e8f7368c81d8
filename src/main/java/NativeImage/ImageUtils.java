/*
 * Declares no members, and the final class holds nothing at all.
 */
package NativeImage;

public final class ImageUtils {
}
