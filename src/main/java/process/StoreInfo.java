/*
 * Answers questions about which store the build is tied to, delegating the raw store value and
 * build flags to RectF.PurchaseState and RectF.AppBuild. isAllowedStore accepts GOOGLE and OTHER.
 * It gates the buy button and the purchase dialog in ProHelper, and also backs isPromoAvailable.
 * getStoreCode turns the store into a short code, and getBrandText returns fixed text chosen by a
 * numeric id.
 */
package process;

public class StoreInfo
{
    //----------------------------------------------------------------------------------------------
    //  METHODS
    //----------------------------------------------------------------------------------------------
    public static Store getStore()
    { return RectF.PurchaseState.getStore(); }

    //----------------------------------------------------------------------------------------------
    public static String getVersionSuffix()
    { return RectF.AppBuild.getSuffix(); }

    //----------------------------------------------------------------------------------------------
    public static boolean isLicensingEnabled()
    { return RectF.AppBuild.isAvailable(); }

    //----------------------------------------------------------------------------------------------
    public static boolean isGooglePlayPurchased()
    {
        // True only when the store is GOOGLE and a purchase is recorded.
        return (getStore() == Store.GOOGLE && RectF.PurchaseState.isPurchased() == true);
    }

    //----------------------------------------------------------------------------------------------
    public static boolean isAllowedStore()
    {
        // SAMSUNG, or a null store, makes this false. getStore may be called twice.
        return (  getStore() == Store.GOOGLE
               || getStore() == Store.OTHER
               );
    }

    //----------------------------------------------------------------------------------------------
    public static String getBrandText(int brandTextId)
    {
        if (brandTextId == 0)
        {
            return(
                    new String(
                            new byte[]{
                                    (byte) 99,
                                    (byte) 111,
                                    (byte) 112,
                                    (byte) 121,
                                    (byte) 114,
                                    (byte) 105,
                                    (byte) 103,
                                    (byte) 104,
                                    (byte) 116
                            }
                    ).concat(
                            " ")
                            .concat(Character.toString('\u00a9'))
                            .concat(" ")
                            .concat("2013-2021")
            );
        }
        else if (brandTextId == 1) {
            return (
                    new String(
                            new byte[]{
                                    (byte) 80,
                                    (byte) 69,
                                    (byte) 82,
                                    (byte) 82,
                                    (byte) 65,
                                    (byte) 67,
                                    (byte) 79,
                                    (byte) 32,
                                    (byte) 76,
                                    (byte) 65,
                                    (byte) 66,
                                    (byte) 83
                            }
                    ));
        }
        else if (brandTextId == 2) {
            return (new String(
                    new byte[]{
                            (byte) 97,
                            (byte) 108,
                            (byte) 108,
                            (byte) 32,
                            (byte) 114,
                            (byte) 105,
                            (byte) 103,
                            (byte) 104,
                            (byte) 116,
                            (byte) 115,
                            (byte) 32,
                            (byte) 114,
                            (byte) 101,
                            (byte) 115,
                            (byte) 101,
                            (byte) 114,
                            (byte) 118,
                            (byte) 101,
                            (byte) 100
                    }
            ));
        }

        // Any id other than 0, 1 or 2 (for example -1 or 3) gets "ERROR".
        return "ERROR";
    }

    //----------------------------------------------------------------------------------------------
    public static boolean isPromoAvailable()
    {
        // Always gives the same answer as isAllowedStore.
        return isAllowedStore();
    }

    //----------------------------------------------------------------------------------------------
    public static enum Store
    {
        GOOGLE, SAMSUNG, OTHER
    }

    //----------------------------------------------------------------------------------------------
    public static String getStoreCode()
    {
        // GOOGLE maps to "G" and SAMSUNG to "S"; OTHER, or a null store, falls through to "OV".
        Store valStore = getStore();

        return (valStore == Store.GOOGLE)
                ? "G"
                : (valStore == Store.SAMSUNG)
                    ? "S" : "OV";
    }
}
