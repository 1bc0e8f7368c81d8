/*
 * Exposes one public int constant, which is inlined at compile time wherever it is used.
 */
package ISFINAL;

public final class AttrIds {
    public static final int attrId = 2130969399;
}
