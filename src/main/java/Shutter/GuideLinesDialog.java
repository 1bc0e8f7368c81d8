package shutter;

import Asset.Assets;

import Velrorex.MainViews;
import Velrorex.ViewIds;

import abstract_navigation.Tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The static instance tracks the dialog opened last. onDismissed clears it, and the static helpers
 * act only through it.
 */
final class GuideLinesDialog extends popup.BasePopup implements View.OnClickListener {

    /**
     * Does nothing unless the tracked dialog is showing. Any exception from dismiss is swallowed.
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
     * showing is not dismissed here.
     */
    public static void open(Context context) {
        Handler.Handlers.init(context);
        Assets.init(context);
        filters.FilterManager.refreshFilters(context);
        Tooltip.init(context);
        instance = new GuideLinesDialog(context);
        instance.showAt(MainViews.getMainView(context),
                Gravity.CENTER, 0, 0,
                popup.OutsideTouchMode.OUTSIDE_ALLOW,
                com9.PopupAnimation.FADE,
                false);
    }

    private static GuideLinesDialog instance;

    private GuideLinesDialog(Context context) {
        super(context);

        setContentLayout(Velrorex.Layouts.GUIDELINES.resId);

        // Make the dialog square, sized to the larger measured side
        {
            View skeletonRoot = this.getSkeletonRoot();
            int mSize = Focus.PopupSizes.getPopupSize();
            skeletonRoot.setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));

            skeletonRoot.measure(mSize, mSize);
            // The larger measured side sets both dimensions; for example, 300 by 360 gives a 360
            // by 360 dialog.
            mSize = Math.max(skeletonRoot.getMeasuredWidth(), skeletonRoot.getMeasuredHeight());
            setSize(mSize, mSize);
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        View skeletonRoot = this.getSkeletonRoot();
        skeletonRoot.findViewById(ViewIds.CLOSE.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_RULE_OF_THIRDS.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_CROSSHAIR.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_DSLR.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_DSLR_SIMPLE.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_GOLDEN_SPIRAL.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_GRID.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_TRISEC.id).setOnClickListener(this);
        skeletonRoot.findViewById(ViewIds.GUIDELINE_TYPE_NONE.id).setOnClickListener(this);
        // Runs once at construction so that the current setting is bordered as soon as the dialog
        // opens.
        highlightSelected();
    }

    private void highlightSelected() {
        try {
            View skeletonRoot = this.getSkeletonRoot();

            // Every holder is cleared first so that at most one keeps the blue border after a
            // change.
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_NONE.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_CROSSHAIR.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_DSLR.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_DSLR_SIMPLE.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_GOLDEN_SPIRAL.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_GRID.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_RULE_OF_THIRDS.id).setBackgroundResource(0);
            skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_TRISEC.id).setBackgroundResource(0);

            // A value matching none of the branches below leaves every holder without a border.
            GuidelineType guideline = GuidelineSettings.getGuideline();

            if (guideline == GuidelineType.NONE) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_NONE.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.RULE_OF_THIRDS) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_RULE_OF_THIRDS.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.CROSSHAIR) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_CROSSHAIR.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.DSLR) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_DSLR.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.DSLR_SIMPLE) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_DSLR_SIMPLE.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.GOLDEN_SPIRAL) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_GOLDEN_SPIRAL.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.GRID) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_GRID.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            } else if (guideline == GuidelineType.TRISEC) {
                skeletonRoot.findViewById(ViewIds.GUIDELINE_HOLDER_TYPE_TRISEC.id).setBackgroundResource(Velrorex.Drawables.CHECK_BORDER_BLUE.resId);
            }
        } catch (Exception e) {
            // Logged rather than thrown, so a failure here does not abort construction or a click.
            logging.Logger.logError("GuideLinesDialog", "highlightSelected", "Unexpected problem.", e);
        }

    }

    /**
     * Does nothing unless the tracked dialog is showing. Errors from refresh are logged, not
     * thrown.
     */
    public static void invalidateDialog() {
        try {
            if (!isOpen()) return;
            instance.refresh();
        } catch (Exception e) {
            logging.Logger.logError("GuideLinesDialog", "invalidate", "Error invalidating", e);
        }
    }

    /**
     * Returns false when there is no instance or when isShowing throws.
     */
    public static boolean isOpen() {
        boolean showing = false;
        try {
            popup.BasePopup dialog = instance;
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
        int id = v.getId();
        if (id == ViewIds.GUIDELINE_TYPE_RULE_OF_THIRDS.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.RULE_OF_THIRDS);
        } else if (id == ViewIds.GUIDELINE_TYPE_CROSSHAIR.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.CROSSHAIR);
        } else if (id == ViewIds.GUIDELINE_TYPE_DSLR.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.DSLR);
        } else if (id == ViewIds.GUIDELINE_TYPE_DSLR_SIMPLE.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.DSLR_SIMPLE);
        } else if (id == ViewIds.GUIDELINE_TYPE_GOLDEN_SPIRAL.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.GOLDEN_SPIRAL);
        } else if (id == ViewIds.GUIDELINE_TYPE_GRID.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.GRID);
        } else if (id == ViewIds.GUIDELINE_TYPE_TRISEC.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.TRISEC);
        } else if (id == ViewIds.GUIDELINE_TYPE_NONE.id) {
            GuidelineSettings.setGuideline(this.getContext(), GuidelineType.NONE);
        }
		// Runs on every click, close included, after any setting change so the border follows the
		// new selection.
		highlightSelected();

        if (id == ViewIds.CLOSE.id) {
            close();
        }

        // Refreshes the quick options bar on every click, even when no setting changed.
        ralsavex.RalsaVexBar.refresh(StringBuilder.QuickOption.GUIDELINES);

    }

    @Override
    public void onDismissed() {
        // Clears the reference so that isOpen, close and invalidateDialog treat the dialog as
        // gone.
        instance = null;
    }
}
