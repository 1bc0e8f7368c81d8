package apP;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.util.ArrayList;
import java.util.List;

import end.BitmapHelper;

/**
 * Decodes every frame at load time and keeps them in memory, so playback does no decoding.
 */
final class FullGifSource extends GifSource {

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int index;
    private int delay;

    @Override
    int onLoaded() {
        int count = decoder.getFrameCount();
        for (int i = 0; i < count; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                return GifDecoder.STATUS_FORMAT_ERROR;
            }
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            delays.add(decoder.getNextDelay());
        }
        return GifDecoder.STATUS_OK;
    }

    @Override
    int getFrameCount() {
        return frames.size();
    }

    @Override
    Bitmap nextFrame() {
        delay = delays.get(index);
        return frames.get(index++);
    }

    @Override
    int getDelay() {
        return delay;
    }

    @Override
    void reset() {
        if (index >= frames.size()) {
            index = 0;
        }
    }

    @Override
    void close() {
        for (Bitmap frame : frames) {
            BitmapHelper.recycleBitmap(frame);
        }
        frames.clear();
        delays.clear();
        super.close();
    }
}
