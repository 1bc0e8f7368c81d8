package StringBuilder;

/**
 * Keys of the enabled states kept by RalsaVexController.
 */
public enum QuickOption {
    COMPASS,

    GUIDELINES,

    FOCUS_MODE,

    HISTOGRAM,

    HORIZON_LEVEL,

    ISO,

    MACRO_FOCUS,

    NIGHT_MODE,

    PHOTO_REVIEW,

    PREFOCUS,

    TIMER,

    TOUCH_TO_SHOOT,

    WHITE_BALANCE
}
