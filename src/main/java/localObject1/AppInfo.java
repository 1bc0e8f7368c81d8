package localObject1;

/**
 * Provides the app's package name and display name.
 */
public final class AppInfo {

    /**
     * Obtains the package name.
     *
     * @return The package name.
     */
    public static String getPackageName() {
        // Fixed literal, not read from the running context, so it need not match the installed
        // package.
        return "com.example.snapshooter";
    }

    /**
     * Obtains the app name.
     *
     * @return The app name.
     */
    public static String getAppName() {
        return "Snapshooter";
    }
}
