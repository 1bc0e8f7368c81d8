/*
 * Declares one method that takes a byte array to write.
 */
package ntv;

public interface ByteSink {
    void write(byte[] destByffer);
}
