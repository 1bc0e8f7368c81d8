/*
 * Empty final class with no members, so it holds no constants.
 */
package LPT7;

public final class DocumentConstants {}
