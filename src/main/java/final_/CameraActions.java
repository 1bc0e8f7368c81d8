package final_;

import IsFinal.VideoRecorder;

import Velrorex.UIController;

import android.content.Context;

import settings.VideoSettingsDialog;

/**
 * Actions the quality control starts on the camera screen: the video quality panel, and the
 * recording it must not interrupt.
 */
public final class CameraActions {

    public static boolean isRecording() {
        return VideoRecorder.isRecording();
    }

    /**
     * Closes the video quality panel when one is open.
     */
    public static void reset() {
        VideoSettingsDialog.dismissInstance();
    }

    public static void openPanel(Context context) {
        VideoSettingsDialog.show(context, UIController.getMainView(context));
    }
}
