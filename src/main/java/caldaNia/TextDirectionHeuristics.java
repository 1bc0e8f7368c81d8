package caldaNia;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextUtilsCompat;

import java.nio.CharBuffer;
import java.util.Locale;

/**
 * Defines a number of heuristics for use with the TextDirectionHeuristicCompat interface.
 */
public final class TextDirectionHeuristics {

    // A check returns 0 for right to left, 1 for left to right and 2 when it cannot decide.
    private interface DirectionChecker {
        int checkDirection(CharSequence cs, int start, int count);
    }

    /**
     * Maps a Character directionality to the checker codes; embedding and override marks count as
     * strong here, unlike in anyStrongResult.
     */
    static int firstStrongResult(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Holds no state, so one shared INSTANCE serves both FIRST_STRONG_LTR and FIRST_STRONG_RTL.
     */
    private static class FirstStrongHeuristic implements DirectionChecker {
        static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        @Override
        public int checkDirection(CharSequence cs, int start, int count) {
            // The end index is exclusive. With count 0 the loop never runs and the result stays 2,
            // so the caller's default decides.
            final int end = start + count;
            int result = 2;
            for (int i = start; i < end; ++i) {
                result = firstStrongResult(Character.getDirectionality(cs.charAt(i)));
                if (result != 2) {  // first character with explicit direction determines it
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Only plain left to right, right to left and Arabic letters count; embedding and override
     * marks give 2 and are skipped.
     */
    static int anyStrongResult(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * The direction being looked for wins on its first occurrence. Finding only the other
     * direction decides that one instead, and finding neither gives 2.
     */
    private static class AnyStrongHeuristic implements DirectionChecker {
        static final AnyStrongHeuristic INSTANCE_RTL = new AnyStrongHeuristic(true);

        private final boolean rtl;

        private AnyStrongHeuristic(boolean rtl) {
            this.rtl = rtl;
        }

        @Override
        public int checkDirection(CharSequence cs, int start, int count) {
            final int end = start + count;
            boolean haveStrong = false;
            for (int i = start; i < end; ++i) {
                final int dir = anyStrongResult(Character.getDirectionality(cs.charAt(i)));
                switch (dir) {
                    case 0:
                        if (rtl) {
                            return 0;
                        }
                        haveStrong = true;
                        break;
                    case 1:
                        if (!rtl) {
                            return 1;
                        }
                        haveStrong = true;
                        break;
                    default:  // ignore
                        break;
                }
            }
            if (haveStrong) {
                // Strong characters were seen, but none in the looked-for direction. For example,
                // rtl true with "abc" returns 1.
                return rtl ? 1 : 0;
            }
            return 2;
        }
    }

    /**
     * Basic abstract implementation with helper method to determine whether or not to use the default
     * strategy.
     */
    private abstract static class BaseHeuristic implements TextDirectionHeuristicCompat {
        /**
         * When this is null nothing is scanned, and isRtl returns the default directly, as LTR,
         * RTL and LOCALE do.
         */
        private final DirectionChecker checker;

        BaseHeuristic(DirectionChecker checker) {
            this.checker = checker;
        }

        protected abstract boolean isDefaultRtl();

        /**
         * Maps 0 to true and 1 to false; 2 falls back to the subclass default.
         */
        private boolean doCheck(CharSequence cs, int start, int count) {
            switch (checker.checkDirection(cs, start, count)) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:  // undecided
                    return isDefaultRtl();
            }
        }

        @Override
        public boolean isRtl(CharSequence cs, int start, int count) {
            // Written as length minus count so that start plus count cannot overflow int. For
            // example, length 4, start 3 and count 2 give 2 < 3, which is rejected.
            if (cs == null || start < 0 || count < 0 || cs.length() - count < start) {
                throw new IllegalArgumentException();
            }
            if (checker == null) {
                return isDefaultRtl();
            }
            return doCheck(cs, start, count);
        }

        @Override
        public boolean isRtl(char[] array, int start, int count) {
            return isRtl(CharBuffer.wrap(array), start, count);
        }
    }

    private static class FixedDefaultHeuristic extends BaseHeuristic {
        private final boolean defaultIsRtl;

        FixedDefaultHeuristic(DirectionChecker checker, boolean defaultIsRtl) {
            super(checker);
            this.defaultIsRtl = defaultIsRtl;
        }

        @Override
        protected boolean isDefaultRtl() {
            return defaultIsRtl;
        }
    }

    /**
     * The default locale is read on every call, so a locale change affects the next check.
     */
    private static class LocaleHeuristic extends BaseHeuristic {
        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        LocaleHeuristic() {
            super(null);
        }

        @Override
        protected boolean isDefaultRtl() {
            // 1 is the right to left layout direction
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

    /**
     * Always decides that the direction is left to right.
     */
    public static final TextDirectionHeuristicCompat LTR = new FixedDefaultHeuristic(null, false);

    /**
     * Always decides that the direction is right to left.
     */
    public static final TextDirectionHeuristicCompat RTL = new FixedDefaultHeuristic(null, true);

    /**
     * Determines the direction based on the first strong directional character, including embedding
     * and override format chars, falling back to left to right if it finds none.
     */
    public static final TextDirectionHeuristicCompat FIRST_STRONG_LTR =
            new FixedDefaultHeuristic(FirstStrongHeuristic.INSTANCE, false);

    /**
     * Determines the direction based on the first strong directional character, including embedding
     * and override format chars, falling back to right to left if it finds none.
     */
    public static final TextDirectionHeuristicCompat FIRST_STRONG_RTL =
            new FixedDefaultHeuristic(FirstStrongHeuristic.INSTANCE, true);

    /**
     * Determines the direction based on the presence of any strong directional characters.
     * If the text contains any strong right to left char, the direction is rtl, otherwise ltr.
     */
    public static final TextDirectionHeuristicCompat ANY_RTL_LTR =
            new FixedDefaultHeuristic(AnyStrongHeuristic.INSTANCE_RTL, false);

    /**
     * Decides the direction from the layout direction of the default locale.
     */
    public static final TextDirectionHeuristicCompat LOCALE = LocaleHeuristic.INSTANCE;
}
