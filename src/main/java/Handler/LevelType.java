package Handler;

import Velrorex.ViewId;

import ibinder.SettingsFile;

/**
 * Enumerator identifying all levels types with respective ID on buttons list, tabs list and keys to identify core value.
 */
public enum LevelType {
    /**
     * The third string becomes key and the fourth becomes altKey. Values under key are read as
     * floats when levels are applied, and values under altKey are read as integers by
     * hasLevelChanges.
     */
    INTENSITY(ViewId.LEVEL_ITEM_INTENSITY.id, ViewId.LEVEL_TAB_ITEM_INTENSITY.id, "i", "iu"),
    EXPOSURE(ViewId.LEVEL_ITEM_EXPOSURE.id, ViewId.LEVEL_TAB_ITEM_EXPOSURE.id, "e", "eu"),
    BRIGHTNESS(ViewId.LEVEL_ITEM_BRIGHTNESS.id, ViewId.LEVEL_TAB_ITEM_BRIGHTNESS.id, "b", "bu"),
    CONTRAST(ViewId.LEVEL_ITEM_CONTRAST.id, ViewId.LEVEL_TAB_ITEM_CONTRAST.id, "c", "cu"),
    SATURATION(ViewId.LEVEL_ITEM_SATURATION.id, ViewId.LEVEL_TAB_ITEM_SATURATION.id, "s", "su"),
    TEMPERATURE(ViewId.LEVEL_ITEM_TEMPERATURE.id, ViewId.LEVEL_TAB_ITEM_TEMPERATURE.id, "t", "tu");

    /**
     * Item ids must differ between constants for fromLevelId and toString to identify a type.
     */
    public final int itemId;
    public final int tabItemId;
    public final SettingsFile.CustomSetting key;
    public final SettingsFile.CustomSetting altKey;

    LevelType(final int itemId, final int tabItemId, final String altKey, final String key) {
        this.itemId = itemId;
        this.tabItemId = tabItemId;
        this.key = new SettingsFile.CustomSetting(altKey);
        this.altKey = new SettingsFile.CustomSetting(key);
    }

    /**
     * Get the level type associated with the given ID.
     * @param itemId The ID of the desired level type.
     * @return The level type with the given ID. Will not return null.
     * @throws IllegalArgumentException Thrown if the given ID doesn't match any level type ID.
     */
    public static LevelType fromLevelId(final int itemId) {
        // Constants are checked in declaration order, so the first match wins.
        if (itemId == INTENSITY.itemId) {
            return INTENSITY;
        }

        if (itemId == EXPOSURE.itemId) {
            return EXPOSURE;
        }

        if (itemId == BRIGHTNESS.itemId) {
            return BRIGHTNESS;
        }

        if (itemId == CONTRAST.itemId) {
            return CONTRAST;
        }

        if (itemId == SATURATION.itemId) {
            return SATURATION;
        }

        if (itemId == TEMPERATURE.itemId) {
            return TEMPERATURE;
        }
        throw new IllegalArgumentException("Value Id not recognized.");
    }

    @Override
    public String toString() {
        // Gives the item id rather than the constant name, so code needing the name must use
        // name().
        return Integer.toString(this.itemId);
    }
}
