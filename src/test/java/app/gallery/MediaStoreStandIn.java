package app.gallery;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's media store, played by the test: a "files" table that answers the app's own queries
 * (selection, arguments and order as the app writes them) and a "thumbnails" table for Glide's
 * thumbnail queries, the content behind a video's uri, and the delete confirmation; plus the
 * user's fingers on the gallery opened from the camera screen's gallery button.
 */
public final class MediaStoreStandIn extends ContentProvider {

    private static Application installedIn;

    private SQLiteDatabase db;

    /** Registers the media store and adds one JPEG image (no content) in the given bucket; returns its uri. */
    public static Uri addImage(String bucketId, String bucketName) {
        return add(bucketId, bucketName, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    /** Adds one MP4 video in the given bucket, whose content the decoder reads as one 64x48 frame; returns its uri. */
    public static Uri addVideo(String bucketId, String bucketName) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, frame);
        Uri row = add(bucketId, bucketName, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        Uri video = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(row));
        shadowOf(installedIn.getContentResolver()).registerInputStreamSupplier(video, () -> new ByteArrayInputStream(frame.toByteArray()));
        return row;
    }

    private static Uri add(String bucketId, String bucketName, String mime, int mediaType) {
        // One store per test: each test has its own application.
        if (installedIn != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
            installedIn = RuntimeEnvironment.getApplication();
        }
        ContentResolver resolver = installedIn.getContentResolver();
        ContentValues row = new ContentValues();
        row.put("mime_type", mime);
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
        row.put("media_type", mediaType);
        row.put("duration", mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 2000 : null);
        return resolver.insert(MediaStore.Files.getContentUri("external"), row);
    }

    /** The user taps the camera screen's gallery button; the gallery screen comes up. */
    public static ActivityController<GalleryActivity> openGallery() {
        Main main = CameraScreen.launch();
        main.findViewById(com.elnedor.cp.R.id.action_gallery_holder).performClick();
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The user taps the grid's cell at this position, through the window, once the grid shows it. */
    public static void tapCell(GalleryActivity gallery, int position) {
        androidx.recyclerview.widget.RecyclerView grid = gallery.findViewById(com.elnedor.cp.R.id.grid);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        tap(gallery, grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The user taps the video page's play button, once its frame has loaded, in the viewer opened from cell 0. */
    public static void tapPlay(GalleryActivity gallery) {
        tapCell(gallery, 0);
        androidx.viewpager.widget.ViewPager pager = gallery.findViewById(com.elnedor.cp.R.id.gallery_pager);
        View[] play = new View[1];
        idleUntil(() -> {
            android.view.ViewGroup page = pager.findViewById(pager.getCurrentItem());
            for (int i = 0; page != null && i < page.getChildCount(); i++) {
                if (page.getChildAt(i).getClass() == android.widget.ImageView.class && page.getChildAt(i).isShown()) {
                    play[0] = page.getChildAt(i);
                }
            }
            return play[0] != null;
        });
        tap(gallery, play[0]);
    }

    /** A finger down and up on the middle of the view, through the activity's window. */
    public static void tap(Activity activity, View view) {
        float[] at = centerOf(view);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A finger held on one view until the long tap, then dragged onto another and lifted. */
    public static void longTapAndDrag(Activity activity, View from, View to) {
        float[] start = centerOf(from);
        float[] end = centerOf(to);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step = 1; step <= 10; step++) {
            float x = start[0] + (end[0] - start[0]) * step / 10;
            float y = start[1] + (end[1] - start[1]) * step / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000 + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, end[0], end[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A finger put on the middle of the view, drawn up by dy pixels, held still, and lifted. */
    public static void swipeUp(Activity activity, View view, float dy) {
        float[] at = centerOf(view);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, at[0], at[1] - dy * step / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_MOVE, at[0], at[1] - dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 720, MotionEvent.ACTION_UP, at[0], at[1] - dy, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static float[] centerOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * The user answers the system's delete confirmation that the activity launched last: the
     * confirmation covers the activity (paused meanwhile), on allow the system deletes the rows
     * that the request names, and the activity gets the answer as it comes back.
     */
    public static void answerDeleteRequest(ActivityController<? extends Activity> screen, boolean allow) {
        Activity activity = screen.get();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        PendingIntent pending = ((org.robolectric.fakes.RoboIntentSender) request.intentSender).getPendingIntent();
        ClipData uris = shadowOf(pending).getSavedIntent().getClipData();
        screen.pause();
        if (allow) {
            for (int i = 0; i < uris.getItemCount(); i++) {
                activity.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
            }
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        screen.resume();
    }

    /** Runs the main looper until the loaders' background work has delivered, or 5 s pass. */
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
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER,"
                + " image_id INTEGER, video_id INTEGER, _data TEXT)");
        return true;
    }

    /** The table behind a uri: .../images/thumbnails and .../video/thumbnails, or the files. */
    private static String tableOf(Uri uri) {
        return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            where = (selection == null ? "" : "(" + selection + ") AND ") + "_id=" + ContentUris.parseId(uri);
        }
        return db.query(tableOf(uri), projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert(tableOf(uri), null, values));
        notifyMediaChange(row);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(tableOf(uri), "_id=" + ContentUris.parseId(uri), null);
        notifyMediaChange(uri);
        return count;
    }

    /** Like the system, a change is told for the row and for the image and video collections. */
    private void notifyMediaChange(Uri row) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(row, null);
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        resolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The system's delete confirmation for the Uris that MediaStore.createDeleteRequest hands over. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        Intent confirm = new Intent("android.provider.action.DELETE_REQUEST");
        confirm.setClipData(extras.getParcelable("clip_data"));
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
