package get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import app.gallery.GalleryActivity;
import app.gallery.MediaStoreStandIn;

import com.elnedor.cp.R;
import com.elnedor.velrorex.CameraScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The media details dialog fills its info rows from its loader thread. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailsDialogTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void detailsShowTheFileRow() {
        MediaStoreStandIn.addImage("100", "Camera");
        GalleryActivity gallery = MediaStoreStandIn.openGallery().get();
        MediaStoreStandIn.tapCell(gallery, 0);
        MediaStoreStandIn.idleUntil(() -> gallery.findViewById(R.id.panel_actions).isShown());

        gallery.findViewById(R.id.action_media_info).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        MediaStoreStandIn.idleUntil(() -> details.findViewById(R.id.progress).getVisibility() == View.GONE);

        assertEquals(View.GONE, details.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.info_file).getVisibility());
        assertFalse(((TextView) details.findViewById(R.id.info_file_value)).getText().toString().isEmpty());
    }
}
