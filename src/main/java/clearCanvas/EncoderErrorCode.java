/*
 * Maps each encoder failure case to a short string code, kept in the public code field for
 * reporting or comparison.
 */
package clearCanvas;

public enum EncoderErrorCode
{
    NONE("N"),
    UNKNOWN_ERROR("UNK"),
    FAILED_SETUP_MUXER("STMX"),
    FAILED_SETUP_AUDIO("STPA"),
    FAILED_SETUP_VIDEO("STPV"),
    FAILED_START_AUDIO("STA"),
    FAILED_START_VIDEO("STV"),
    ENCODE_AUDIO_FRAME("EAF"),
    ENCODE_VIDEO_FRAME("EVF");

    public final String code;

    private EncoderErrorCode(String code)
    {
        this.code = code;
    }
}
