package get;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowActivity;

/** GAL-14: deleting selected gallery items on Android 11+ launches the media store's delete request. */
@RunWith(RobolectricTestRunner.class)
public class DeletePanelTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void deleteLaunchesTheMediaStoreRequest() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        MediaStoreStandIn.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_media_delete).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.action_media_delete, 0);

        ShadowActivity.IntentSenderRequest request = shadowOf(gallery).getLastIntentSenderRequest();
        assertNotNull(request);
        assertNotNull(request.intentSender);
    }
}
