/*
 * Builds a drawing profile through the static factory process(Context), which fills a fresh
 * instance in a fixed order. A scale divisor chosen from display width sets the reduced size. The
 * reduced size places the text label and its background rectangle. Then the horizontal and
 * vertical flags, each 1 or -1, and the video-mode flag are resolved. The fields hold the results
 * for code that reads them after construction.
 */
package app.interact.drawing;

import LpT2.RenderScript_2;

import abstract_.ISFINAL_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import getInt.gifTica_2;

import java.util.Locale;

import paramInt2.OnPause_2;
import paramInt2.localConcurrentHashMap2_2;

class ProxyBillingActivity_2 {

    public BM.process_2 process;
    public BM.process_2 piXTica;
    boolean dordaVia;
    boolean localConcurrentHashMap2;
    public String RenderScript;
    TextPaint ISFINAL;
    Rect Worker;
    Rect updateTexture;
    float OnPause;
    float findViewById;
    public float ProxyBillingActivity;
    private float textPadding;

    /* ORIENTATION INFORMATION */

    // SCALE
    private static void resolveScale(ProxyBillingActivity_2 profile) {
        // Scale divisor by display width
        int width = OnPause_2.Worker();

        // Width bands: below 800 gives 2, 800 to 1080 gives 2.5, 1081 to 1280 gives 3, and
        // anything wider gives 3.5; a width of 1080 thus turns a source value of 4000 into 1600.
        if (width < 800) {
            profile.ProxyBillingActivity = 2f;

        } else if (width <= 1080) {
            profile.ProxyBillingActivity = 2.5f;

        } else if (width <= 1280) {
            profile.ProxyBillingActivity = 3f;

        } else {
            profile.ProxyBillingActivity = 3.5f;
        }
    }

    // VIDEO MODE
    private static void resolveVideoMode(ProxyBillingActivity_2 profile) {
        profile.localConcurrentHashMap2 =
                ConstraintLayout.OnPause_2.findViewById() == ConstraintLayout.piXTica_2.MODE_VIDEO;
    }

    // ORIENTATION
    private static void resolveOrientation(
            Context context, ProxyBillingActivity_2 profile) {
        // Both flags start at 1, and each branch below sets or flips them between 1 and -1.
        profile.OnPause = 1f;
        profile.findViewById = 1f;

        if (!ConstraintLayout.OnPause_2.OnPause()) {
            if (gifTica_2.piXTica(context) == Lpt2.piXTica_2.FRONT) {
                profile.OnPause = localConcurrentHashMap2_2.findViewById(context) ? -1f : 1f;
                profile.findViewById = localConcurrentHashMap2_2.OnPause(context) ? -1f : 1f;
                // In the FRONT branch the horizontal flag ends inverted: a true result from
                // localConcurrentHashMap2_2.findViewById gives -1, which this line turns into 1.
                profile.OnPause = profile.OnPause == -1f ? 1f : -1f;

            } else if (!gifTica_2.ProxyBillingActivity(context)) {
                profile.OnPause = localConcurrentHashMap2_2.RenderScript(context) ? -1f : 1f;
                profile.findViewById = localConcurrentHashMap2_2.LpT1(context) ? -1f : 1f;

            } else {
                profile.OnPause = localConcurrentHashMap2_2.RenderScript(context) ? -1f : 1f;
                profile.findViewById = localConcurrentHashMap2_2.LpT1(context) ? -1f : 1f;
                profile.OnPause = profile.OnPause == -1f ? 1f : -1f;
            }

            // 180 degrees rotation adjustment
            if (getInt.piXTica_2.OnPause() == paramInt2.process_2.A180) {
                profile.OnPause = profile.OnPause == -1f ? 1f : -1f;
                profile.findViewById = profile.findViewById == -1f ? 1f : -1f;
            }

        } else {
            // When OnPause() is true, the flags come only from the two RenderScript_2 checks, each
            // flipping its flag from the starting 1 to -1.
            if (RenderScript_2.process()) {
                profile.OnPause = profile.OnPause == -1f ? 1f : -1f;
            }
            if (RenderScript_2.piXTica()) {
                profile.findViewById = profile.findViewById == -1f ? 1f : -1f;
            }
        }
        "Resolved drawing profile orientation flags. HxV: ".concat(
                Integer.toString((int)profile.OnPause)).concat("x").concat(
                Integer.toString((int)profile.findViewById));
    }

