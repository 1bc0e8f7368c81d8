package config;

import android.content.Context;

import GETMODIFIERS.FileNameFormat;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

/**
 * The storage settings: date subfolders, their layout, the app name prefix and the file name
 * format.
 */
public final class SettingsPrefs {

    public static boolean isAutoCreateDay(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_DAY, Boolean.FALSE);
    }

    public static void setAutoCreateDay(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_DAY, value);
    }

    public static boolean isAutoCreateMonth(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_MONTH, Boolean.FALSE);
    }

    public static void setAutoCreateMonth(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_MONTH, value);
    }

    public static boolean isAutoCreateYear(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_YEAR, Boolean.FALSE);
    }

    public static void setAutoCreateYear(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDER_YEAR, value);
    }

    /**
     * True when year, month and day become nested folders instead of one folder.
     */
    public static boolean isSplitSubfolders(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDERS_SPLIT, Boolean.FALSE);
    }

    public static void setSplitSubfolders(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDERS_SPLIT, value);
    }

    /**
     * 0 month name, 1 two-digit number (the default), 2 number and name.
     */
    public static int getMonthNumericMode(Context context) {
        return AppSettingsStorage.getInteger(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDERS_MONTH_NUMERIC, 1);
    }

    public static void setMonthNumericMode(Context context, int mode) {
        AppSettingsStorage.setInteger(context, SettingsFile.StorageSetting.AUTO_CREATE_SUBFOLDERS_MONTH_NUMERIC, mode);
    }

    public static boolean isPrefixAppName(Context context) {
        return AppSettingsStorage.getBoolean(context, SettingsFile.StorageSetting.PREFIX_APP_NAME_TO_FILES, Boolean.FALSE);
    }

    public static void setPrefixAppName(Context context, boolean value) {
        AppSettingsStorage.setBoolean(context, SettingsFile.StorageSetting.PREFIX_APP_NAME_TO_FILES, value);
    }

    /**
     * Stored as the format id; an unknown id reads as FORMAT_A.
     */
    public static FileNameFormat getFilenameFormat(Context context) {
        return FileNameFormat.fromId(AppSettingsStorage.getInteger(context, SettingsFile.StorageSetting.FILENAME_FORMAT, FileNameFormat.FORMAT_A.id));
    }

    public static void setFilenameFormat(Context context, FileNameFormat format) {
        AppSettingsStorage.setInteger(context, SettingsFile.StorageSetting.FILENAME_FORMAT, format.id);
    }
}
