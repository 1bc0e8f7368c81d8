package exif;

/**
 * Keys of the tag->value map that metadata.MetadataReader.read returns. Every key but DATE_TIME
 * is the EXIF tag name; DATE_TIME holds the capture time in milliseconds.
 */
public final class ExifKeys {

    public static final String FOCAL_LENGTH = "FocalLength";
    public static final String ISO = "PhotographicSensitivity";
    public static final String ARTIST = "Artist";
    public static final String COPYRIGHT = "Copyright";
    public static final String DATE_TIME = "DateTime";
}
