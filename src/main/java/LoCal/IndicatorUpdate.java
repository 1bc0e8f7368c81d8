package LoCal;

/**
 * Message object wrapping an indicator update event.
 */
class IndicatorUpdate {
    /**
     * Written by RecordIndicator after sending, since one instance is reused.
     */
    public String source;
    public String text;
}
