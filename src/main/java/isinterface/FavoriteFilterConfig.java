/*
 * Declares an empty final class with no members.
 */
package isinterface;

public final class FavoriteFilterConfig {
}
