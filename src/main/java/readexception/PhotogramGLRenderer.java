/*
 * Drives GL rendering of the camera preview through native calls. The surface callbacks reset
 * renderer state, set up the native viewport and levels, and clear the stopped flag. After that,
 * each onDrawFrame applies any requested effect and rotation angles, renders, mirrors the frame
 * into a recording encoder and runs a pending capture. Other threads reach it through volatile
 * flags and statics: setRequestedAngles and setCaptureRequest post work, and refresh waits on the
 * rendering flag that onDrawFrame holds for the length of a frame. Capture requests carry a serial
 * number, so onDrawFrame clears only the request it handled.
 */
package readexception;

import Velrorex.StringResource;

import VELROREX.CameraFlashController;

import Focus.RotationAngle;

import app.ntv.NativeLib;

import Handler.LevelsManager;

import ReadInt.ProgressPopup;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;

import app.ntv.NativeLibPano;
import app.ntv.NativeLibParams;
import app.ntv.NativeLibRender;
import app.quality.QualityController;
import app.quality.QualityItem;

import clearCanvas.RecordingController;

import capture.CaptureManager;

import getmodifiers.ModeController;

import ibinder.AppPreferences;

import beltaVex.FilterEffectsController;

import java.util.EnumSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lPT3.SurfaceSetup;
import lPT3.GlVersionChecker;
import lPT3.GlCapabilities;
import Lpt3.CameraPreview;

import app.log.Logger;

import lpt9.PanoramaController;

import shutterbutton.ParamKeyCache;

public final class PhotogramGLRenderer extends EffectRendererBase implements StoppableRenderer
{
	private final Context context;

	/**
	 * Starts true, so onDrawFrame draws nothing until onSurfaceCreated or onSurfaceChanged clears
	 * it; reset sets it back to true.
	 */
	private volatile boolean stopped = true;
	/**
	 * True only while onDrawFrame runs past its stopped check; refresh polls it from another
	 * thread.
	 */
	private volatile boolean rendering;
	private volatile boolean surfaceReady;

	/**
	 * Angles last passed to the native renderer; reset makes them NONE, so any other requested
	 * angle is sent again on the next ready frame.
	 */
	private volatile RotationAngle appliedAngleX = RotationAngle.NONE;
	private volatile RotationAngle appliedAngleY = RotationAngle.NONE;
	/**
	 * Static so setRequestedAngles can post angles without an instance; onDrawFrame reads them on
	 * the GL thread.
	 */
	private static volatile RotationAngle requestedAngleX = RotationAngle.NONE;
	private static volatile RotationAngle requestedAngleY = RotationAngle.NONE;
	private volatile CaptureType captureType = CaptureType.NONE;
	private volatile RotationAngle captureAngle = RotationAngle.A0;
	/**
	 * Holds the anp flag of the last request; when it is set, handlePhotoCapture pushes a fresh
	 * camera frame first.
	 */
	private volatile boolean captureRequested;
	/** Counts capture requests, so a request made during a running capture is not cleared. */
	private volatile int captureSerial;

	/**
	 * Fetched from the native library only while still empty, so later surface recreations keep
	 * the first value.
	 */
	private static volatile String glInfo = "";

	/** The encoder's input surface being recorded into, and the EGL window surface on it. */
	private Surface encoderTarget;
	private EGLSurface encoderSurface;

	public PhotogramGLRenderer(Context context)
	{
		this.context = context;
	}

	/**
	 * Takes effect on the next frame whose effect is ready, where onDrawFrame compares both angles
	 * against the applied ones.
	 */
	public static void setRequestedAngles(RotationAngle requestedAngleX, RotationAngle requestedAngleY)
	{
		PhotogramGLRenderer.requestedAngleX = requestedAngleX;
		PhotogramGLRenderer.requestedAngleY = requestedAngleY;
	}

	/**
	 * Runs on the GL thread for a PICTURE capture. With anp set, it waits 750 ms, renders the
	 * newest camera frame and clears the flag; isANP keeps the old value so the later 125 ms push
	 * is skipped. It then shows the capture status popup, resumes the flash controller and sets up
	 * the capture surface with the current angles and whether a new frame is needed.
	 */
	private void handlePhotoCapture()
	{
		boolean isANP = captureRequested;

		if (captureRequested)
		{
			sleepAndPushPhotogram(750);
			captureRequested = false;
		}
		
		Context context = this.context;
		StringResource captureController = CaptureManager.getCaptureStatus(context);

		ProgressPopup.show(context, captureController, EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));
		CameraFlashController.onResume(context);

		boolean needsUpdate = needsNewPhotogram();
		SurfaceSetup.setupSurface(context, captureAngle, needsUpdate, appliedAngleX, appliedAngleY);

