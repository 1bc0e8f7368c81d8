package getmodifiers;

import android.content.Context;

/**
 * Applies the answer to the audio permission request that the video mode asks for.
 */
public final class AudioPermission
{
    /**
     * Audio may be recorded, so the video mode the user chose is entered.
     */
    public static void onGranted(final Context context, final boolean force)
    {
        ModeController.switchToVideo(context, force);
    }

    /**
     * Video needs the microphone, so a video mode without it falls back to GIF mode, as
     * VideoRecorder.resume does.
     */
    public static void onDenied(final Context context, final boolean force)
    {
        if (ModeController.getCurrentMode() == CaptureMode.MODE_VIDEO)
        {
            ModeController.switchToGif(context, force);
        }
    }
}
