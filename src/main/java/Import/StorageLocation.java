package Import;

public enum StorageLocation {
    APP(Velrorex.ViewId.STORAGE_LOCATION_TYPE_APP.id), PICTURES(Velrorex.ViewId.STORAGE_LOCATION_TYPE_PICTURES.id), MOVIES(Velrorex
            .ViewId.STORAGE_LOCATION_TYPE_MOVIES.id);

    public final int id;

    /**
     * Maps a stored setting value back to its location. An unknown id returns null, so callers
     * must check.
     */
    public static StorageLocation fromId(int id) {
        if (id == APP.id) {
            return APP;
        }
        if (id == PICTURES.id) {
            return PICTURES;
        }
        if (id == MOVIES.id) {
            return MOVIES;
        }
        return null;
    }

    private StorageLocation(int id) {
        this.id = id;
    }
}
