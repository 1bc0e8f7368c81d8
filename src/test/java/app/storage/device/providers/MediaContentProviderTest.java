package app.storage.device.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import base.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MediaStore files re-exposed under the app's own provider. */
@RunWith(RobolectricTestRunner.class)
public class MediaContentProviderTest {

    /** The device's MediaStore, holding one file row (id 42) whose display name is blank. */
    public static class MediaStoreFiles extends ContentProvider {
        static Uri lastQueried;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            lastQueried = uri;
            MatrixCursor cursor = new MatrixCursor(new String[] {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.TITLE, MediaStore.Files.FileColumns.SIZE});
            if (ContentUris.parseId(uri) == 42) cursor.addRow(new Object[] {42, "", "holiday", 1234});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    @Test
    public void sharedUriNamesTheMediaStoreFileAndQueryBuildsItsNameFromTheTitle() {
        Uri shared = MediaContentProvider.toMediaUri(new AppContextHolder(app),
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 42));
        assertEquals("content://com.example.snapshooter.provider/42", shared.toString());

        try (Cursor cursor = app.getContentResolver().query(shared, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("holiday.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
            assertEquals("1234", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
        }
        assertEquals(MediaStore.Files.getContentUri("external", 42), MediaStoreFiles.lastQueried);
    }

    @Test
    public void uriThatIsNotMediaStoreIsHandedBackAndAMissingRowGivesNoCursor() {
        Uri file = Uri.parse("file:///sdcard/x.jpg");
        assertEquals(file, MediaContentProvider.toMediaUri(new AppContextHolder(app), file));
        assertNull(app.getContentResolver().query(Uri.parse("content://com.example.snapshooter.provider/7"), null, null, null, null));
    }
}
