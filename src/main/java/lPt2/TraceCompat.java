/*
 * Static trace hooks whose bodies are empty, so every call has no effect; findIndex answers -1 for
 * any tag.
 */
package lPt2;

public final class TraceCompat {

    public static void logEvent(String name, Object sec, Object per, Object mig) {}

    public static void endSection(String tag) {}

    public static void setCounter(String tag, int flags) {}

    public static void logPair(String tag, Object level, Object second) {

    }

    public static void flush() {

    }
    public static int findIndex(String tag) {
        return -1;
    }
}
