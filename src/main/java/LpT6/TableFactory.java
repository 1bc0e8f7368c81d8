/*
 * Holds one lazily created factory; the first getInstance() call creates a DefaultTableFactory and
 * later calls return it.
 */
package LpT6;

public abstract class TableFactory {
    private static TableFactory instance;

    public static TableFactory getInstance() {
        if (instance == null) {
            instance = new DefaultTableFactory();
        }
        return instance;
    }
}
