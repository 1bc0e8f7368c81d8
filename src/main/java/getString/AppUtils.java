/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package getString;

public final class AppUtils
{
}
