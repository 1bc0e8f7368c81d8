/*
 * Nested Loader starts loading with an EncoderErrorCode, and stops it, for a Context.
 */
package clearCanvas;

import android.content.Context;

interface Progress {
    interface Loader {

        void stopLoading(Context context, Progress progress);
        void startLoading(Context context, Progress progress, EncoderErrorCode code);
    }
}
