/*
 * Shows a small copy of the preview next to the corner controls and collapses it to a thin bar
 * when it cannot be shown. Static methods act on one instance that create() builds from views
 * found through UIController and destroy() releases. show(), hide(), toggle() and setState()
 * update the shared flags and then call layoutView(), which picks a collapsed, icon-sized or
 * reduced layout. canShow() decides from capture, navigation, photogram and camera setup state, so
 * after a state change the layout has to be redone. Taps on the holder or anchor route through
 * onClick() to toggle().
 */
package Lpt3;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;
import Focus.EdgesController;

import abstract_navigation.NavigationPanel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import app.math.MathUtils;

import app.quality.QualityController;

import VELROREX.CameraFlashController;

import geometry.Dimensions;

import getScrollY.CaptureController;
import getScrollY.PhotogramManagerController;

import render.Renderer;

import capture.CaptureState;

/**
 * Small preview picture shown next to the corner controls, toggled by a tap.
 */
public final class MiniPreviewOverlay implements View.OnClickListener {

    /**
     * Starts true, so the first show() after create() lays out the picture view.
     */
    private static boolean visible = true;
    private static boolean expanded;
    /**
     * Set by setState(); controls the anchor icon.
     */
    private static boolean showPreviewFlag;
    private static MiniPreviewOverlay instance = null;

    private View cornerControls;
    private View edgeFix;
    private View spotAnchor;
    private View holder;

