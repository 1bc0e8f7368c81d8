package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A long tap selects a grid item, and the grid toolbar's share action shares it. */
@RunWith(RobolectricTestRunner.class)
public class GridControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void shareActionSharesTheSelectedItem() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);

        MediaStoreStandIn.longTapAndDrag(gallery, cell(grid, 0), cell(grid, 0));
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        MediaStoreStandIn.idleUntil(() -> toolbar.findViewById(R.id.action_media_share) != null && toolbar.findViewById(R.id.action_media_share).isShown());
        assertTrue(toolbar.getMenu().findItem(R.id.action_media_share).isVisible());

        MediaStoreStandIn.tap(gallery, toolbar.findViewById(R.id.action_media_share));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    /** A drag after the long tap selects a range; the cells, the title count and Back follow the selection. */
    @Test
    public void dragAfterLongTapSelectsARangeThatCellsTitleAndBackFollow() {
        for (int i = 0; i < 12; i++) {
            MediaStoreStandIn.addImage("100", "Camera");
        }
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(11) != null);

        // The third row: clear of the edges, where a drag scrolls the grid.
        MediaStoreStandIn.longTapAndDrag(gallery, cell(grid, 8), cell(grid, 10));
        MediaStoreStandIn.idleUntil(() -> "3".equals(String.valueOf(toolbar.getTitle())));
        assertEquals("3", String.valueOf(toolbar.getTitle()));
        for (int i = 7; i <= 11; i++) {
            assertEquals("cell " + i, i >= 8 && i <= 10, cell(grid, i).isSelected());
        }
        MediaStoreStandIn.tap(gallery, cell(grid, 11));
        assertEquals("4", String.valueOf(toolbar.getTitle()));
        assertTrue(cell(grid, 11).isSelected());

        gallery.onBackPressed();
        MediaStoreStandIn.idleUntil(() -> !cell(grid, 8).isSelected());
        for (int i = 8; i <= 11; i++) {
            assertFalse("cell " + i, cell(grid, i).isSelected());
        }
        assertTrue(toolbar.getTitle() == null || toolbar.getTitle().length() == 0);
        assertFalse(toolbar.getMenu().findItem(R.id.action_media_share).isVisible());
        assertFalse(gallery.isFinishing());
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
