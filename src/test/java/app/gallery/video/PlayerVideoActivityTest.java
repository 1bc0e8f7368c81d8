package app.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A video page's play button opens the video player on its Uri; the player returns it with code 178. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoActivityTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void playerOpensOnTheUriAndReturnsIt() {
        Uri video = MediaStoreStandIn.addVideo("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        MediaStoreStandIn.tapPlay(gallery);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerVideoActivity> player = Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup();
        assertFalse(player.get().isFinishing());
        player.pause();

        assertEquals(Activity.RESULT_OK, shadowOf(player.get()).getResultCode());
        Intent result = shadowOf(player.get()).getResultIntent();
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(video)), result.getData());
        assertEquals(178, result.getIntExtra("request_code", 0));
        player.stop().destroy();
    }
}
