/*
 * Drives the camera activity's lifecycle through static entry points. onCreate sets up the window
 * when GL and the native library are available. onResume checks requirements and runs the camera
 * resumption once. onPause tears state down unless a capture is running. Two volatile flags are
 * shared across these calls: resumed keeps the resume work from repeating until onPause clears it,
 * and previewStarted is set by initializeApp and cleared by initializeServices and onPause.
 * initializeServices resets many subsystem caches and is reused by stopCamera and onPause.
 */
package RectF;


import system.PlatformFlags;
import equals.CameraController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.camera.controllers.focus.CameraFocusHint;
import app.ntv.NativeLibParams;

import com.elnedor.cp.R;

import equals.DynamicRange;

import getScrollY.PhotogramManagerController;

import java.lang.ref.WeakReference;




import StringBuilder.TextCache;
import StringBuilder.TextResources;


public class AppLifecycle
{
	/**
	 * Becomes true only at the end of a non-restart initializeApp and is read through
	 * isPreviewStarted.
	 */
	private volatile static boolean previewStarted;
	/**
	 * Set at the end of resumeCamera and cleared at the end of onPause; onResume skips
	 * resumeCamera while it is true, and outside secure mode onPause stops early while it is
	 * false.
	 */
	private volatile static boolean resumed;
	/**
	 * Incremented at the very start of every onResume, so resumes that later fail are counted too.
	 */
	private volatile static int resumeCount;



	/// APP LIFECYCLE INITIALIZATION

	public static void initializeApp(final Context _context)
	{
		// The launch timer duration is set before the restart check, so it runs even when a
		// restart follows.
		abstract_navigation.LaunchTimer.setDuration(_context);

		// When a restart is needed, none of the initialization below runs and previewStarted keeps
		// its previous value.
		if (getsuperclass.PhotoPickController.needsRestart())
		{
			AppRuntime.restartActivity(_context);
			return;
		}
		else
		{
			//Confirm main thread is running at highest priority for a quick start.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			// Start of the window timed by the unused text built below.
			final long start_time_ms = System.currentTimeMillis();

			// The settings state is checked before AppPreferences.setup below, so the reset only
			// happens on a first load.
			if (!ibinder.AppPreferences.isLoaded())
			{
				getsuperclass.FlipMirrorController.reset(_context);
			}

			// Created before preferences are set up; it is marked as saved state later in this
			// same sequence.
			PhotogramManagerController.getInstance(_context);
			app.interact.interaction_layer.InteractionLayerManager.setup(_context);
			ibinder.AppPreferences.setup(_context);
			// The renderer is created only after preferences are set up, using whatever quality
			// item is current at this point.
			render.Renderer.create(_context, false, app.quality.QualityController.getCurrentItem());
			theme.ThemeManager.applyTheme(_context);
			velroRex.CameraFocusController.enableFocus(_context);
			LpT8.OrientationManager.start(_context);
			Asset.LittlePlanetController.init();
			// The theme is applied a second time, after focus, orientation and little-planet setup
			// have run.
			theme.ThemeManager.applyTheme(_context);

			CameraFocusHint.reset();

			DynamicRange.create(_context);
			map.MapController.initialize(_context);

			getmodifiers.CameraStatusController.initialize(_context);
			TextResources.load(_context);
			overlay.OverlayViews.create(_context);
			PhotogramManagerController.setSavedState(_context, true);
			getScrollY.ScrollState.setActive(_context, true);
			overlay.OverlayController.refresh(_context);
			Focus.DeviceDisplay.melriTor(_context);
			Velrorex.UIController.refreshUi(_context);
			ReadInt.InputReader.initialize(_context);
			lPT4.AsyncExecutor.start();
			aUX.MemoryManager.initialize();
			Iterator.MediaIndex.initialize(_context);

			// Initialization time in seconds; the text is not used further.
			final long creation_time_ms = System.currentTimeMillis() - start_time_ms;
			"Start user preview time(ms): ".concat(Float.toString(creation_time_ms / 1000.0f));

			// Back to default thread priority.
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

			// The only place previewStarted becomes true.
			previewStarted = true;
		}
	}

