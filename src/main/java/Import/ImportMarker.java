/*
 * Declares an empty final class with no members or behaviour.
 */
package Import;

public final class ImportMarker {}
