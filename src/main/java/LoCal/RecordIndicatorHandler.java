/*
 * Shows, refreshes, pauses and hides an on-screen recording indicator, with all view work run on
 * the main thread through Handler messages. handleMessage gets the context from a weak reference
 * and drops the message if the context has been collected. It then dispatches on msg.what to a
 * start, stop, update or pause/resume routine. Start expects msg.obj to be a RecordIndicatorState
 * and update expects an IndicatorUpdate. Each routine finds its views through UIController and
 * logs any exception instead of throwing, so a failure part-way leaves the indicator partly
 * changed. Start makes the container visible, pause/resume act only while it is visible, and stop
 * hides it again.
 */
package LoCal;

import Velrorex.DrawableResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import System.AnimationHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class RecordIndicatorHandler extends Handler {
	/**
	 * Message codes read from msg.what; any other value throws inside handleMessage and is only
	 * logged there.
	 */
	private static final int MSG_START = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_UPDATE = 3;
	private static final int MSG_PAUSE_BUTTON = 4;
	private static final int MSG_RESUME_BUTTON = 5;

	/**
	 * Weak so that pending messages do not keep the context alive; once it is collected, every
	 * message is ignored.
	 */
	private final WeakReference<Context> contextRef;

	RecordIndicatorHandler(Context context) {
		// Bound to the main looper, so messages posted from any thread touch views only on the UI
		// thread.
		super(Looper.getMainLooper());
		contextRef = new WeakReference<>(context);
	}

	/**
	 * Does nothing unless the container is already visible, so a pause or resume arriving before
	 * start or after stop cannot reveal the button. When imageAnimation is true it shows the
	 * resume drawable and starts it blinking; when false it restores the steady pause drawable.
	 */
	private static void processPauseButton(Context context, boolean imageAnimation) {
		try {
			View containerView = UIController.findView(context, ViewId.RECORD_INDICATOR_CONTAINER);
			if (containerView.getVisibility() != View.VISIBLE) {
				return;
			}

			// Forces the holder visible even if start set it GONE because pauseVisible was false.
			UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE_HOLDER).setVisibility(View.VISIBLE);

			ImageView pause = (ImageView) UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE);
			if (imageAnimation) {
				pause.setImageResource(DrawableResource.RECORD_INDICATOR_RESUME.resId);
				AnimationHelper.startBlink(pause);
			} else {
				pause.setImageResource(DrawableResource.RECORD_INDICATOR_PAUSE.resId);
				AnimationHelper.clearAnimation(pause);
			}
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordIndicatorHandler",
					"processPauseButton",
					"Unexpected problem updating pause/resume button.",
					error);
		}
	}

	// Makes the view square, using the larger of its measured sides.
	private static void squareView(View target) {
		// A spec of 0 is UNSPECIFIED mode with size 0, so the view measures at its wanted size;
		// for example 120 by 80 gives both sides 120. The params are changed in place, so they
		// apply on the next layout pass.
		target.measure(0, 0);

		int dimension = Math.max(target.getMeasuredWidth(), target.getMeasuredHeight());

		target.getLayoutParams().width = dimension;
		target.getLayoutParams().height = dimension;
	}

	/**
	 * Resets the pause icon and removes the click listeners before hiding the container, so the
	 * next start begins from the steady pause icon with no stale handlers.
	 */
	private static void processStop(Context context) {
		try {
			UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE_HOLDER).setVisibility(View.GONE);

			ImageView pause = (ImageView) UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE);
			pause.setImageResource(DrawableResource.RECORD_INDICATOR_PAUSE.resId);
			AnimationHelper.clearAnimation(pause);
			pause.setOnClickListener(null);
			UIController.findView(context, ViewId.RECORD_INDICATOR).setOnClickListener(null);
			UIController.hideControl(context, ViewId.RECORD_INDICATOR_CONTAINER);
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordIndicatorHandler",
					"processStop",
					"Unexpected problem stopping record indicator.",
					error);
		}
	}

	/**
	 * Uses == only, so null gives no exception; NORMAL, null and any value other than FAST or SLOW
	 * give 0.
	 */
	private static int motionIconFor(Speed mode) {
		if (mode == Speed.FAST) {
			return DrawableResource.RECORD_INDICATOR_MOTION_FAST.resId;
		} else if (mode == Speed.SLOW) {
			return DrawableResource.RECORD_INDICATOR_MOTION_SLOW.resId;
		} else {
			return 0;
		}
	}

	/**
	 * Replaces only the two text lines and re-squares the holder, because new text can change its
	 * measured size; icons, pause state and container visibility are left as start set them. A
	 * null update fails on the first field read and is logged.
	 */
	private static void processUpdate(Context context, IndicatorUpdate text) {
		try {
			TextView caption = (TextView) UIController.findView(context, ViewId.RECORD_INDICATOR_CAPTION);
			caption.setText(lPT4.MessageUtils.parseHtml(text.source));
			caption.invalidate();

			TextView subcaption = (TextView) UIController.findView(context, ViewId.RECORD_INDICATOR_SUBCAPTION);
			subcaption.setText(lPT4.MessageUtils.parseHtml(text.text));
			// TextUtils.isEmpty treats null and "" alike, so either hides the subcaption.
			subcaption.setVisibility(TextUtils.isEmpty(text.text) ? View.GONE : View.VISIBLE);
			subcaption.invalidate();

			View holderView = UIController.findView(context, ViewId.RECORD_INDICATOR_HOLDER);
			squareView(holderView);

			View containerView = UIController.findView(context, ViewId.RECORD_INDICATOR_CONTAINER);
			containerView.getVisibility();
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordIndicatorHandler",
					"processUpdate",
					"Unexpected problem updating record indicator.",
					error);
		}
	}

	/**
	 * Builds the whole indicator from one state object; the container becomes visible only after
	 * the texts, icons, pause holder and gravity are set.
	 */
	private static void processStart(Context context, RecordIndicatorState state) {
		try {
			TextView caption = (TextView) UIController.findView(context, ViewId.RECORD_INDICATOR_CAPTION);
			caption.setText(lPT4.MessageUtils.parseHtml(state.text.source));

			TextView subcaption = (TextView) UIController.findView(context, ViewId.RECORD_INDICATOR_SUBCAPTION);
			subcaption.setText(lPT4.MessageUtils.parseHtml(state.text.text));
			subcaption.setVisibility(TextUtils.isEmpty(state.text.text) ? View.GONE : View.VISIBLE);

			View iconsView = UIController.findView(context, ViewId.RECORD_INDICATOR_ICONS);
			// The icon row hides only for normal motion with audio on. For SLOW with audio on, the
			// row and the slow drawable show and the audio-off icon is hidden.
			if (state.motionState == Speed.NORMAL && !state.audioOff) {
				iconsView.setVisibility(View.GONE);
			} else {
				iconsView.setVisibility(View.VISIBLE);
			}

			UIController.findView(context, ViewId.RECORD_INDICATOR_ICON_AUDIO_OFF).setVisibility(
					state.audioOff ? View.VISIBLE : View.GONE);

			ImageView motionView = (ImageView) UIController.findView(context, ViewId.RECORD_INDICATOR_ICON_MOTION);
			// Any value other than NORMAL, including null, shows the view with the drawable from
			// motionIconFor.
			if (state.motionState == Speed.NORMAL) {
				motionView.setVisibility(View.GONE);
			} else {
				motionView.setVisibility(View.VISIBLE);
				motionView.setImageResource(motionIconFor(state.motionState));
			}

			UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE_HOLDER).setVisibility(
					state.pauseVisible ? View.VISIBLE : View.GONE);

			ImageView pause = (ImageView) UIController.findView(context, ViewId.RECORD_INDICATOR_PAUSE);
			// Clears any blink left over from an earlier session.
			pause.setImageResource(DrawableResource.RECORD_INDICATOR_PAUSE.resId);
			AnimationHelper.clearAnimation(pause);

			View holderView = UIController.findView(context, ViewId.RECORD_INDICATOR_HOLDER);
			// Assumes the holder sits in a FrameLayout; otherwise the cast throws, the container
			// never becomes visible, and the error is logged.
			FrameLayout.LayoutParams params =
					(FrameLayout.LayoutParams) holderView.getLayoutParams();
			params.gravity = state.gravity;

			View containerView = UIController.findView(context, ViewId.RECORD_INDICATOR_CONTAINER);
			containerView.setVisibility(View.VISIBLE);

			subcaption.invalidate();
			caption.invalidate();
			containerView.invalidate();

			// Squared after the texts and visibility are set, so the measure includes the new
			// text.
			squareView(holderView);

			capture.CaptureState.updateIndicators(context);
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordIndicatorHandler",
					"processStart",
					"Unexpected problem starting record indicator.",
					error);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		int messageId = msg.what;
		// Null here means the context was collected; the message is dropped without logging.
		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		try {
			switch (messageId) {
				case MSG_START:
					processStart(context, (RecordIndicatorState) msg.obj);
					break;
				case MSG_STOP:
					processStop(context);
					break;
				case MSG_UPDATE:
					processUpdate(context, (IndicatorUpdate) msg.obj);
					break;
				case MSG_PAUSE_BUTTON:
					processPauseButton(context, false);
					break;
				case MSG_RESUME_BUTTON:
					processPauseButton(context, true);
					break;
				default:
					// Caught by the surrounding catch, so an unknown code is only logged.
					throw new RuntimeException(
							"Unhandled message. What: " + Integer.toString(messageId));
			}
		} catch (Exception error) {
			app.log.Logger.logError(
					"RecordIndicatorHandler",
					"handleMessage",
					"Unexpected problem handling record indicator message.",
					error);
		}
	}
}
