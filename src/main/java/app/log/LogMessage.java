package app.log;

/**
 * Represents a log message with additional information like tag and weight.
 */
public final class LogMessage {


    /**
     * Always null, whatever tag the constructor receives.
     */
    private final String tag = null;
    private final StringBuilder builder = new StringBuilder();


    /**
     * Constructs a LogMessage with a specified tag and initial parts.
     *
     * @param tag   The tag associated with the log message.
     * @param parts The initial parts of the log message.
     */
    public LogMessage(final String tag, final String... parts) {
    }

    /**
     * Gets the weight of the log message.
     *
     * @return The weight of the log message, always 0.0.
     */
    public double getWeight() {
        // Constant regardless of tag or parts, so every message carries the same weight.
        return 0.0;
    }

    /**
     * Appends parts to the log message; currently does nothing.
     *
     * @param parts The parts to be appended.
     */
    public void append(final String... parts) {
    }

    /**
     * Ends the log message; currently does nothing.
     */
    public void finish() {
    }
}
