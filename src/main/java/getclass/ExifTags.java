/*
 * Final class with no fields or methods; it cannot be subclassed.
 */
package getclass;

public final class ExifTags {
}
