package hr.zalritro.dp.common.inapp.util;

/**
 * Answers BillingHelper.launchPurchaseFlow; purchase is null unless the result is a success.
 */
public interface PurchaseFinishedListener
{
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
