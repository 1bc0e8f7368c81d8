/*
 * Registers one AccelMagListener with both the accelerometer and the magnetometer, so it can build
 * a rotation matrix for an OrientationCallback. The constructor keeps both sensors only when both
 * exist. Otherwise everything stays null and enable returns false. A static cache remembers
 * whether the device has both sensors.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.log.Logger;

public class MagAccelController {
   /**
    * Filled by the first isAvailable call and reused afterwards, whatever Context later calls
    * pass.
    */
   private static Boolean cachedAvailable;
   private boolean listening;
   private Sensor accelerometer;
   private Sensor magnetometer;
   private final SensorManager sensorManager;
   private final AccelMagListener listener;

   public MagAccelController(Context context, OrientationCallback callback) {
      super();
      this.listening = false;
      this.accelerometer = null;
      this.magnetometer = null;
      this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      SensorManager manager = this.sensorManager;
      if (manager == null) {
         this.accelerometer = null;
         this.magnetometer = null;
         this.listener = null;
      } else {
         this.accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
         this.listener = this.accelerometer != null && this.magnetometer != null ? new AccelMagListener(context, callback) : null;
         // Both sensors are needed; without a listener neither is used
         if (this.listener == null) {
            this.accelerometer = null;
            this.magnetometer = null;
         }
      }
   }

   public static boolean isAvailable(Context context) {
      Boolean cached = cachedAvailable;
      if (cached != null) {
         return cached;
      } else {
         SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
         // A missing sensor service counts as unavailable and is cached as well.
         cachedAvailable = manager == null ? false : (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
         return cachedAvailable;
      }
   }

   public boolean enable() {
      if (this.accelerometer != null && this.magnetometer != null && this.listener != null) {
         if (!this.listening) {
            // Both sensors feed the same listener at the UI rate. listening becomes true only when
            // both registrations succeed.
            boolean accelReg = this.sensorManager.registerListener(this.listener, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
            boolean magReg = this.sensorManager.registerListener(this.listener, this.magnetometer, SensorManager.SENSOR_DELAY_UI);
            this.listening = accelReg && magReg;
            // Undo a partial registration
            if (!this.listening && (accelReg || magReg)) {
               // unregisterListener given only the listener removes it from every sensor, so
               // whichever registration did succeed is dropped.
               this.sensorManager.unregisterListener(this.listener);
            }
         }

         // If already listening, this returns true at once without registering again.
         return this.listening;
      } else {
         return false;
      }
   }

   public void disable() {
      if (this.accelerometer != null && this.magnetometer != null && this.listener != null && this.listening) {
         try {
            if (this.sensorManager != null) {
               this.sensorManager.unregisterListener(this.listener);
            }
         } catch (Exception e) {
            Logger.logError("MagAccelController", "disable", "Unexpected problem unregistering Accelerometer/Magnetometer sensors.", e);
         }

         // Cleared even when unregistering threw, so enable can register again.
         this.listening = false;
      }

   }
}
