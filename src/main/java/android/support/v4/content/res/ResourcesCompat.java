/*
 * Static helpers for a camera app: size and aspect-ratio arithmetic, capture-mode readiness
 * checks, window brightness, keyboard and vibration control, string-to-number parsing with
 * defaults, and opening or saving media streams. The size helpers build on each other: gcd
 * reduction and four-decimal ratio division feed the fitting and matching methods, whose results
 * are aligned down to multiples of 4 or to multiples of 16. The mode checks read the current
 * capture mode and, in some cases, the capture lock and the current session's busy flag, so their
 * answers change between calls as that shared state changes. Failures in system-service, window
 * and I/O calls are caught and turned into a false, null or default result, or only logged.
 */
package android.support.v4.content.res;

import OpenGL.MediaSource;
import Import.StorageEntry;

import Subscriptions.Size;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Trace;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;

import app.camera.controllers.focus.FocusModeSupport;

import asset.DeviceBrand;

import camera.FocusWorkflow;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.util.List;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import app.log.Logger;

import Focus.DeviceDisplay;

public final class ResourcesCompat {
    
    /**
     * Returns a nearby size whose reduced aspect ratio has both terms below 24, or the original
     * size if the ratio is already small, no candidate is found, or alignment is required and
     * fails. Example: 1920x1081 reduces to 1920:1081; at offset 1, 1920x1082 gives 960:541 and
     * fails, then 1920x1080 gives 16:9 and is chosen.
     */
    public static Size IllegalArgumentException(Size originalSize, boolean requireMultipleOf4) {
        Size currentRatio = ResourcesCompat.IllegalArgumentException(originalSize.width, originalSize.height);
        if (currentRatio.width < 24 && currentRatio.height < 24) {
            return originalSize;
        }
        // Look for a nearby size whose reduced aspect ratio has both terms below 24.
        Size adjust = null;
        // Offsets from 1 to 11 are tried in the order height+i, height-i, width+i, width-i, so
        // height changes win over width changes at the same distance.
        for (int i = 1; i < 12; ++i) {
            currentRatio = ResourcesCompat.IllegalArgumentException(originalSize.width, originalSize.height + i);
            if (currentRatio.width < 24 && currentRatio.height < 24) {
                adjust = new Size(originalSize.width, originalSize.height + i);
                break;
            }
            currentRatio = ResourcesCompat.IllegalArgumentException(originalSize.width, originalSize.height - i);
            if (currentRatio.width < 24 && currentRatio.height < 24) {
                adjust = new Size(originalSize.width, originalSize.height - i);
                break;
            }
            currentRatio = ResourcesCompat.IllegalArgumentException(originalSize.width + i, originalSize.height);
            if (currentRatio.width < 24 && currentRatio.height < 24) {
                adjust = new Size(originalSize.width + i, originalSize.height);
                break;
            }
            currentRatio = ResourcesCompat.IllegalArgumentException(originalSize.width - i, originalSize.height);
            if (currentRatio.width >= 24 || currentRatio.height >= 24) continue;
            adjust = new Size(originalSize.width - i, originalSize.height);
            break;
        }
        if (adjust == null) {
            return originalSize;
        }
        // The adjusted size is kept only if the multiple-of-4 rounding would leave both sides
        // unchanged; the method never rounds the size itself.
        if (requireMultipleOf4) {
            int alignedWidth = ResourcesCompat.lpt1(adjust.width);
            int alignedHeight = ResourcesCompat.lpt1(adjust.height);
            if (alignedWidth != adjust.width || alignedHeight != adjust.height) {
                return originalSize;
            }
        }
        return adjust;
    }

    // Rounds down to a multiple of 4.
    public static int lpt1(int n) {
        // Example: 1083 becomes 1082, and 1082 / 4 * 4 = 1080.
        return (n & ~1) / 4 * 4;
    }

    /**
     * A divisor of 0 throws ArithmeticException.
     */
    public static boolean GLES20(int n, int divisor) {
        if (n % divisor == 0) {
            return true;
        }
        return false;
    }

    public static double lpt1(int dividend, int divisor) {
        double d = dividend;
        double d1 = divisor;
        // The quotient is rounded up at four decimals, so 16 / 9 = 1.77777… becomes 1.7778. A zero
        // divisor yields an infinite double, which the BigDecimal constructor rejects with
        // NumberFormatException.
        return new BigDecimal(d / d1).setScale(4, RoundingMode.CEILING).doubleValue();
    }

