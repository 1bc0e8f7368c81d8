package equals;

import abstract_navigation.NavigationPanel;

import android.content.Context;
import android.view.View;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import java.util.List;

import Velrorex.UIController;
import Velrorex.ViewId;

/**
 * Controller to setup and manage the camera face control.
 */
public final class CameraFaceController implements View.OnClickListener {

    /**
     * The instance.
     */
    private static volatile CameraFaceController instance;

    /**
     * Store the active camera face.
     *
     * Note: Could be null.
     */
    private static volatile TextUtils.CameraFacing cameraFace;

    /**
     * The face holder view.
     */
    private View faceHolderView;

    /**
     * The bottom bar panel.
     */
    private View bottomPanel;

    /**
     * Hidden constructor.
     *
     * @param context
     *         The current context.
     */
    private CameraFaceController(final Context context) {

        // Obtain the stored camera face
        TextUtils.CameraFacing face = AppSettingsStorage.getBoolean(context, SettingsFile.GeneralSetting.CAMERA_FACE, Boolean.TRUE) ?
                TextUtils.CameraFacing.REAR :
                TextUtils.CameraFacing.FRONT;
        "Obtained camera Face from storage: ".concat(face.toString());
        // The stored flag means REAR when true, and a missing value defaults to TRUE, so a fresh
        // install starts on REAR.
        cameraFace = face;

        // Ensure the camera Face is supported
        final List<TextUtils.CameraFacing> faces = CameraController.getSupportedCameraFaces(context);
        // A null list (the lookup failed), an empty list or a face the device lacks all replace
        // the stored face with the platform default.
        if (faces == null || faces.isEmpty() || !faces.contains(face)) {
            //Unknown or not supported camera, set it to the default camera
            cameraFace = CameraController.getDefaultCameraFace(context);
        }
    }

    /**
     * Access the camera Face.
     *
     * @param context
     *         The current context.
     *
     * @return The camera Face.
     */
    public static TextUtils.CameraFacing getCameraFace(final Context context) {
        // The volatile field is read once so the null check and the return see the same value.
        // When it is unset, the default face is resolved and cached for later calls.
        TextUtils.CameraFacing selectedFaceCamera = cameraFace;
        if (selectedFaceCamera == null) {
            selectedFaceCamera = CameraController.getDefaultCameraFace(context);
            cameraFace = selectedFaceCamera;
        }
        return selectedFaceCamera;
    }

    /**
     * Setup the camera face control.
     *
     * @param context
     *         The current context.
     */
    public static void setup(final Context context) {
        // In edit mode the control is torn down and no instance is created.
        if (getmodifiers.ModeController.isEditState()) {
            release(context);
            return;
        }

        // Creating the instance loads and validates the stored face, so cameraFace is read only
        // after this call.
        final CameraFaceController controller = getInstance(context);
        final TextUtils.CameraFacing activeCameraFace = cameraFace;

        // A null context makes hasCamera return false, which takes the branch that hides the
        // control.
        if (CameraController.hasCamera(context)) {
            if (activeCameraFace != null) {
                "The device has multiple cameras. Active camera Face: ".concat(activeCameraFace.toString());
            }

            // Check if the front camera is active
            boolean isFrontCamera = activeCameraFace == TextUtils.CameraFacing.FRONT;

            // Setup the views
            controller.findViews(context);
            // The selected state marks the front camera; onClick keeps it in step with each swap.
            controller.faceHolderView.setSelected(isFrontCamera);
            controller.faceHolderView.setOnClickListener(controller);
            // Face holder
            controller.faceHolderView.setVisibility(View.VISIBLE);
            // The actual view
            UIController.findView(context, ViewId.CAMERA_FACE).setVisibility(View.VISIBLE);
        } else {
            // Store the active camera face
            cameraFace = getCameraFace(context);
            //  Hide the face control
            UIController.hideControl(context, ViewId.CAMERA_FACE);
            UIController.hideControl(context, ViewId.CAMERA_FACE_HOLDER);
        }
    }

    /**
     * Find the views.
     *
     * @param context
     *         The current context.
     */
    private void findViews(final Context context) {
        // The views are looked up again on every call, so the references follow the given context.
        faceHolderView = UIController.findView(context, ViewId.CAMERA_FACE_HOLDER);
        bottomPanel = UIController.findView(context, ViewId.PANEL_CONTROLS_BOTTOM);
    }

    /**
     * Obtain the instance.
     *
     * @param context
     *         The current context.
     *
     * @return The instance.
     */
    public static CameraFaceController getInstance(final Context context) {
        //noinspection NonThreadSafeLazyInitialization
        CameraFaceController controller = instance;
        // Only the first call reads the preferences. Later calls reuse the instance but still
        // rebind its views.
        if (controller == null) {
            controller = new CameraFaceController(context);
            instance = controller;
        }
        controller.findViews(context);
        getCameraFace(context); // Ensure camera is obtained first before other components need it externally.

        return controller;
    }

