package apP;

import android.content.Context;
import android.graphics.Bitmap;

import media.MediaSession;

/**<p>Base class applied to GIF encoding processes.</p>*/
abstract class GifEncoderBase {

    /**<p>Initialises the GIF encoding process.</p>*/
    abstract void init();

    /**<p>Starts GIF encoding for a media session.</p>
     * @param context Context of GifController instance.
     * @param mr Media session of the recording.*/
    abstract int start(final Context context, final MediaSession mr);

    /**<p>Returns the current number of GIF photograms.</p>
     * @return The number of photograms.*/
    abstract int getFrameCount();

    /**<p>Cancels the current GIF encoding task.</p>*/
    abstract void cancel();

    /**<p>Provides a Bitmap thumbnail of the current GIF photogram.</p>*/
    abstract Bitmap getThumbnail();

    /**<p>Returns the current stage of encoding.</p>
     * @return the code for the current encoding stage.*/
    abstract int getStatus();
}
