package com.elnedor.velrorex;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The camera screen's device as a video/GIF recording needs it: the back camera lists its preview
 * and picture sizes through camera2, and the device has an H.264 encoder that takes surface input.
 */
public final class RecordingDevice {

    public static Main launch() {
        // What an earlier test's process found on its own device (cameras, sizes, qualities,
        // encoder profiles) is dropped, as a new process on this device starts without it.
        for (Class<?> cache : new Class<?>[] {COm1.CameraIdCache.class, app.quality.QualityFactory.class,
                clearCanvas.EncodingProfileFactory.class}) {
            for (java.lang.reflect.Field field : cache.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    org.robolectric.util.ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        org.robolectric.Shadows.shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[] {new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240)}) {
            sizes.addOutputSize(ImageFormat.YUV_420_888, size).addOutputSize(0x21 /* BLOB, the internal JPEG format */, size);
        }
        org.robolectric.Shadows.shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        CameraScreen.camera2 = back;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        return main;
    }

    /**
     * Closes the camera screen. The mode the test chose stays in a static that nothing in the build
     * reads back from storage at the next start, and the settings stay in a static cache (where the
     * blank general keys share one value), so both are put back as a fresh start has them.
     */
    public static void close() {
        CameraScreen.close();
        getmodifiers.ModeController.resetToPhoto(org.robolectric.RuntimeEnvironment.getApplication());
        java.util.Map<?, ?> settings = org.robolectric.util.ReflectionHelpers.getStaticField(ibinder.AppSettingsStorage.class, "cache");
        settings.clear();
    }

    private RecordingDevice() {
    }
}
