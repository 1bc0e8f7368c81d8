/*
 * A callback that receives one result value of type O.
 */
package post;

public interface ActivityResultCallback<O> {
    void onResult(O result);
}
