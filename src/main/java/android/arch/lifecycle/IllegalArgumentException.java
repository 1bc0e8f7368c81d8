/*
 * Declares an empty abstract class with no fields, methods or behaviour.
 */
package android.arch.lifecycle;

public abstract class IllegalArgumentException {

}
