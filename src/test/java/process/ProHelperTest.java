package process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Unpaid, the camera screen's buy button opens the buy dialog; paid, there is none. */
@RunWith(RobolectricTestRunner.class)
public class ProHelperTest {

    @After
    public void close() {
        CameraScreen.close();
        billing.BillingService.setPurchasedForTest(false);
    }

    @Test
    public void unpaidBuyButtonOpensTheBuyDialog() {
        Main main = CameraScreen.launch();
        View buy = main.findViewById(Velrorex.ViewId.ACTION_BUY_HOLDER.id);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ProHelper.isAppStoreShowing());
    }

    @Test
    public void paidHasNoBuyButton() {
        billing.BillingService.setPurchasedForTest(true);
        Main main = CameraScreen.launch();
        assertEquals(View.GONE, main.findViewById(Velrorex.ViewId.ACTION_BUY_HOLDER.id).getVisibility());
        assertEquals(View.GONE, main.findViewById(Velrorex.ViewId.ACTION_BUY_IMAGE.id).getVisibility());
    }
}
