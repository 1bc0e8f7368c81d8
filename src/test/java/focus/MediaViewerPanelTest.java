package focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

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

/** GAL-09: the viewer's info action opens the media details, and its share action shares the shown item. */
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

    /** GAL-11: the viewer stays on the page the user opened, after Home and back and after a recreate. */
    @Test
    public void viewerKeepsItsPageAfterHomeAndAfterRecreate() {
        for (int i = 0; i < 12; i++) {
            MediaStoreStandIn.addImage("100", "Camera");
        }
        ActivityController<GalleryActivity> screen = MediaStoreStandIn.openGallery();
        MediaStoreStandIn.tapCell(screen.get(), 6);
        MediaStoreStandIn.idleUntil(() -> screen.get().findViewById(R.id.toolbar_pager).isShown());
        assertEquals(6, page(screen));

        screen.pause().stop().restart().resume();
        MediaStoreStandIn.idleUntil(() -> pages(screen) == 12);
        assertEquals(6, page(screen));

        screen.recreate();
        MediaStoreStandIn.idleUntil(() -> pages(screen) == 12);
        assertEquals(6, page(screen));
    }

    private static int pages(ActivityController<GalleryActivity> screen) {
        ViewPager pager = screen.get().findViewById(R.id.gallery_pager);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static int page(ActivityController<GalleryActivity> screen) {
        return ((ViewPager) screen.get().findViewById(R.id.gallery_pager)).getCurrentItem();
    }
}
