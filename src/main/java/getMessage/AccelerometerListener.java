/*
 * Turns accelerometer readings into a screen-relative heading in degrees and a shaking flag for a
 * MotionCallback. Each reading is first remapped for the display rotation. Its tilt angle is
 * reported whenever it changes. At most every 250 ms, the summed change of x, y and z decides
 * whether the device is shaking, and each change of that state is reported once.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import Focus.DeviceDisplay;

class AccelerometerListener implements SensorEventListener {
   private float lastX;
   private boolean shaking;
   private float lastZ;
   private boolean settled;
   private float lastY;
   private long lastUpdate;
   private int heading;
   private final float[] adjusted;
   private final Context context;
   private final MotionCallback callback;

   AccelerometerListener(Context context, MotionCallback callback) {
      super();
      this.context = context;
      this.callback = callback;
      this.lastUpdate = -1L;
      this.heading = AccelerometerController.DEFAULT_ROTATION.degrees;
      this.adjusted = new float[3];
   }

   // Swaps and flips the x/y axes to match the display rotation
   private final float[] remapAxes(int rotation, float[] source) {
      // One row per display rotation 0 to 3: the signs for x and y, then the source index each one
      // comes from. Rotation 0 keeps x and negates y; rotation 1 gives x = -y and y = -x.
      int[][] map = new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
      int[] m = map[rotation];
      this.adjusted[0] = (float)m[0] * source[m[2]];
      this.adjusted[1] = (float)m[1] * source[m[3]];
      this.adjusted[2] = source[2];
      return this.adjusted;
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      int rotation = DeviceDisplay.getDisplaySurfaceRotation(this.context);
      float[] values = this.remapAxes(rotation, event.values);
      float x = values[0];
      float y = values[1];
      float z = values[2];
      int angle = 0;
      float magSq = z * z;
      // The angle is only meaningful while the device is not lying too flat
      if ((x * x + y * y) * 4.0F >= magSq) {
         // atan2 gives radians, and multiplying by 57.29578 gives degrees. Example: x = 9.8, y = 0
         // gives 0, so the angle becomes 90. The loops below fold any result into 0 to 359.
         angle = Math.round((float)StrictMath.atan2((double)(-y), (double)x) * 57.29578F);
         angle = 90 - angle;

         while(angle >= 360) {
            angle -= 360;
         }

         while(angle < 0) {
            angle += 360;
         }
      } else {
         // Flat means the horizontal part is under half of z, for example x = y = 0, z = 9.8. In
         // that case -1 is reported as the heading.
         angle = -1;
      }

      if (angle != this.heading) {
         this.heading = angle;
         MotionCallback cb = this.callback;
         if (cb != null) {
            cb.onHeadingChanged(this.context, angle, rotation);
         }
      }

      // lastUpdate starts at -1, so the first reading always passes the 250 ms gate and is
      // compared against stored axes of zero.
      long now = System.currentTimeMillis();
      long stepMs = now - this.lastUpdate;
      if (stepMs > 250L) {
         this.lastUpdate = now;
         float delta = Math.abs(x + y + z - this.lastX - this.lastY - this.lastZ);
         // Example: a change of 0.5 over 300 ms gives about 16.7, which is over 15, so shaking
         // starts.
         float deltaMps = delta / (float)stepMs * 10000.0F;
         if (deltaMps > 15.0F) {
            if (!this.shaking) {
               this.shaking = true;
               MotionCallback cb = this.callback;
               if (cb != null) {
                  cb.onShakeChanged(true);
               }

               this.settled = false;
            }
         } else if (!this.settled) {
            this.settled = true;
            MotionCallback cb = this.callback;
            if (cb != null) {
               cb.onShakeChanged(false);
            }

            this.shaking = false;
         }

         this.lastX = x;
         this.lastY = y;
         this.lastZ = z;
      }

   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
