/*
 * Declares one method that writes a byte array together with a Focus.RotationAngle value.
 */
package ntv;

public interface Writer {

    void writeTo(Focus.RotationAngle gestureDetector, byte[] data);

}
