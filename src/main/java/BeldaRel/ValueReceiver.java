/*
 * Single-method callback interface that accepts a value of type T.
 */
package BeldaRel;

public interface ValueReceiver<T> {
    void setValue(T value);
}
