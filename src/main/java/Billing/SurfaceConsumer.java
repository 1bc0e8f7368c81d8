package Billing;

import Velrorex.UIController;
import Velrorex.ViewId;

import TextUtils.CameraErrorCode;
import TextUtils.CameraFacing;

import Lpt3.CameraPreview;

import equals.CameraErrorController;
import equals.CameraController;

import app.log.Logger;

import Lpt3.MiniPreviewOverlay;

import aUX.MemoryManager;
import system.PlatformFlags;

import android.content.Context;
import android.graphics.ImageFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * SurfaceView that shows the camera preview inside the mini preview holder. It is ready once the
 * preview is attached in surfaceCreated.
 */
public final class SurfaceConsumer extends SurfaceView implements CameraConsumer, SurfaceHolder.Callback {

    private final Object lock = new Object();
    private boolean surfaceAvailable, previewAttached;

    private SurfaceConsumer(final Context context) {
        super(context);
        setId(Velrorex.ViewId.GL_CONSUMER.id);
        setWillNotDraw(false);
        // Places this surface above another SurfaceView's surface but still below the window.
        setZOrderMediaOverlay(true);
        final SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(ImageFormat.NV21);
        if (PlatformFlags.usesPreviewDisplay) {
            // SURFACE_TYPE_PUSH_BUFFERS is ignored from API 11 on, where the type is set
            // automatically.
            configureHolder();
        }
    }

    private void configureHolder() {
        final SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Creates the surface consumer and attaches it to the mini preview holder.
     */
    public static CameraConsumer create(final Context context, final CameraFacing facing) {

        final View previewContainer = UIController.findView(context, ViewId.MINI_PREVIEW_HOLDER);
        // Unlike the texture variant, the holder's alpha is left unchanged.
        previewContainer.setVisibility(View.VISIBLE);
        if (!CameraController.isOpen()) {
            CameraController.acquireCamera(context, facing, "CameraConsumerSurfaceView".concat(".create.a"));
        }

        final SurfaceConsumer surfaceConsumer = new SurfaceConsumer(context);
        ((RelativeLayout) previewContainer).addView(surfaceConsumer);

        MiniPreviewOverlay.create(context);
        MiniPreviewOverlay.setState(context, true, true);

        previewContainer.requestLayout();
        previewContainer.invalidate();

        surfaceConsumer.setVisibility(View.VISIBLE);
        surfaceConsumer.requestLayout();
        surfaceConsumer.invalidate();

        previewContainer.findViewById(Velrorex.ViewId.GL_CONSUMER.id);

        if (!CameraController.isOpen()) {
            CameraController.acquireCamera(context, facing, "CameraConsumerSurfaceView".concat(".create.b"));
        }

        return surfaceConsumer;
    }

    @Override
    public void addChildrenForAccessibility(final ArrayList<View> outChildren) {
        return;
    }

    @Override
    public final void releasePreviewAttachment() {
        try {
            // Acts only while a preview is attached. Failures are logged, not rethrown.
            if (previewAttached) {
                if (CameraController.isOpen()) {
                    CameraController.setCameraMode("releasePreviewAttachment");
                }
                previewAttached = false;
            }
        } catch (final Exception ex) {
            Logger.logError("CameraConsumerSurfaceView", "releasePreviewAttachment", "Failed to release camera preview display.", ex);
        }
    }

    @Override
    public final boolean isReady(){
        // True from step 3 of surfaceCreated until releasePreviewAttachment or a failed setup clears it.
        return previewAttached;
    }
    
    @Override
    public final void release(final Context context) {
        // The id is switched first, so lookups by GL_CONSUMER no longer find this view while it is
        // torn down.
        setId(Velrorex.ViewId.GL_CONSUMER_DELETED.id);
        try {
            final View previewHolder = UIController.findView(context, ViewId.MINI_PREVIEW_HOLDER);
            final ViewGroup holderGroup = (ViewGroup) previewHolder;
            if (holderGroup.getChildCount() > 0) {
                holderGroup.removeView(SurfaceConsumer.this);
            }
        } catch (final Exception ex) {
            Logger.logError("CameraConsumerSurfaceView", "release", "Failed to remove view", ex);
        }
        setVisibility(View.GONE);
        MiniPreviewOverlay.destroy(context);
        // Runs after the view and overlay are gone.
        MemoryManager.trimMemory();
        return;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        return;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

        "Surface changed. Format: ".concat(Integer.toString(format)).concat(" Width ").concat(Integer.toString(width)).concat(" Height ").concat(Integer.toString(height));


        return;
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // step records the last stage reached. It is reported as "ST" + step with
        // CONSUMER_SETUP_SV.
        int step = 0;
        try {
            // With no open camera nothing is attached, and isReady stays false.
            if (!CameraController.isOpen()) {
                return;
            }
            step = 1;
            synchronized (lock) {

                this.surfaceAvailable = true;

                CameraController.setCameraMode("surfaceCreated");

                step = 2;
                CameraController.prepareCamera(getContext());

                step = 3;
                CameraController.setPreviewDisplay(holder);
                previewAttached = true;


                step = 4;
                requestLayout();

                step = 5;
                MiniPreviewOverlay.show(getContext());

                step = 6;
                CameraPreview.setupCamera(getContext());
            }
        } catch (final Exception ex) {
            Logger.logError("CameraConsumerSurfaceView", "surfaceCreated", "Exception on surfaceCreated.", ex);
            // The lifecycle is reset before the error is shown.
            CameraPreview.stopCamera(getContext());
            previewAttached = false;
            String exceptionMessage = ex.getMessage() == null ? "" : ex.getMessage();
            CameraErrorController.showErrorDetails(getContext(),
                    CameraErrorCode.CONSUMER_SETUP_SV,
                    "ST" + Integer.toString(step),
                    exceptionMessage);

        }
        return;
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // previewAttached is not cleared here. releasePreviewAttachment or a failed setup clears it.
        return;
    }

}
