package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GAL-04/12: the album list shows one row per media-store bucket; tapping it opens that album's media. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsPanelTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void tapOnAlbumOpensItsMedia() {
        MediaStoreStandIn.addImage("100", "Camera");
        MediaStoreStandIn.addImage("200", "Screenshots");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        gallery.findViewById(R.id.gallery_tabs).findViewById(R.id.tab_albums).performClick();
        RecyclerView albums = gallery.findViewById(R.id.gallery_albums);
        MediaStoreStandIn.idleUntil(() -> albums.getChildCount() > 0);

        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_albums_holder).getVisibility());
        assertTrue(albums.getAdapter().getItemCount() >= 2);

        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_grid).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_albums_holder).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
