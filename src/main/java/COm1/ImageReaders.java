/*
 * Keeps one static ImageReader each for YUV_420_888, JPEG and RAW_SENSOR output. initYuvReader and
 * initReaders close any reader they replace before creating a new one. closeReader releases one
 * format on request, and getYuvReader hands the YUV reader to the preview session.
 */
package COm1;

import android.graphics.ImageFormat;
import android.media.ImageReader;

import geometry.Dimensions;

/**
 * Encapsulates YUV and JPEG readers.
 */
public class ImageReaders {
    public enum ReaderFormat {
        YUV,
        JPEG,
        RAW
    }

    private static ImageReader yuvReader;
    private static ImageReader jpegReader;
    private static ImageReader rawReader;

    public static void initYuvReader(final Dimensions max) {
        if(yuvReader != null) {
            yuvReader.close();
        }


        // With maxImages set to 2, at most two frames can be held from this reader before one is
        // closed.
        yuvReader = ImageReader.newInstance(max.width, max.height, ImageFormat.YUV_420_888, 2);
    }

    /**
     * A format with no open reader is skipped, and nulling the field lets a later init or close
     * run again.
     */
    public static void closeReader(final ReaderFormat format) {
        if(format == ReaderFormat.YUV) {
            if(yuvReader != null) {
                yuvReader.close();
                yuvReader = null;
            }
        } else if(format == ReaderFormat.JPEG) {
            if(jpegReader != null) {
                jpegReader.close();
                jpegReader = null;
            }
        } else if(format == ReaderFormat.RAW) {
            if(rawReader != null) {
                rawReader.close();
                rawReader = null;
            }
        }
    }

    public static void initReaders(final Dimensions size) {
        if(jpegReader != null) {
            jpegReader.close();
        }

        if(rawReader != null) {
            rawReader.close();
        }

        jpegReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 2);
        rawReader = ImageReader.newInstance(size.width, size.height, ImageFormat.RAW_SENSOR, 2);
    }

    public static ImageReader getYuvReader() {
        return yuvReader;
    }
}
