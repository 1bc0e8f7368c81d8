/*
 * Declares no members, and the final class holds nothing at all.
 */
package Math;

public final class ExifConstants {
}
