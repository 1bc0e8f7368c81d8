package Focus;

/**
 * Where popups sit on the current screen: docked above the bottom controls panel on phones, or
 * centered on tablets.
 */
public enum ScreenLayout {
    DOCKED_BOTTOM,
    CENTERED;

    public static boolean isBottomDocked(ScreenLayout layout) {
        return layout == DOCKED_BOTTOM;
    }

    /**
     * A docked popup taller than its content is lowered, so the content rests on the controls
     * panel.
     */
    public static boolean needsContentOffset(ScreenLayout layout) {
        return layout == DOCKED_BOTTOM;
    }
}
