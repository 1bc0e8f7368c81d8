package apP;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import Import.MediaItem;

/**
 * Frames of a GIF for GifRenderView. load returns the decoder status (GifDecoder.STATUS_*, where
 * 2 is an open error); nextFrame hands out the current frame and steps on, getDelay is the delay
 * of that frame in ms, and reset rewinds once the last frame has been handed out.
 */
abstract class GifSource {

    protected StandardGifDecoder decoder;

    int load(Context context, MediaItem media) {
        try (InputStream in = context.getContentResolver().openInputStream(media.uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
            int status = decoder.read(out.toByteArray());
            return status == GifDecoder.STATUS_OK ? onLoaded() : status;
        }
        catch (Exception e) {
            return GifDecoder.STATUS_OPEN_ERROR;
        }
    }

    /** Called once the decoder has read the file; returns the load status. */
    int onLoaded() {
        return GifDecoder.STATUS_OK;
    }

    int getFrameCount() {
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    abstract Bitmap nextFrame();

    abstract int getDelay();

    abstract void reset();

    void close() {
        if (decoder != null) {
            decoder.clear();
            decoder = null;
        }
    }
}
