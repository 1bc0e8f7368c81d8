/*
 * Shows one confirm popup that lets the user either finalize or resume a panorama. The popup
 * currently on screen is kept in a static field so that the static helpers can hide or dismiss it
 * from other code. show() builds a new dialog over the main view and hides the panorama options. A
 * click on either button hands control to PanoramaController and then dismisses the dialog.
 * onDismiss brings the photogram panel back and clears the static reference.
 */
package panorama;

import Velrorex.StringResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com9.PopupBase;
import com9.PopupMode;

import getScrollY.PhotogramManagerController;

import lpt9.PanoramaController;

final class FinalizeDialog extends PopupBase implements View.OnClickListener {
    /**
     * Set by show() and cleared only in onDismiss, so it still points at a dialog that was hidden
     * but not dismissed.
     */
    private volatile static FinalizeDialog instance;

    private FinalizeDialog(Context context) {
        super(context);
        setContentLayout(Velrorex.LayoutResource.DIALOG_CONFIRM.id);
        findViewById2(ViewId.OK.id).setOnClickListener(this);
        findViewById2(ViewId.CLOSE.id).setOnClickListener(this);
        ((Button) findViewById2(ViewId.OK.id)).setText(context.getString(StringResource.FINALIZE.id));
        ((Button) findViewById2(ViewId.CLOSE.id)).setText(context.getString(StringResource.RESUME.id));
        findViewById2(ViewId.CLOSE.id).setOnClickListener(this);
    }

    public static void dismissIfShowing() {
        try {
            if (instance != null)
                instance.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls hide() rather than dismiss(), so this method does not clear instance itself.
     */
    public static void closeDialog() {
        try {
            if (instance != null)
                instance.hide();
        } catch (Exception ignored) {
        }
    }

    public static void show(Context context) {
        // Replaces any earlier dialog in the static field without dismissing that dialog.
        instance = new FinalizeDialog(context);
        instance.show(
                UIController.getMainView(context),
                17,
                0,
                0,
                PopupMode.DIALOG,
                com9.PopupAnimation.FADE,
                false
        );
        PanoramaController.hideOptions(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewId.OK.id)
            PanoramaController.restartPanorama(view.getContext());
        else if (id == ViewId.CLOSE.id)
            PanoramaController.showControls(view.getContext());
        // Any id other than OK or CLOSE changes nothing in PanoramaController and only dismisses.
        dismiss();
    }

    @Override
    public void onDismiss() {
        PhotogramManagerController.showPanel(getContext());
        instance = null;
    }
}
