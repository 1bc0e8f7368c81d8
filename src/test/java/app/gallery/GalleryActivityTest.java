package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera screen's gallery button opens the gallery screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        Main main = CameraScreen.launch();
        main.findViewById(R.id.action_gallery_holder).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertFalse(gallery.isFinishing());
    }
}
