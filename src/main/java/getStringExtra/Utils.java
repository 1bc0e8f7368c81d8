/*
 * Declares an empty final class that holds no state and no methods.
 */
package getStringExtra;

public final class Utils
{
}
