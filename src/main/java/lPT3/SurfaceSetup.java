/*
 * Passes a save request straight to braterio.RenderSaver.save, handing on the context, the
 * temp-file flag and the three RotationAngle arguments unchanged.
 */
package lPT3;

import Focus.RotationAngle;

import android.content.Context;
import android.os.Build;

/**
 * Has only a static method and keeps no state between calls.
 */
public class SurfaceSetup {

    /**
     * Every API level saves through braterio.RenderSaver with the same arguments.
     */
    public static void setupSurface(Context context, RotationAngle photoBuilder, boolean useTempFile,
            RotationAngle outputBuilder, RotationAngle progressBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            braterio.RenderSaver.save(context, photoBuilder, useTempFile, outputBuilder, progressBuilder);

        } else {
            braterio.RenderSaver.save(context, photoBuilder, useTempFile, outputBuilder, progressBuilder);
        }
    }
}
