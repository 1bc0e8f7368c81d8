package IsFinal;

import Velrorex.DialogType;
import Velrorex.StringId;
import Velrorex.ViewHelper;
import Velrorex.ViewId;

import filters.FilterManager;

import Lpt3.MiniPreviewOverlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import clearCanvas.RecordingState;

import popup.Popup;
import com9.PopupAnimation;
import popup.PopupType;

import java.util.EnumSet;

/**
 * Only one prompt is tracked at a time. show() replaces the reference and onDismissed() clears it.
 */
final class StopPromptDialog extends Popup implements View.OnClickListener {
    private static StopPromptDialog instance = null;

    /**
     * Does nothing when no prompt is open. Exceptions from closing are swallowed so callers in the
     * stop path keep running.
     */
    public static void dismiss() {
        try {
            if (instance != null)
                instance.close();
        } catch (Exception ignored) {
        }
    }

    public static void refresh() {
        try {
            if (instance != null)
                instance.refreshPopup();
        } catch (Exception ignored) {
        }
    }

    /**
     * Menus are closed, filters refreshed and the mini preview hidden before the prompt is shown
     * centred over the main view.
     */
    public static void show(Context context) {
        Handler.MenuPanels.closeAll(context);
        FilterManager.refreshFilters(context);
        MiniPreviewOverlay.hide(context);
        instance = new StopPromptDialog(context);
        instance.showAt(ViewHelper.getMainView(context),
                Gravity.CENTER,
                0,
                0,
                PopupType.DIALOG,
                PopupAnimation.FADE,
                false);
    }

    private StopPromptDialog(Context context) {
        super(context, true);
        setContentLayout(DialogType.DIALOG_CONFIRM.resId);
        findViewById2(ViewId.OK.resId).setOnClickListener(this);
        findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);
        String yesString = context.getString(StringId.FINALIZE.resId);
        String noString = context.getString(StringId.RESUME.resId);
        ((Button) findViewById2(ViewId.OK.resId)).setText(yesString);
        ((Button) findViewById2(ViewId.CLOSE.resId)).setText(noString);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Context context = getContext();
        // "Resume" only changes state while a recording is active; otherwise the button just
        // closes the prompt.
        if (id == ViewId.CLOSE.resId) {
            if (RecordingState.isRecording()) {
                RecordingState.setState(
                        context,
                        RecordingState.ImageSize.RESUME);
            }
        } else if (id == ViewId.OK.resId) {
            // noPrompt is true so requestStop goes straight to stopping instead of reopening this
            // prompt.
            RecordingTimer.stop();
            ReadInt.ProgressOverlay.show(context,
                    StringId._NO_STRING_,
                    EnumSet.of(ReadInt.ProgressOverlay.Option.NONE_BLOCKING));
            VideoRecorder.requestStop(context, true);
        }
        close();
    }

    @Override
    public void onDismissed() {
        // Clearing the reference turns the static dismiss() and refresh() into no-ops.
        instance = null;
    }
}