	/**
	 * Resets per-session state across many subsystems; it is called at the start of stopCamera and
	 * near the end of onPause. It clears previewStarted first, so isPreviewStarted reports false
	 * for the whole reset.
	 */
	public static void initializeServices(final Context _context)
	{
		// Not ready to present info
		previewStarted = false;

		getmodifiers.CameraStatusController.clear(_context, true);

		// Histogram
		app.controls.histogram.HistogramController.stop();

		theme.ThemeManager.applyTheme(_context);
		theme.ThemeManager.applyTheme(_context);
		ibinder.AppPreferences.reset(_context);

		// The renderer texture is reset here only while the camera is open; onPause resets it
		// separately when the renderer is ready.
		if (equals.CameraController.isOpen())
		{
			render.Renderer.resetTexture();
		}

		DynamicRange.prepare(_context);
		beltaVex.StateCache.clearAll();
		opengl.ShaderCache.clear();
		textures.TextureCache.reset();
		getScrollY.HdCaptureController.clearCache();
		tracking.TrackingSession.reset();
		overlay.OverlayController.resume(_context);
		animate.TimerController.cancel(_context);
		Import.StorageDirectoryManager.clearCache();
		// The storage cache is cleared first and the cached paths are rebuilt right after, in that
		// order.
		Import.StorageDirectoryManager.refreshCachedPaths(_context);
		final_.CameraActions.reset();
		isinterface.InterfaceState.reset();
		shutter.GuidelineController.reset(_context);
		map.MapCache.clear();
		Unlock.UnlockState.reset();
		motionevent.GestureState.reset();
		// The timer is cancelled again right before its display is refreshed.
		animate.TimerController.cancel(_context);
		animate.TimerController.refreshDisplay();
		getmodifiers.ModifierState.reset();
		TextCache.reset(_context);
		ibinder.ServiceConnector.connect(_context);
		aUX.MemoryManager.trimMemory();
		Asset.LittlePlanetController.loadLevels(_context);
		overlay.OverlayController.refresh(_context);
		velroRex.CameraFocusController.disableFocus(_context);
		Unlock.UnlockCache.clear();
		getScrollY.ScrollTracker.reset();
		getScrollY.ScrollState.reload(_context);
		effects.EffectSelector.attach(_context);
		PhotogramManagerController.deactivate(_context);
		// The crash handler is installed once per process; it chains to the handler it replaces.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof system.GlobalErrorHandler))
		{
			new system.GlobalErrorHandler(_context.getApplicationContext());
		}
		// The terminating flag and launch state are reset last, after every cache reset.
		system.Terminate.resetTerminating();
		abstract_navigation.LaunchState.reset();
	}

	/**
	 * Runs the full initializeServices reset first, then disconnects services and releases the
	 * tracking, photogram, dynamic-range, scroll, focus and effect resources. resumeCamera calls
	 * it with true.
	 */
	public static void stopCamera(final Context _context, final boolean _delete_pictures)
	{
		initializeServices(_context);
		tracking.TrackingSession.update(_context);
		ibinder.ServiceConnector.disconnect(_context);
		EmptyHook.noOp(_context);
		PhotogramManagerController.release(_context);
		DynamicRange.release();
		getScrollY.ScrollState.clear(_context);
		aUX.MemoryManager.trimMemory();
		Asset.LittlePlanetController.dismiss(_context);
		velroRex.CameraFocusController.stopFocus(_context);
		effects.EffectSelector.release(_context);
		// With false, the camera preview is left running.
		if (_delete_pictures)
		{
			Lpt3.CameraPreview.stop(_context);
		}
	}

	/**
	 * The camera setup that onResume reaches only while resumed is false. If no quality item
	 * exists even after one load attempt, it returns before resumed is set, so the next onResume
	 * tries again.
	 */
	private static void resumeCamera(final camera.CameraActivity _activity)
	{
		equals.CameraController.onResume();
		core.AppContext.setContext(_activity);
		// Touch handling is switched off before the interaction layer is set up again.
		motionevent.TouchHandler.enabled = false;

		app.interact.interaction_layer.InteractionLayerManager.setup(_activity);
		getmodifiers.CameraStatusController.setCameraIdle(_activity);

		// The stored camera face is read first, so the quality is loaded for the camera of that face.
		equals.CameraFaceController.getInstance(_activity);

		if (null == app.quality.QualityController.getCurrentItem())
		{
			app.quality.QualityController.loadCurrentItem(_activity);
			if (null == app.quality.QualityController.getCurrentItem())
			{
				return;
			}
		}

		// With true, services are reset and the preview is stopped before resumed is set.
		stopCamera(_activity, true);
		resumed = true;

		// The capture controller is initialized last, after resumed is already true.
		getScrollY.CaptureController.initialize(_activity);
	}

