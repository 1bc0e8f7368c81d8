/*
 * Declares a memberless class that is not final, so other classes may extend it.
 */
package getStringExtra;

public class BaseHelper
{
}
