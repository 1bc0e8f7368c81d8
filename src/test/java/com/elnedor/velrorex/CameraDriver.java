package com.elnedor.velrorex;

import android.hardware.Camera;

import java.util.Map;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The camera driver's parameters (ShadowCamera keeps them per camera id), set up before the app opens the camera. */
public final class CameraDriver {

    /** The parameters that camera {@code id} reports when the app opens it; changes to them stand. */
    public static Camera.Parameters parameters(int id) {
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    /**
     * The next test's device has default cameras again, and one back camera only; the app's next
     * start, as a new process's, knows nothing of the faces, sizes, qualities and frame rates of the old ones.
     */
    public static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        ShadowCamera.clearCameraInfo();
        for (Class<?> cache : new Class<?>[] {app.quality.QualityController.class, app.quality.QualityFactory.class,
                managers.SizesManager.class, LPt6.FpsController.class, equals.CameraFaceController.class}) {
            for (java.lang.reflect.Field field : cache.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && !field.getType().isPrimitive()) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
    }

    private CameraDriver() {
    }
}
