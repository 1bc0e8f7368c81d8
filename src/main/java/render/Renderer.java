package render;

import Focus.RotationAngle;

import Velrorex.UIController;
import Velrorex.ViewId;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import app.ntv.NativeLibParams;
import app.quality.QualityController;
import app.quality.QualityItem;

import beltaVex.FilterEffectsController;

import readexception.EffectRendererBase;
import readexception.PhotogramGLRenderer;

/**
 * Static access to the GL live view: holds the current PhotogramGLRenderer and the GLSurfaceView
 * it draws on, and hands each call on to them. Before create() there is no renderer; the
 * queries then report false and the requests are dropped.
 */
public final class Renderer {

    private static volatile PhotogramGLRenderer renderer = null;
    private static volatile GLSurfaceView view = null;

    private Renderer() {
    }

    /**
     * Makes the item the current quality (when given), then replaces the GL view in the live view
     * holder by a new one with a new renderer. The renderer requests the stored effect, reloading
     * its assets when forceReload is set. Runs on the main thread.
     */
    public static void create(Context context, boolean forceReload, QualityItem item) {
        if (item != null) {
            QualityController.applyItem(context, item);
        }

        final ViewGroup holder = (ViewGroup) UIController.findView(context, ViewId.GL_LIVEVIEW_HOLDER);
        if (view != null) {
            view.setId(ViewId.GL_VIEW_DELETED.id);
            holder.removeView(view);
        }

        final PhotogramGLRenderer newRenderer = new PhotogramGLRenderer(context);
        newRenderer.requestEffect(FilterEffectsController.getCurrentEffectId(context), forceReload);

        final GLSurfaceView newView = new GLSurfaceView(context);
        newView.setId(ViewId.GL_VIEW.id);
        newView.setEGLContextClientVersion(2);
        newView.setRenderer(newRenderer);
        // Frames are drawn only on request: per camera frame, capture or parameter change.
        newView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        renderer = newRenderer;
        view = newView;
        holder.addView(newView);
    }

    /** True once the renderer's surface is set up and it draws frames. */
    public static boolean isReady() {
        final PhotogramGLRenderer r = renderer;
        return r != null && !r.isStopped();
    }

    /** True while a created renderer still waits for its surface. */
    public static boolean isRendererLocked() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.isStopped();
    }

    public static boolean isSurfaceReady() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.isSurfaceReady();
    }

    /** True while a frame is being drawn. */
    public static boolean isRendering() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.isRendering();
    }

    public static boolean isChangingEffect() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.isSwitching();
    }

    /** True while a requested capture has not yet been taken by the GL thread. */
    public static boolean isTextureUpdating() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.hasPendingCapture();
    }

    public static boolean isEffectLoaded() {
        final PhotogramGLRenderer r = renderer;
        return r != null && r.isEffectLoaded();
    }

    public static void requestRender() {
        final GLSurfaceView v = view;
        if (v != null) {
            v.requestRender();
        }
    }

    /** Requests a frame, then waits for the frame in progress to complete. */
    public static void renderSafe() {
        requestRender();
        finish();
    }

    /** Waits until the frame in progress completes (at most 5 s, 7 s while recording). */
    public static void finish() {
        final PhotogramGLRenderer r = renderer;
        if (r != null) {
            r.refresh();
        }
    }

    /** Queues the runnable on the GL thread. */
    public static void runOnRenderer(Runnable runnable) {
        final GLSurfaceView v = view;
        if (v != null) {
            v.queueEvent(runnable);
        }
    }

    /**
     * Flags the renderer to capture the next ready frame and requests that frame. With refresh
     * set, the newest camera photogram is pushed first.
     */
    public static void requestCapture(PhotogramGLRenderer.CaptureType type, boolean refresh) {
        final PhotogramGLRenderer r = renderer;
        if (r != null) {
            r.updateTexture(type, refresh);
            requestRender();
        }
    }

    /** Drops a pending capture. */
    public static void resetTexture() {
        final PhotogramGLRenderer r = renderer;
        if (r != null) {
            r.resetCaptureType();
        }
    }

    /**
     * Requests the effect and a frame to show it. Without a renderer, create() requests the stored
     * effect.
     */
    public static void setEffect(int effectId, boolean forceReload) {
        final PhotogramGLRenderer r = renderer;
        if (r != null) {
            r.requestEffect(effectId, forceReload);
            requestRender();
        }
    }

    /** The requested effect id, -1 when none was requested. */
    public static int getEffectId() {
        return EffectRendererBase.getRequestedEffect();
    }

    /** Requests the effect and sets the angle later captures are taken at. */
    public static void renderWith(int effectId, RotationAngle captureAngle) {
        setEffect(effectId, false);
        final PhotogramGLRenderer r = renderer;
        if (r != null) {
            r.setCaptureRequest(PhotogramGLRenderer.CaptureType.NONE, captureAngle, false);
        }
    }

    /** Requests the stored effect again. */
    public static void initialize(Context context) {
        setEffect(FilterEffectsController.getCurrentEffectId(context), false);
    }

    /** Angles the renderer applies on its next ready frame. */
    public static void setRotations(RotationAngle angleX, RotationAngle angleY) {
        PhotogramGLRenderer.setRequestedAngles(angleX, angleY);
    }

    public static void setFlip(boolean horizontal, boolean vertical) {
        NativeLibParams.setViewportFlip(horizontal, vertical, false);
    }

    public static void setAspectRatio(boolean squared) {
        NativeLibParams.setAspectRatio(squared);
    }
}
