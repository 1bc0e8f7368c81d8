package LPt8;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** A long press on the corner exit button terminates the app's process. */
@RunWith(RobolectricTestRunner.class)
public class ExpanderButtonsTest {

    @After
    public void close() {
        CameraScreen.close();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void longPressOnExitKillsTheProcess() {
        Main main = CameraScreen.launch();
        CameraScreen.attachPreviewSurface(main);
        main.findViewById(Velrorex.ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
