/*
 * Declares an empty interface with no methods or constants.
 */
package androidx.versionedparcelable;

public interface ProductId_2 {
}
