package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The album list shows one row per media-store bucket; tapping it opens that album's media. */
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

    /** The album list keeps the place the user scrolled to, after Home and back and after a recreate. */
    @Test
    public void albumListKeepsItsPlaceAfterHomeAndAfterRecreate() {
        for (int i = 0; i < 60; i++) {
            MediaStoreStandIn.addImage(String.valueOf(100 + i), "Album " + i);
        }
        ActivityController<GalleryActivity> screen = MediaStoreStandIn.openGallery();
        MediaStoreStandIn.tap(screen.get(), screen.get().findViewById(R.id.tab_albums));
        MediaStoreStandIn.idleUntil(() -> laidOutAlbums(screen) > 0);
        MediaStoreStandIn.swipeUp(screen.get(), screen.get().findViewById(R.id.gallery_albums), 600);
        int first = firstVisibleAlbum(screen);
        assertTrue(first > 0);

        screen.pause().stop().restart().resume();
        MediaStoreStandIn.idleUntil(() -> laidOutAlbums(screen) > 0);
        assertEquals(first, firstVisibleAlbum(screen));

        screen.recreate();
        MediaStoreStandIn.idleUntil(() -> laidOutAlbums(screen) > 0);
        assertTrue(screen.get().findViewById(R.id.gallery_albums).isShown());
        assertEquals(first, firstVisibleAlbum(screen));
    }

    /** The albums the list holds once it has laid them out (the loaders deliver them anew at each start). */
    private static int laidOutAlbums(ActivityController<GalleryActivity> screen) {
        RecyclerView albums = screen.get().findViewById(R.id.gallery_albums);
        return albums.isLayoutRequested() || albums.getChildCount() == 0 ? 0 : albums.getAdapter().getItemCount();
    }

    private static int firstVisibleAlbum(ActivityController<GalleryActivity> screen) {
        RecyclerView albums = screen.get().findViewById(R.id.gallery_albums);
        return ((LinearLayoutManager) albums.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
