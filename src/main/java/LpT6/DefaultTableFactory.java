/*
 * The concrete factory that TableFactory.getInstance() creates; it adds no members of its own.
 */
package LpT6;

public final class DefaultTableFactory extends TableFactory {
}
