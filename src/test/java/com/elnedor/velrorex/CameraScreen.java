package com.elnedor.velrorex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The device the tests run on (one back camera, GLES 2, permissions granted), and the app's start on it. */
public final class CameraScreen {

    private static ActivityController<Main> screen;

    /** What the next launch's camera 0 reports through camera2 (null: nothing set). */
    public static android.hardware.camera2.CameraCharacteristics camera2;

    public static Main launch() {
        return launch(null, true);
    }

    /** The app started by an intent (null: the launcher's), with or without the permissions granted beforehand. */
    public static Main launch(Intent intent, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Its own shutter sound can be turned off, as on most phones.
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, info);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", camera2 != null ? camera2 : ShadowCameraCharacteristics.newCameraCharacteristics());
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = GpuDevice.gles3 ? 0x30000 : 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        screen = Robolectric.buildActivity(Main.class, intent).setup();
        return screen.get();
    }

    /** The user leaves the app: the screen is paused and destroyed, as between two runs. */
    public static void close() {
        if (screen != null) {
            // A shot that the host could not finish saving is given up, as the user would.
            getScrollY.CaptureController.cancelShoot(screen.get());
            screen.pause();
            // Panels close with an animation.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            screen.stop().destroy();
            screen = null;
        }
        camera2 = null;
        GpuDevice.gles3 = false;
        // The crash handler that the start installed holds this run's application.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The system hands the camera preview view its surface, and the live view's GL thread its own. */
    public static void attachPreviewSurface(Main main) {
        TextureView consumer = main.findViewById(Velrorex.ViewId.GL_CONSUMER.id);
        consumer.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        GLSurfaceView liveView = main.findViewById(Velrorex.ViewId.GL_VIEW.id);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(liveView, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);
        ShadowLooper.idleMainLooper();
    }

    private CameraScreen() {
    }
}
