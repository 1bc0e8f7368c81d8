package get;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two selected gallery items are shared in one chooser, as the app's own provider URIs. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void twoSelectedItemsAreSharedAsProviderUris() {
        MediaStoreStandIn.addImage("100", "Camera");
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        MediaStoreStandIn.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_media_share).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.action_media_share, 0);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        for (Uri stream : streams) {
            assertEquals("com.example.snapshooter.provider", stream.getAuthority());
        }
    }
}
