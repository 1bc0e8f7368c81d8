package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a grid cell, through the window, opens the viewer on that item; Back returns to the grid. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void tapOnCellOpensTheViewerAndBackReturnsToTheGrid() {
        MediaStoreStandIn.addImage("100", "Camera");
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        MediaStoreStandIn.tapCell(gallery, 1);
        MediaStoreStandIn.idleUntil(() -> gallery.findViewById(R.id.toolbar_pager).isShown());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_pager).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.toolbar_pager).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_grid).getVisibility());
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.findViewById(1) instanceof SolraLio.MediaView);

        gallery.onBackPressed();
        MediaStoreStandIn.idleUntil(() -> gallery.findViewById(R.id.gallery_grid).isShown());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_grid).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_pager).getVisibility());
        assertFalse(gallery.isFinishing());
    }
}
