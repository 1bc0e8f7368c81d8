/*
 * Declares a callback that receives one value of type T and returns nothing.
 */
package Purchase;

public interface Consumer<T> {

    void accept(T t);
}
