/*
 * Chooses and applies the preview frame-rate range for the open camera, per facing, when onChanged
 * reports a facing and a legacy flag. Supported ranges are probed per facing and cached in static
 * fields: a maximum range for the legacy path, and a chosen range within ordinary limits for the
 * other path. Boolean flags record whether each probe found a range. applyRange reads these
 * caches, probing when needed, writes the range through CameraSession and notes it in
 * appliedRange. Failures are logged, not thrown.
 */
package LPt6;

import camera.CameraSession;
import android.hardware.Camera;
import android.util.Pair;

import TextUtils.CameraFacing;
import app.log.Logger;
import ntv.VisibilityListener;
import legacy.LegacyParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FpsController implements VisibilityListener {

    /**
     * Ranges follow the Android camera convention of frames per second times 1000, so (15000,
     * 30000) means 15 to 30 fps.
     */
    private static volatile Pair<Integer, Integer>      rearDefaultRange;
    private static volatile Pair<Integer, Integer>      rearMaxRange;
    private static volatile Pair<Integer, Integer>      rearChosenRange;

    private static volatile Pair<Integer, Integer>      frontDefaultRange;
    private static volatile Pair<Integer, Integer>      frontMaxRange;
    private static volatile Pair<Integer, Integer>      frontChosenRange;

    /**
     * The range last written successfully. It is null whenever the latest applyRange wrote
     * nothing.
     */
    private static volatile Pair<Integer, Integer>      appliedRange;

    private static volatile List<Pair<Integer, Integer>> rearRangeList;
    private static volatile List<Pair<Integer, Integer>> frontRangeList;

    /**
     * These flags have three states: null means not yet probed, true means the probe found a
     * range, and false means it found none. A false flag makes applyRange skip that facing.
     */
    private static volatile Boolean rearDefaultCached;
    private static volatile Boolean rearRangeCached;
    private static volatile Boolean frontDefaultCached;
    private static volatile Boolean frontRangeCached;

    /**
     * Picks the highest single frame rate in the supported list. A missing or empty list changes
     * nothing.
     */
    private static void setLegacyFrameRate() {
        try {
            Camera.Parameters parameters = CameraSession.getParameters();
            List<Integer> list = parameters.getSupportedPreviewFrameRates();
            if (list == null || list.isEmpty()) return;
            int next = Collections.max(list);
            parameters.setPreviewFrameRate(next);
            CameraSession.setParameters(parameters);
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiFPS", "setLegacyFrameRate", "Error setting frame rate.", e);
        }
    }

    private static void cacheDefaults(CameraFacing facing) {
        try {
            // Defaults are captured only once per facing: the range the camera reports at that
            // first call, plus its full supported list.
            if (facing == CameraFacing.FRONT && frontDefaultRange != null) return;
            if (facing == CameraFacing.REAR && rearDefaultRange != null) return;
            int[] defaultRange = new int[2];
            Camera.Parameters parameters = CameraSession.getParameters();
            parameters.getPreviewFpsRange(defaultRange);
            // The parameters are written back without changes.
            CameraSession.setParameters(parameters);
            int minimum = defaultRange[0];
            int maximum = defaultRange[1];
            if (facing == CameraFacing.FRONT) {
                frontDefaultRange = new Pair<>(minimum, maximum);
            } else if (facing == CameraFacing.REAR) {
                rearDefaultRange = new Pair<>(minimum, maximum);
            }

            List<int[]> supportedList = parameters.getSupportedPreviewFpsRange();
            // An empty supported list leaves any previously stored list for that facing in place.
            if(supportedList.isEmpty()) return;
            List<Pair<Integer, Integer>> newList = new ArrayList<>();
            for (int[] array : supportedList) {
                newList.add(new Pair<>(array[0], array[1]));
            }

            if(facing == CameraFacing.REAR) {
                rearRangeList = newList;
            } else if (facing == CameraFacing.FRONT) {
                frontRangeList = newList;
            }

        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiFPS", "cacheDefaults", "Error caching default FPS values.", e);
        }
    }

    private static void internalSetFrameRate(Pair<Integer, Integer> range) {
        try {
            int min = range.first;
            int max = range.second;

            Camera.Parameters params = CameraSession.getParameters();
            params.setPreviewFpsRange(min, max);
            CameraSession.setParameters(params);
            // Recorded only after setParameters returns, so a failed write leaves appliedRange
            // null.
            appliedRange = new Pair<>(range.first, range.second);
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiFPS", "internalSetFrameRate", "Error setting frame rate.", e);
        }
    }

    /**
     * Takes the last range whose two ends are both at least those of the current pick, so the
     * result depends on order. For example, (7500,30000), (15000,30000), (10000,24000) yields
     * (15000,30000).
     */
    private static Pair<Integer, Integer> selectBestRange(ArrayList<Pair<Integer, Integer>> supportedRanges)
    {
        Pair<Integer, Integer> selectedRange = null;
        if(supportedRanges.size() == 1) {
            selectedRange = supportedRanges.get(0);
        } else {
            for(Pair<Integer, Integer> current : supportedRanges) {
                if (selectedRange == null
                        || (current.first >= selectedRange.first && current.second >= selectedRange.second)) {
                    selectedRange = current;
                }
            }
        }
        return selectedRange;
    }

    private static void applyRange(CameraFacing facing, boolean legacy) {
        // Cleared first, so it stays null whenever this call returns early or its write fails.
        appliedRange = null;

        if(!legacy) {
            // Comparing with Boolean.FALSE by identity works because assigning false autoboxes to
            // that same object. A null flag, meaning not yet probed, passes the check.
            if(facing == CameraFacing.REAR && rearDefaultCached == Boolean.FALSE) return;
            else if(facing == CameraFacing.FRONT && frontDefaultCached == Boolean.FALSE) return;
        } else {
            if(facing == CameraFacing.REAR && rearRangeCached == Boolean.FALSE) return;
            else if(facing == CameraFacing.FRONT && frontRangeCached == Boolean.FALSE) return;
        }

        if (!CameraSession.hasInstance()) return;
        Pair<Integer, Integer> range = null;

        cacheDefaults(facing);

        // The non-legacy path uses the cached chosen range and probes only when none is cached.
        // The legacy path sets the highest single frame rate, always probes again, then applies
        // the maximum range.
        if(!legacy) {
            if(facing == CameraFacing.REAR) range = rearChosenRange;
            else range = frontChosenRange;
            if (range == null) range = cacheFpsRange(facing);
        } else {
            setLegacyFrameRate();
            cacheFpsRange(facing);
            if(facing == CameraFacing.REAR) range = rearMaxRange;
            else range = frontMaxRange;
        }

        if (range != null) internalSetFrameRate(range);
    }

    private static Pair<Integer, Integer> cacheFpsRange(CameraFacing facing) {
        if(facing == CameraFacing.REAR) {
            // Both flags drop to false before probing, so a probe that throws or finds nothing
            // leaves the facing marked as failed.
            rearDefaultCached = rearRangeCached = false;
        } else if(facing == CameraFacing.FRONT) {
            frontDefaultCached = frontRangeCached = false;
        }
        try {
            Camera.Parameters parameters = CameraSession.getParameters();
            List<int[]> supportedRangeList = parameters.getSupportedPreviewFpsRange();
            if (supportedRangeList.isEmpty()) return null;
            Pair<Integer, Integer> maxRange = new Pair<>(0, 0);
            for (int[] supportedRange : supportedRangeList) {
                int currentMin = supportedRange[0];
                int currentMax = supportedRange[1];
                // Ranges with either end above 60000 are ignored. A range replaces the current
                // maximum only if its minimum is not lower and its maximum is higher. For example,
                // (15000,15000), (7500,30000), (30000,30000) gives (30000,30000).
                if(currentMin > 60000 || currentMax > 60000) continue;
                if (currentMin >= maxRange.first && currentMax > maxRange.second) {
                    maxRange = new Pair<>(currentMin, currentMax);
                }
            }

            if(facing == CameraFacing.REAR) {
                rearMaxRange = maxRange;
                rearRangeCached = true;
            } else {
                frontMaxRange = maxRange;
                frontRangeCached = true;
            }

            ArrayList<Pair<Integer, Integer>> potentialSupportedRanges = new ArrayList<>();

            for (int[] supportedRange : supportedRangeList) {
                int currentMin = supportedRange[0];
                int currentMax = supportedRange[1];
                // A candidate must vary (min ≠ max), start from 5 fps up to below 20 fps, and top
                // out between 20 and 30 fps. Of the ranges above, only (7500,30000) qualifies.
                if (currentMin != currentMax && currentMin >= 5000
                        && currentMin < 20000 && currentMax >= 20000 && currentMax <= 30000) {
                    potentialSupportedRanges.add(new Pair<>(currentMin, currentMax));
                }
            }

            // With no candidate, the maximum range stays cached but no chosen range is stored, so
            // the non-legacy path then skips this facing.
            if (potentialSupportedRanges.isEmpty()) return null;
            Pair<Integer, Integer> selectedRange = selectBestRange(potentialSupportedRanges);

            if(facing == CameraFacing.REAR) {
                rearChosenRange = selectedRange;
                rearDefaultCached = true;
            } else {
                frontChosenRange = selectedRange;
                frontDefaultCached = true;
            }

            String desc = "Cached FPS range. [Face: ";
            desc += facing.toString();
            desc += "] [Range: ";
            desc += selectedRange.first.toString();
            desc += "-";
            desc += selectedRange.second.toString();
            desc += "]";

            return selectedRange;
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiFPS", "cacheFPS", "Unexpected problem caching preview FPS", e);
        }
        return null;
    }

    @Override public void onChanged(CameraFacing face, boolean legacy) {
        // The range is applied before the recording hint.
        applyRange(face, legacy);
        LegacyParameters.applyRecordingHint();
    }
}