    public static Size IllegalArgumentException(int width, int height) {
        // Divides both sides by their gcd, so 1920x1080 (gcd 120) becomes 16x9. If both sides are
        // 0, the gcd is 0 and the division throws.
        int gcd = BigInteger.valueOf((long)width).gcd(BigInteger.valueOf((long)height)).intValue();
        return new Size(width / gcd, height / gcd);
    }

    public static boolean IllegalArgumentException() {
        if (FocusWorkflow.getDeviceBrand() == DeviceBrand.GOOGLE || FocusWorkflow.getDeviceBrand() == DeviceBrand.OTHER) {
            return true;
        }
        return false;
    }

    /**
     * Fits the ratio into the bounds, first at full height and otherwise at full width, with the
     * computed side aligned down to 4. Example: 16:9 in 1920x1080 gives 1.7778 * 1080 + 0.4 =
     * 1920.42, which rounds to 1920 and fits. 4:3 in 1000x1000 gives 1332, which is too wide, so
     * 0.75 * 1000 + 0.4 rounds to 750, aligns to 748, and the result is 1000x748.
     */
    public static Size IllegalArgumentException(int ratioWidth, int ratioHeight, int maxWidth, int maxHeight) {
        double d = maxHeight;
        double ratio = ResourcesCompat.lpt1(ratioWidth, ratioHeight);
        int width = ResourcesCompat.lpt1((int)Math.round(ratio * d + 0.4));
        if (width <= maxWidth) {
            maxWidth = width;
        } else {
            double d1 = maxWidth;
            double inverseRatio = ResourcesCompat.lpt1(ratioHeight, ratioWidth);
            int height = ResourcesCompat.lpt1((int)Math.round(inverseRatio * d1 + 0.4));
            // If the full-width height does not fit either, both maximum values come back
            // unchanged.
            if (height <= maxHeight) {
                maxHeight = height;
            }
        }
        return new Size(maxWidth, maxHeight);
    }

