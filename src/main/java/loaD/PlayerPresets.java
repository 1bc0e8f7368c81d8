/*
 * Declares an empty final class with no fields or methods.
 */
package loaD;

public final class PlayerPresets {
}
