package settings;

import system.PlatformFlags;

/**
 * Whether view animations run. Low-end devices skip them, as the tooltip's opening animation does.
 */
public final class AnimationSettings {

    public static boolean isEnabled() {
        return !PlatformFlags.isLowEnd;
    }
}
