/*
 * An empty final class with no fields, methods or behavior.
 */
package LPT8;

public final class IconDataHolder {
}
