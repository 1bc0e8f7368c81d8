/*
 * Routes panorama composing to one of two composers by platform level: below Android Q to
 * PanoramaComposerLegacy, otherwise to panorama.PanoramaComposer. Each method repeats the same SDK
 * check, so both branches stay in step.
 */
package lpt9;

import android.content.Context;
import android.os.Build;

/**
 * Chooses the composer by platform version: below Android Q the legacy thread-based composer,
 * otherwise panorama.PanoramaComposer.
 */
final class PanoramaCompat {
    static boolean isComposing (){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return PanoramaComposerLegacy.isComposing ();
        else
            return panorama.PanoramaComposer.isComposing ();
    }

    static void startComposing (Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            PanoramaComposerLegacy.beginComposing (context);
        else
            panorama.PanoramaComposer.start (context);
    }

    /**
     * Stopping maps to stop on the legacy path and to cancel on the newer one.
     */
    static void stopComposing (){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            PanoramaComposerLegacy.stop ();
        else
            panorama.PanoramaComposer.cancel();
    }
}