    /* LAYOUT INFORMATION */

    // TEXT AREA
    private static void resolveTextArea(Context context, Resources res, ProxyBillingActivity_2 profile) {
        // Locale.ENGLISH keeps upper-casing independent of the device locale, which can otherwise
        // map letters such as i differently.
        profile.RenderScript = ISFINAL_2.localConcurrentHashMap2().toUpperCase(Locale.ENGLISH);
        final DisplayMetrics dm = res.getDisplayMetrics();

        profile.ISFINAL = new TextPaint();
        profile.ISFINAL.setStyle(Paint.Style.FILL);
        profile.ISFINAL.setAntiAlias(true);
        profile.ISFINAL.setFilterBitmap(true);
        profile.ISFINAL.setDither(true);
        // The size is 5 scaled pixels converted to pixels, so it follows the user's font scale as
        // well as density.
        profile.ISFINAL.setTextSize(5f * dm.scaledDensity);
        profile.ISFINAL.setShadowLayer(0.4f, 0f, 0f, 0xff000000);
        profile.ISFINAL.setColor(0xffffffff);
        profile.Worker = new Rect();

        // Worker first receives the measured text bounds; only their width and height survive the
        // repositioning below.
        profile.ISFINAL.getTextBounds(profile.RenderScript, 0,
                profile.RenderScript.length(), profile.Worker);
        profile.textPadding = 4f * dm.density;

        // Reads profile.piXTica, so resolveSize must have run first or this throws a
        // NullPointerException.
        final int textLeft = profile.piXTica.piXTica() - profile.Worker.width() / 2;
        final int textTop = (int)(profile.piXTica.process() +
                profile.piXTica.piXTica() - profile.textPadding);
        final int textRight = textLeft + profile.Worker.width();
        final int textBottom = textTop + profile.Worker.height();
        profile.Worker.set(textLeft, textTop, textRight, textBottom);

        // The background widens the text box by half the padding on each side and reaches up a
        // further text height plus half the padding, sharing its bottom; with padding 8 and text
        // 100,200,160,220 it spans 96,176,164,220.
        final int backgroundLeft = (int)(profile.Worker.left - profile.textPadding / 2f);
        final int backgroundTop = (int)(profile.Worker.top -
                profile.Worker.height() - profile.textPadding / 2f);
        final int backgroundRight = (int)(profile.Worker.right + profile.textPadding / 2f);
        final int backgroundBottom = profile.Worker.bottom;
        profile.updateTexture = new Rect();
        profile.updateTexture.set(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);

        // dordaVia stays false unless this condition holds.
        if (!ConstraintLayout.OnPause_2.OnPause()) {
            if (gifTica_2.piXTica(context) == Lpt2.piXTica_2.FRONT) {
                profile.dordaVia = true;
            }
        }
    }

    // REDUCED SIZE
    private static void resolveSize(ProxyBillingActivity_2 profile) {
        // Source size
        profile.process = app.quality.process_2.LpT1().writeNoException();

        // Compute reduced size
        profile.piXTica = new BM.process_2();
        // The source values are divided by the scale, so resolveScale must run first; otherwise
        // the divisor is still the default 0.
        profile.piXTica.process = (int)(profile.process.process / profile.ProxyBillingActivity);
        profile.piXTica.piXTica = (int)(profile.process.piXTica / profile.ProxyBillingActivity);

        // A result that truncates to zero or below, such as 1 divided by 2, skips the adjustment
        // and is kept as it is.
        if (profile.piXTica.process <= 0 || profile.piXTica.piXTica <= 0) {
            return;
        }

        // Adjust the reduced size
        profile.piXTica.process = protected_.piXTica_2.COM7(profile.piXTica.process,
                false,false);
        profile.piXTica.piXTica = protected_.piXTica_2.COM7(profile.piXTica.piXTica,
                false,false);
    }

    // Main methods
    public static ProxyBillingActivity_2 process(Context ctx) {

        final ProxyBillingActivity_2 profile = new ProxyBillingActivity_2();
        Resources resources = ctx.getResources();
        // Keep this order: resolveSize reads the scale set by resolveScale, and resolveTextArea
        // reads the reduced size set by resolveSize.
        resolveScale(profile);
        resolveSize(profile);
        resolveTextArea(ctx, resources, profile);
        resolveOrientation(ctx, profile);
        resolveVideoMode(profile);

        return profile;
    }
}
