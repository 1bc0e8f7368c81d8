package motionevent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** CTL-21/22: with the volume keys set to device volume, a volume key on the camera screen lowers the media volume. */
@RunWith(RobolectricTestRunner.class)
public class VolumeButtonsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void volumeKeySetToDeviceVolumeLowersIt() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        VolumeButtonsController.setVolumeAction(main, VolumeButtonAction.DEVICE_AUDIO);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper();

        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
