/*
 * Base contract for one payment method: subclasses must implement startPayment, dispose and
 * initialize. restore and queueInfo default to 0, which BillingManager takes to mean it must send
 * the finish or info result itself.
 */
package hr.zalritro.dp.common.inapp;

public abstract class BillingHandler
{
	public abstract int startPayment(String identifier, String transactionId, String currency, String transactionReceipt, String merchantId, String merchantItemId, double amount, double taxAmount, double shippingAmount);

	public int restore() { return 0; }

	public int queueInfo(String identifier) { return 0; }

	public int requestInfos() { return 0; }

	public abstract void dispose();

	public abstract boolean initialize(BillingManager billingManager);
}
