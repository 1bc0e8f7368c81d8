/*
 * Declares a callback that receives a byte array through one method.
 */
package ntv;

public interface ByteReceiver {

    void receive(byte[] data);

}
