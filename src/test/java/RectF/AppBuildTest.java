package RectF;

import static org.junit.Assert.assertEquals;

import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The native stand-in is no release build, so the start shows the integrity toast (its text is hidden). */
@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void startShowsTheIntegrityToast() {
        CameraScreen.launch();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
