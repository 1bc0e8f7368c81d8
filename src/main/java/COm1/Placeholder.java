/*
 * Empty final class declaring no fields or methods.
 */
package COm1;

public final class Placeholder {}
