/*
 * An empty final class with no fields, methods or behavior.
 */
package layout;

public final class ConstraintHolder {
}
