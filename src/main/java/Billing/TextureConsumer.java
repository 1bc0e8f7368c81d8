package Billing;

import Velrorex.UIController;
import Velrorex.ViewId;

import TextUtils.CameraErrorCode;
import TextUtils.CameraFacing;

import app.quality.QualityController;
import app.quality.QualityItem;

import Lpt3.CameraPreview;

import equals.CameraErrorController;
import equals.CameraController;

import geometry.Dimensions;

import app.log.Logger;

import Lpt3.MiniPreviewOverlay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * TextureView that shows the camera preview inside the mini preview holder. It reports ready only
 * after the first frame arrives.
 */
public final class TextureConsumer extends TextureView implements CameraConsumer, TextureView.SurfaceTextureListener {

    private final Object lock = new Object();
    private boolean surfaceAvailable, previewAttached, hasFrame;

    private TextureConsumer(final Context context) {
        super(context);
        setId(ViewId.GL_CONSUMER.id);
        setWillNotDraw(false);
        updateLayoutParams();
        // The listener is set before create adds the view to the holder, so the first
        // onSurfaceTextureAvailable is not missed.
        setSurfaceTextureListener(this);
    }

    public static CameraConsumer create(final Context context, final CameraFacing facing) {

        final View previewContainer = UIController.findView(context, ViewId.MINI_PREVIEW_HOLDER);
        // The holder stays nearly transparent until onSurfaceTextureAvailable attaches the preview
        // and raises alpha to 1.
        previewContainer.setAlpha(0.1f);
        previewContainer.setVisibility(View.VISIBLE);
        if (!CameraController.isOpen()) {
            // The ".a" and ".b" suffixes tell the two acquire sites apart in the camera session.
            CameraController.acquireCamera(context, facing, "CameraConsumerTextureView".concat(".create.a"));
        }

        final TextureConsumer textureConsumer = new TextureConsumer(context);
        ((RelativeLayout) previewContainer).addView(textureConsumer);

        MiniPreviewOverlay.create(context);
        MiniPreviewOverlay.show(context);

        previewContainer.requestLayout();
        previewContainer.invalidate();

        textureConsumer.setVisibility(View.VISIBLE);
        textureConsumer.requestLayout();
        textureConsumer.invalidate();

        "Have TextureView surface: ".concat(Boolean.toString(textureConsumer.isAvailable()));

        previewContainer.findViewById(ViewId.GL_CONSUMER.id);

        // Checked again after the view setup, so the camera is opened if it is still closed.
        if (!CameraController.isOpen()) {
            CameraController.acquireCamera(context, facing, "CameraConsumerTextureView".concat(".create.b"));
        }

        return textureConsumer;
    }

    @Override
    public void addChildrenForAccessibility(final ArrayList<View> outChildren) {
        // Exposes no children to accessibility services.
        return;
    }

    @Override
    public final void releasePreviewAttachment() {
        // Acts only while a preview is attached. Failures are logged, not rethrown.
        try {
            synchronized (lock) {
                if (previewAttached) {
                    if (CameraController.isOpen()) {
                        CameraController.setCameraMode("releasePreviewAttachment");
                    }
                    previewAttached = false;
                }
            }
        } catch (final Exception ex) {
            Logger.logError("CameraConsumerTextureView", "releasePreviewAttachment", "Failed to release camera preview display.", ex);
        }
    }

    @Override
    public final void release(final Context context) {
        // The id is switched first, so lookups by GL_CONSUMER no longer find this view while it is
        // torn down.
        setId(ViewId.GL_CONSUMER_DELETED.id);
        try {
            final View previewHolder = UIController.findView(context, ViewId.MINI_PREVIEW_HOLDER);
            final ViewGroup holderGroup = (ViewGroup) previewHolder;
            // removeView runs only when the holder has children.
            if (holderGroup.getChildCount() > 0) {
                holderGroup.removeView(TextureConsumer.this);
            }
        } catch (final Exception ex) {
            Logger.logError("CameraConsumerTextureView", "release", "Failed to remove view", ex);
        }


        setVisibility(View.GONE);
        MiniPreviewOverlay.destroy(context);
        return;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        return;
    }

    @Override
    public final void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // step records the last stage reached. It is reported as "ST" + step, so a failure names
        // its stage.
        int step = 0;
        try {
            step = 0;
            // With no open camera nothing is attached, and previewAttached stays false.
            if (!CameraController.isOpen()) {
                return;
            }
            step = 1;
            synchronized (lock) {

                surfaceAvailable = true;

                // Camera mode is set and the lifecycle prepared before the texture is handed to
                // the session.
                CameraController.setCameraMode("onSurfaceTextureAvailable");

                step = 2;
                CameraController.prepareCamera(getContext());

                step = 3;
                CameraController.setPreviewTexture(getContext(), surface);
                previewAttached = true;


                step = 4;
                UIController.findView(getContext(), ViewId.MINI_PREVIEW_HOLDER).setAlpha(1.0f);

                step = 5;
                requestLayout();

                step = 6;
                MiniPreviewOverlay.show(getContext());

                step = 7;
                CameraPreview.setupCamera(getContext());

                step = 8;
                MiniPreviewOverlay.create(getContext());
                MiniPreviewOverlay.setState(getContext(), false, false);

            }
        } catch (final Exception ex) {
            String debugInfo = "Exception on surface texture available. Step: " + step + ". WxH: " + width + "x" + height;
            debugInfo += "\n CAMERA INSTANCE:" + CameraController.isOpen();
            debugInfo += "\n\n" + CameraController.describeCamera(true);

            // The lifecycle is reset before the error is shown, so a failed setup does not stay
            // half applied.
            CameraPreview.stopCamera(getContext());

            // A null exception message is passed on as an empty string.
            String exceptionMessage = ex.getMessage() == null ? "" : ex.getMessage();

            CameraErrorController.showErrorDetails(getContext(),
                    CameraErrorCode.CONSUMER_SETUP_TXT,
                    "ST" + Integer.toString(step),
                    exceptionMessage);

        }
        return;
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

        "Surface changed. Width: ".concat(Integer.toString(width).concat(" Height: ").concat(Integer.toString(height)));


        return;
    }

    @Override
    public final void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        // Only ever set true, so isReady stays true after the first frame.
        hasFrame = true;
        return;
    }

    private void updateLayoutParams() {
        final QualityItem qualityItem = QualityController.getCurrentItem();

        final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (qualityItem != null) {
            final Dimensions previewSize = qualityItem.getPreviewDisplay();
            lParams.width = previewSize.width;
            lParams.height = previewSize.height;
        } else {
            // Falls back to 128 x 128 when there is no quality item.
            lParams.width = 128;
            lParams.height = 128;
        }

        setLayoutParams(lParams);

        return;
    }

    @Override
    public boolean isReady() {
        return hasFrame;
    }
}
