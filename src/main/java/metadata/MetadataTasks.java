package metadata;

public final class MetadataTasks {

    /**
     * Cancels metadata reads still running. MetadataReader.read runs to its end on the calling
     * thread, so none is ever left running and there is nothing to cancel.
     */
    public static void cancel() {
    }
}
