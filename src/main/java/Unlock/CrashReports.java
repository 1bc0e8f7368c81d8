package Unlock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.log.Logger;

/**
 * Keeps the last crash report in a file in the app's private storage, so the crash screen can show
 * it.
 */
public final class CrashReports {

    private static final String FILE_NAME = "crash_report.txt";

    /**
     * Writes the report, replacing the previous one, and returns it.
     */
    public static String store(Context context, String report) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.logError("CrashReports", "store", "Unable to store the crash report.", e);
        }
        return report;
    }

    /**
     * The stored report, or an empty string when there is none.
     */
    public static String load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logError("CrashReports", "load", "Unable to read the crash report.", e);
            return "";
        }
    }
}
