package app.quality;

import app.math.AspectRatioUtils;
import TextUtils.CameraFacing;
import app.quality.QualityType;
import geometry.Dimensions;
import app.log.Logger;

import java.util.Locale;

/**
 * Holds information about a resolution and gives the possibility to serialize it as string.
 * Holds the capture settings and related preview associated to the current item.
 * Provides various methods for dimensions analysis.
 */
public final
class QualityItem implements Comparable<QualityItem>
{
    // Common information
    private final QualityType type;
    /**
     * Every Dimensions argument is copied, so later changes by the caller cannot alter this item.
     * captureHardware and outputTarget must be assigned before wide, aspectRatio, megapixels and
     * id, because those are all derived from them.
     */
    public
    QualityItem(final QualityType     type,
                final CameraFacing    camera_side,
                final Dimensions      preview_stream,
                final Dimensions      preview_display,
                final Dimensions      capture_hardware,
                final Dimensions      capture_gpu_render,
                final Dimensions      output_target)
    {
        this.facing = camera_side;
        this.previewDisplay = preview_display.copy();
        this.previewStream = preview_stream.copy();
        this.captureGpu = capture_gpu_render.copy();
        this.captureHardware = capture_hardware.copy();
        this.outputTarget = output_target.copy();
        this.type = type;
        this.wide = this.captureHardware.isWide();
        // The aspect label comes from the nearest valid size to the hardware capture, not to the
        // output target, so it can differ from the saved image's exact ratio.
        this.aspectRatio = AspectRatioUtils.findNearbyValidSize(this.captureHardware, false).getLabel();
        // Megapixels of the saved output, for example 4000 × 3000 = 12,000,000, divided twice by
        // 1000, gives 12.0.
        this.megapixels = this.outputTarget.width * this.outputTarget.height / 1000.0f / 1000.0f;
        // Example: type value 2, facing value 1, landscape hardware and a 3000×4000 output give
        // "2x1x4000x3000". Items that share type, facing and oriented target share an id.
        this.id =
                Integer.toString(type.value) + "x" +
                Integer.toString(camera_side.value) + "x" +
                Integer.toString(this.targetWidth()) + "x" +
                Integer.toString(this.targetHeight());
    }

    /** Identifier built from type, facing and normal target. */
    private final String id;
    /** Returns the identifier of this item. */
    public
    String getId()
    {
        return this.id;
    }

    // ==========================================================================================
    // ==== CAMERA OUTPUT =======================================================================
    // ==========================================================================================

    /** HD type. */
    public
    boolean isHd()
    {
        return (this.type == QualityType.TYPE_HD);
    }

    /** FX HD type. */
    public
    boolean isFxHd()
    {
        return (this.type == QualityType.TYPE_FX_HD);
    }

    /** FX type. */
    public
    boolean isFx()
    {
        return (this.type == QualityType.TYPE_FX);
    }

    /** Panorama photo only */
    public
    boolean isPanorama()
    {
        return (this.type == QualityType.TYPE_PANORAMA);
    }

    /** GIF type. */
    private
    boolean isGif()
    {
        return (this.type == QualityType.TYPE_GIF);
    }

    /** Video format. */
    public
    boolean isVideo()
    {
        return (this.type == QualityType.TYPE_VIDEO);
    }

    /** Motion format. */
    public
    boolean isMotion()
    {
        // GIF, panorama and video count as motion. HD, FX HD and FX do not.
        return (this.isGif() || this.isPanorama() || this.isVideo());
    }

    public QualityType getType()
    {
        return this.type;
    }

    /** Still photos can be opened in the editor; GIF, panorama and video cannot. */
    public
    boolean isEditSupported()
    {
        return !this.isMotion();
    }

    /**
     * HD saves the camera picture as it comes, without the renderer, so render options such as
     * night mode do not reach it.
     */
    public
    boolean isRestricted()
    {
        return this.isHd();
    }

    /** The camera recording hint is meant for video recording. */
    public
    boolean useRecordingHint()
    {
        return this.isVideo();
    }

    // ==========================================================================================
    // ==== CAMERA ==============================================================================
    // ==========================================================================================

    /** If the hardware capture resolution is wide. */
    private final boolean wide;
    /** If the camera is wide. */
    public
    boolean isWide()
    {
        return this.wide;
    }

    // ==========================================================================================
    // ==== FACING ==============================================================================
    // ==========================================================================================

    /** camera facing information */
    private final CameraFacing facing;
    /** Getter for the facing. */
    public
    CameraFacing getFacing()
    {
        return this.facing;
    }

    // ==========================================================================================
    // ==== RESOLUTION ==========================================================================
    // ==========================================================================================

    /** Aspect ratio of the hardware capture. */
    private final String aspectRatio;
    /** returns the current aspect ratio. */
    String getAspectRatio()
    {
        return this.aspectRatio;
    }

    /** Image resolution in MP. */
    private final float megapixels;
    /** returns the current resolution in megapixel. */
    float getMegapixels()
    {
        return this.megapixels;
    }

    // ---- CAPTURES

    /** Resolution rendered by the GPU on capture. */
    private final Dimensions captureGpu;
    /** Returns the resolution rendered by the GPU on capture. */
    public
    Dimensions getCaptureGpu()
    {
        // A copy is returned so callers cannot change this item. The other dimension getters
        // follow the same rule.
        return this.captureGpu.copy();
    }

