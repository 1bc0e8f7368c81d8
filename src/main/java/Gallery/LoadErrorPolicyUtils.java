/*
 * Exposes a static hook taking an ExoPlayer LoadErrorHandlingPolicy and a retry delay in
 * milliseconds.
 */
package Gallery;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class LoadErrorPolicyUtils {

    public static void setRetryDelay(LoadErrorHandlingPolicy errorHandlingPolicy,
                                         long retryDelayMs) {}
}
