/*
 * Switches rotation vector updates on and off for a RotationVectorListener that feeds an
 * OrientationCallback. With no sensor service or no rotation vector sensor, sensor and listener
 * stay null and enable returns false. A static cache remembers whether the sensor exists.
 */
package getMessage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.log.Logger;

public class RotationVectorController {
   /**
    * Set by the first isAvailable call and kept afterwards, regardless of the Context passed to
    * later calls.
    */
   private static Boolean cachedAvailable;
   private boolean listening = false;
   private final SensorManager sensorManager;
   private final Sensor sensor;
   private final RotationVectorListener listener;

   public RotationVectorController(Context context, OrientationCallback callback) {
      super();
      this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      SensorManager manager = this.sensorManager;
      if (manager == null) {
         this.sensor = null;
         this.listener = null;
      } else {
         // Sensor type 11 is the rotation vector
         this.sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
         this.listener = this.sensor != null ? new RotationVectorListener(context, callback) : null;
      }
   }

   public static boolean isAvailable(Context context) {
      Boolean cached = cachedAvailable;
      if (cached != null) {
         return cached;
      } else {
         SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
         cachedAvailable = manager == null ? Boolean.FALSE : Boolean.valueOf(manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null);
         return cachedAvailable;
      }
   }

   public boolean enable() {
      if (this.sensor != null && this.listener != null) {
         if (!this.listening) {
            // Registered at the UI rate; listening holds whether that succeeded. A repeat enable
            // while listening just returns true.
            this.listening = this.sensorManager.registerListener(this.listener, this.sensor, SensorManager.SENSOR_DELAY_UI);
         }

         return this.listening;
      } else {
         return false;
      }
   }

   public void disable() {
      if (this.sensor != null && this.listener != null && this.listening) {
         try {
            if (this.sensorManager != null) {
               this.sensorManager.unregisterListener(this.listener);
            }
         } catch (Exception e) {
            Logger.logError("RotationVectorController", "disable", "Unexpected problem unregistering rotation vector sensor.", e);
         }

         // Cleared even if unregistering threw, so a later enable registers again.
         this.listening = false;
      }
   }
}