	/**
	 * Returns false when GL or the native library is missing, when the permission request does not
	 * succeed, or when storage is not ready. Otherwise it returns true after attaching the gallery
	 * click handler.
	 */
	public static boolean onResume(final camera.CameraActivity _activity)
	{
		// The context is published before counting or running any check, so even a failing resume
		// updates it.
		core.AppContext.setContext(_activity);

		++resumeCount;

		// Without GL support or the native library, resume fails before any other work.
		if (lPT3.GlVersionChecker.isSupported(_activity) && GalleryActivity.NativeLibController.loadLibrary(_activity))
		{
			NativeLibParams.clearBitmapsCache(_activity.getApplicationContext(), aUX.MemoryManager.isLowMemoryDevice());
		}
		else
		{
			return false;
		}

		// This check runs before the priority is raised, so returning here needs no priority
		// reset.
		if (!PermissionHelper.handleRequest(_activity, 201607311, true, true))
		{
			return false;
		}

		// Elevate thread
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		final long start_time_ms = System.currentTimeMillis();

		// Removes the top-layer blocker that onPause puts up with START_BACKGROUND.
		Velrorex.UIController.setTopLayerBlocker(_activity, false, Velrorex.DrawableResource._NO_DRAWABLE_);

		Import.StorageDirectoryManager.refreshCachedPaths(_activity);
		// This is the only early return after the priority is raised, so it restores NORM_PRIORITY
		// itself.
		if (!Import.StorageDirectoryManager.isStorageReady(_activity))
		{
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			return false;
		}

		// Verification starts in the background before any camera resumption below.
		Prn.VerifyTask.verifyInBackground(_activity);

		if (!resumed)
		{
			// Edge acceleration is scheduled only on the first resume after a pause, and only when
			// scheduleEdges is set; noEdges is checked inside scheduleEdgesAcceleration.
			if (PlatformFlags.scheduleEdges)
			{
				scheduleEdgesAcceleration(_activity);
			}

			resumeCamera(_activity);
		}

		// Resume time in seconds; the text is not used further.
		final long end_time_ms = System.currentTimeMillis();
		final long creation_time_ms = (end_time_ms - start_time_ms);
		"Activity resume time(ms): ".concat(Float.toString(creation_time_ms / 1000.0f));

		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

		// Set on every successful resume, replacing any earlier listener; the view is looked up in
		// the layout set by onCreate.
		_activity.findViewById(R.id.action_gallery_holder).setOnClickListener(v -> onGalleryClick(_activity, v));

		return true;
	}

	private static void onGalleryClick(camera.CameraActivity _activity, View v) {
		app.gallery.GalleryActivity.launch(_activity);
	}

