/*
 * Shows a centered, square popup where the user picks one of seven guideline types or none. open
 * tears down the tracked popup and other overlays before it shows a fresh one. Each button click
 * stores the choice through GuidelineController, redraws the selection border and reports the
 * change to the panel. isOpen, close and invalidateDialog reach the popup only through the static
 * field.
 */
package shutter;

import Asset.LittlePlanetController;

import StringBuilder.QuickOption;

import Velrorex.UIController;
import Velrorex.ViewId;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The static instance tracks the dialog opened last. onDismiss clears it, and the static helpers
 * act only through it.
 */
final class GuideLinesDialog extends com9.PopupBase implements View.OnClickListener {

    /**
     * Does nothing when no tracked popup is showing, and any exception from dismiss is swallowed.
     * The field is not cleared here; only onDismiss clears it.
     */
    public static void close() {
        if (!isOpen()) return;
        try {
            instance.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Every call builds a new dialog and replaces the tracked instance. A dialog that is already
     * showing is dismissed first.
     */
    public static void open(Context context) {
        // Closing first dismisses the previous popup while it is still tracked. Assigning the new
        // one before this would leave the old popup showing with nothing pointing at it.
        close();
        Handler.LevelsController.hide(context);
        LittlePlanetController.closeDialog(context);
        filters.FiltersController.refreshFilters(context);
        Tooltip.close(context);
        instance = new GuideLinesDialog(context);
        instance.show(UIController.getMainView(context),
                Gravity.CENTER, 0, 0,
                com9.PopupMode.OUTSIDE_ALLOW,
                com9.PopupAnimation.FADE,
                false);
    }

    /**
     * Popup opened last, or null when none has been opened or the tracked one was dismissed. Every
     * static helper shares it.
     */
    private static GuideLinesDialog instance;

    private GuideLinesDialog(Context context) {
        super(context);

        // The layout must be set before the root view is read below, because the size is measured
        // from its content.
        setContentLayout(Velrorex.LayoutResource.GUIDELINES.resId);

        // Make the dialog square, sized to the larger measured side
        {
            View skeletonRoot = this.getRootView();
            int mSize = Focus.DeviceDisplay.getPopupSize();
            skeletonRoot.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));

            // Worked case: if getPopupSize gives 600 and the content measures 640 wide and 580
            // high, updateSize gets 640 by 640. The plain size passes to measure as a spec whose
            // mode bits are zero, which Android reads as UNSPECIFIED.
            skeletonRoot.measure(mSize, mSize);
            mSize = Math.max(skeletonRoot.getMeasuredWidth(), skeletonRoot.getMeasuredHeight());
            updateSize(mSize, mSize);
        }
        // Listeners are bound after sizing, and binding also applies the current selection border.
        bindClickListeners();
    }

    /**
     * Routes the close button and all eight choice buttons to onClick, then marks the current
     * type.
     */
    private void bindClickListeners() {
        View skeletonRoot = this.getRootView();
        skeletonRoot.findViewById(ViewId.CLOSE.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_RULE_OF_THIRDS.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_CROSSHAIR.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_DSLR.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_DSLR_SIMPLE.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_GOLDEN_SPIRAL.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_GRID.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_TRISEC.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewId.GUIDELINE_TYPE_NONE.id).setOnClickListener(this);
        highlightSelected();
    }

    /**
     * Clears the background of all eight holders, then gives the blue check border to the one
     * holder that matches GuidelineController.currentType(). If the type matches none of the
     * branches, every holder stays cleared. Any exception is logged rather than thrown.
     */
    private void highlightSelected() {
        try {
            View skeletonRoot = this.getRootView();

            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_NONE.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_CROSSHAIR.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_DSLR.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_DSLR_SIMPLE.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_GOLDEN_SPIRAL.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_GRID.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_RULE_OF_THIRDS.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_TRISEC.id).setBackgroundResource(0);

            GuidelineType guideline = GuidelineController.currentType();

            if (guideline == GuidelineType.NONE) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_NONE.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.RULE_OF_THIRDS) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_RULE_OF_THIRDS.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.CROSSHAIR) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_CROSSHAIR.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.DSLR) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_DSLR.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.DSLR_SIMPLE) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_DSLR_SIMPLE.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.GOLDEN_SPIRAL) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_GOLDEN_SPIRAL.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.GRID) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_GRID.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.TRISEC) {
                skeletonRoot.findViewById(ViewId.GUIDELINE_HOLDER_TYPE_TRISEC.id).setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.resId);
            }
        } catch (Exception e) {
            app.log.Logger.logError("GuideLinesDialog", "highlightSelected", "Unexpected problem.", e);
        }

    }

    /**
     * Asks the tracked popup to refresh when it is showing and otherwise returns at once. Errors
     * are logged, not thrown.
     */
    public static void invalidateDialog() {
        try {
            if (!isOpen()) return;
            instance.refresh();
        } catch (Exception e) {
            app.log.Logger.logError("GuideLinesDialog", "invalidate", "Error invalidating", e);
        }
    }

    public static boolean isOpen() {
        boolean showing = false;
        try {
            // Reading the field once into a local means the null check and isShowing use the same
            // object. An exception from isShowing yields false.
            com9.PopupBase dialog = instance;
            if (dialog == null) {
                return false;
            }
            showing = dialog.isShowing();
        } catch (Exception e) {
        }
        return showing;
    }

    @Override
    public void onClick(View v) {
        // A choice button stores its type with this popup's context. The close button and unknown
        // ids store nothing.
        int id = v.getId();
        if (id == ViewId.GUIDELINE_TYPE_RULE_OF_THIRDS.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.RULE_OF_THIRDS);
        } else if (id == ViewId.GUIDELINE_TYPE_CROSSHAIR.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.CROSSHAIR);
        } else if (id == ViewId.GUIDELINE_TYPE_DSLR.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.DSLR);
        } else if (id == ViewId.GUIDELINE_TYPE_DSLR_SIMPLE.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.DSLR_SIMPLE);
        } else if (id == ViewId.GUIDELINE_TYPE_GOLDEN_SPIRAL.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.GOLDEN_SPIRAL);
        } else if (id == ViewId.GUIDELINE_TYPE_GRID.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.GRID);
        } else if (id == ViewId.GUIDELINE_TYPE_TRISEC.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.TRISEC);
        } else if (id == ViewId.GUIDELINE_TYPE_NONE.id) {
            GuidelineController.setGuideline(this.getContext(), GuidelineType.NONE);
        }
		// Runs after every click, close included, so the border follows the stored type.
		highlightSelected();

        if (id == ViewId.CLOSE.id) {
            close();
        }

        // Reports the guideline option as changed on every click, close included.
        ralsavex.RalsaVexPanel.hintChanges(QuickOption.GUIDELINES);

    }

    @Override
    public void onDismiss() {
        // Clears the field only when it still points at this popup. An older popup that is
        // dismissed after open has already replaced it leaves the newer one tracked.
        if (instance == this) {
            instance = null;
        }
    }
}
