/*
 * Empty final class with no members or behavior.
 */
package get;

public final class Placeholder {}
