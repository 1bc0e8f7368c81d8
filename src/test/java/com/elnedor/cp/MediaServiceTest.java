package com.elnedor.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.content.Intent;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

/** The media service stores a captured file with its EXIF tags in the media store and deletes a temp file. */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    @Test
    public void queuedIntentsStoreAFileAndDeleteATempFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File photo = new File(dir, "IMG_1.jpg");
        File temp = new File(dir, "tmp_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The capture's EXIF tags, signed by the GPS stage (and not yet by the media stage).
        HashMap<Object, String> exif = new HashMap<>();
        exif.put(ExifInterface.TAG_ORIENTATION, "6");
        exif.put(-777777777, "1");
        Intent store = new Intent(RuntimeEnvironment.getApplication(), MediaService.class)
                .putExtra(MediaWorker.EXTRA_WORK_CODE, 1)
                .putExtra("com.elnedor.intent.f", photo.getPath())
                .putExtra("com.elnedor.intent.t", "1234567")
                .putExtra("com.elnedor.intent.w", "640")
                .putExtra("com.elnedor.intent.h", "480")
                .putExtra("com.elnedor.intent.e", exif);
        Intent delete = new Intent(RuntimeEnvironment.getApplication(), MediaService.class)
                .putExtra(MediaWorker.EXTRA_WORK_CODE, 2)
                .putExtra("com.elnedor.intent.f", temp.getPath());

        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, store).create();
        service.withIntent(store).startCommand(0, 1);
        service.withIntent(delete).startCommand(0, 2);
        Thread worker = ReflectionHelpers.getField(service.get(), "workerThread");
        worker.join(10000);

        // The media store refuses a row naming its _data path (API 30+), so the file goes to the system scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals("6", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
        assertFalse(temp.exists());
    }
}
