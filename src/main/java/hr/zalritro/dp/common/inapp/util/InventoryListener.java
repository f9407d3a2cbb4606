package hr.zalritro.dp.common.inapp.util;

/**
 * Answers BillingHelper.queryPurchases and querySkuDetails.
 */
public interface InventoryListener
{
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
