/*
 * Exposes three public int constants, each inlined at compile time wherever it is used.
 */
package ISFINAL;

public final class Dimens {
    public static final int firstDimen = 2131165384;
    public static final int secondDimen = 2131165383;
    public static final int thirdDimen = 2131165385;
}
