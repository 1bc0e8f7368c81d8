/*
 * Declares an empty final class with no fields or methods.
 */
package lPT4;

public final class Cancellation {
}
