/*
 * Switches accelerometer updates on and off for an AccelerometerListener, which reports heading
 * and shake changes to a MotionCallback. With no sensor service or no accelerometer, sensor and
 * listener stay null. In that case enable and disable do nothing and isAvailable returns false.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import Focus.RotationAngle;
import app.log.Logger;

public class AccelerometerController {
   public static final RotationAngle DEFAULT_ROTATION;
   private boolean listening;
   private final SensorManager sensorManager;
   private final Sensor sensor;
   private final AccelerometerListener listener;

   public AccelerometerController(Context context, MotionCallback callback) {
      super();
      this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      SensorManager manager = this.sensorManager;
      if (manager == null) {
         this.sensor = null;
         this.listener = null;
      } else {
         this.sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         this.listener = this.sensor != null ? new AccelerometerListener(context, callback) : null;
      }
   }

   public void enable() {
      if (this.sensor != null && this.listener != null && !this.listening) {
         // listening records whether registration succeeded, so after a failed register a later
         // enable tries again.
         this.listening = this.sensorManager.registerListener(this.listener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }

   }

   public void disable() {
      if (this.sensor != null && this.listener != null && this.listening) {
         try {
            if (this.sensorManager != null) {
               this.sensorManager.unregisterListener(this.listener);
            }
         } catch (Exception e) {
            Logger.logError("AccelerometerController", "disable", "Unexpected problem unregistering accelerometer sensor.", e);
         }

         // Cleared even if unregistering threw, so a later enable registers again.
         this.listening = false;
      }

   }

   public boolean isAvailable() {
      return this.sensor != null;
   }

   static {
      // Starting heading for AccelerometerListener before its first reading.
      DEFAULT_ROTATION = RotationAngle.A0;
   }
}