    private MiniPreviewOverlay(Context context) {
        cornerControls = UIController.findView(context, ViewId.CORNER_CONTROLS_REF);
        edgeFix = UIController.findView(context, ViewId.MINI_PREVIEW_EDGE_FIX);
        spotAnchor = UIController.findView(context, ViewId.MINI_PREVIEW_SPOT_ANCHOR);
        holder = UIController.findView(context, ViewId.MINI_PREVIEW_HOLDER);

        spotAnchor.setOnClickListener(this);
        holder.setOnClickListener(this);
        spotAnchor.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the holder: it takes the full preview display size but moves up by its height
     * minus barHeight, so only barHeight pixels stay on screen. Example: height 1440 and edge
     * height 30 give barHeight 20 and topMargin -1420. A barHeight of 0 or less becomes 2. The
     * visible argument does not affect the layout.
     */
    public static void resize(Context context, boolean visible) {
        MiniPreviewOverlay miniPicture = MiniPreviewOverlay.instance;
        if (miniPicture == null) return;

        setIconVisible(context, showPreviewFlag);
        miniPicture.spotAnchor.setVisibility(View.INVISIBLE);
        miniPicture.holder.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                miniPicture.holder.getLayoutParams();

        Dimensions dimensions = QualityController.getCurrentItem().getPreviewDisplay();
        params.width = dimensions.width;
        params.height = dimensions.height;

        miniPicture.edgeFix.setVisibility(View.VISIBLE);
        miniPicture.edgeFix.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float barHeight = (miniPicture.edgeFix.getHeight() / 1.5f);
        if (barHeight <= 0) barHeight = 2.0f;

        params.leftMargin = 0;
        params.topMargin = -(int) (params.height - barHeight);
        params.bottomMargin = 0;
        params.rightMargin = 0;

        miniPicture.holder.setLayoutParams(params);
        miniPicture.holder.setPadding(0, 0, 0, 0);
        miniPicture.holder.requestLayout();
    }

    /** True once create() has built the overlay. */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Reports true when no overlay exists.
     */
    public static boolean isShowing() {
        if (instance == null) return true;
        return visible;
    }

    /**
     * When canShow() fails the holder is collapsed and nothing else changes.
     */
    private void layoutView(Context context, boolean showPicture) {
        if (!canShow(context)) {
            resize(context, true);
            return;
        }

        edgeFix.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        // Expanded pictures reuse the collapsed layout. Otherwise a square of side spotAnchor
        // width / 1.4 is placed left of the corner controls with a 5 dp gap and centred on their
        // height. Example: anchor width 140 gives side 100 before alignTo2. Screen width 1080,
        // controls left 900 and density 2 give rightMargin 1080 - 890 = 190. A measured controls
        // height of 300 gives topMargin 100.
        if (showPicture) {
            if (expanded) {
                refresh(context);
            } else {
                setIconVisible(context, showPreviewFlag);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        holder.getLayoutParams();

                int width = metrics.widthPixels;
                int height = MathUtils.alignTo2((int) (spotAnchor.getWidth() / 1.4f));

                int x = (width - (int) (cornerControls.getLeft() - (5 * density)));
                int y = (cornerControls.getMeasuredHeight() / 2) - (height / 2);

                params.width = height;
                params.height = height;
                params.rightMargin = x;
                params.topMargin = y;

                holder.setPadding(1, 1, 1, 1);
                holder.setLayoutParams(params);
                holder.requestLayout();
                holder.setVisibility(View.VISIBLE);
            }
        } else {
            // Hidden state: the preview display size is divided by 2.6, about 415x553 for
            // 1080x1440, and placed 2 dp from the top right.
            setIconVisible(context, false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    holder.getLayoutParams();
            params.rightMargin = params.topMargin = (int) (2 * density);

            Dimensions dimensions = QualityController.getCurrentItem().getPreviewDisplay();
            params.width = MathUtils.alignTo2((int) ((double) dimensions.width / 2.6f));
            params.height = MathUtils.alignTo2((int) ((double) dimensions.height / 2.6f));
            holder.setLayoutParams(params);
            holder.setPadding(1, 1, 1, 1);
            holder.requestLayout();
            holder.setVisibility(View.VISIBLE);
        }
        spotAnchor.setVisibility(View.VISIBLE);
        updateEdges();
    }

    public static void show(Context context) {
        MiniPreviewOverlay miniPicture = instance;
        if (miniPicture == null) return;
        visible = true;
        miniPicture.layoutView(context, visible);
    }

    public static void refresh(Context context) {
        resize(context, expanded);
    }

    public static void hide(Context context) {
        MiniPreviewOverlay miniPicture = instance;
        if (miniPicture == null) return;
        visible = false;
        miniPicture.layoutView(context, visible);
    }

    /**
     * Stores both flags before show(), because layoutView() and resize() read them.
     */
    public static void setState(Context context, boolean expanded, boolean showPreview) {
        MiniPreviewOverlay.showPreviewFlag = showPreview;
        MiniPreviewOverlay.expanded = expanded;
        show(context);
    }

    /**
     * Otherwise the overlay needs no capture lock, no navigation panel, an active photogram
     * manager and a finished camera setup.
     */
    private static boolean canShow(Context context) {
        // While hidden, a capture with virtual flash still allows the overlay.
        if (!visible
                && CaptureController.isCapturing()
                && CameraFlashController.isFlashAvailable(context)
                && CameraFlashController.isVirtualFlash(context)) {
            return true;
        }
        if (!CaptureState.isLocked() && !NavigationPanel.isPanelShowing()) {
            if (!PhotogramManagerController.isActive()) {
                return false;
            }
            return CameraPreview.isSetupDone();
        }
        return false;
    }

    /**
     * Collapses the holder while the views still exist, then detaches the listeners and drops
     * every view reference and the instance. It is safe to call without an instance.
     */
    public static void destroy(Context context) {
        refresh(context);
        MiniPreviewOverlay miniPicture = instance;
        if (miniPicture == null) return;
        View spotAnchor = miniPicture.spotAnchor;
        if (spotAnchor != null) {
            spotAnchor.setOnClickListener(null);
            UIController.release(miniPicture.spotAnchor);
            miniPicture.spotAnchor = null;
        }
        miniPicture.edgeFix = null;
        miniPicture.cornerControls = null;
        miniPicture.holder.setOnClickListener(null);
        miniPicture.holder = null;
        instance = null;
    }

    /**
     * Ignored while the photogram manager is active and canShow() fails.
     */
    public static void toggle(Context context) {
        MiniPreviewOverlay miniPicture = instance;
        if (miniPicture == null) return;
        if (PhotogramManagerController.isActive() && !canShow(context)) return;
        visible = !visible;
        miniPicture.layoutView(context, visible);
    }

    private static void setIconVisible(Context context, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        UIController.findView(context, ViewId.MINI_PREVIEW_SPOT_ANCHOR_ICON).setVisibility(visibility);
    }

    /**
     * Only squared edges on a hidden overlay get top and bottom bars, whose height comes from
     * computeEdgeHeight(). All other cases set both to 0.
     */
    public static void updateEdges() {
        MiniPreviewOverlay miniPicture = instance;
        if (miniPicture == null) return;

        if (EdgesController.isSquared() && !visible) {
            int focusSpace = computeEdgeHeight();
            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_TOP.id)
                    .getLayoutParams().height = focusSpace;
            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_BOTTOM.id)
                    .getLayoutParams().height = focusSpace;

            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_TOP.id).bringToFront();
            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_BOTTOM.id).bringToFront();
        } else {
            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_TOP.id).getLayoutParams().height = 0;
            miniPicture.holder.findViewById(ViewId.MINI_PREVIEW_EDGE_BOTTOM.id).getLayoutParams().height = 0;
        }
        miniPicture.holder.requestLayout();
    }

    /**
     * Half the difference between the reduced width and height. Example: 1080x1440 gives 415x553,
     * a gap of 138 and bars of 69.
     */
    private static int computeEdgeHeight() {
        Dimensions dimensions = QualityController.getCurrentItem().getPreviewDisplay();
        int width = (int) ((double) dimensions.width / 2.6f);
        int height = (int) ((double) dimensions.height / 2.6f);
        int gap = width > height ? width - height : height - width;
        return gap / 2;
    }

    /**
     * Any earlier overlay is destroyed first, so only one holds the views and listeners.
     */
    public static void create(Context context) {
        destroy(context);
        instance = new MiniPreviewOverlay(context);
        show(context);
    }

    /**
     * Works only while the photogram manager is active and no effect is changing. If the overlay
     * cannot show, it collapses instead of toggling.
     */
    @Override
    public void onClick(View view) {
        DeviceDisplay.melriTor(view.getContext());
        if (PhotogramManagerController.isActive()
                && !Renderer.isChangingEffect()) {
            Context context = view.getContext();
            if (!canShow(context)) {
                resize(context, true);
                return;
            }
            int id = view.getId();
            if (id == ViewId.MINI_PREVIEW_HOLDER.id
                    || id == ViewId.MINI_PREVIEW_SPOT_ANCHOR.id) {
                toggle(context);
            }
        }

    }
}
