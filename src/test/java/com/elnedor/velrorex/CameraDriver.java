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

    /** The next test's device has default cameras again, and one back camera only. */
    public static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        ShadowCamera.clearCameraInfo();
    }

    private CameraDriver() {
    }
}