		if (!isANP)
		{
			QualityItem actor = QualityController.getCurrentItem();
			// Without a current quality item, the non-FX frame push below is skipped.
			if (actor == null) return;


			if (!actor.isFx())
			{
				if (!ModeController.isEditState() &&
						!RalsaVexController.isEnabled(context, QuickOption.PHOTO_REVIEW, false))
				{
					// Only for non-FX capture, outside edit mode and with photo review off.
					sleepAndPushPhotogram(125);
				}
			}
		}
	}

	/**
	 * Blocks the calling thread for the given milliseconds, then pushes the latest camera preview
	 * frame as YUV and renders it; a null frame is ignored and any exception is logged, not
	 * thrown.
	 */
	private static void sleepAndPushPhotogram(int time)
	{
		try
		{
			Thread.sleep(time);

			byte[] photogram = CameraPreview.getLatestFrame();

			if (photogram != null)
			{
				NativeLibRender.pushYUV(photogram);
				NativeLibRender.render();
			}
		}
		catch (Exception e)
		{
			Logger.logError("GLRenderer", "refreshNewPhotogram", "Unable to get most recent camera photogram.", e);
		}
	}

	/**
	 * Returns false whenever the original is not saved or edit state is on. Otherwise it returns
	 * true if the levels were modified, if drawing content exists, or unless the default effect is
	 * shown in portrait with no overlay to render.
	 */
	private boolean needsNewPhotogram()
	{
		if (!AppPreferences.saveOriginal || ModeController.isEditState())
		{
			return false;
		}

		boolean shouldUpdate;
		boolean modified = NativeLibParams.getLevelsModifiedState();
		if (!modified)
		{
			//no update for the default effect without overlay or interaction layer content
			shouldUpdate = !(FilterEffectsController.isDefaultEffect(context) && effects.EffectSelector.isPortrait()
					&& !app.interact.interaction_layer.InteractionLayerManager.mustRenderOverlay(context));
		}
		else
		{
			shouldUpdate = true;
		}

		//make sure to render if drawing is available
		shouldUpdate = shouldUpdate || app.interact.drawing.DrawingControls.getSize() != 0L;

		return shouldUpdate;
	}

	/**
	 * While a recording runs, draws the frame again into an EGL window surface on the encoder's
	 * input surface, with the live view's context and viewport at the encoder's size, stamped
	 * with its presentation time. Runs on the GL thread.
	 */
	private void drawToEncoder()
	{
		Surface target = RecordingController.getInputSurface();
		// A null target with no window surface yet means there is no recording and nothing to
		// release.
		if (target == null && encoderTarget == null) return;
		EGLDisplay display = EGL14.eglGetCurrentDisplay();
		EGLContext eglContext = EGL14.eglGetCurrentContext();
		// When the input surface changes, including when a recording ends, the old window surface
		// is destroyed before a new one is made.
		if (target != encoderTarget)
		{
			if (encoderSurface != null) EGL14.eglDestroySurface(display, encoderSurface);
			encoderSurface = null;
			encoderTarget = target;
			if (target == null) return;
			// The window surface takes the live view context's own config (EGLConfig names the
			// renderer's javax config here).
			int[] value = new int[1];
			EGL14.eglQueryContext(display, eglContext, EGL14.EGL_CONFIG_ID, value, 0);
			android.opengl.EGLConfig[] config = new android.opengl.EGLConfig[1];
			int[] count = new int[1];
			// Picks the EGL14 config whose id matches the current context's, so the window surface
			// is compatible with it; with no match, count stays 0 and no surface is made.
			EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_CONFIG_ID, value[0], EGL14.EGL_NONE}, 0, config, 0, 1, count, 0);
			EGLSurface created = count[0] > 0 ? EGL14.eglCreateWindowSurface(display, config[0], target, new int[] {EGL14.EGL_NONE}, 0) : null;
			// A failed create gives EGL_NO_SURFACE, stored as null, so later frames skip encoder
			// drawing until the target changes again.
			encoderSurface = created == EGL14.EGL_NO_SURFACE ? null : created;
		}
		if (encoderSurface == null) return;
		// The current draw and read surfaces and the viewport are saved so the live view can be
		// restored after the encoder pass.
		EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		int[] viewport = new int[4];
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
		if (EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, eglContext))
		{
			int[] width = new int[1], height = new int[1];
			EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_WIDTH, width, 0);
			EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_HEIGHT, height, 0);
			GLES20.glViewport(0, 0, width[0], height[0]);
			NativeLibRender.render();
			// Stamps the frame with the recording controller's frame time before the swap, which
			// the encoder takes as the frame's timestamp.
			EGLExt.eglPresentationTimeANDROID(display, encoderSurface, RecordingController.getFrameTime());
			EGL14.eglSwapBuffers(display, encoderSurface);
			// Without this restore, the next live frame would draw into the encoder surface.
			EGL14.eglMakeCurrent(display, draw, read, eglContext);
			GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		}
	}

	/**
	 * Caches the current rendered frame in the native panorama library, hands processing to the
	 * panorama controller, then hides the progress popup.
	 */
	private void capturePanorama()
	{
		NativeLibPano.cacheCurrentRenderPhotogram();

		PanoramaController.processPhotogram(context);
		ProgressPopup.hide(context);
	}

	/**
	 * Reads the SDK level flag; the value is not used.
	 */
	private static void checkSdkLevel()
	{
		boolean sdkAtLeastN = system.PlatformFlags.sdkAtLeastN;
	}

	public boolean isStopped()
	{
		return stopped;
	}

	/**
	 * Sets angle, type and anp together under this instance's monitor and bumps captureSerial, so
	 * onDrawFrame can tell that a newer request arrived while it was capturing.
	 */
	public void setCaptureRequest(PhotogramGLRenderer.CaptureType type, RotationAngle a, boolean anp)
	{
		String message = "Flagged renderer to capture new photogram.";
		message += " [Capture Type: " + type.toString() + "] ";
		message += "[Angle: ]" + Integer.toString(a.degrees) + "] ";
		message += "[ANP: " + Boolean.toString(anp) + "]";

		synchronized (this)
		{
			this.captureAngle = a;
			this.captureType = type;
			this.captureRequested = anp;
			captureSerial++;
		}
	}

	/**
	 * Called from both surface callbacks on the GL thread. Besides the base effect state, it stops
	 * frame drawing until the caller clears stopped again and releases the encoder window surface
	 * made for the old context.
	 */
	@Override
	public synchronized void reset()
	{
		//purge current effect
		super.reset();

		stopped = true;
		rendering = false;
		surfaceReady = false;
		appliedAngleX = RotationAngle.NONE;
		appliedAngleY = RotationAngle.NONE;
		captureType = CaptureType.NONE;
		captureRequested = false;
		// A new GL context makes a new window surface on the encoder's input.
		if (encoderSurface != null) EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), encoderSurface);
		encoderTarget = null;
		encoderSurface = null;

		ParamKeyCache.clearIfInactive();
	}

	/**
	 * Clears any pending capture under the same monitor that setCaptureRequest uses.
	 */
	public void clearCaptureType() { synchronized (this) { captureType = CaptureType.NONE; } }

	/**
	 * Blocks the caller, polling every 100 ms, until the current frame finishes, the renderer
	 * stops or a timeout passes. The limit is 5000 ms, or 7000 ms while recording is active; with
	 * a frame stuck during recording, the loop exits at the first poll past 7000 ms. An interrupt
	 * or other exception ends the wait early after logging.
	 */
	public void refresh()
	{
		if (!rendering) return; //no refresh required

		//stay in loop until:
		//a) rendering has completed
		//b) time elapsed is greater than X seconds (timeout)
		//c) stopped is triggered (e.g. activity pause)

		long start = System.currentTimeMillis();

		boolean slowMode = RecordingController.isActive();
		int softThreshold = !slowMode ? 3000 : 5000;

		//timeout at 7s while recording is active, 5s otherwise
		int threshold = 5000;
		if (RecordingController.isActive())
		{
			threshold = 7000;
		}

		//100ms loop
		while (rendering && !stopped)
		{
			long now;
			try
			{
				Thread.sleep(100);

				long duration = (System.currentTimeMillis() - start);

				boolean pastSoftThreshold = duration >= softThreshold;
				now = System.currentTimeMillis();
			}
			catch (Exception e)
			{
				Logger.logError("GLRenderer", "waitRenderToComplete", "Error waiting render to complete.", e);
				return;
			}

			if (now - start > threshold)
			{
				break;
			}
		}

		String TAG = "GL render action completed.";
		TAG += " Rendering Flag: " + Boolean.toString(rendering);
	}

	/**
	 * Here stopping means asking the recording controller for the STOP state; the renderer's own
	 * stopped flag is left as it is.
	 */
	@Override
	public void requestStop() { RecordingController.setState(context, RecordingController.ImageSize.STOP); }

	public void resetCaptureType() { synchronized (this) { captureType = CaptureType.NONE; } }

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (stopped) return;

		rendering = true;

		// prepareEffect may load a new effect on this thread, and it clears the viewport when no
		// effect is ready.
		boolean effectReady = prepareEffect(context);

		// Render angle
		if (appliedAngleX != requestedAngleX || appliedAngleY != requestedAngleY)
		{
			// Angles are applied only with a ready effect; otherwise they stay pending and are
			// tried again each frame.
			if (effectReady)
			{
				NativeLibParams.setRenderAngles(requestedAngleX.degrees, requestedAngleY.degrees);
				appliedAngleX = requestedAngleX;
				appliedAngleY = requestedAngleY;
			}
		}

		if (effectReady)
		{
			// While rendering is suspended for recording, the capture handling below still runs.
			if(!RecordingController.isRenderSuspended())
			{
				NativeLibRender.render();
				drawToEncoder();
			}

			// The serial is read before the capture runs; if setCaptureRequest posts a new request
			// meanwhile, the serials differ and the new type survives for the next frame.
			int serial = captureSerial;
			if (captureType != CaptureType.NONE)
			{
				if (captureType == CaptureType.PICTURE) handlePhotoCapture();
				else if (captureType == CaptureType.PANORAMA) capturePanorama();

				synchronized (this)
				{
					if (captureSerial == serial) captureType = CaptureType.NONE;
				}
			}
		}

		// Cleared even when the effect was not ready, which lets refresh return.
		rendering = false;
	}

	/**
	 * Resets all state, then sets the native viewport from the current quality item's preview,
	 * display and capture sizes. HD items use the preview size as the capture size too. With no
	 * quality item it returns right after reset, leaving stopped true so no frames draw.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl10, int w, int h)
	{
		String TAG = "GL Surface changed. WxH: ";
		TAG += Integer.toString(w) + "x" + Integer.toString(h);

		//reset class values
		reset();

		QualityItem actor = QualityController.getCurrentItem();
		if (actor == null) return;

		geometry.Dimensions preview = actor.getPreviewStream();
		geometry.Dimensions screen = actor.getPreviewDisplay();
		geometry.Dimensions capture = actor.getCaptureGpu();

		String spreview = preview.toString();
		String sscreen = screen.toString();
		String scapture = capture.toString();

		// Native compatibility mode is turned on only when the platform workaround flag is set and
		// the GPU is Tegra.
		if (system.PlatformFlags.glWorkaroundEnabled)
		{
			if (GlCapabilities.isTegra())
			{
				NativeLib.setCompatibilityMode(true);
			}
		}

		String checkCall = "";

		if (actor.isHd())
		{
			NativeLibRender.setViewport(screen.width, screen.height, preview.width, preview.height,
					preview.width, preview.height);

			checkCall = "Capture & Preview matched due to HD quality. Native call: setViewport(" +
					"Preview-Screen: " + sscreen + " Capture-GPU " + "<Preview-Data>: " + spreview;
		}
		else
		{
			NativeLibRender.setViewport(screen.width, screen.height, preview.width, preview.height,
					capture.width, capture.height);

			checkCall = "Native call: setViewport(Preview-Screen: " + sscreen +
					" Capture-GPU" + ":" + scapture;
		}

		checkCall += ")";

		String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);

		// Levels are set for loadedEffectId, which reset has just made -1.
		LevelsManager.setLevels(context, loadedEffectId, false, false, true);
		Asset.LittlePlanetController.refreshDialog();

		surfaceReady = true;
		stopped = false;

		GlVersionChecker.notifyGlReady(context);

		checkSdkLevel();
	}

	/**
	 * Resets state and enables drawing; unlike onSurfaceChanged, it needs no quality item and sets
	 * no viewport. It also chooses GL3 pixel buffers based on GLES 3 support.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
	{
		if (TextUtils.isEmpty(glInfo)) glInfo = NativeLib.getGlInfo();
		GalleryActivity.NativeLibController.setUseGL3PixelBuffers(GlCapabilities.isGles3Supported());

		//reset class values
		reset();

		LevelsManager.setLevels(context, loadedEffectId, false, false, true);
		Asset.LittlePlanetController.refreshDialog();

		surfaceReady = true;
		stopped = false;

		checkSdkLevel();
	}

	public boolean isSurfaceReady()
	{
		return surfaceReady;
	}

	/**
	 * True from a capture request until onDrawFrame finishes handling it or the type is cleared.
	 */
	public boolean hasPendingCapture() { synchronized (this) { return captureType != CaptureType.NONE; } }

	public boolean isRendering()
	{
		return rendering;
	}

	/**
	 * Keeps the last capture angle, and needToRefresh becomes the anp flag.
	 */
	public void updateTexture(CaptureType type, boolean needToRefresh)
	{
		setCaptureRequest(type, captureAngle, needToRefresh);
	}

	/**
	 * Indicates type of capture to be performed in the GL thread
	 */
	public enum CaptureType
	{
		/**
		 * NONE means no capture is pending.
		 */
		NONE, PICTURE, PANORAMA
	}
}
