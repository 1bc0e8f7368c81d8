/*
 * Declares an empty final class that has no fields or methods.
 */
package isFinal;

public final class FinalMarker {
}
