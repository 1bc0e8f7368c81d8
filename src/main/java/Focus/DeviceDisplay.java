/*
 * Measures the device screen and keeps the results in static fields shared by the whole process.
 * updateDimensions reads the display's real size and the top cutout height. It then stores an
 * even-rounded portrait width and height, the larger and smaller sides, and a landscape flag. The
 * size getters and the popup and padding helpers only read those fields, so they return 0 until
 * updateDimensions has run for an activity. Alongside this, the class reports surface rotation,
 * whether the device is interactive or its screen is on, a cached tablet flag and a cached scale
 * divisor. The rotation, power and insets helpers log a failure and return a default.
 */
package Focus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import readint.CutoutFallback;
import readint.CutoutReader;

public class DeviceDisplay {
    /**
     * Tri-state: null until a resource read succeeds, then fixed for the process; isTablet retries
     * while it is still null.
     */
    private static volatile Boolean tabletCache = null;

    /**
     * 0 means not yet computed; getScaleDivisor keeps its first positive result here and returns
     * it afterwards, even if the metrics later change.
     */
    private static int cachedScale = 0;

    /**
     * Top cutout inset in pixels; once positive it is never read again, while 0 makes
     * getCachedCutoutHeight try again.
     */
    private static volatile int cutoutHeight = 0;
    /**
     * Set by updateDimensions from the raw real size: true when the width exceeds the height.
     */
    public static volatile boolean landscape = false;
    private static volatile int largerSide;
    private static volatile int smallerSide;
    /**
     * Portrait-ordered: adjustedWidth holds the shorter real side and adjustedHeight the longer
     * side minus the cutout, both rounded up to even.
     */
    private static volatile int adjustedWidth;
    private static volatile int adjustedHeight;

    /**
     * Maps the surface rotation constant to QuarterTurn. An unmatched value or an exception
     * gives A0.
     */
    public static QuarterTurn getSurfaceRotation(Context context) {
        QuarterTurn result = QuarterTurn.A0;

        try {
            // Uses the rotation of the window manager's default display, not the activity's own
            // display.
            int surfaceRotation = getDisplaySurfaceRotation(context);

            switch (surfaceRotation) {
                case Surface.ROTATION_0:
                    result = QuarterTurn.A0;
                    break;
                case Surface.ROTATION_90:
                    result = QuarterTurn.A90;
                    break;
                case Surface.ROTATION_180:
                    result = QuarterTurn.A180;
                    break;
                case Surface.ROTATION_270:
                    result = QuarterTurn.A270;
                    break;
            }

        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "getDeviceSurfaceRotationDegrees", "Error getting display rotation.", e);
        }