	/**
	 * Turns off the transition animation and counts the execution before the GL and native-library
	 * check, so unsupported devices are still counted. If the check fails, no content view is set
	 * and the thread priority is restored before returning.
	 */
	public static void onCreate(final camera.CameraActivity _activity, final Intent _intent)
	{
		_activity.overridePendingTransition(0, 0);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		final long start_time_ms = System.currentTimeMillis();

		AppRuntime.incrementExecutionCount(_activity);
		// If GL is unsupported or the native library failed to load, no content view is set.
		if (lPT3.GlVersionChecker.isSupported(_activity) && GalleryActivity.NativeLibController.loadLibrary(_activity))
		{
			NativeLibParams.clearBitmapsCache(_activity.getApplicationContext(), aUX.MemoryManager.isLowMemoryDevice());
			_activity.setContentView(R.layout.main);
			// The GL limits are probed once, before a quality profile is sized from them.
			lPT3.GlCapabilities.applyTextureLimit();
			AppBuild.checkBuildIntegrity(_activity);
			tracking.TrackingSession.update(_activity);
			// Secure window mode is decided from the launching intent once the layout exists.
			SecureMode.applyWindowMode(_activity.getWindow(), _intent);
		}
		else
		{
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			return;
		}

		// Creation time in seconds; the text is not used further.
		final long end_time_ms = System.currentTimeMillis();
		final long creation_time_ms = (end_time_ms - start_time_ms);
		"Activity creation time(ms): ".concat(Float.toString(creation_time_ms / 1000.0f));

		// Back to default thread priority.
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * Resolves the activity behind a context and looks the view up in it; returns null when no
	 * activity resolves.
	 */
	public static View findActivityView(final Context _context, final int _resource_id)
	{
		final Activity activity = aUX.ActivityResolver.getActivity(_context);
		if (null == activity)
		{
			return null;
		}
		return activity.findViewById(_resource_id);
	}

	/**
	 * While a capture is running, only the camera is closed and the rest of the pause is skipped,
	 * so resumed and previewStarted keep their values.
	 */
	public static void onPause(final camera.CameraActivity _activity)
	{
		if (getScrollY.CaptureController.isCapturing())
		{
			equals.CameraController.closeCamera(_activity);
			return;
		}

		// Not ready for presentation.
		previewStarted = false;

		Velrorex.UIController.closeAll(_activity);

		overlay.OverlayController.refresh(_activity);
		scroll.ScrollHelper.prepareScroll(_activity);
		getsuperclass.EditModeController.pause(_activity);
		getsuperclass.PhotoPickController.setActive(_activity, false);

		EmptyHook.noOp(_activity);
		app.quality.QualityController.resetActions();
		app.interact.interaction_layer.InteractionLayerManager.setPaused(_activity, true);

		// Outside secure mode, a pause with no completed resume stops here after the UI-level
		// steps; in secure mode the teardown always continues.
		if (!SecureMode.isSecureMode() && !resumed)
		{
			return;
		}

		// A failure while releasing session resources is logged and does not stop the rest of the
		// teardown.
		if (Lpt3.CameraPreview.hasInstance())
		{
			try
			{
				getsuperclass.PhotoPickController.reset(_activity);
				session.SessionResources.release(_activity);
			}
			catch (Exception e)
			{
				app.log.Logger.logError("MP", "handleOnPause", "Failed to pause GL Live View and reset Photo Pick controller.", e);
			}
		}

		LpT8.LocationTracker.release();

		getScrollY.CaptureController.release(_activity);
		// The services reset runs only after the capture controller has been released.
		initializeServices(_activity);

		if (render.Renderer.isReady())
		{
			render.Renderer.resetTexture();
		}
		// Puts up the blocker that onResume removes.
		Velrorex.UIController.setTopLayerBlocker(_activity, true, Velrorex.DrawableResource.START_BACKGROUND);

		// Cleared last, so the next onResume runs resumeCamera again.
		resumed = false;
	}




	/// OPERATIONS

	/** Posts the disabling of the edge views' hardware acceleration to the main thread.
	 */
	private static void scheduleEdgesAcceleration(final Context _context)
	{
		if (PlatformFlags.noEdges)
		{
			return;
		}
		try
		{
			// The weak reference keeps the posted task from holding the context alive until the
			// task runs.
			final WeakReference<Context> weak_context = new WeakReference<Context>(_context);
			final Runnable command = () -> disableEdgesAcceleration(weak_context);
			// Posting to the main looper makes the view changes run on the UI thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(command);
		}
		catch (Exception e)
		{
			app.log.Logger.logError("MP", "handleHardwareAcceleration", "Unexpected error while disabling edges hardware acceleration.", e);
		}
	}

	/** Disables hardware acceleration of the four edge views.
	 */
	private static void disableEdgesAcceleration(final WeakReference<Context> _weak_context)
	{
		// Any exception, including one from a null activity, is logged rather than thrown.
		try
		{
			final Context context = _weak_context.get();
			if (null != context)
			{
				final Activity activity = aUX.ActivityResolver.getActivity(context);
				Focus.DeviceDisplay.disableViewHardwareAcceleration(activity.findViewById(Velrorex.ViewId.EDGE_DIRTY_WIDE_TOP.id));
				Focus.DeviceDisplay.disableViewHardwareAcceleration(activity.findViewById(Velrorex.ViewId.EDGE_DIRTY_WIDE_BOTTOM.id));
				Focus.DeviceDisplay.disableViewHardwareAcceleration(activity.findViewById(Velrorex.ViewId.EDGE_DIRTY_GLITCH_LEFT.id));
				Focus.DeviceDisplay.disableViewHardwareAcceleration(activity.findViewById(Velrorex.ViewId.EDGE_DIRTY_GLITCH_RIGHT.id));
				// Cleared once the work is done; if the context was already collected, the work is
				// skipped without logging.
				_weak_context.clear();
			}
		}
		catch (Exception e)
		{
			app.log.Logger.logError("MP", "handleHardwareAcceleration.run", "Unexpected error while disabling edges hardware acceleration.", e);
		}
	}




	/// QUERY

	public static boolean isResumed()
	{
		return resumed;
	}
	public static boolean isPreviewStarted() { return previewStarted; }
}
