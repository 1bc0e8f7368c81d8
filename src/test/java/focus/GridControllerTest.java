package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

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

/** GAL-05: a long tap selects a grid item, and the grid toolbar's share action shares it. */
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

        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        MediaStoreStandIn.idleUntil(() -> ((Toolbar) gallery.findViewById(R.id.toolbar_grid)).getMenu().findItem(R.id.action_media_share).isVisible());
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        assertTrue(toolbar.getMenu().findItem(R.id.action_media_share).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.action_media_share, 0);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }
}
