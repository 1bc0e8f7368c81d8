package app.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** GAL-21: the gallery opens the video player on a Uri; the player plays it and returns it with code 178. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoActivityTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void playerOpensOnTheUriAndReturnsIt() {
        Uri video = MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();

        // The viewer page's play button makes this call; the button shows once a frame of the video
        // has loaded, which the stand-in store's rows (no files) never give.
        PlayerVideoActivity.launchPlayer(gallery, video);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerVideoActivity> player = Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup();
        assertFalse(player.get().isFinishing());
        player.pause();

        assertEquals(Activity.RESULT_OK, shadowOf(player.get()).getResultCode());
        Intent result = shadowOf(player.get()).getResultIntent();
        assertEquals(video, result.getData());
        assertEquals(178, result.getIntExtra("request_code", 0));
        player.stop().destroy();
    }
}
