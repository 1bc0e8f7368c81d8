/*
 * Receives angles in degrees with the roll's direction of change, or a display-remapped rotation
 * matrix, from the sensor listeners.
 */
package getMessage;

public interface OrientationCallback {
   void onOrientationChanged(double azimuth, double pitch, double roll, int zDirection);

   void onRotationMatrix(int rotation, float[] rotationMatrix);
}
