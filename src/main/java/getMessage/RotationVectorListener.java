/*
 * Turns rotation vector readings into two outputs for an OrientationCallback. First the vector is
 * remapped for the display rotation, and azimuth, pitch and roll are computed in degrees along
 * with the roll's direction of change. Then the matrix is rebuilt from the raw vector and remapped
 * with remapCoordinateSystem for 90 or 270 degrees. Both steps share one matrix array, which the
 * callback receives directly.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import Focus.DeviceDisplay;

class RotationVectorListener implements SensorEventListener {
   private final float[] scratch = new float[3];
   private final float[] rotationMatrix = new float[16];
   private final float[] orientation = new float[3];
   private final float[] rawVector = new float[3];
   private final Context context;
   private OrientationCallback callback;
   private float lastOrientationZ;

   RotationVectorListener(Context context, OrientationCallback callback) {
      super();
      this.context = context;
      this.callback = callback;
      this.lastOrientationZ = 0.0F;
   }

   // Returns 1, -1 or 0 depending on how the roll changed since the last call
   private final int zDirection() {
      float zOrientation = this.orientation[2];
      // Example: a last roll of 0.2 and a new one of 0.5 gives 1. The stored value is updated only
      // when this runs, which happens only while a callback is set.
      int direction = zOrientation == this.lastOrientationZ ? 0 : (zOrientation > this.lastOrientationZ ? 1 : -1);
      this.lastOrientationZ = zOrientation;
      return direction;
   }

   // Swaps and flips the x/y axes to match the display rotation
   private final float[] remapAxes(int rotation, float[] source) {
      // Same table as in AccelerometerListener: rotation 0 keeps x and negates y, and rotation 3
      // gives x = y and y = x.
      int[][] map = new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
      int[] m = map[rotation];
      this.scratch[0] = (float)m[0] * source[m[2]];
      this.scratch[1] = (float)m[1] * source[m[3]];
      this.scratch[2] = source[2];
      return this.scratch;
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      // Only x, y and z are copied, so any extra values the event carries are ignored.
      System.arraycopy(event.values, 0, this.rawVector, 0, 3);
      int rotation = DeviceDisplay.getDisplaySurfaceRotation(this.context);
      float[] remapped = this.remapAxes(rotation, this.rawVector);
      SensorManager.getRotationMatrixFromVector(this.rotationMatrix, remapped);
      SensorManager.getOrientation(this.rotationMatrix, this.orientation);
      OrientationCallback currentCallback = this.callback;
      if (currentCallback != null) {
         int zDirection = this.zDirection();
         currentCallback.onOrientationChanged(Math.toDegrees((double)this.orientation[0]), Math.toDegrees((double)this.orientation[1]), Math.toDegrees((double)this.orientation[2]), zDirection);
      }

      // Overwrites the matrix computed above with one built from the vector before remapping.
      SensorManager.getRotationMatrixFromVector(this.rotationMatrix, this.rawVector);
      switch(rotation) {
      case Surface.ROTATION_90:
         SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, this.rotationMatrix);
         break;
      case Surface.ROTATION_180:
      default:
         break;
      case Surface.ROTATION_270:
         SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, this.rotationMatrix);
      }

      currentCallback = this.callback;
      if (currentCallback != null) {
         currentCallback.onRotationMatrix(rotation, this.rotationMatrix);
      }

   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
