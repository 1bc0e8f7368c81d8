package motionevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.controls.seekbars.SimpleSeekbar;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * CTL-21/22: with the volume keys set to device volume, a volume key on the camera screen lowers the media volume
 * and shows it on the volume popup's seekbar; the popup closes 1.5 s after the last key.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeButtonsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void volumeKeySetToDeviceVolumeLowersItOnThePopup() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        VolumeButtonsController.setVolumeAction(main, VolumeButtonAction.DEVICE_AUDIO);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        long pressed = SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper();

        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SimpleSeekbar seekbar = main.findViewById(Velrorex.ViewId.DEVICE_AUDIO_VOLUME_FACTOR.id);
        assertTrue(seekbar.isShown());
        assertEquals(4, seekbar.getProgress());

        // The popup closes 1.5 s after the key.
        ShadowLooper.idleMainLooper(pressed + 1450 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(seekbar.isShown());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(main.findViewById(Velrorex.ViewId.DEVICE_AUDIO_VOLUME_FACTOR.id));
    }
}
