package aUX;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.TintContextWrapper;

import base.AbsBaseActivity;

/** A utility class for resolving the correct base activity. */
public final class ActivityResolver {

    // PUBLIC STATIC METHODS ******************************************************************************************//

    /**
     * Returns the base activity using the context.
     * Works for situations where the context is either an activity, or context wrapper.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof AbsBaseActivity) {
            // a normal activity
            return (AbsBaseActivity)context;
        } else if (context instanceof TintContextWrapper) {
            // a wrapper around the activity
            return (Activity)((TintContextWrapper)context).getBaseContext();
        } else {
            return (Activity)context;
        }
    }
}