    /** Resolution captured by the hardware. */
    private final Dimensions captureHardware;
    /** Returns the resolution captured by the hardware. */
    public
    Dimensions getCaptureHardware()
    {
        return this.captureHardware.copy();
    }

    // ---- OUTPUTS

    /** resolution post-processed before writing. */
    private final Dimensions outputTarget;
    /** Returns the output resolution which is saved. */
    public
    Dimensions getOutputTarget()
    {
        return this.outputTarget.copy();
    }

    // ---- PREVIEW

    /** Resolution shown in the preview. */
    private final Dimensions previewDisplay;
    /** Returns the resolution displayed in preview. */
    public
    Dimensions getPreviewDisplay()
    {
        return this.previewDisplay.copy();
    }

    /** Camera supported preview resolution. */
    private final Dimensions previewStream;
    /** Returns the preview supported by the camera. */
    public
    Dimensions getPreviewStream()
    {
        return this.previewStream.copy();
    }

    /** If the item has a preview resolution to show. */
    public
    boolean isPreviewReady()
    {
        return this.previewStream.width > 0 && this.previewStream.height > 0;
    }

    /** If the item has a resolution to capture. */
    public
    boolean isCaptureReady()
    {
        return this.captureHardware.width > 0 && this.captureHardware.height > 0;
    }

    // ------------------------------------------------------------------------------------------
    // -- SPECIFIC

    /** Returns the default normal target */
    public
    Dimensions getNormalTarget()
    {
        // The output target turned to match the hardware orientation. Example: hardware 4000×3000
        // and output 2000×3000 give 3000×2000.
        final int w = this.targetWidth();
        final int h = this.targetHeight();

        return new Dimensions(w, h);
    }

    // ==========================================================================================
    // ==== UTILITIES ===========================================================================
    // ==========================================================================================

    /** Describes the given dimensions as text, optionally with HTML entities. */
    public static
    String describe(final Dimensions dims, final boolean inHtml)
    {
        // The HTML form uses non-breaking spaces and the multiplication-sign entity, so the
        // description does not wrap inside the line.
        final String spc = ( (inHtml) ? "&nbsp;" : " " );
        final String mul = ( (inHtml) ? "&#215;" : "x"    );

        String res =
                Integer.toString(dims.width) +
                (spc + mul + spc) +
                Integer.toString(dims.height);

        String wide = "";
        if (dims.isWide()) {
            wide = spc + spc + spc + "wide";
        }

        final String aspect = AspectRatioUtils.findNearbyValidSize(dims, false).getLabel();

        final float point = dims.width * dims.height / 1000.0f / 1000.0f;
        // Locale.ENGLISH keeps a dot as the decimal separator on every device locale. Example:
        // 1920×1080 gives 2.0736, shown as "2.1M".
        final String MPixel = String.format(java.util.Locale.ENGLISH, "%.1f", point) + "M";

        // The layout is megapixels, the size and the aspect label, separated by triple spaces,
        // followed by "wide" when the dimensions are wide.
        return MPixel + (spc + spc + spc) + res + (spc + spc + spc) + aspect + wide;
    }

    /** Defines the target width according to the hardware orientation. */
    private
    int targetWidth()
    {
        int res = 0;
        final int hW = this.captureHardware.width;
        final int hH = this.captureHardware.height;

         // Landscape hardware (width > height) takes the longer output side as width. Square or
         // portrait hardware takes the shorter one. The two conditions cover every case, so the
         // initial 0 is never returned.
         if (hW >  hH) { res = Math.max(this.outputTarget.width, this.outputTarget.height); }
         else if (hW <= hH) { res = Math.min(this.outputTarget.width, this.outputTarget.height); }

        return res;
    }

    /** Defines the target height according to the hardware orientation. */
    private
    int targetHeight()
    {
        int res = 0;
        final int hW = this.captureHardware.width;
        final int hH = this.captureHardware.height;

        // This mirrors targetWidth, so width and height are always the two output sides, swapped
        // together.
        if (hW >  hH) { res = Math.min(this.outputTarget.width, this.outputTarget.height); }
        else if (hW <= hH) { res = Math.max(this.outputTarget.width, this.outputTarget.height); }

        return res;
    }


    // ==========================================================================================
    // ==== STRINGS =============================================================================
    // ==========================================================================================

    @Override
    public
    String toString()
    {
        String res = "";
        // Any exception while building the text is logged, and whatever was appended so far is
        // returned instead of propagating the error.
        try
        {
            res += " face: " + this.facing.toString();
            res += " id: " + this.id;
            res += " type: " + this.type.toString();
            res += " aspect: " + this.aspectRatio;
            res += " wide: " + Boolean.toString(this.wide);

            res += " prw-d: " + this.previewDisplay.toString();
            res += " prw-s: " + this.previewStream.toString();
            res += " cpt-gpu: " + this.captureGpu.toString();
            res += " cpt-hwd: " + this.captureHardware.toString();
            res += " out-tgt: " + this.outputTarget.toString();
            res += " nor-tgt: " + this.getNormalTarget().toString();
        }
        catch (final Exception err) {
            Logger.logError(
                    "QualityItem",
                    "",
                    "Unexpected problem outputting quality item to string.", err);
        }
        return res;
    }

    /** This method sorts by descending order. */
    @Override
    public
    int compareTo(final QualityItem other) {
        // The arguments are swapped to sort by descending megapixels. Items with equal megapixels
        // compare as 0 even when they differ otherwise.
        return Float.compare(other.getMegapixels(), megapixels);
    }

    // ==========================================================================================
}
