package process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Started from a promo notification, the app opens the buy dialog with the
 * notification's discount; the discount banner's own dated window has ended, even in a promo country.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class PromoControllerTest {

    @After
    public void close() {
        CameraScreen.close();
    }

    @Test
    public void promoNotificationOpensTheBuyDialogWithItsDiscountOnce() {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), Main.class)
                .putExtra("PROMO", true).putExtra("AMOUNT", "30");
        Main main = CameraScreen.launch(notification, true);
        ShadowLooper.idleMainLooper();
        assertTrue(ProHelper.isAppStoreShowing());
        TextView discount = main.findViewById(Velrorex.ViewId.APP_STORE_PURCHASE_DISCOUNT.id);
        assertEquals(View.VISIBLE, discount.getVisibility());
        assertTrue(discount.getText().toString().contains("30%"));
        assertFalse(PromoController.isPromoActive(main));
    }
}
