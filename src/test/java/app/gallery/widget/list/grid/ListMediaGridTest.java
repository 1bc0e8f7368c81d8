package app.gallery.widget.list.grid;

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

/** The gallery grid shows the media that the media store holds, one cell per item. */
@RunWith(RobolectricTestRunner.class)
public class ListMediaGridTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void gridShowsTheMediaStoreImage() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        ListMediaGrid grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);

        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_grid).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        assertTrue(cell != null && cell.itemView.isShown());
    }
}