    /**
     * Release all internals.
     *
     * @param context
     *         The current context.
     */
    public static void release(final Context context) {
        // There is nothing to undo when no instance was created.
        final CameraFaceController controller = instance;
        if (controller != null) {
            try {
                // Mark the faceHolder as not selected
                controller.faceHolderView.setSelected(false);
                // Disable events
                controller.faceHolderView.setOnClickListener(null);
                // Hide the face
                UIController.hideControl(context, ViewId.CAMERA_FACE);
                UIController.hideControl(context, ViewId.CAMERA_FACE_HOLDER);
            } catch (Exception e) {
                app.log.Logger.logError("CameraFaceController", "release", "Unexpected problem.", e);
            } finally {
                // This runs even if a view call throws, so the next setup builds a fresh instance
                // and reads the stored face again.
                instance = null;
            }
        }
    }

    /**
     * Check if the device has a FRONT face camera.
     */
    public static boolean hasFaceCamera(final Context context) {
        final List<TextUtils.CameraFacing> faces = CameraController.getSupportedCameraFaces(context);
        return faces != null && faces.contains(TextUtils.CameraFacing.FRONT);
    }

    /**
     * Check if the device has only front face camera.
     *
     * @param context
     *         The current context.
     *
     * @return {@code true} if the device contains only a FRONT face camera.
     */
    public static boolean hasOnlyFrontFaceCamera(final Context context) {
        // Edit mode always reports false, which matches setup hiding the control in that
        // mode.
        return !getmodifiers.ModeController.isEditState() && CameraController.hasOnlyFrontFaceCamera(context);
    }

    @Override
    public void onClick(final View view) {
        // The last step reached goes into the error log, to show how far the swap got.
        int step = 0;
        try {
            //Store and swap current camera
            final Context context = view.getContext();
            // These three dismissals run on every tap, even when the swap below is refused.
            app.camera.controllers.focus.CameraFocusHint.reset();
            ralsavex.RalsaVexPanel.closePanel(context);
            NavigationPanel.close();

            // Only when no other operation is running
            if (!capture.CaptureState.isProcessing() && !render.Renderer.isChangingEffect()
                    && !render.Renderer.isTextureUpdating()) {
                step = 1;
                // Prevent multiple clicks
                view.setOnClickListener(null);

                // Remove filters/special effects
                render.Renderer.resetTexture();

                // Destroy menus, dialogs and user messages
                opengl.WhiteBalanceHelper.dismissDialog();
                renvaVex.IsoManager.closeDialog();

                // Delete cached bitmaps
                beltaVex.StateCache.clearAll();
                Handler.LevelsController.hide(context);
                Asset.LittlePlanetController.dismiss(context);
                filters.FiltersController.refreshFilters(context);

                animate.TimerController.closeDialog();
                animate.TimerController.cancel(context);
                Lpt3.FrameBuffers.clearBuffers();
                NavigationPanel.close();

                step = 2;

                //Store the current Effect
                AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.EFFECT_ID, render.Renderer.getEffectId());
                AppSettingsStorage.setInteger(context, SettingsFile.FilterSetting.BORDER_ID, effects.EffectSelector.getIndex());

                step = 3;

                // The panel stays disabled until step 8 re-enables it.
                bottomPanel.setEnabled(false);

                step = 4;

                //Cancel any touch events
                app.interact.drawing.DrawingControls.hide(context);
                velroRex.CameraFocusController.stopFocus(context);

                overlay.OverlayController.refresh(context);

                // Cancel any capture in progress
                getScrollY.CaptureController.cancelShoot(context);

                step = 5;

                final TextUtils.CameraFacing currentFace = cameraFace;
                //Set the opposite camera
                final TextUtils.CameraFacing face = (currentFace == null ? TextUtils.CameraFacing.REAR : currentFace).opposite();
                // The stored value is true for REAR, which is the encoding the constructor reads
                // back.
                AppSettingsStorage.setBoolean(view.getContext(),
                        SettingsFile.GeneralSetting.CAMERA_FACE,
                        face.isRear());
                "Stored new camera Face into storage: ".concat(face.toString());
                // The new face is set before the quality reset and the effect recreation that
                // follow.
                cameraFace = face;
                final boolean isCurrentlyFront = cameraFace == TextUtils.CameraFacing.FRONT;
                // Update view
                faceHolderView.setSelected(isCurrentlyFront);

                step = 6;

                // The old face's camera is let go, so the quality below and the preview open the
                // new face's camera.
                CameraController.releaseCamera();

                //Reset image quality to default
                app.quality.QualityController.refreshCurrent(context);

                step = 7;

                //Reset Filters
                render.Renderer.create(context, true, null);
                preview.PreviewController.startPreview(context);

                step = 8;
                // Give back all buttons the click events
                faceHolderView.setClickable(true);
                faceHolderView.setEnabled(true);
                bottomPanel.setEnabled(true);

                step = 9;
                // Reset the camera controls
                ExposureLockController.reset(context);

                step = 11;

                // Give back the click event to the view
                view.setOnClickListener(this);
            }
        } catch (Exception e) {
            // Give back the click events that were taken away before the failure
            if (step >= 4) {
                bottomPanel.setEnabled(true);
            }
            if (step >= 1) {
                view.setOnClickListener(this);
            }
            app.log.Logger.logError("CameraFaceController", "onClick", "Failed to change camera Face. Step: " + Integer.toString(step), e);
            // Show the error to the user
            final String errDesc = Unlock.ReportDialog.buildReport(view.getContext(), "Error Changing Camera Face.");
            Unlock.ReportDialog.showError(view.getContext(), errDesc);
        }
    }
}
