/*
 * Keeps the drawing on/off flag in memory only and persists the chosen color as an RGB integer in
 * app settings, with red's value passed as the fallback.
 */
package app.interact.drawing;

import android.content.Context;

import app.color.Color2;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

class DrawingSettings {

	private static volatile boolean active;

	static boolean isEnabled() {
		return active;
	}

	static void setActive(boolean value) {
		active = value;
	}

	static Color2 getColor(Context context) {
		return Color2.fromRgb(
				AppSettingsStorage.getInteger(context, SettingsFile.ColorSetting.COLOR, Color2.RED.value));
	}

	static void setColor(Context context, Color2 color) {
		AppSettingsStorage.setInteger(context, SettingsFile.ColorSetting.COLOR, color.value);
	}
}
