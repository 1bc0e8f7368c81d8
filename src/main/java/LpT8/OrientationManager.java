/*
 * Turns accelerometer callbacks into a screen rotation held in static state. start() creates an
 * AccelerometerController with the single instance as its callback and enables it only when the
 * sensor is available; stop() disables it. onHeadingChanged snaps each angle to a quarter turn and
 * runs notifyOrientationChanged only when the result differs from the stored rotation. While
 * listening is on, orientationDegrees also follows the raw angle, and readers such as
 * FilterBorderThumbView use getRotation() when drawing.
 */
package LpT8;

import Unlock.DeleteDialog;

import Focus.RotationAngle;

import android.content.Context;

import app.interact.drawing.DrawingControls;
import app.interact.interaction_layer.InteractionLayerManager;

import app.log.Logger;

import getMessage.AccelerometerController;
import getMessage.MotionCallback;

import lpt9.PanoramaController;

public class OrientationManager implements MotionCallback {
    private static AccelerometerController accelerometer;
    private static final OrientationManager instance;
    private static volatile boolean listening;
    public static volatile int orientationDegrees;
    private static volatile RotationAngle rotation;
    private static volatile boolean shaking;
    private static boolean started;

    static {
        // Starts from the controller's default so orientationDegrees and rotation agree from the
        // first read.
        rotation = AccelerometerController.DEFAULT_ROTATION;
        orientationDegrees = rotation.degrees;
        listening = false;
        instance = new OrientationManager();
        started = false;
    }

    public static synchronized void start(Context context) {
        // A running controller is disabled first, since reset() only drops the reference.
        if (accelerometer != null) {
            stop();
        }
        reset();
        accelerometer = new AccelerometerController(context, instance);
        if (accelerometer.isAvailable()) {
            started = true;
            accelerometer.enable();
            return;
        }
        // Without the sensor the controller is disabled and dropped, leaving started false.
        accelerometer.disable();
        accelerometer = null;
    }

    public static synchronized void stop() {
        if (accelerometer != null) {
            accelerometer.disable();
            accelerometer = null;
        }
        started = false;
    }

    public static void reset() {
        // Restores defaults and nulls the controller reference without disabling it.
        rotation = AccelerometerController.DEFAULT_ROTATION;
        listening = false;
        orientationDegrees = rotation.degrees;
        started = false;
        shaking = false;
        accelerometer = null;
    }

    // Snaps the sensor angle to the nearest quarter turn; angles between the bands keep the current rotation.
    @Override
    public void onHeadingChanged(Context context, int x, int y) {
        RotationAngle newRotation;
        if (listening) {
            // Raw angle wrapped into 0..359: -10 becomes 350.
            orientationDegrees = (x + 360) % 360;
            InteractionLayerManager.invalidate(context);
        }
        // -1 picks 180 or 270 from the current axis and only sets orientationDegrees; rotation
        // stays and no notification runs.
        if (x == -1) {
            newRotation = RotationAngle.isVerticalAxis(rotation) ? RotationAngle.A180 : RotationAngle.A270;
            orientationDegrees = newRotation.degrees;
            return;
        }
        newRotation = RotationAngle.NONE;
        // Bands: 330 and above or 30 and below give A0, 240..300 A270, 160..210 A180, 60..120 A90.
        // Example: 250 gives A270, while 45 falls between bands and returns with no change.
        if (x < 330 && x > 30) {
            if (x > 300 || x < 240) {
                if (x > 210 || x < 160) {
                    if (x > 120 || x < 60) {
                        return;
                    }
                    newRotation = RotationAngle.A90;
                } else {
                    newRotation = RotationAngle.A180;
                }
            } else {
                newRotation = RotationAngle.A270;
            }
        } else {
            newRotation = RotationAngle.A0;
        }
        // Only an actual change notifies, so repeated angles within one band cause one
        // notification.
        if (rotation != newRotation) {
            rotation = newRotation;
            notifyOrientationChanged(context);
        }
    }

    public static RotationAngle getRotation() {
        return rotation;
    }

    /**
     * The accelerometer's last shake state.
     */
    public static boolean isShaking() {
        return shaking;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setListening(boolean value) {
        // Toggling either way resets orientationDegrees to the snapped rotation's degrees.
        listening = value;
        orientationDegrees = rotation.degrees;
    }

    @Override
    public void onShakeChanged(boolean shaking) {
        // The instance callback writes the static flag that isShaking() reads.
        OrientationManager.shaking = shaking;
        LocationDebug.setDebug(shaking);
    }

    // Lets the screens and controls adapt to the new rotation.
    private static synchronized void notifyOrientationChanged(Context context) {
        // One try covers every call in order, so an exception stops the remaining refreshes and is
        // only logged.
        try {
            String msg = "Orientation change: ".concat(Integer.toString(rotation.degrees));
            RectF.EmptyHook.noOp(context);
            DeleteDialog.refreshIfShowing();
            isinterface.FavoriteFilterDialog.refreshList();
            motionEvent.FilterCategoryController.refreshStrip(context);
            animate.TimerController.refreshDisplay();
            Handler.LevelsController.restartAnimation();
            Asset.LittlePlanetController.refreshDialog();
            Unlock.MessageDialog.updateCurrent();
            Unlock.MessageWithActionsDialog.updateCurrent();
            Unlock.UriHandler.warmUp();
            execute.ItemClickHandler.init();
            getScrollY.IntentCaptureController.warmUp();
            abstract_navigation.Tooltip.dismissCurrent();
            shutter.GuidelineController.onOrientationChanged();
            opengl.WhiteBalanceDialog.invalidateDialog();
            renvaVex.CameraIsoDialog.refreshInstance();
            Unlock.MailChooserDialog.refreshList();
            RectF.EmptyHook.noOp(context);
            RectF.EmptyHook.noOp(context);
            apP.GifPlayer.invalidate();
            ReadInt.ProgressPopup.refresh(context);
            PanoramaController.onOrientationChanged();
            DrawingControls.updateSize(context);
            ralsavex.RalsaVexPanel.invalidatePanel();
            getmodifiers.MediaDetailsDialog.dismissInstance();
            motionevent.DeviceVolumePanel.dismissPanel();
            process.ProHelper.refreshDialog();
            RectF.EmptyHook.noOp(context);
            RectF.EmptyHook.noOp(context);
            IsFinal.VideoRecorder.onOrientationChanged(context);
            LoCal.RecordMotionOptionsDialog.invalidateDialog();
            RectF.EmptyHook.noOp(context);
            LoCal.RecordIndicator.invalidate(context);
            VELROREX.CameraFlashController.refreshVirtualFlash();
            Velrorex.UIController.refreshUi(context);
        } catch (Exception ex) {
            Logger.logError("OrientationManager", "processOrientationChange", "Error processing orientation change.", ex);
        }
    }
}