    /**
     * Writes the bytes to the entry's content URI and returns true only after the write and flush
     * succeed. A null stream from the resolver, or any exception (which is logged), leaves the
     * result false.
     */
    public static boolean IllegalArgumentException(Context context, byte[] data, StorageEntry entry) {
        boolean saved = false;
        OutputStream outputStream = null;
        try {
            Uri uri = entry.getUri();
            outputStream = context.getContentResolver().openOutputStream(uri);
            if (outputStream != null) {
                BufferedOutputStream bufferedStream = new BufferedOutputStream(outputStream);
                bufferedStream.write(data);
                // The flush is required because the finally block closes only the underlying
                // stream, not the buffered wrapper.
                bufferedStream.flush();
                saved = true;
                "JPEG storage entry saved: ".concat(entry.getFileName());
            }
        }
        catch (Exception exception) {
            Logger.logError("ImageOutput", "saveJpeg", "Error saving JPEG storage entry.", exception);
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
        return saved;
    }

    public static boolean IllegalArgumentException(double d, double d1) {
        // The tolerance is inclusive. 1.7778 against 1.75 differs by 0.0278 and matches; against
        // 1.3333 it does not.
        if (Math.abs(d - d1) <= 0.05) {
            return true;
        }
        return false;
    }

    /**
     * Among sizes whose aspect ratio is within 0.05 of the target's, picks the one with the height
     * closest to the target height. With allowFallback, it otherwise picks the closest height
     * regardless of ratio. maxSize is read only when limitToMax is true, and an empty list, or no
     * eligible size, returns null.
     */
    public static Size IllegalArgumentException(Size maxSize, Size targetSize, List<Size> list, boolean allowFallback, boolean limitToMax) {
        double targetRatio = targetSize.aspectRatio();
        int targetHeight = targetSize.height;
        double fallbackDiff = Double.MAX_VALUE;
        double bestDiff = Double.MAX_VALUE;
        Size best = null;
        for (Size candidate : list) {
            // The strict less-than comparison keeps the earlier size in the list when two sizes
            // are equally close.
            if (limitToMax && (candidate.width > maxSize.width || candidate.height > maxSize.height) || !ResourcesCompat.IllegalArgumentException(candidate.aspectRatio(), targetRatio) || !(Math.abs(candidate.height - targetHeight) < bestDiff)) continue;
            bestDiff = Math.abs(candidate.height - targetHeight);
            best = candidate;
        }
        // No size with a matching aspect ratio: take the closest height.
        if (best == null && allowFallback) {
            for (Size candidate : list) {
                if (limitToMax && (candidate.width > maxSize.width || candidate.height > maxSize.height) || !(Math.abs(candidate.height - targetHeight) < fallbackDiff)) continue;
                fallbackDiff = Math.abs(candidate.height - targetHeight);
                best = candidate;
            }
        }
        if (best == null) {
            return null;
        }
        // Returns a new Size, not the list element itself.
        return new Size(best.width, best.height);
    }

    /**
     * Aligns each side to a multiple of 16 (up or down according to roundUp) through the int
     * overload, with that overload's own logging turned off.
     */
    public static Size IllegalArgumentException(Size size, boolean roundUp, boolean logChanges) {
        Size aligned = new Size();
        int comparison = 0;
        aligned.width = ResourcesCompat.IllegalArgumentException(size.width, roundUp, false);
        aligned.height = ResourcesCompat.IllegalArgumentException(size.height, roundUp, false);
        if (logChanges) {
            if (size.width > aligned.width || size.height > aligned.height) {
                comparison = 1;
            } else if (size.width < aligned.width || size.height < aligned.height) {
                comparison = -1;
            }
            if (comparison != 0) {
                Integer.toString(size.width);
                Integer.toString(size.height);
                Integer.toString(aligned.width);
                Integer.toString(aligned.height);
            }
        }
        return aligned;
    }

    /**
     * Fits aspectSource's ratio into bounds the same way as the ratio-and-max overload. If the
     * height that fits the full width also exceeds bounds, target keeps the bounds unchanged.
     */
    public static Size IllegalArgumentException(Size aspectSource, Size bounds, boolean limitToScreen) {
        Size target = new Size(bounds.width, bounds.height);
        double d = bounds.height;
        double ratio = aspectSource.aspectRatio();
        int width = ResourcesCompat.lpt1((int)Math.round(ratio * d + 0.4));
        if (width <= bounds.width) {
            target.width = width;
            target.height = bounds.height;
        } else {
            double d1 = bounds.width;
            double inverseRatio = ResourcesCompat.lpt1(aspectSource.height, aspectSource.width);
            int height = ResourcesCompat.lpt1((int)Math.round(inverseRatio * d1 + 0.4));
            if (height <= bounds.height) {
                target.width = bounds.width;
                target.height = height;
            }
        }
        // Caps the width at the display's larger side and scales the height by the same factor.
        // Example: for 4000x3000 on a 1920 display, the scale is 0.48, the height becomes 1440,
        // and the result is 1920x1440.
        if (limitToScreen) {
            int maxWidth = DeviceDisplay.getLargerSide();
            double d2 = target.height;
            double scale = ResourcesCompat.lpt1(maxWidth, target.width);
            int alignedMaxWidth = ResourcesCompat.lpt1(maxWidth);
            int scaledHeight = ResourcesCompat.lpt1((int)(scale * d2));
            if (target.width > alignedMaxWidth || target.height > scaledHeight) {
                target.width = alignedMaxWidth;
                target.height = scaledHeight;
            }
        }
        // Both sides end aligned down to a multiple of 4 on every path.
        target.width = ResourcesCompat.lpt1(target.width);
        target.height = ResourcesCompat.lpt1(target.height);
        return target;
    }

    // Each code is a character shifted by 1704.
    public static String IllegalArgumentException(int[] codes) {
        String result = "";
        for (int code : codes) {
            result = sendintentexception.StringBuilders.of(result).append((char)(code - 1704)).toString();
        }
        return result;
    }

    /**
     * Returns one of three fixed texts for n from 0 to 2 and "ERROR" for any other n. The byte
     * arrays are decoded with the platform default charset.
     */
    public static String IllegalArgumentException(int n) {
        if (n == 0) {
            byte[] bytes = new byte[]{99, 111, 112, 121, 114, 105, 103, 104, 116};
            return new String(bytes) + " " + Character.toString((char)'\u00a9') + " " + new String(new byte[]{50, 48, 49, 51, 45, 50, 48, 49, 56});
        }
        if (n == 1) {
            return new String(new byte[]{80, 69, 82, 82, 65, 67, 79, 32, 76, 65, 66, 83});
        }
        if (n == 2) {
            return new String(new byte[]{97, 108, 108, 32, 114, 105, 103, 104, 116, 115, 32, 114, 101, 115, 101, 114, 118, 101, 100});
        }
        return "ERROR";
    }

    /**
     * True only in photo, panorama or little-planet mode when AUTO or MACRO focus is reported as
     * supported for this context.
     */
    public static boolean Integer(Context context) {
        boolean supported = false;
        CaptureMode mode = ModeController.getCurrentMode();
        boolean stillMode = mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_PANORAMA || mode == CaptureMode.MODE_LITTLE_PLANET;
        if (stillMode && (FocusModeSupport.isSupported(context, Parcel.FocusMode.AUTO) || FocusModeSupport.isSupported(context, Parcel.FocusMode.MACRO))) {
            supported = true;
        }
        return supported;
    }

    /**
     * Hides the soft keyboard for the given window token. Any exception is logged and swallowed.
     */
    public static void IllegalArgumentException(Activity activity, IBinder windowToken) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
            if (inputMethodManager != null && windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
            // This runs even when the token or manager is null. 3 is
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard hidden when the window
            // takes focus.
            activity.getWindow().setSoftInputMode(3);
        }
        catch (Exception exception) {
            Logger.logError("InteractionUtils", "hideKeyboard", "Failed to hide keyboard.", exception);
        }
    }

