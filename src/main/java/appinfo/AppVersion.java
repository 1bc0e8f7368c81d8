package appinfo;

/**
 * Which edition of the app this build is.
 */
public final class AppVersion {

    /**
     * This build is the main edition, so no other edition is looked for.
     */
    public static boolean isMainVersion() {
        return true;
    }

    /**
     * The package of the other edition. Like the expected package in RectF.AppBuild, it is not
     * given in plain text.
     */
    public static String getOtherVersionPackage() {
        return new String(new byte[] {});
    }
}
