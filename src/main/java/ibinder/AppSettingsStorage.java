package ibinder;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This application settings storage class is an input-output abstraction for application settings management.
 * The class is thread-safe.
 */
public final class AppSettingsStorage {
    /**
     * Loaded settings files, keyed by file name.
     */
    private static final ConcurrentHashMap<String, Properties> cache = new ConcurrentHashMap<>();

    /**
     * Get an integer setting from the application settings file.
     *
     * @param context      Context object reference.
     * @param fileName     Name of the settings XML file.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return if 'key' is not found.
     * @return The value to return for the 'key' parameter.
     */
    public static synchronized Integer getInteger(Context context, String fileName,
                                                  SettingsFile.SettingKey key, Integer defaultValue) {

        // Reads from the given file instead of the one SettingsFile.keyOf maps the key to.
        return (Integer) getValue(context, fileName, key, defaultValue);
    }

    /**
     * Set a float decimal setting to the application settings file.
     *
     * @param context  Application context.
     * @param key      Setting to save the value to.
     * @param newValue New value of 'key'.
     */
    public static synchronized void setFloat(Context context,
                                             SettingsFile.SettingKey key, Float newValue) {

        saveSetting(context, SettingsFile.keyOf(key), key, newValue);
    }

    /**
     * @param value        String value to convert.
     * @param defaultValue Value to return if 'value' contains not a boolean.
     * @return Boolean value of 'value' string, or 'defaultValue' on failure.
     */
    private static Boolean parseBoolean(final String value, final String defaultValue) {
        // Boolean.parseBoolean does not throw: "true" in any letter case gives true, and any other
        // text gives false.
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            app.log.Logger.logError(
                    "AppSettingsStorage",
                    "isInteger",
                    "Setting is not a Boolean.",
                    e
            );

            return Boolean.valueOf(defaultValue);
        }
    }

    /**
     * Get a string setting from the application settings file.
     *
     * @param context      Context object reference.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return if 'key' is not found.
     * @return The value to return for the 'key' parameter.
     */
    public static synchronized String getString(Context context, SettingsFile.SettingKey key,
                                                String defaultValue) {

        return (String) getValue(context, SettingsFile.keyOf(key), key, defaultValue);
    }

    /**
     * Overwrite the stored favorite effects with the given effect ids, immediately.
     *
     * @param filterPacks Ids of the effects to store as favorites.
     */
    public static synchronized void clearFavoriteEffects(Context context, Iterable<Integer> filterPacks) {
        // A fresh set replaces the whole favorites file, and a null iterable writes an empty one.
        // Excluded ids are dropped, and values are empty because only the keys carry the ids.
        Properties properties = new Properties();

        if (filterPacks != null) {
            for (Integer filterPack : filterPacks) {
                if (!beltaVex.FilterEffectInfo.isExcluded(filterPack)) {
                    properties.setProperty(filterPack.toString(), "");
                }
            }
        }

        // Written at once on the calling thread without touching the cache, matching
        // getFavoriteEffects, which always reads from disk.
        persist(context, properties, SettingsFile.SettingCategory.FAVORITE_FILTER_EFFECTS.getPost(), true);
    }

    /**
     * Load settings file from application private storage.
     *
     * @param context  App context.
     * @param fileName Name of the file to load.
     */
    synchronized private static Properties loadStorageFile(Context context, String fileName) {

        // A missing or unreadable file yields an empty set, which getValue treats as "use the
        // default".
        Properties properties = new Properties();

        try {
            String[] files = context.fileList();
            if (files != null && files.length > 0) {
                for (String file : files) {
                    // The name is matched ignoring case, but the file is then opened under
                    // fileName as given.
                    if (file.compareToIgnoreCase(fileName) == 0) {
                        try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
                            properties.loadFromXML(fileInputStream);
                        }
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            "Storage file not found: ".concat(fileName);
        } catch (Exception e) {
            app.log.Logger.logError("AppSettingsStorage", "loadStorageFile", "Failed to load storage file: " + fileName, e);
        }
        return properties;
    }

    /**
     * @param value        String value to convert.
     * @param defaultValue Value to return if 'value' contains not an integer.
     * @return Integer value of 'value' string, or 'defaultValue' on failure.
     */
    private static Integer parseInteger(final String value, final String defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            app.log.Logger.logError(
                    "AppSettingsStorage",
                    "isInteger",
                    "Setting is not an Integer.",
                    e
            );
            // defaultValue is an Integer's toString, so it parses back to the same number, e.g. 5
            // gives "5" and then 5.
            return Integer.valueOf(defaultValue);
        }
    }

    /**
     * Helper method to load storage file from file system.
     */
    private static Properties loadProperties(Context context, String fileName) {
        // If this is being refreshed from disk remove the previous
        Properties properties = cache.get(fileName);
        // The old Properties object is emptied in place, so any reference still held to it, such
        // as a queued save job, now sees no entries.
        if (properties != null) {
            properties.clear();
            cache.remove(fileName);
        }

        // Load settings from file
        properties = loadStorageFile(context, fileName);

        // Add loaded settings to the cache
        cache.put(fileName, properties);

        // The returned object is the one now cached, and later writes change it directly.
        return properties;
    }

    /**
     * Get an integer setting from application settings file.
     *
     * @param context      Context object reference.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return if 'key' is not found.
     * @return The value to return for the 'key' parameter.
     */
    public static synchronized Integer getInteger(Context context, SettingsFile.SettingKey key,
                                                  Integer defaultValue) {

        return (Integer) getValue(context, SettingsFile.keyOf(key), key, defaultValue);
    }

    /**
     * Get a float decimal setting from application settings file.
     *
     * @param context      Application context.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return for 'key'.
     * @return The value to return for the 'key' parameter, or 'defaultValue' in case of a failure or malformed data.
     */
    public static synchronized Float getFloat(Context context, SettingsFile.SettingKey key,
                                              Float defaultValue) {

        return (Float) getValue(context, SettingsFile.keyOf(key), key, defaultValue);
    }

    private static void saveStorageFile(WeakReference weakContext, String fileName, Properties properties) {

        try {
            // The context is held weakly, so if it has been collected by the time the job runs,
            // nothing is written and nothing is logged.
            Context context = (Context) weakContext.get();
            if (context != null) {
                // MODE_PRIVATE truncates the file, so every save rewrites all entries of the set,
                // not just the changed key.
                try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    properties.storeToXML(fileOutputStream, null, "UTF-8");
                    fileOutputStream.flush();
                }
            }
        } catch (FileNotFoundException e) {
            "Settings file not found: ".concat(fileName);
        } catch (Exception e) {
            app.log.Logger.logError("AppSettingsStorage", "saveStorageFile.run", "Failed to save settings file.", e);
        }
    }

    /**
     * Get favorites list from the favorites storage file.
     */
    public static synchronized ArrayList<Integer> getFavoriteEffects(Context context) {

        // Read from disk on every call, because the cache is not used for this file.
        Map properties = loadStorageFile(context, SettingsFile.SettingCategory.FAVORITE_FILTER_EFFECTS.getPost());

        ArrayList<Integer> favoriteFilterPacks = new ArrayList<>();
        Iterator<Object> iterator = properties.keySet().iterator();

        // Keys that are not integers are logged and skipped. The result order follows the table's
        // key order, which is unspecified.
        while (iterator.hasNext()) {
            try {
                Integer filterPackValue = Integer.parseInt(((String) iterator.next()));
                if (!beltaVex.FilterEffectInfo.isExcluded(filterPackValue)) {
                    favoriteFilterPacks.add(filterPackValue);
                }
            } catch (Exception e) {
                app.log.Logger.logError("AppSettingsStorage", "getFavoriteEffectList", "Error parsing favorite.", e);
            }
        }
        properties.clear();

        return favoriteFilterPacks;
    }

    /**
     * Store several settings to the given settings file.
     *
     * @param context  Context object reference.
     * @param fileName Name of the settings XML file.
     * @param settings List of settings to save along with their parameter values.
     */
    public static synchronized void storeSettings(Context context, String fileName, Map<SettingsFile.SettingKey, String> settings) {

        try {
            Properties properties = cache.get(fileName);
            if (properties == null) {
                properties = loadProperties(context, fileName);
            }
            boolean modified = false;

            for (Iterator<SettingsFile.SettingKey> iterator = settings.keySet().iterator(); iterator.hasNext(); ) {
                SettingsFile.SettingKey key = iterator.next();
                String value = settings.get(key);
                // The sentinel default makes a missing key compare unequal, so it gets written. A
                // null value throws here and ends the loop without logging, leaving earlier
                // changes in the cache but not saved.
                if (properties.getProperty(key.getPost(), "-########-").compareTo(value) != 0) {
                    "Storing. Key: ".concat(key.getPost()).concat(" Value:").concat(value);
                    properties.setProperty(key.getPost(), value);
                    modified = true;
                }
            }
            // One save covers all changed keys, and nothing is written when every value was
            // already stored.
            if (modified) {
                "Storing. FN: ".concat(fileName);
                persist(context, properties, fileName, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set a string setting to the application settings file.
     *
     * @param context  Context object reference.
     * @param key      Setting to save the value to.
     * @param newValue New value of 'key'.
     */
    public static synchronized void setString(Context context, SettingsFile.SettingKey key,
                                              String newValue) {

        saveSetting(context, SettingsFile.keyOf(key), key, newValue);
    }

    private static synchronized void persist(Context context, Properties properties, String fileName, boolean forceImmediatePersistence) {
        // A weak reference keeps a queued job from holding the context alive.
        WeakReference weakContext = new WeakReference<>(context);

        // The job writes the shared cached object when it runs, so changes made after scheduling
        // but before the run are included.
        Runnable persistenceJob =
                () -> saveStorageFile(weakContext, fileName, properties);

        if (forceImmediatePersistence) {
            persistenceJob.run();
        } else {
            // Background saves run on the shared executor, and this method returns before the file
            // is written.
            lPT4.AsyncExecutor.serialExecutor.execute(persistenceJob);
        }
    }

    /**
     * Set a boolean setting to the application settings file.
     *
     * @param context  Context object reference.
     * @param key      Setting to save the value to.
     * @param newValue New value of 'key'.
     */
    public static synchronized void setBoolean(Context context, SettingsFile.SettingKey key,
                                               Boolean newValue) {

        saveSetting(context, SettingsFile.keyOf(key), key, newValue);
    }

    private static synchronized Object getValue(Context context, String fileName,
                                                SettingsFile.SettingKey key, Object defaultValue) {

        try {
            Properties properties = cache.get(fileName);
            if (properties == null) {
                properties = loadProperties(context, fileName);
            }
            // An empty set, including a missing file, returns defaultValue without looking up the
            // key.
            if (!properties.isEmpty()) {
                final String value = properties.getProperty(key.getPost());
                // The runtime type of defaultValue picks the parser. A null default falls to the
                // last branch and returns the raw string or null.
                if (defaultValue instanceof Integer) {
                    if (value != null) {
                        defaultValue = parseInteger(value, defaultValue.toString());
                    }
                } else if (defaultValue instanceof Boolean) {
                    if (value != null) {
                        defaultValue = parseBoolean(value, defaultValue.toString());
                    }
                } else if (defaultValue instanceof Float) {
                    if (value != null) {
                        defaultValue = parseFloat(value, defaultValue.toString());
                    }
                } else {
                    if (value != null) {
                        defaultValue = value;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns defaultValue unchanged, and nothing is logged.
            new StringBuilder().append("Failed to get setting with Key: ").append(key.getPost());
        }
        return defaultValue;
    }

    /**
     * Get a float decimal setting from the application settings file.
     *
     * @param context      Application context.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return if 'key' is not found / key contains malformed data.
     * @return The value to return for the 'key' parameter.
     */
    public static synchronized Float getFloat(Context context, String fileName,
                                              SettingsFile.SettingKey key, Float defaultValue) {

        return (Float) getValue(context, fileName, key, defaultValue);
    }

    private static void saveSetting(Context context, String fileName,
                                    SettingsFile.SettingKey key, Object value) {

        try {
            Properties properties = cache.get(fileName);
            if (properties == null) {
                properties = loadProperties(context, fileName);
            }
            String valueAsString;
            // Integer and Boolean values are written in their toString form, e.g. 42 as "42" and
            // true as "true", which the matching parsers read back.
            if (value instanceof Integer) {
                valueAsString = Integer.valueOf(value.toString()).toString();
            } else if (value instanceof Boolean) {
                valueAsString = Boolean.valueOf(value.toString()).toString();
            } else {
                valueAsString = value.toString();
            }
            // Writes only when the value differs, and the sentinel default makes a missing key
            // always count as changed.
            if (properties.getProperty(key.getPost(), "-########-").compareTo(valueAsString) != 0) {
                properties.setProperty(key.getPost(), valueAsString);
                persist(context, properties, fileName, false);
            }
        } catch (Exception e) {
            // A null value ends up here through toString, and nothing is stored.
            app.log.Logger.logError("AppSettingsStorage", "setToStorageFile",
                    "Failed to save setting with Key: " + key.getPost(), e);
        }
    }

    /**
     * Get a boolean setting from the application settings file.
     *
     * @param context      Context object reference.
     * @param key          Setting to retrieve the value from.
     * @param defaultValue Default value to return if 'key' is not found.
     * @return The value to return for the 'key' parameter.
     */
    public static synchronized Boolean getBoolean(Context context,
                                                  SettingsFile.SettingKey key, Boolean defaultValue) {
        return (Boolean) getValue(context, SettingsFile.keyOf(key), key, defaultValue);
    }

    /**
     * Set an integer setting to the application settings file.
     *
     * @param context  Context object reference.
     * @param key      Setting to save the value to.
     * @param newValue New value of 'key'.
     */
    public static synchronized void setInteger(Context context, SettingsFile.SettingKey key,
                                               Integer newValue) {

        saveSetting(context, SettingsFile.keyOf(key), key, newValue);
    }

    /**
     * @param value        String value to convert.
     * @param defaultValue Value to return if 'value' contains not a float.
     * @return Float value of 'value' string, or 'defaultValue' on failure.
     */
    private static Float parseFloat(final String value, final String defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            app.log.Logger.logError(
                    "AppSettingsStorage",
                    "isInteger",
                    "Setting is not a Float.",
                    e
            );
            // The default string came from a Float's toString, so it parses back to the same
            // value.
            return Float.valueOf(defaultValue);
        }
    }

    /**
     * Saves every loaded settings file, on this thread when forceImmediatePersistence is set,
     * otherwise queued like any other save.
     */
    public static synchronized void persistAll(Context context, boolean forceImmediatePersistence) {
        for (Map.Entry<String, Properties> entry : cache.entrySet()) {
            persist(context, entry.getValue(), entry.getKey(), forceImmediatePersistence);
        }
    }
}
