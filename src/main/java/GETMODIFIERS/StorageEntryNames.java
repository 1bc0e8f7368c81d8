/*
 * Chooses where new media files go and what they are called. createEntry maps a media type to a
 * base folder, an extension and an optional subfolder. buildEntry then descends into existing
 * subfolder and date folders and picks a timestamped name that is not yet taken before creating
 * the file. getDatePrefix builds the year, month and day part from settings. The app-name prefix
 * is built once and cached in a static field that addPrefix and getPrefix share.
 */
package GETMODIFIERS;

import Import.StorageLocation;
import Import.MediaType;
import Import.StorageDirectoryManager;
import Import.StorageEntry;

import config.SettingsPrefs;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class StorageEntryNames {

    /**
     * Empty means not yet built; once set, it is reused for the life of the process.
     */
    private static volatile String cachedPrefix = "";

    public static String getDatePrefix(Context context) {
        // Each part is added only if its setting is on and is joined by the separator, so with all
        // three on and split subfolders, year, month and day become nested path parts.
        boolean splitSubfolders = SettingsPrefs.isSplitSubfolders(context);
        boolean showYear = SettingsPrefs.isAutoCreateYear(context);
        boolean showMonth = SettingsPrefs.isAutoCreateMonth(context);
        boolean showDay = SettingsPrefs.isAutoCreateDay(context);

        String separator = splitSubfolders ? StorageEntry.SEPARATOR : "-";
        String prefix = "";

        if (showYear) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            prefix = prefix.concat(Integer.toString(year));
        }

        if (showMonth) {
            if (!TextUtils.isEmpty(prefix)) {
                prefix = prefix.concat(separator);
            }

            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH); // 0-based month
            int style = SettingsPrefs.getMonthNumericMode(context);

            String monthPart;
            if (style == 0) {
                // Style 0: full month name
                DateFormatSymbols symbols = DateFormatSymbols.getInstance();
                monthPart = symbols.getMonths()[month];
            } else if (style == 1) {
                // Style 1: two-digit number
                monthPart = String.format(Locale.getDefault(), "%02d", month + 1);
            } else {
                // Other styles: "MM.MonthName" or "MM MonthName"
                DateFormatSymbols symbols = DateFormatSymbols.getInstance();
                String monthName = symbols.getMonths()[month];
                // Month styles above 1 put a space before the name when subfolders are split or the
                // month stands alone, otherwise a dot, as in "03.March".
                String sep = (splitSubfolders || (!showYear && !showDay)) ? " " : ".";
                monthPart = String.format(Locale.getDefault(), "%02d%s%s", month + 1, sep, monthName);
            }

            prefix = prefix.concat(monthPart);
        }

        if (showDay) {
            if (!TextUtils.isEmpty(prefix)) {
                prefix = prefix.concat(separator);
            }

            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // The day of the month is zero-padded to two digits, so 7 gives "07".
            prefix = prefix.concat(String.format(Locale.getDefault(), "%02d", day));
        }

        return prefix;
    }

    /**
     * Handles only the image, GIF, panorama and video types; any other type returns null. Videos
     * use the movies location and the others use pictures, and shareAccess both picks the base
     * path and skips the date folders.
     */
    public static StorageEntry createEntry(Context context, MediaType mediaType, String user, boolean shareAccess) {
        String folderPath = StorageDirectoryManager.getPath(context, mediaType == MediaType.TYPE_VIDEO ? StorageLocation.MOVIES : StorageLocation.PICTURES, shareAccess);
        String leaf = "";
        String subfolder = "";
        String fileName = user;

        if (mediaType == MediaType.TYPE_IMAGE) {
            leaf = "jpg";
        } else if (mediaType == MediaType.TYPE_GIF) {
            leaf = "gif";
            subfolder = "GIF";
        } else if (mediaType == MediaType.TYPE_PANORAMA) {
            leaf = "jpg";
            subfolder = "Panorama";
            // Panorama files ignore the user name and always use a fixed one.
            fileName = "panorama";
        } else if (mediaType == MediaType.TYPE_VIDEO) {
            leaf = "mp4";
        } else {
            return null;
        }

        return buildEntry(context, folderPath, subfolder, fileName, leaf, shareAccess);
    }

    private static StorageEntry buildEntry(Context context, String folderPath, String subfolder, String fileName, String leaf, boolean shareAccess) {
        StorageEntry folder = new StorageEntry(context, folderPath);

        if (!TextUtils.isEmpty(subfolder)) {
            StorageEntry sub = folder.findDirectory(subfolder);
            // A missing subfolder is not created; the file then goes in the base folder.
            if (sub != null && sub.exists()) {
                folder = sub;
            }
        }

        if (!shareAccess) {
            String datePrefix = getDatePrefix(context);

            if (!TextUtils.isEmpty(datePrefix)) {
                // When subfolders are not split, the prefix uses dashes, so it stays one part and
                // is looked up as a single folder name. Each part descends only if that folder
                // exists; a missing one is skipped, and the next part is tried in the current
                // folder.
                String[] parts = datePrefix.split(StorageEntry.SEPARATOR);
                for (String part : parts) {
                    StorageEntry dateFolder = folder.findDirectory(part);

                    if (dateFolder != null) {
                        if (dateFolder.exists()) {
                            folder = dateFolder;
                            continue;
                        }
                    }
                }
            }
        }

        // Get user preference format
        FileNameFormat fileNameFormat = SettingsPrefs.getFilenameFormat(context);

        // Sanitize filename separators based on format
        if (!TextUtils.isEmpty(fileName)) {
            // If pattern has underscores, use '_' otherwise use ' '
            if (fileNameFormat.pattern.contains("_")) {
                // Example: "my photo" with an underscore pattern becomes "_my_photo", and
                // "my_photo" with a pattern that has none becomes " my photo"; the leading
                // character separates the name from the timestamp.
                fileName = '_' + fileName.trim().replace(" ", "_");
            } else {
                fileName = ' ' + fileName.trim().replace("_", " ");
            }
        }

        // When a name is taken, the loop tries again with a fresh timestamp from
        // util.Clock.now(), until neither form of the name exists.
        while (true) {
            String pattern = fileNameFormat.pattern;
            // The timestamp is rebuilt on each pass, so a clash clears only once the clock yields
            // a different formatted value.
            String ts = DateFormat.format(pattern, util.Clock.now()).toString();

            String filename = addPrefix(context, ts);
            // The full name is the optional app prefix, the timestamp and then the adjusted user
            // name, with no extension.
            String longName = filename.concat(fileName);

            // Both forms are checked because createChildFile gets the name without an extension, along
            // with the MIME type.
            StorageEntry plainEntry = folder.findFile(longName);
            StorageEntry entryWithExtension = folder.findFile(longName.concat(".").concat(leaf));

            if (null == plainEntry && null == entryWithExtension) {
                // The extension is not appended here; the MIME type from getMimeType is passed
                // instead.
                return folder.createChildFile(longName, StorageEntry.getMimeType(leaf), false);
            }
        }
    }

    private static String addPrefix(Context ctx, String name) {
        // The setting is checked on each call, but the label is built only once and then reused
        // even if it would now come out differently.
        if (SettingsPrefs.isPrefixAppName(ctx)) {
            if (TextUtils.isEmpty(cachedPrefix)) {
                String prefix = RectF.AppRuntime.buildLabel(ctx, true, false, false).toLowerCase(Locale.ENGLISH).concat("_");
                cachedPrefix = prefix;
            }

            return cachedPrefix.concat(name);
        }

        return name;
    }

    /**
     * Shares cachedPrefix with addPrefix, so whichever runs first builds it.
     */
    public static String getPrefix(Context ctx) {
        if (SettingsPrefs.isPrefixAppName(ctx)) {
            if (TextUtils.isEmpty(cachedPrefix)) {
                String prefix = RectF.AppRuntime.buildLabel(ctx, true, false, false).toLowerCase(Locale.ENGLISH).concat("_");
                cachedPrefix = prefix;
            }

            return cachedPrefix;

        } else {
            return "";
        }
    }
}
