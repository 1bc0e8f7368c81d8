package app.graphics.glide.extensions;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;
import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's thumbnails load through Glide configured by the app's module (EXIF orientation parser). */
@RunWith(RobolectricTestRunner.class)
public class GlideManagerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void galleryGlideUsesTheAppModule() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);

        boolean exifParser = false;
        for (ImageHeaderParser parser : Glide.get(gallery).getRegistry().getImageHeaderParsers()) {
            exifParser |= parser instanceof ExifInterfaceImageHeaderParser;
        }
        assertTrue(exifParser);
        assertTrue(Glide.with(gallery) instanceof con.GlideRequests);
    }
}
