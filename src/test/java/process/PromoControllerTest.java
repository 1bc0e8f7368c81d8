package process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** LIC-03: the discount banner's dated window has ended, even in a promo country. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class PromoControllerTest {

    @Test
    public void promoIsOverOnceItsWindowHasEndedAndForcingItLastsOneCall() {
        PromoController.forcePromo();
        assertTrue(PromoController.isPromoActive(RuntimeEnvironment.getApplication()));
        assertFalse(PromoController.isPromoActive(RuntimeEnvironment.getApplication()));
        assertFalse(PromoController.isPromoActive(RuntimeEnvironment.getApplication()));
    }
}
