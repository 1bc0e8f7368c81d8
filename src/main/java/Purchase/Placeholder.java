/*
 * Declares an empty final class with no members.
 */
package Purchase;

public final class Placeholder {

}
