/*
 * Holds one level's label, icon, ids and its current seekbar position and float value, starting
 * both at their defaults, with position 50 as the default.
 */
package Handler;

import android.graphics.drawable.Drawable;

class LevelState {
    final String name;
    final Drawable icon;
    final int[] ids;
    final float defaultValue;
    final int defaultLevel = 50;

    float currentValue;

    int currentLevel;

    LevelState(String name, Drawable icon, float defaultValue, int[] ids) {
        this.icon = icon;
        // Gives the icon its intrinsic size as bounds so it draws at natural size; a null icon
        // throws.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        this.name = name;
        this.defaultValue = defaultValue;
        this.ids = ids;
        currentValue = this.defaultValue;
        currentLevel = defaultLevel;
    }

    String levelString() {
        return Integer.toString(currentLevel);
    }

    void reset() {
        currentLevel = defaultLevel;
        currentValue = defaultValue;
    }

    String gammaString() {
        return Float.toString(currentValue);
    }

    /**
     * Checks only the position; a changed currentValue at position 50 still counts as default.
     */
    boolean isDefault() {
        return currentLevel == defaultLevel;
    }
}
