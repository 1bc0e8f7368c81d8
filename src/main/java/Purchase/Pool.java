/*
 * Contract for an object pool: acquire takes an instance out and release puts one back.
 */
package Purchase;

public interface Pool<T> {

    T acquire();

    boolean release(T instance);

}
