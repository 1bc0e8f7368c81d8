package IsFinal;

import static org.junit.Assert.assertEquals;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The video options panel's motion button opens the motion dialog; fast motion is stored. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    @After
    public void close() {
        com.elnedor.velrorex.RecordingDevice.close();
    }

    @Test
    public void motionDialogStoresFastMotion() {
        Main main = VideoRecorderTest.videoMode();
        main.findViewById(Velrorex.ViewId.VIDEO_MOTION.id).performClick();
        ShadowLooper.idleMainLooper();
        LoCal.RecordMotionOptionsDialog dialog = org.robolectric.util.ReflectionHelpers.getStaticField(LoCal.RecordMotionOptionsDialog.class, "instance");
        dialog.findViewById2(Velrorex.ViewId.MOTION_FAST.resId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoCal.Speed.FAST, VideoPreferences.getMotion(main));
    }
}
