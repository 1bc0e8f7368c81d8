package ixbeRex;

import androidx.activity.OnBackPressedDispatcher;

import writeToParcel.BaseOwner;

/**
 * Something that owns an {@link OnBackPressedDispatcher}.
 */
public interface BackDispatcherOwner extends BaseOwner {
    /**
     * Returns the {@link OnBackPressedDispatcher} owned by this
     * object.
     *
     * @return The owned dispatcher.
     */
    OnBackPressedDispatcher getBackPressedDispatcher();
}
