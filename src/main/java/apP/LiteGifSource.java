package apP;

import android.graphics.Bitmap;

/**
 * Decodes each frame when it is asked for, holding only the decoder in memory.
 */
final class LiteGifSource extends GifSource {

    private int delay;

    @Override
    Bitmap nextFrame() {
        decoder.advance();
        delay = decoder.getNextDelay();
        return decoder.getNextFrame();
    }

    @Override
    int getDelay() {
        return delay;
    }

    @Override
    void reset() {
        if (decoder.getCurrentFrameIndex() >= decoder.getFrameCount() - 1) {
            decoder.resetFrameIndex();
        }
    }
}
