package BrariNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;
import app.gallery.video.PlayerVideoActivity;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In the player opened from a video page, the play button toggles playback, and the close button closes the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void playTogglesPlaybackAndCloseFinishes() {
        MediaStoreStandIn.addVideo("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        MediaStoreStandIn.tapPlay(gallery);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<PlayerVideoActivity> controller = Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup();
        PlayerVideoActivity player = controller.get();
        PlayerView playerView = player.findViewById(R.id.video_player);

        // The play button shows once the player has stopped buffering, or failed on the stand-in video.
        MediaStoreStandIn.idleUntil(() -> player.findViewById(R.id.play).isShown());
        boolean playing = playerView.getPlayer().getPlayWhenReady();
        assertTrue(player.findViewById(R.id.play).isShown());
        MediaStoreStandIn.tap(player, player.findViewById(R.id.play));
        assertEquals(!playing, playerView.getPlayer().getPlayWhenReady());
        // After a failure, play prepares the player again rather than leaving it idle.
        assertNotEquals(Player.STATE_IDLE, playerView.getPlayer().getPlaybackState());

        player.findViewById(R.id.close).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
    }
}