        return result;
    }

    private static boolean isDeviceInteractive(Context context) {
        try {
            // This platform flag overrides PowerManager and reports the device as not interactive.
            if (system.PlatformFlags.forceNotInteractive) {
                return false;
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager, like an exception below, counts as interactive, so callers
            // treat the device as in use.
            return null == pm || pm.isInteractive();

        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "isDeviceInteractive", "Error checking device interactive state.", e);
            return true;
        }
    }

    public static int getAdjustedHeight() {
        return adjustedHeight;
    }

    public static void disableViewHardwareAcceleration(View view) {
        // When this flag is set, the view keeps its current layer type.
        if (system.PlatformFlags.keepHardwareLayers) {
            return;
        }

        try {
            if (null != view && View.LAYER_TYPE_SOFTWARE != view.getLayerType()) {
                // A software layer turns off hardware acceleration for this view.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "disableViewHardwareAcceleration", "Unexpected problem while disabling View hardware acceleration.", e);
        }
    }

    private static Display getDisplay(base.AbsBaseActivity activity) {
        // On API 30 and up the activity's own display is preferred; a null or failing result falls
        // through to the window manager's default display, and null comes back only if that also
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Display display = activity.getDisplay();
                if (null != display) {
                    return display;
                }
            } catch (Exception e) {
                app.log.Logger.logError("DeviceDisplay", "getDisplay", "Unexpected problem.", e);
            }
        }

        try {
            return activity.getWindowManager().getDefaultDisplay();
        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "getDisplay", "Unexpected problem.", e);
            return null;
        }
    }

    private static int getCachedCutoutHeight(Activity activity) {
        // A cached positive height skips the insets lookup.
        if (cutoutHeight > 0) {
            return cutoutHeight;
        }

        // getRootWindowInsets needs API 23; below that the height stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = activity.getWindow();
                View view = window.getDecorView();

                WindowInsets rootInsets = view.getRootWindowInsets();

                // Insets are null while the decor view is not attached; the height then stays 0,
                // so a later call can read it.
                if (null != rootInsets) {
                    cutoutHeight = readCutoutHeight(rootInsets);
                }

            } catch (Exception e) {
                app.log.Logger.logError("DeviceDisplay", "getCutout", "Unexpected problem.", e);
            }
        }

        return cutoutHeight;
    }

    private static int readCutoutHeight(WindowInsets windowInsets) {
        int height = 0;

        // Tries three sources in order: the DisplayCutout's safe top inset, then on API 30 and up
        // the cutout-type insets regardless of visibility, then the legacy helper; below API 28 or
        // on an exception the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout cutout = CutoutReader.getDisplayCutout(windowInsets);

                if (null != cutout) {
                    height = cutout.getSafeInsetTop();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Insets insets = InsetsHelper.getVisibilityIgnoredInsets(windowInsets, WindowInsets.Type.displayCutout());

                    height = insets.top;

                } else {
                    height = CutoutFallback.getLegacyCutoutHeight(windowInsets);
                }

            } catch (Exception e) {
                app.log.Logger.logError("DeviceDisplay", "getCutout", "Unexpected problem.", e);
            }
        }

        return height;
    }

    public static boolean isDeviceActive(Context context) {
        // The flag picks isInteractive or the older isScreenOn; both treat a missing service or an
        // error as active.
        if (system.PlatformFlags.hasInteractiveApi) {
            return isDeviceInteractive(context);

        } else {
            return isScreenOn(context);
        }
    }

    private static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return null == pm || pm.isScreenOn();

        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "isDeviceScreenOn", "Error checking screen state.", e);
            return true;
        }
    }

    public static int getAdjustedWidth() {
        return adjustedWidth;
    }

    private static void enableCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // On API 28 and up, sets the mode that keeps the window from laying out into the
            // cutout area.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    public static int getLargerSide() {
        // Gives the same value as the largerSide field, recomputed from the adjusted width and
        // height.
        int width = getAdjustedWidth();
        int height = getAdjustedHeight();
        return Math.max(width, height);
    }

    public static geometry.Dimensions getDimensions() {
        // Passes the larger side first; both are 0 before the first updateDimensions call.
        return new geometry.Dimensions(largerSide, smallerSide);
    }

    public static int getDisplaySurfaceRotation(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (null != windowManager) {
                Display display = windowManager.getDefaultDisplay();
                return display.getRotation();
            }

        } catch (Exception e) {

            app.log.Logger.logError("DeviceDisplay", "getDisplaySurfaceRotation", "Unexpected problem getting device surface rotation.", e);
        }

        // Any failure or a missing WindowManager reports ROTATION_0, which getSurfaceRotation maps
        // to A0.
        return Surface.ROTATION_0;
    }

    public static boolean isTablet(Resources resources) {
        try {
            if (null == tabletCache) {
                float cutoff = resources.getDimension(Velrorex.DimenResource.IS_TABLET.value);
                // The dimension is truncated to int, so any value whose magnitude is below 1 reads
                // as not a tablet.
                tabletCache = (int) cutoff != 0;
            }
        } catch (Exception e) {
            app.log.Logger.logError("DeviceDisplay", "cacheTablet", "Failed to cache tablet flag.", e);
        }

        // If every read so far has failed, the cache is still null and the answer is false.
        return (tabletCache == Boolean.TRUE);
    }

    public static int getScaleDivisor(Resources resources) {
        if (cachedScale > 0) {
            return cachedScale;
        }

        // Only the short side is used, so the divisor is the same in either orientation.
        DisplayMetrics dm = resources.getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);

        float factor;

        // The divisor of the short side grows in steps with screen size. For example, 1080 px
        // falls in the band below 1100 and gives 1080 / 6 = 180, and 1440 px gives 1440 / 6.25 =
        // 230.4, truncated to 230. From 1500 px, tablets divide by 7.5 and other devices by 7.
        if (shortSide < 400) {
            factor = (float) shortSide / 5f;
        } else if (shortSide < 500) {
            factor = (float) shortSide / 5.5f;
        } else if (shortSide < 735) {
            factor = (float) shortSide / 5.75f;
        } else if (shortSide < 1100) {
            factor = (float) shortSide / 6f;
        } else if (shortSide < 1500) {
            factor = (float) shortSide / 6.25f;
        } else if (DeviceDisplay.isTablet(resources)) {
            factor = (float) shortSide / 7.5f;
        } else {
            factor = (float) shortSide / 7f;
        }

        // The result is truncated; a result of 0 fails the cache check, so very small short sides
        // are computed again on each call.
        cachedScale = (int) factor;
        return cachedScale;
    }

    public static void melriTor(Context context) {
        boolean enabled = system.PlatformFlags.melriTorEnabled;
    }

    public static int getSmallerSide() {
        return Math.min(adjustedWidth, adjustedHeight);
    }

    /**
     * Clears a caption before it is shown again.
     */
    public static void resetText(android.widget.TextView textView) {
        if (null != textView) {
            textView.setText("");
        }
    }

    /**
     * Square popups take the short side, so they fit in either orientation.
     */
    public static int getPopupSize() {
        return getSmallerSide();
    }

    /**
     * A twenty-fourth of the short side, for example 45 px on a 1080 px wide screen.
     */
    public static int getDialogPadding() {
        return getSmallerSide() / 24;
    }

    /**
     * Keeps the view's content below the cutout by padding its top with the cached cutout height.
     */
    public static void applyCutout(View view) {
        // Only the top padding changes; until a cutout has been read the field is 0, which
        // replaces any existing top padding with 0.
        view.setPadding(view.getPaddingLeft(), cutoutHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Called after a popup is dismissed; the display facts do not depend on popups, so nothing
     * changes here.
     */
    public static void onPopupDismissed(Context context) {
    }

    /**
     * Must run before the size getters return non-zero values; each call overwrites all stored
     * sizes and the landscape flag.
     */
    public static void updateDimensions(base.AbsBaseActivity activity){
        enableCutoutMode(activity);

        Display display = getDisplay(activity);
        Point point = new Point();

        // getRealSize includes the system decoration areas, so these are the full panel
        // dimensions.
        display.getRealSize(point);

        int width = point.x;
        int height = point.y;

        int cutoutHeight = getCachedCutoutHeight(activity);

        // Example: a 2400 by 1080 landscape real size gives width 1080 and height 2400, and an 80
        // px cutout makes the height 2320; an odd result such as 2319 is raised to 2320.
        int useWidth = Math.min(width, height);
        int useHeight = Math.max(width, height);

        useHeight -= cutoutHeight;

        if (!app.math.MathUtils.isEven(useWidth)) {
            useWidth++;
        }

        if (!app.math.MathUtils.isEven(useHeight)) {
            useHeight++;
        }

        adjustedWidth = useWidth;
        adjustedHeight = useHeight;

        largerSide = Math.max(adjustedWidth, adjustedHeight);
        smallerSide = Math.min(adjustedWidth, adjustedHeight);

        // landscape follows the real size on every update.
        if (width > height) {
            landscape = true;
        } else {
            landscape = false;
        }
    }
}
