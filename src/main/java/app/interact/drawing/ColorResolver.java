/*
 * Maps a stored integer color setting to a DrawingColor constant, and holds a process-wide boolean
 * switch that any thread can read or write.
 */
package app.interact.drawing;

import android.content.Context;

class ColorResolver {
    /**
     * Volatile, so a write on one thread is visible to readers on other threads; it starts false.
     */
    private static volatile boolean flag = false;

    static void setFlag(boolean enabled) {
        flag = enabled;
    }

    static boolean isFlag() {
        return flag;
    }

    static DrawingColor resolveColor(Context context) {
        // The default equals the RED constant, so a missing setting resolves to RED.
        int colorValue = ibinder.AppSettingsStorage.getInteger(context, ibinder.SettingsFile.ColorSetting.COLOR, 0xFFFF5B5B);
        DrawingColor color = DrawingColor.RED;
        // Only exact matches count; a value equal to none of these ARGB constants keeps the RED
        // initial value.
        if (colorValue == 0xFFFF5B5B) color = DrawingColor.RED;
        else if (colorValue == 0xFFFFA500) color = DrawingColor.ORANGE;
        else if (colorValue == 0xFF77C67A) color = DrawingColor.GREEN;
        else if (colorValue == 0xFFA020F0) color = DrawingColor.PURPLE;
        else if (colorValue == 0xFF77C6FF) color = DrawingColor.BLUE;
        else if (colorValue == 0xFFFFDE5B) color = DrawingColor.YELLOW;
        else if (colorValue == 0xFFFFC0CB) color = DrawingColor.PINK;
        else if (colorValue == 0xFF000000) color = DrawingColor.BLACK;
        else if (colorValue == 0xFFEEEEEE) color = DrawingColor.WHITE;
        else if (colorValue == 0xFF808080) color = DrawingColor.GRAY;
        return color;
    }
}
