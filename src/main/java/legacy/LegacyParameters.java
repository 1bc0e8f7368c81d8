/*
 * Static helpers that read and adjust legacy Camera parameters through CameraSession. Each setter
 * checks for a session, fetches the parameters, changes one value only when the camera exposes or
 * supports it, and writes the parameters back. Any exception is logged and swallowed. applyAll and
 * applyOnResume bundle these steps with white-balance and ISO restoration from other classes.
 * getFlattenedParameters returns the parameter string either raw or as a sorted, labeled listing.
 */
package legacy;

import camera.CameraSession;
import system.PlatformFlags;
import app.log.Logger;
import app.quality.QualityController;
import coM6.DeviceModelChecker;
import coM6.DeviceModel;
import renvaVex.IsoManager;
import opengl.WhiteBalanceHelper;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class LegacyParameters {
    /**
     * Writes the hint as true or false. False is written too, as long as the camera has a
     * recording-hint entry.
     */
    public static void applyRecordingHint() {
        // The whole step is skipped when PlatformFlags.skipRecordingHint is set.
        if (!PlatformFlags.skipRecordingHint) {
            try {
                if (!CameraSession.hasInstance()) {
                    return;
                }

                // The hint is only switched on for the Nexus 5 and Nexus 6.
                Boolean shouldActivate = QualityController.getCurrentItem().useRecordingHint() && (DeviceModelChecker.isDevice(DeviceModel.NEXUS_6) || DeviceModelChecker.isDevice(DeviceModel.NEXUS_5));
                Camera.Parameters params = CameraSession.getParameters();
                // When the recording-hint entry is missing or empty, nothing is written.
                if (params != null && !TextUtils.isEmpty(params.get("recording-hint"))) {
                    params.setRecordingHint(shouldActivate);
                    CameraSession.setParameters(params);
                }
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "setRecordingHint", "Failed to set recording hint.", e);
            }

        }
    }

    /**
     * With frozenParameters true, it returns a labeled, sorted listing or a bracketed status
     * message, then a blank line and the parameters cached by CameraOpener. With false, it returns
     * the raw flatten string, or an empty string on any failure.
     */
    public static String getFlattenedParameters(boolean frozenParameters) {
        String result = "";
        if (frozenParameters) {
            try {
                if (!CameraSession.hasInstance()) {
                    result = "<No camera instance. Unable to get configured flatten parameters>";
                } else {
                    Camera.Parameters params = CameraSession.getParameters();
                    if (params == null) {
                        result = "<Obtained null camera parameters>";
                    } else {
                        String flatParams = params.flatten();
                        if (TextUtils.isEmpty(flatParams)) {
                            result = "<Obtained empty configured flat parameters>";
                        } else {
                            // Padding each = and splitting on ; gives one entry per key. For
                            // example, zoom=0;flash-mode=off sorts to [flash-mode = off, zoom =
                            // 0].
                            String[] splitParams = flatParams.replace("=", " = ").split(";");
                            Arrays.sort(splitParams);
                            String outputParams = Arrays.toString(splitParams);
                            // Arrays.toString joins entries with a comma and space inside
                            // brackets. Turning that separator into newlines and stripping the
                            // brackets puts one entry per line, so the example prints flash-mode =
                            // off, then zoom = 0.
                            result = "" + "<CAMERA PARAMETERS - CONFIGURED: START>\n" + outputParams.replace(", ", "\n").replace("[", "").replace("]", "") + "\n";
                            result = result + "<CAMERA PARAMETERS - CONFIGURED: END>";
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "getFlattenParameters", "Failed to get camera flatten parameters.", e);
                result = "<Failed to get configured flatten camera parameters>";
            }

            // The cached dump is appended in every frozen case, including after a status or
            // failure message.
            return result + "\n\n" + camera.CameraOpener.getCachedParameters();
        } else {
            try {
                if (CameraSession.hasInstance()) {
                    Camera.Parameters params = CameraSession.getParameters();
                    if (params != null) {
                        String flatParams = params.flatten();
                        if (!TextUtils.isEmpty(flatParams)) {
                            result = flatParams;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "getFlattenParameters", "Failed to get camera flatten parameters.", e);
            }

            return result;
        }
    }

    public static String getFocalLength() {
        if (!CameraSession.hasInstance()) {
            return "";
        } else {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // Float.toString renders, for example, 4.2 as "4.2". Null parameters, like a
                // missing session or an error, give an empty string.
                return params == null ? "" : Float.toString(params.getFocalLength());
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "getFocalLength", "Failed to get Focal Length.", e);
                return "";
            }
        }
    }

    /**
     * Order: preview format, white balance, anti-banding, then ISO. The two local steps catch
     * their own exceptions, so a failure in them does not stop the later steps.
     */
    public static void applyAll(Context context) {
        refreshImageFormat();
        WhiteBalanceHelper.restoreWhiteBalance(context);
        refreshAntiBanding();
        IsoManager.restoreIso(context);
    }

    private static void refreshImageFormat() {
        if (CameraSession.hasInstance()) {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // 17 is ImageFormat.NV21.
                if (params.getPreviewFormat() == 17) {
                    return;
                }

                // The preview format is switched only when the camera lists NV21. Otherwise the
                // current format is kept.
                List<Integer> formats = params.getSupportedPreviewFormats();
                if (formats != null && formats.contains(17)) {
                    params.setPreviewFormat(17);
                    CameraSession.setParameters(params);
                }
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "refreshImageFormat", "Failed to set camera Image Format parameter.", e);
            }

        }
    }

    /**
     * Like applyAll but without the preview-format step, and anti-banding runs last.
     */
    public static void applyOnResume(Context context) {
        WhiteBalanceHelper.restoreWhiteBalance(context);
        IsoManager.restoreIso(context);
        refreshAntiBanding();
    }

    private static void refreshAntiBanding() {
        if (CameraSession.hasInstance()) {
            try {
                Camera.Parameters params = CameraSession.getParameters();
                // A null current value, or one already equal to 50hz ignoring case, needs no
                // write.
                if (params.getAntibanding() == null || params.getAntibanding().compareToIgnoreCase("50hz") == 0) {
                    return;
                }

                List<String> modes = params.getSupportedAntibanding();
                // Written only when 50hz is among the camera's supported anti-banding values.
                if (modes == null || !modes.contains("50hz")) {
                    return;
                }

                params.setAntibanding("50hz");
                CameraSession.setParameters(params);
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiParameters", "refreshAntiBanding", "Failed to set camera Anti Banding parameter.", e);
            }

        }
    }
}
