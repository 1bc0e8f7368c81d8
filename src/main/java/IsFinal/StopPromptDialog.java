/*
 * Asks the user, while a video recording is running, whether to finalize it or resume it, shown as
 * a centered dialog-mode popup with a fade animation. VideoRecorder opens it through show() when a
 * stop needs confirmation. VideoRecorder reaches the current prompt through the static
 * dismissInstance() and refreshInstance() hooks, which swallow any exception. The finalize button
 * hands control back to VideoRecorder.requestStop with the prompt suppressed, so confirming does
 * not open a second prompt.
 */
package IsFinal;

import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import filters.FiltersController;

import Lpt3.MiniPreviewOverlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import clearCanvas.RecordingController;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import java.util.EnumSet;

/**
 * Only one prompt is tracked at a time. show() replaces the reference and onDismiss() clears it.
 */
final class StopPromptDialog extends PopupBase implements View.OnClickListener {
    private static StopPromptDialog instance = null;

    public static void dismissInstance() {
        try {
            if (instance != null)
                instance.dismiss();
        } catch (Exception ignored) {
        }
    }

    public static void refreshInstance() {
        try {
            if (instance != null)
                instance.refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the levels and mini preview overlays and refreshes the filters first, then places the
     * new prompt over the main view with no offset.
     */
    public static void show(Context context) {
        Handler.LevelsController.hide(context);
        FiltersController.refreshFilters(context);
        MiniPreviewOverlay.hide(context);
        instance = new StopPromptDialog(context);
        instance.show(UIController.getMainView(context),
                Gravity.CENTER,
                0,
                0,
                PopupMode.DIALOG,
                PopupAnimation.FADE,
                false);
    }

    private StopPromptDialog(Context context) {
        super(context, true);
        setContentLayout(LayoutResource.DIALOG_CONFIRM.resId);
        // Reuses the shared confirm layout: the OK button is relabelled as finalize and CLOSE as
        // resume.
        findViewById2(ViewId.OK.resId).setOnClickListener(this);
        findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);
        String yesString = context.getString(StringResource.FINALIZE.resId);
        String noString = context.getString(StringResource.RESUME.resId);
        ((Button) findViewById2(ViewId.OK.resId)).setText(yesString);
        ((Button) findViewById2(ViewId.CLOSE.resId)).setText(noString);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Context context = getContext();
        if (id == ViewId.CLOSE.resId) {
            // Resume is requested only when RecordingController reports an active recording;
            // otherwise this button just closes the prompt.
            if (RecordingController.isActive()) {
                RecordingController.setState(
                        context,
                        RecordingController.ImageSize.RESUME);
            }
        } else if (id == ViewId.OK.resId) {
            VideoRecordIndicator.stop();
            ReadInt.ProgressPopup.show(context,
                    StringResource._NO_STRING_,
                    EnumSet.of(ReadInt.ProgressPopup.Option.NONE_BLOCKING));
            // Passing true makes requestStop skip its prompt branch, so the STOP state goes
            // straight to RecordingController.
            VideoRecorder.requestStop(context, true);
        }
        // Every click path ends by dismissing the prompt.
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Clearing the reference turns the static dismissInstance() and refreshInstance() into no-ops.
        instance = null;
    }
}
