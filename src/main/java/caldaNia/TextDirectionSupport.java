/*
 * Declares an empty final class; it has no members and does nothing.
 */
package caldaNia;

public final class TextDirectionSupport {
}
