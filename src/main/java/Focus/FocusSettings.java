/*
 * Holds camera correction and gallery flags in static fields, loaded from app settings storage the
 * first time a getter runs and kept in memory after that. Every getter calls initFlags first;
 * later reads come straight from the fields. The setters update the field and then write storage,
 * so the first load still sees the value set. Flash fix defaults to true on a fixed list of device
 * models and to false on all others. Four flags are set to false on load, and nothing in this
 * class sets them any other way.
 */
package Focus;

import android.content.Context;
import coM6.DeviceModelChecker;
import coM6.DeviceModel;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

public class FocusSettings
{
	private static volatile boolean cancelEnabled = false;
	private static volatile boolean androidFlag = false;
	private static volatile boolean postEnabled = false;
	private static volatile boolean previewFlag;
	private static volatile boolean disableFocusArea;
	/**
	 * Guards initFlags so storage is read only once; nothing in this class clears it.
	 */
	private static volatile boolean initialized;
	private static volatile boolean flashFix;;
	
	/**
	 * Starts true, the same default that initFlags passes to storage.
	 */
	private static volatile boolean mirrorFrontFace = true;
	
	//===========================================================================
	/* Returns the cancel flag; initialized as false. */
	public static boolean isCancelEnabled(Context context)
	{
		initFlags(context);
		return cancelEnabled;
	}
	
	//===========================================================================
	/* Returns the android flag; initialized as false. */
	public static boolean isAndroidFlag(Context context)
	{
		initFlags(context);
		return androidFlag;
	}
	
	//===========================================================================
	/* Updates and stores the flag for mirroring front face camera output. */
	public static void setMirrorFrontFace(Context context, boolean enabled)
	{
		// Setting the field does not mark the class as initialized; the first getter still loads
		// every flag from storage.
		mirrorFrontFace = enabled;
		AppSettingsStorage.setBoolean(context, SettingsFile.GallerySetting
				.MIRROR_FRONT_FACE_CAMERA_OUTPUT, enabled);
	}
	
	//===========================================================================
	/* Returns true if focus area is disabled. */
	public static boolean isDisableFocusArea(Context context)
	{
		initFlags(context);
		return disableFocusArea;
	}
	
	//===========================================================================
	/* Returns true if front camera should be mirrored in the final output. */
	public static boolean isMirrorFrontFace(Context context)
	{
		initFlags(context);
		return mirrorFrontFace;
	}

	//===========================================================================
	/* Returns the preview flag; initialized as false. */
	public static boolean isPreviewFlag(Context context)
	{
		initFlags(context);
		return previewFlag;
	}
	
	//===========================================================================
	public static void setFlashFix(Context context, boolean value)
	{
		flashFix = value;
		AppSettingsStorage.setBoolean(context, 
			SettingsFile.CorrectionSetting.FLASH_FIX, 
				value);
	}
	
	//===========================================================================
	private static void initFlags(Context context)
	{
		if (initialized) return;
	
		// The device check is only the default, so a stored value, once written, overrides the
		// model list.
		flashFix = AppSettingsStorage.getBoolean(context, 
			SettingsFile.CorrectionSetting.FLASH_FIX, 
				isAffectedDevice());
		
		disableFocusArea = AppSettingsStorage.getBoolean(context, 
			SettingsFile.CorrectionSetting.DISABLE_FOCUS_AREA, false);
		
		cancelEnabled = false;
		androidFlag = false;
		postEnabled = false;
		previewFlag = false;
		
		mirrorFrontFace = AppSettingsStorage.getBoolean(context, 
			SettingsFile.GallerySetting.MIRROR_FRONT_FACE_CAMERA_OUTPUT, true);
		
		// Set last, so if a read throws, the class stays uninitialized and the next getter tries
		// again.
		initialized = true;
	}
	
	//===========================================================================
	/* Devices that default to the flash fix. */
	private static boolean isAffectedDevice()
	{
		// Any listed model matches; every other model defaults to no flash fix.
		return DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_S3_MINI) ||
			DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_S4) || 
				DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_S5) ||
					DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_S6) ||
						DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_E5) || 
							DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_J_XXX) ||
								DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_NOTE_3) || 
									DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_NOTE_4) || 
										DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_NOTE_5) ||
							DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_NOTE_EDGE) || 
						DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GRAND_NEO) || 
					DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GRAND_PRIME) ||
				DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_A3) ||
			DeviceModelChecker.isDevice(DeviceModel.SAMSUNG_GALAXY_A7) ||
		DeviceModelChecker.isDevice(DeviceModel.HIGHWAY_4G) || 
	DeviceModelChecker.isDevice(DeviceModel.FLY_FS502) || 
DeviceModelChecker.isDevice(DeviceModel.MOTO_G);
	}
	
	//===========================================================================
	public static void setDisableFocusArea(Context context, boolean disableFocusArea)
	{
		// The parameter shadows the field, so the class name is needed to assign the field.
		FocusSettings.disableFocusArea = disableFocusArea;	
		
		AppSettingsStorage.setBoolean(context, 
			SettingsFile.CorrectionSetting.DISABLE_FOCUS_AREA, 
				disableFocusArea);
	}
	
	//===========================================================================
	/* Returns the post flag; initialized as false. */
	public static boolean isPostEnabled(Context context)
	{
		initFlags(context);
		return postEnabled;
	}
	
	//===========================================================================
	/* Returns true if flash fix is enabled. */
	public static boolean isFlashFix(Context context)
	{
		initFlags(context);
		return flashFix;
	}
}
