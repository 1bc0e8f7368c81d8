package layout;

import android.content.res.Resources;

import Focus.DeviceDisplay;
import Focus.ScreenLayout;

/**
 * Picks the popup placement for this device.
 */
public final class ScreenLayoutManager {

    public static ScreenLayout getCurrent() {
        return DeviceDisplay.isTablet(Resources.getSystem()) ? ScreenLayout.CENTERED : ScreenLayout.DOCKED_BOTTOM;
    }
}
