package app.gallery;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's media store, played by the test: one "files" table that answers the app's own
 * queries (selection, arguments and order as the app writes them), and the gallery opened on it
 * from the camera screen's gallery button.
 */
public final class MediaStoreStandIn extends ContentProvider {

    private static Application installedIn;

    private SQLiteDatabase db;

    /** Registers the media store and adds one JPEG image in the given bucket; returns its uri. */
    public static Uri addImage(String bucketId, String bucketName) {
        // One store per test: each test has its own application.
        if (installedIn != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
            installedIn = RuntimeEnvironment.getApplication();
        }
        ContentResolver resolver = installedIn.getContentResolver();
        ContentValues row = new ContentValues();
        row.put("mime_type", "image/jpeg");
        row.put("title", "IMG_1");
        row.put("width", 640);
        row.put("height", 480);
        row.put("date_added", 1700000000L);
        row.put("date_modified", 1700000000L);
        row.put("datetaken", 1700000000000L);
        row.put("_size", 1024);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", bucketName);
        row.put("orientation", 0);
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return resolver.insert(MediaStore.Files.getContentUri("external"), row);
    }

    /** The user taps the camera screen's gallery button; the gallery screen comes up. */
    public static ActivityController<GalleryActivity> openGallery() {
        Main main = CameraScreen.launch();
        main.findViewById(com.elnedor.cp.R.id.action_gallery_holder).performClick();
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the loaders' background work has delivered, or 5 s pass. */
    /** Once the grid shows the item, the gallery hands it to the player, which hands its Uri back. */
    public static void openInViewer(GalleryActivity gallery, Uri image) {
        androidx.recyclerview.widget.RecyclerView grid = gallery.findViewById(com.elnedor.cp.R.id.grid);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        app.gallery.video.PlayerVideoActivity.launchPlayer(gallery, image);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        shadowOf(gallery).receiveResult(started, android.app.Activity.RESULT_OK, new Intent().setData(image));
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, mime_type TEXT, title TEXT,"
                + " width INTEGER, height INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER,"
                + " media_type INTEGER, owner_package_name TEXT, _data TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        String[] args = selectionArgs;
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            where = (selection == null ? "" : "(" + selection + ") AND ") + "_id=" + ContentUris.parseId(uri);
        }
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("files", "_id=" + ContentUris.parseId(uri), null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The system's delete confirmation: a request that the app launches for the user to answer. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        Intent confirm = new Intent("android.provider.action.DELETE_REQUEST");
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
