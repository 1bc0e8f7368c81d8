package app.interact.drawing;

import android.content.Context;

class ColorResolver {
    /**
     * volatile so a value written by setFlag on one thread is seen by isFlag on any other.
     */
    private static volatile boolean flag = false;

    static void setFlag(boolean enabled) {
        flag = enabled;
    }

    static boolean isFlag() {
        return flag;
    }

    static ThemeColor resolveColor(Context context) {
        // The fallback equals the RED value, so an unset preference resolves to RED.
        int colorValue = settings.PreferenceReader.getInt(context, settings.keys.ThemeKey.COLOR, 0xFFFF5B5B);
        // Any stored value that matches none of the listed ARGB constants also stays RED.
        ThemeColor color = ThemeColor.RED;
        if (colorValue == 0xFFFF5B5B) color = ThemeColor.RED;
        else if (colorValue == 0xFFFFA500) color = ThemeColor.ORANGE;
        else if (colorValue == 0xFF77C67A) color = ThemeColor.GREEN;
        else if (colorValue == 0xFFA020F0) color = ThemeColor.PURPLE;
        else if (colorValue == 0xFF77C6FF) color = ThemeColor.BLUE;
        else if (colorValue == 0xFFFFDE5B) color = ThemeColor.YELLOW;
        else if (colorValue == 0xFFFFC0CB) color = ThemeColor.PINK;
        else if (colorValue == 0xFF000000) color = ThemeColor.BLACK;
        else if (colorValue == 0xFFEEEEEE) color = ThemeColor.WHITE;
        else if (colorValue == 0xFF808080) color = ThemeColor.GRAY;
        return color;
    }
}
