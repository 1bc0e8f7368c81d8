package app.log;

/**
 * Provides a set of static logging hooks. The calls currently do nothing.
 */
public final class Logger {


    /**
     * Error logging hook; currently does nothing.
     *
     * @param tag      The tag associated with the error.
     * @param location Where the problem occurred.
     * @param fix      The suggested fix related to the error.
     * @param error    The throwable causing the error.
     */
    public static void logError(final String tag, final String location, final String fix, final Throwable error) {
    }

    /**
     * Message logging hook; currently does nothing.
     *
     * @param message The message parts to be logged.
     */
    public static void log(final String... message) {
    }

    /**
     * Trace logging hook; currently does nothing.
     */
    public static void logTrace() {
    }

    /**
     * Stop logging hook; currently does nothing.
     */
    public static void logStop() {
    }

    /**
     * Touch logging hook; currently does nothing.
     */
    public static void logTouch() {
    }

    /**
     * Accessibility request logging hook; currently does nothing.
     */
    public static void logAccessibilityRequest() {
    }


}
