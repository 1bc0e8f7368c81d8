package post;

import androidx.activity.result.ActivityResultRegistry;

/**
 * Implemented by objects that expose an AndroidX ActivityResultRegistry.
 */
public interface ActivityResultRegistryOwner {
    ActivityResultRegistry getActivityResultRegistry();
}
