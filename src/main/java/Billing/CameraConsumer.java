package Billing;

import android.content.Context;

/**
 * One camera preview view. ConsumerManager keeps at most one alive.
 */
public interface CameraConsumer {
    void releasePreviewAttachment();
    void release(final Context context);
    boolean isReady();
}
