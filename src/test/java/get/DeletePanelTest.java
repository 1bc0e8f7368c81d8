package get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting selected gallery items on Android 11+ goes through the media store's delete request; once the
 * user allows it, the grid shows what is left and the selection has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class DeletePanelTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void allowedDeleteRequestRefreshesTheGridAndEndsTheSelection() {
        MediaStoreStandIn.addImage("100", "Camera");
        MediaStoreStandIn.addImage("100", "Camera");
        ActivityController<GalleryActivity> screen = MediaStoreStandIn.openGallery();
        GalleryActivity gallery = screen.get();
        RecyclerView grid = gallery.findViewById(R.id.grid);
        MediaStoreStandIn.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        MediaStoreStandIn.longTapAndDrag(gallery, cell, cell);
        Toolbar toolbar = gallery.findViewById(R.id.toolbar_grid);
        MediaStoreStandIn.idleUntil(() -> toolbar.findViewById(R.id.action_media_delete) != null && toolbar.findViewById(R.id.action_media_delete).isShown());

        MediaStoreStandIn.tap(gallery, toolbar.findViewById(R.id.action_media_delete));
        ShadowActivity.IntentSenderRequest request = shadowOf(gallery).getLastIntentSenderRequest();
        assertNotNull(request);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        MediaStoreStandIn.answerDeleteRequest(screen, true);
        MediaStoreStandIn.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(toolbar.getMenu().findItem(R.id.action_media_delete).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_media_share).isVisible());
    }
}
