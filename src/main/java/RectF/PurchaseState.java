package RectF;

import process.StoreInfo;

/**
 * The purchase state of the full version, as the app store's billing service reports it.
 * Without a recorded purchase every purchase gate stays locked.
 */
public class PurchaseState
{
	/**
	 * @return				True once the store reports the product as purchased.
	 */
	public static boolean isPurchased()
	{
		return billing.BillingService.isPurchased(getProductId());
	}


	/**
	 * @return				The store of this build.
	 */
	public static StoreInfo.Store getStore()
	{
		return AppBuild.getStore();
	}


	/**
	 * @return				The product shown in the store: the expected package ID.
	 */
	public static String getProductId()
	{
		return AppBuild.getExpectedPackage();
	}
}
