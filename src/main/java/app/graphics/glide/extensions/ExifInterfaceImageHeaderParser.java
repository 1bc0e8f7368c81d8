/*
 * Supplies Glide with the EXIF orientation of an image, read through the AndroidX ExifInterface,
 * and reports the image type as unknown for both stream and buffer input. Type detection is
 * therefore left to the other parsers registered alongside it.
 */
package app.graphics.glide.extensions;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.util.ByteBufferUtil;

import android.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A glide {@link com.bumptech.glide.load.ImageHeaderParser} equivalent using {@link androidx.exifinterface.media.ExifInterface} instead of {@link android.media.ExifInterface}.
 */
public final class ExifInterfaceImageHeaderParser implements ImageHeaderParser {

    @Override
    public ImageType getType(final InputStream is) {

        return ImageType.UNKNOWN;
    }

    @Override
    public ImageType getType(final ByteBuffer buffer) {

        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(final InputStream is, final ArrayPool arrayPool) throws IOException {

        // Parses the EXIF data straight from the stream Glide passes in.
        final androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(is);

        final int defaultValue = ExifInterface.ORIENTATION_NORMAL;
        // A missing tag yields ORIENTATION_NORMAL (value 1), so only an explicit undefined tag
        // (value 0) becomes -1.
        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, defaultValue);

        // An undefined orientation is reported as unknown.
        return (orientation == ExifInterface.ORIENTATION_UNDEFINED) ? -1 : orientation;
    }

    @Override
    public int getOrientation(final ByteBuffer buffer, final ArrayPool arrayPool) throws IOException {

        // Wraps the buffer as a stream and reuses the stream overload, so both inputs share the
        // same mapping.
        return getOrientation(ByteBufferUtil.toStream(buffer), arrayPool);
    }
}
