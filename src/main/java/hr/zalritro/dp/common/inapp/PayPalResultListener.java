package hr.zalritro.dp.common.inapp;

import hr.zalritro.dp.common.Natives;

import java.io.Serializable;

/**
 * Reports results for one SKU under the "PayPal" source. a() reports failure with an empty
 * receipt, a(String, String) reports success with its first argument as receipt, and b reports
 * failure with it. The only state is a String, so the object serializes.
 */
public final class PayPalResultListener implements com.paypal.android.MEP.p, Serializable {

	private final String sku;

	public PayPalResultListener(String sku) {
		this.sku = sku;
	}

	@Override
	public final void a() {
		Natives.setPaymentResult(false, sku, "", null, "PayPal");
	}

	@Override
	public final void a(String transactionId, String merchantId) {
		Natives.setPaymentResult(true, sku, transactionId, null, "PayPal");
	}

	@Override
	public final void b(String transactionId, String merchantId) {
		Natives.setPaymentResult(false, sku, transactionId, null, "PayPal");
	}
}