    /**
     * True only in photo or little-planet mode.
     */
    public static boolean LpT8() {
        CaptureMode mode = ModeController.getCurrentMode();
        if (mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_LITTLE_PLANET) {
            return true;
        }
        return false;
    }

    public static boolean lpt1() {
        return ResourcesCompat.IllegalArgumentException();
    }

    /**
     * Applies the stored brightness factor when custom brightness is enabled; otherwise it
     * restores the system brightness.
     */
    public static void GLES20(Context context) {
        ResourcesCompat.IllegalArgumentException(context, ResourcesCompat.lpt1(context), ResourcesCompat.IllegalArgumentException(context));
    }

    /**
     * Returns defaultValue for null, empty or unparsable text instead of throwing. The Integer,
     * Short and Long overloads below follow the same rule.
     */
    public static Double IllegalArgumentException(String value, Double defaultValue) {
        try {
            if (TextUtils.isEmpty((CharSequence)value)) {
                return defaultValue;
            }
            return Double.parseDouble(value);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * The displacement argument is passed only on API 21 and above; older versions receive just
     * the pull distance.
     */
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 21) {
            edgeEffect.onPull(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance);
        }
    }

    public static Integer IllegalArgumentException(String value, Integer defaultValue) {
        try {
            if (TextUtils.isEmpty((CharSequence)value)) {
                return defaultValue;
            }
            return Integer.parseInt(value);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Requires photo, little-planet or video mode, an unlocked capture state and inactive
     * restrictions.
     */
    public static boolean LpT8(Context context) {
        boolean allowed = false;
        CaptureMode mode = ModeController.getCurrentMode();
        boolean supportedMode = mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_LITTLE_PLANET || mode == CaptureMode.MODE_VIDEO;
        if (supportedMode && !capture.CaptureState.isLocked() && !readString.Restrictions.isActive(context)) {
            allowed = true;
        }
        return allowed;
    }

    public static boolean lpt1(Context context) {
        boolean enabled = true;
        // An absent setting counts as enabled.
        if (!ibinder.AppSettingsStorage.getBoolean(context, ibinder.SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS, Boolean.TRUE)) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Tries preferredUri, then uri, then path as a URL, then path as a local file, returning the
     * first stream opened or null after all four fail. The caller must close the returned stream.
     */
    public static InputStream IllegalArgumentException(Context context, MediaSource source) {
        if (source.preferredUri != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(source.preferredUri);
                return inputStream;
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(source.uri);
            return inputStream;
        }
        catch (Exception exception) {
            try {
                // If the URL content is not an InputStream, the cast throws and the local-file
                // attempt follows.
                InputStream inputStream = (InputStream)new URL(source.path).getContent();
                return inputStream;
            }
            catch (Exception exception2) {
                try {
                    InputStream inputStream = new FileInputStream(source.path);
                    return inputStream;
                }
                catch (Exception exception3) {
                    Logger.log("StreamUtils", "openInputStream", "Failed to open input stream.");
                    return null;
                }
            }
        }
    }

    public static boolean mAP() {
        CaptureMode mode = ModeController.getCurrentMode();
        if (mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_LITTLE_PLANET || mode == CaptureMode.MODE_PANORAMA) {
            return true;
        }
        return false;
    }

    /**
     * Already-aligned values return unchanged. Example: for 1081, rounding up gives (1081 + 15) >>
     * 4 << 4 = 1088, and rounding down gives 1081 & -16 = 1072.
     */
    public static int IllegalArgumentException(int n, boolean roundUp, boolean logChanges) {
        if (ResourcesCompat.GLES20(n, 16)) {
            return n;
        }
        int aligned = roundUp ? n + 15 >> 4 << 4 : n & -16;
        if (logChanges && n != aligned) {
            Logger.log("MathUtils", "toMultiple16", sendintentexception.StringBuilders.of("Adjusted to multiple of 16: [").append(Integer.toString(n)).append("] to [").append(Integer.toString(aligned)).append(']').toString());
        }
        return aligned;
    }

    /**
     * True only in photo mode with a current session that is not busy.
     */
    public static boolean GLES20() {
        boolean ready = false;
        boolean photoMode = ModeController.getCurrentMode() == CaptureMode.MODE_PHOTO;
        if (photoMode) {
            photoMode = session.SessionManager.getCurrent() != null && !session.SessionManager.getCurrent().isBusy();
            ready |= photoMode;
        }
        return ready;
    }

    /**
     * Vibrates for duration milliseconds if the vibrator service exists. Errors are logged, not
     * thrown.
     */
    public static void IllegalArgumentException(Context context, long duration) {
        try {
            Vibrator vibrator = (Vibrator)context.getSystemService("vibrator");
            if (vibrator != null) {
                vibrator.vibrate(duration);
            }
            return;
        }
        catch (Exception exception) {
            Logger.logError("InteractionUtils", "vibrate", "Failed to vibrate.", exception);
            return;
        }
    }

    public static Short IllegalArgumentException(String value, Short defaultValue) {
        try {
            if (TextUtils.isEmpty((CharSequence)value)) {
                return defaultValue;
            }
            return Short.parseShort(value);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }

    public static Long IllegalArgumentException(String value, Long defaultValue) {
        try {
            if (TextUtils.isEmpty((CharSequence)value)) {
                return defaultValue;
            }
            return Long.parseLong(value);
        }
        catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Reads the stored brightness factor, defaulting to 0.7, and clamps it to [0.1, 1.0].
     */
    public static float IllegalArgumentException(Context context) {
        return ResourcesCompat.IllegalArgumentException(0.1f, 1.0f, ibinder.AppSettingsStorage.getFloat(context, ibinder.SettingsFile.AppSettingPref.APP_CUSTOM_BRIGHTNESS_FACTOR, Float.valueOf((float)0.7f)).floatValue());
    }

    /**
     * Clamps value into [min, max]; if min exceeds max, min is returned. For example, 1.5 in [0.1,
     * 1.0] gives 1.0.
     */
    public static float IllegalArgumentException(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static void IllegalArgumentException(List<Size> list, String label) {
        "DUMPING SIZES FOR (WxH): ".concat(label);
        // A null list is reported through the logger rather than throwing.
        if (list == null) {
            Logger.log("CameraSizeController", "debugDumpSizeList", "Supplied list is null.");
        } else {
            for (Size size : list) {
                Integer.toString(size.width).concat("x").concat(Integer.toString(size.height));
            }
        }
    }

    /**
     * context must be an Activity; otherwise the cast fails and the error is only logged.
     */
    public static void IllegalArgumentException(Context context, boolean enabled, float brightness) {
        try {
            Window window = ((Activity)context).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (enabled) {
                brightness = ResourcesCompat.IllegalArgumentException(0.1f, 1.0f, brightness);
            } else {
                // -1 is the window's no-override value, so the system brightness applies again.
                brightness = -1.0f;
            }
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        }
        catch (Exception exception) {
            Logger.log("DisplayBrightness", "setBrightness", "Error setting app brightness.");
        }
    }

    /**
     * Trace exists from API 18, so older versions skip it. Each begin must be paired with an
     * endSection call on the same thread.
     */
    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection((String)sectionName);
        }
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    /**
     * Requires photo or panorama mode, an unlocked capture state and an idle current session.
     */
    public static boolean getFlags() {
        CaptureMode mode = ModeController.getCurrentMode();
        boolean ready = mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_PANORAMA;
        if (ready && !capture.CaptureState.isLocked() && session.SessionManager.getCurrent() != null && !session.SessionManager.getCurrent().isBusy()) {
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * Accepts photo, video, panorama or little-planet mode with an idle current session; the
     * capture lock is not checked.
     */
    public static boolean Integer() {
        CaptureMode mode = ModeController.getCurrentMode();
        boolean ready = mode == CaptureMode.MODE_PHOTO || mode == CaptureMode.MODE_VIDEO || mode == CaptureMode.MODE_PANORAMA || mode == CaptureMode.MODE_LITTLE_PLANET;
        if (ready && session.SessionManager.getCurrent() != null && !session.SessionManager.getCurrent().isBusy()) {
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * True only in photo mode.
     */
    public static boolean Parcel() {
        if (ModeController.getCurrentMode() == CaptureMode.MODE_PHOTO) {
            return true;
        }
        return false;
    }

    /**
     * Clamps value into [min, max]; when min exceeds max, min wins.
     */
    public static int IllegalArgumentException(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
