/*
 * Shows a bottom-sheet confirmation for deleting a set of media items or a single document Uri,
 * and reports progress through a DeleteListener. show() and showForUri() pick one of three routes.
 * More than 25 items gets a message-only sheet whose button just closes it. On Lollipop and later,
 * files.DocumentDeleter is first asked to handle the request; if it accepts, no sheet appears and
 * the callback goes to intents.IntentSenderResults. Otherwise the confirm sheet opens, onClick
 * performs the delete, and clear() dismisses it, which makes onDismiss report the outcome.
 */
package get;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elnedor.cp.R;

import files.LegacyDeleter;

import java.util.Locale;

public final class DeletePanel implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Receives onResult codes (0 when a sheet is shown, 1 or 2 on dismissal) and onDeleteConfirmed
     * after a delete call.
     */
    private final DeleteListener callback;
    private final TextView confirmButton;
    private final TextView messageView;
    private final BottomSheetDialog dialog;
    private final base.AbsBaseActivity context;
    /**
     * Applied as the sheet's peek height in onShow, after the sheet has been expanded.
     */
    private final int peekHeight;

    /**
     * At most one of pendingUri and items is non-null while a sheet is up; both null means there
     * is nothing to delete, which is the case for the max-count message.
     */
    private Uri pendingUri;
    private aUx.MediaItem[] items;

    /**
     * Set true only in onClick once a delete call has been made; onDismiss turns it into result 1,
     * otherwise 2.
     */
    private boolean deleteConfirmed;
    private boolean fullscreen;

    public DeletePanel(base.AbsBaseActivity gallery, DeleteListener callback) {
        this.context = gallery;
        this.callback = callback;

        View panel = View.inflate(gallery, R.layout.gallery_panel_delete, null);

        confirmButton = panel.findViewById(R.id.delete_confirm);
        messageView = panel.findViewById(R.id.delete_message);

        dialog = new BottomSheetDialog(gallery);
        dialog.setContentView(panel);
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);

        peekHeight = (int) gallery.getResources().getDimension(R.dimen.dialog_delete_panel_height);
    }

    /**
     * Message-only variant: the button reads as a close action and has no icon, and because the
     * targets are null any click ends in clear().
     */
    private void showMaxMessage(boolean fullscreen) {
        this.fullscreen = fullscreen;

        dialog.show();

        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        behavior.setDraggable(true);
        behavior.setSkipCollapsed(true);

        // Reset for each showing so that dismissing without confirming reports 2; the onResult(0)
        // call here tells the listener a sheet was shown.
        deleteConfirmed = false;
        callback.onResult(deleteConfirmed ? 1 : 0);

        // Re-attached on every show because clear() removes the listener.
        confirmButton.setOnClickListener(this);

        String message = context.getString(R.string.message_delete_max);
        String actionLabel = context.getString(R.string.close);

        messageView.setText(message);
        confirmButton.setText(actionLabel);

        // Removes any delete icon that showDelete left on the shared button.
        androidx.core.widget.TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(confirmButton, 0, 0, 0, 0);
    }

    private void showDelete(boolean fullscreen) {
        this.fullscreen = fullscreen;

        dialog.show();

        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        behavior.setDraggable(true);
        behavior.setSkipCollapsed(true);

        deleteConfirmed = false;
        callback.onResult(deleteConfirmed ? 1 : 0);

        confirmButton.setOnClickListener(this);

        // Defaults to 1 so the single-Uri case, where items is null, gets no count suffix.
        int itemsCount = 1;
        if (items != null) {
            itemsCount = items.length;
        }

        String message = context.getString(R.string.button_delete);
        String actionLabel = context.getString(R.string.message_delete);

        // For several items the count is added to the R.string.button_delete text that goes on the
        // button, e.g. 3 items gives "Label (3)" left-to-right or "(3) Label" right-to-left; the
        // message_delete text goes into messageView.
        if (itemsCount != 1) {
            if (IsfinaL.StringUtils.isRtl()) {
                message = String.format(Locale.getDefault(), "(%d) %s", itemsCount, message);
            } else {
                message = String.format(Locale.getDefault(), "%s (%d)", message, itemsCount);
            }
        }

        messageView.setText(actionLabel);
        confirmButton.setText(message);

        androidx.core.widget.TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(confirmButton, R.drawable.ic_action_delete_flat, 0, 0, 0);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show(aUx.MediaItem[] items, boolean fullscreen) {
        // The limit is inclusive: 25 items get the confirm path, 26 get the max message. Below
        // Lollipop the || short-circuits, so tryRequestDelete is never called there.
        if (items.length > 25) {
            this.items = null;
            pendingUri = null;
            showMaxMessage(fullscreen);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !files.DocumentDeleter.tryRequestDelete(context, items)) {
            this.items = items;
            pendingUri = null;
            showDelete(fullscreen);
        } else {
            // DocumentDeleter took the request, so no sheet is shown and the result is delivered
            // through IntentSenderResults instead.
            intents.IntentSenderResults.setPendingDelete(callback);
        }
    }

    /**
     * Detaches the click listener so a late tap does nothing, disables dragging, and dismisses;
     * the dismissal fires onDismiss with the current deleteConfirmed.
     */
    public void clear() {
        pendingUri = null;
        items = null;

        confirmButton.setOnClickListener(null);

        pendingUri = null;
        items = null;

        dialog.getBehavior().setDraggable(false);
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // A tap while the sheet is still settling or being dragged closes it without deleting.
        if (dialog.getBehavior().getState() != BottomSheetBehavior.STATE_EXPANDED) {
            clear();
            return;
        }

        if (pendingUri == null && items == null) {
            clear();
            return;
        }

        if (view.getId() == R.id.delete_confirm) {

            // True when a Uri is pending, or when items is set with at most 25 entries; e.g. 10
            // items and no Uri gives true, and no targets gives false.
            deleteConfirmed = !(pendingUri == null && (items == null || items.length > 25));

            if (deleteConfirmed) {

                // A pending Uri wins over items; the deleter class is chosen by API level in both
                // branches.
                if (pendingUri != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        LegacyDeleter.delete(context, pendingUri);
                    } else {
                        files.DocumentDeleter.delete(context, pendingUri);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        LegacyDeleter.deleteItems(context, items);
                    } else {
                        files.DocumentDeleter.deleteItems(context, items);
                    }
                }

                // Called before clear(), so the listener hears of the delete before onDismiss
                // reports 1.
                callback.onDeleteConfirmed();
            }
        }

        clear();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Swiping the sheet away also lands here with deleteConfirmed false and reports 2.
        int result = 0;
        if (deleteConfirmed) {
            result = 1;
        } else {
            result = 2;
        }

        callback.onResult(result);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Runs once the dialog window exists, so the fullscreen mode chosen in show can be applied
        // here.
        Window window = dialog.getWindow();
        window.setDimAmount(0.7f);

        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        // Opened fully expanded because onClick only acts in STATE_EXPANDED; skipCollapsed, set on
        // show, keeps it from resting half-open.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(peekHeight);
    }

    public void showForUri(Uri documentUri) {
        // Same routing as show(), but the fallback sheet always opens in fullscreen mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !files.DocumentDeleter.tryRequestDeleteForUri(context, documentUri)) {
            items = null;
            pendingUri = documentUri;
            showDelete(true);
        } else {
            intents.IntentSenderResults.setPendingDelete(callback);
        }
    }

    public interface DeleteListener {

        public void onResult(int state);

        public void onDeleteConfirmed();

    }
}
