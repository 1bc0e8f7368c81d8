/*
 * Keeps one lazily created CompassOverlay in static fields and forwards pause, resize, draw and
 * stop calls to it. supportsCompass probes sensor support once and caches the result. It tries
 * RotationVectorController first and falls back to MagAccelController, recording which one passed
 * in legacySensors. The first draw reads that flag to build and start the overlay, and later draws
 * re-enable the sensors that pause switched off. stop releases the overlay and clears it, so the
 * next draw builds a fresh one. Failures are logged, except in draw, which drops them.
 */
package FileNotFoundException;

import Velrorex.ViewId;
import Velrorex.UIController;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import system.PlatformFlags;
import app.log.Logger;
import getMessage.RotationVectorController;
import getMessage.MagAccelController;

public class CompassController {
    private static CompassOverlay compass;
    /**
     * Read only by start when it builds the overlay. It stays false until supportsCompass finds
     * only the MagAccelController check passing, so a draw that runs before any support check
     * passes true as the overlay's third constructor argument.
     */
    private static boolean legacySensors;
    /**
     * Null until a probe completes; after that, supportsCompass returns it without probing again.
     * An exception during the probe stores FALSE.
     */
    private static Boolean supportCache;

    public static void pause() {
        try {
            if (compass != null) {
                compass.setSensorsEnabled(false);
            }
        } catch (Exception e) {
            Logger.logError("CompassController", "pause", "Unexpected problem pausing compass.", e);
        }

    }

    public static void updateArea(int width, int height) {
        try {
            if (compass != null) {
                compass.setViewSize(width, height);
            }
        } catch (Exception e) {
            Logger.logError("CompassController", "updateArea", "Unexpected problem updating Compass area.", e);
        }

    }

    public static void stop() {
        try {
            if (compass != null) {
                compass.release();
                // Clearing the reference makes the next draw build and start a new overlay instead
                // of re-enabling the released one.
                compass = null;
            }
        } catch (Exception e) {
            Logger.logError("CompassController", "stop", "Unexpected problem stopping compass.", e);
        }

    }

    public static void draw(Context context, Canvas canvas, int width, int height) {
        try {
            start(context);
            if (compass != null) {
                compass.draw(canvas, width, height);
            }
        } catch (Exception e) {
        }

    }

    public static boolean supportsCompass(Context context) {
        try {
            // A null context or a restricted platform returns false without touching the cache, so
            // a later call can still probe.
            if (context != null && !PlatformFlags.isRestricted) {
                Boolean cached = supportCache;
                if (cached != null) {
                    return cached;
                }
                boolean supported = RotationVectorController.isAvailable(context);
                if (supported) {
                    legacySensors = false;
                }
                // When neither check passes, legacySensors keeps whatever value it had and false
                // is cached.
                if (!supported) {
                    supported = MagAccelController.isAvailable(context);
                    if (supported) {
                        legacySensors = true;
                    }
                }
                return supportCache = supported;
            }
        } catch (Exception e) {
            Logger.logError("CompassController", "supportsCompass", "Unexpected problem testing Compass support.", e);
            supportCache = Boolean.FALSE;
        }
        return false;
    }

    private static void start(Context context) {
        if (compass == null) {
            View view = UIController.findView(context, ViewId.MAIN_OVERLAY_VIEW);
            // The overlay gets three quarters of the display density, e.g. 2.0 becomes 1.5.
            float density = context.getResources().getDisplayMetrics().density * 0.75F;
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            (new StringBuilder()).append("Using compass legacy sensors: ").append(Boolean.toString(legacySensors));
            compass = new CompassOverlay(context, view, !legacySensors, density, scaledDensity);
            compass.start();
            // postInvalidate schedules a redraw of the overlay view and may be called from any
            // thread.
            view.postInvalidate();
        } else {
            compass.setSensorsEnabled(true);
        }

    }
}
