/*
 * Fuses accelerometer and magnetometer readings into a rotation matrix for an OrientationCallback.
 * Each reading is smoothed into the gravity or geomagnetic array. Both arrays start from rough
 * resting values, so a matrix can be built before both sensors have reported. Only magnetic
 * readings trigger publishing: the matrix is built, remapped for a 90 or 270 degree display
 * rotation, and handed to the callback as the same reused array each time.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import Focus.DeviceDisplay;

class AccelMagListener implements SensorEventListener {
   private final float[] rotationMatrix;
   private final float inputWeight;
   private final float historyWeight;
   private final float[] gravity;
   private final float[] geomagnetic;
   private final Context context;
   private final OrientationCallback callback;

   public AccelMagListener(Context context, OrientationCallback callback) {
      super();
      this.rotationMatrix = new float[16];
      this.inputWeight = 0.1F;
      this.historyWeight = 0.9F;
      this.gravity = new float[]{0.0F, 0.0F, 9.8F};
      this.geomagnetic = new float[]{0.5F, 0.0F, 0.0F};
      this.pending = false;
      this.context = context;
      this.callback = callback;
   }

   // Low-pass filter: mostly keeps the previous value, blends in a little of the new one
   private final void lowPass(float[] newValues, float[] previousValues, float[] out) {
      // Example: a stored 9.8 and a new 0 give 0.9 * 9.8 = 8.82. The same array can serve as both
      // previous and out, because each slot is read before it is written.
      out[0] = newValues[0] * 0.1F + previousValues[0] * this.historyWeight;
      out[1] = newValues[1] * 0.1F + previousValues[1] * this.historyWeight;
      out[2] = newValues[2] * 0.1F + previousValues[2] * this.historyWeight;
   }

   private final void publishOrientation() {
      if (this.callback != null) {
         // No inclination matrix is requested. The 16-element array receives a 4x4 matrix.
         SensorManager.getRotationMatrix(this.rotationMatrix, (float[])null, this.gravity, this.geomagnetic);
         int rotation = DeviceDisplay.getDisplaySurfaceRotation(this.context);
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

         // The callback gets the listener's own array, which the next publish overwrites.
         this.callback.onRotationMatrix(rotation, this.rotationMatrix);
      }

   }

   private boolean pending;

   @Override
   public void onSensorChanged(SensorEvent event) {
      int type = event.sensor.getType();
      float[] values;
      float[] filtered;
      switch(type) {
      case Sensor.TYPE_ACCELEROMETER:
         values = event.values;
         filtered = this.gravity;
         this.lowPass(values, filtered, filtered);
         break;
      case Sensor.TYPE_MAGNETIC_FIELD:
         values = event.values;
         filtered = this.geomagnetic;
         this.lowPass(values, filtered, filtered);
         // Set here and cleared just below, so every magnetic reading publishes once.
         // Accelerometer readings only update gravity.
         this.pending = true;
         break;
      default:
         return;
      }

      if (!this.pending) {
         return;
      } else {
         this.pending = false;
         this.publishOrientation();
      }
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
