/*
 * Declares one operation, which hands out an iterator over the elements.
 */
package MM;

import java.util.Iterator;

public interface Sequence<T> {
    Iterator<T> iterator();
}
