/*
 * Receives heading changes, with -1 meaning a flat device, and shake start or stop from
 * AccelerometerListener.
 */
package getMessage;

import android.content.Context;

public interface MotionCallback {
   void onHeadingChanged(Context context, int heading, int rotation);

   void onShakeChanged(boolean shaking);
}
