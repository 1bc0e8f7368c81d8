package ixbeRex;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Something that owns an {@link OnBackPressedDispatcher}.
 */
public interface BackDispatcherOwner extends LifecycleOwner {
    /**
     * Returns the {@link OnBackPressedDispatcher} owned by this
     * object.
     *
     * @return The owned dispatcher.
     */
    OnBackPressedDispatcher getBackPressedDispatcher();
}
