package lpt9;

import android.content.Context;
import android.os.Build;

/**
 * Chooses the composer by platform version: below Android Q the legacy thread-based composer,
 * otherwise PanoramaComposer.
 */
final class PanoramaCompat {
    static boolean isComposing (){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return PanoramaComposerLegacy.isComposing ();
        else
            return PanoramaComposer.isComposing ();
    }

    static void startComposing (Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            PanoramaComposerLegacy.beginComposing (context);
        else
            PanoramaComposer.beginComposing (context);
    }

    static void stopComposing (){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            PanoramaComposerLegacy.stop ();
        else
            PanoramaComposer.stop();
    }
}
