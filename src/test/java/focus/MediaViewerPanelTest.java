package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The viewer's info action opens the media details, and its share action shares the shown item. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerPanelTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void infoAndShareActionsOfTheViewer() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        MediaStoreStandIn.tapCell(gallery, 0);
        MediaStoreStandIn.idleUntil(() -> gallery.findViewById(R.id.panel_actions).isShown());

        gallery.findViewById(R.id.action_media_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof get.MediaDetailsDialog && info.isShowing());
        info.dismiss();

        gallery.findViewById(R.id.action_media_share).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    /**
     * After Home and back and after a recreate, the grid (where the viewer returns) stays where the user
     * scrolled it, and the viewer's pager stays on the page the user opened.
     */
    @Test
    public void gridAndViewerKeepTheirPlaceAfterHomeAndAfterRecreate() {
        for (int i = 0; i < 90; i++) {
            MediaStoreStandIn.addImage("100", "Camera");
        }
        ActivityController<GalleryActivity> screen = MediaStoreStandIn.openGallery();
        MediaStoreStandIn.idleUntil(() -> laidOutCells(screen) == 90);
        MediaStoreStandIn.swipeUp(screen.get(), screen.get().findViewById(R.id.grid), 600);
        int first = firstVisibleCell(screen);
        assertTrue(first > 0);
        int opened = first + 6;
        MediaStoreStandIn.tapCell(screen.get(), opened);
        MediaStoreStandIn.idleUntil(() -> screen.get().findViewById(R.id.toolbar_pager).isShown());
        assertEquals(opened, page(screen));
        TextView pageHint = screen.get().findViewById(R.id.hint_current_page);
        assertEquals((opened + 1) + "/90", pageHint.getText().toString());

        screen.pause().stop().restart().resume();
        MediaStoreStandIn.idleUntil(() -> laidOutCells(screen) == 90);
        assertEquals(first, firstVisibleCell(screen));
        assertEquals(opened, page(screen));

        screen.recreate();
        MediaStoreStandIn.idleUntil(() -> laidOutCells(screen) == 90);
        assertEquals(first, firstVisibleCell(screen));
        assertEquals(opened, page(screen));
    }

    /** The items the grid holds once it has laid them out (the loaders deliver them anew at each start). */
    private static int laidOutCells(ActivityController<GalleryActivity> screen) {
        RecyclerView grid = screen.get().findViewById(R.id.grid);
        return grid.getAdapter() == null || grid.isLayoutRequested() || grid.getChildCount() == 0 ? 0 : grid.getAdapter().getItemCount();
    }

    private static int firstVisibleCell(ActivityController<GalleryActivity> screen) {
        RecyclerView grid = screen.get().findViewById(R.id.grid);
        return ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static int page(ActivityController<GalleryActivity> screen) {
        return ((ViewPager) screen.get().findViewById(R.id.gallery_pager)).getCurrentItem();
    }
}
