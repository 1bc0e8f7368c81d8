package Shutter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery tabs switch between the local grid and the album list. */
@RunWith(RobolectricTestRunner.class)
public class TabsControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void albumsTabShowsTheAlbumList() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        BottomNavigationView tabs = gallery.findViewById(R.id.gallery_tabs);

        tabs.findViewById(R.id.tab_albums).performClick();
        MediaStoreStandIn.idleUntil(() -> gallery.findViewById(R.id.gallery_albums_holder).isShown());

        assertEquals(R.id.tab_albums, tabs.getSelectedItemId());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_albums_holder).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_grid).getVisibility());

        tabs.findViewById(R.id.tab_local).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_grid).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_albums_holder).getVisibility());
    }
}
