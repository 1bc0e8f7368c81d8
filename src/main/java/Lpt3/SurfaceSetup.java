package lPT3;

import Focus.RotationAngle;

import android.content.Context;
import android.os.Build;

public class SurfaceSetup {

    /**
     * API 29 and above use PhotogramSaverApi29; older versions use PhotogramSaver with the same
     * arguments.
     */
    public static void setupSurface(Context context, RotationAngle photoBuilder, boolean useTempFile,
            RotationAngle outputBuilder, RotationAngle progressBuilder) {
        if (Build.VERSION.SDK_INT >= 29) {
            PhotogramSaverApi29.save(context, photoBuilder, useTempFile, outputBuilder, progressBuilder);

        } else {
            PhotogramSaver.save(context, photoBuilder, useTempFile, outputBuilder, progressBuilder);
        }
    }
}
