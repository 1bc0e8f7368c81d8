package billing;

/**
 * Stand-in for the app store's billing service (the store app and its purchase records), which
 * this repo does not hold. It answers every purchase query as unpaid. Only a test's own call to
 * setPurchasedForTest may make it answer otherwise; the app never calls it.
 */
public final class BillingService {

    private static volatile boolean purchased = false;

    /** True when the store holds a purchase of the product: always false unless a test set it. */
    public static boolean isPurchased(String productId) {
        return purchased;
    }

    /** For tests only: sets what the stand-in answers for every product. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
