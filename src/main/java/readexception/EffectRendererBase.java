package readexception;

import Velrorex.StringResource;

import Handler.LevelsManager;

import ReadInt.ProgressPopup;

import android.content.Context;
import android.os.Debug;

import app.ntv.NativeLibCompiler;
import app.ntv.NativeLibEffects;
import app.ntv.NativeLibRender;

import device.DebugGuard;

import beltaVex.FilterEffectsController;

import java.util.EnumSet;

import lPT3.GlVersionChecker;

public class EffectRendererBase
{
	volatile int loadedEffectId = -1;
	private volatile boolean switching;
	private volatile boolean forceReload;
	private volatile boolean effectLoaded;

	/**
	 * Static, so one request covers every renderer instance. -1 means nothing has been requested.
	 */
	private static volatile int requestedEffect = -1;

	/**
	 * Requests an effect change to be applied the next time the GL thread
	 * prepares the effect.
	 *
	 * Usage:
	 * In the renderer's onDrawFrame call
	 * {@link #prepareEffect(Context)}.
	 *
	 * That method will check if a new effect is being requested and change to
	 * it if necessary.
	 *
	 * @param effectId
	 *            ID of the new effect to use
	 * @param forceReload
	 *            Reload the effect's assets once it has been set
	 */
	public void requestEffect(int effectId, boolean forceReload)
	{
		// The flag is written before the volatile id, so the GL thread sees it once it reads the
		// new id.
		this.forceReload = forceReload;
		synchronized (EffectRendererBase.class)
		{
			requestedEffect = effectId;
		}
	}

	/**
	 * Resets the effect state.<br>
	 * For use by this class and related renderers only.
	 */
	synchronized void reset()
	{
		switching = false;
		effectLoaded = false;
		loadedEffectId = -1;
		forceReload = false;
	}

	/**
	 * Is an effect being changed right now?
	 *
	 * Keep in mind that until an effect is prepared within the GL thread, it has not
	 * actually been changed yet.
	 *
	 * @return
	 * <i>true</i> while a new effect is being applied.<br>
	 * <i>false</i> otherwise.
	 */
	public boolean isSwitching()
	{
		return switching;
	}

	/**
	 * Call within the GL thread to apply a new effect (if
	 * requested)
	 *
	 * To cause a new effect to be applied, first call
	 * {@link #requestEffect(int, boolean) requestEffect}.
	 *
	 * @param context
	 *            Android context for loading assets
	 *
	 * @return <i>true</i> if effect is ready to render. <br> <i>false</i>
	 *         otherwise
	 */
	boolean prepareEffect(Context context)
	{
		// A failed load also stores its id in loadedEffectId, so it is not retried every frame. A
		// reset sets the id to -1, which forces the requested effect to be applied again.
		if (loadedEffectId != requestedEffect)
		{
			applyEffect(context, requestedEffect);
		}

		// Ready only when a real id is both requested and loaded and the load succeeded. Otherwise
		// the viewport is cleared for this frame.
		boolean ready = (loadedEffectId != -1 &&
				requestedEffect != -1 &&
				loadedEffectId == requestedEffect &&
				effectLoaded);

		if (!ready)
		{
			NativeLibRender.clearViewport();
		}

		return ready;
	}

	/**
	 * Get the requested effect ID
	 *
	 * @return effect ID
	 */
	public static int getRequestedEffect()
	{
		return requestedEffect;
	}

	public boolean isEffectLoaded()
	{
		return effectLoaded;
	}

	private void applyEffect(Context context, int effectId)
	{
		// A request of -1 leaves the current loaded state untouched.
		if (effectId == -1)
		{
			// no effect has been requested
			return;
		}

		if (Debug.isDebuggerConnected()) { DebugGuard.onDebuggerAttached(context); }

		String TAG = "Changing to new effect. Id: ";
		String idText = Integer.toString(effectId);

		switching = true;
		LevelsManager.setLevels(context, effectId, true, false, true);

		boolean showLoading = false;

		// The loading message is shown only when replacing an already loaded effect with one that
		// is not yet compiled. showLoading makes sure it is hidden afterwards.
		if (!NativeLibCompiler.isCompiled(effectId) && effectLoaded)
		{
			StringResource loadingString = StringResource.LOADING;
			int loadingResId = loadingString.resId;
			String loadingMessage = context.getString(loadingResId);
			String effectName = beltaVex.FilterEffectInfo.getEffectName(effectId);
			ProgressPopup.showMessage(context, loadingMessage + " " + effectName, EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));

			showLoading = true;
		}

		// The current thread runs the native load at maximum priority, and its original priority
		// is restored right after.
		int threadPriorityOrig = Thread.currentThread().getPriority();

		//prioritize the loader thread
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		// This local shadows the field. The field changes only once the outcome is known.
		boolean effectLoaded = false;
		if (!motionEvent.FilterCategoryController.isRandomActive())
		{
			effectLoaded = NativeLibCompiler.setEffect(effectId);
		}
		else
		{
			//keep trying until an effect loads
			while (!effectLoaded)
			{
				effectLoaded = NativeLibCompiler.setEffect(effectId);

				if (!effectLoaded)
				{
					//fall back to a random effect
					int failedId = effectId;
					effectId = NativeLibEffects.getRandomEffect();
					// Unless a newer request has arrived, the substituted effect becomes the
					// request, so that prepareEffect then finds the loaded and requested ids equal.
					synchronized (EffectRendererBase.class)
					{
						if (requestedEffect == failedId)
						{
							requestedEffect = effectId;
						}
					}
				}
			}
		}

		//restore priority to original
		Thread.currentThread().setPriority(threadPriorityOrig);

		if (effectLoaded)
		{
			this.loadedEffectId = effectId;
			this.effectLoaded = true;

			if (forceReload)
			{
				Asset.LittlePlanetController.reapplyLevels();
				// Assets are reloaded once per request; clearing the flag stops later loads from
				// repeating it.
				forceReload = false;
			}
		}
		else
		{
			FilterEffectsController.clearInvalidEffect(context, effectId);
			this.effectLoaded = false;
			this.loadedEffectId = effectId;

			NativeLibRender.clearViewport();
			GlVersionChecker.reportUnsupportedEffect(context, effectId);
		}

		LevelsManager.setLevels(context, effectId, false, false, true);
		Asset.LittlePlanetController.refreshDialog();

		Handler.LevelsController.scheduleIndicatorUpdate(context);

		if (showLoading)
		{
			ProgressPopup.hide(context);
		}

		// Cleared only after status, events, cache and overlay have been updated.
		switching = false;

		String doneMessage = "New effect set. Id: ";
		String doneIdText = Integer.toString(effectId);
	}
}
