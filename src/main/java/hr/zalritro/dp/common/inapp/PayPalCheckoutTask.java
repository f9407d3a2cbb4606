/*
 * Runs on a worker thread started by PayPalHandler.startPayment. With no session, it starts the
 * setup thread and joins it, so the checkout waits for setup; if there is still no session
 * afterwards, it reports failure. Otherwise it passes the stored amounts and texts into the
 * com.paypal.android.MEP objects. It then starts the activity from the returned Intent, with a
 * PayPalResultListener for the SKU.
 */
package hr.zalritro.dp.common.inapp;

import android.content.Intent;

import hr.zalritro.dp.common.Natives;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

final class PayPalCheckoutTask implements Runnable {
	final PayPalHandler owner;
	private final String sku;
	private final String description;
	private final double price;
	private final String currencyCode;
	private final String merchant;
	private final double tax;
	private final double shipping;
	private final String memo;
	private final String customId;
	
	/**
	 * PayPalHandler maps its arguments as follows: merchantItemId becomes description,
	 * transactionReceipt becomes merchant, transactionId becomes memo and merchantId becomes
	 * customId.
	 */
	PayPalCheckoutTask(PayPalHandler owner, String sku, String description, double price, String currencyCode, String merchant, double tax, double shipping, String memo, String customId) {
		this.owner = owner;

		this.sku = sku;
		this.description = description;
		this.price = price;
		this.currencyCode = currencyCode;
		this.merchant = merchant;
		this.tax = tax;
		this.shipping = shipping;
		this.memo = memo;
		this.customId = customId;
	}

	@Override
	public final void run() {
		if (PayPalSession.session == null) {
			// start the session setup and wait for it to finish
			this.owner.startInit();
			if (this.owner.initThread != null) {
				try {
					// Blocks this worker, not the UI thread, until PayPalInitTask returns.
					this.owner.initThread.join();
				} catch (InterruptedException e) {
					// An interrupt counts as failed setup.
					PayPalSession.session = null;
				}
			}
			// Cleared so a later startInit can create a new setup thread if this one failed.
			this.owner.initThread = null;
		}

		if (PayPalSession.session == null) {
			// The failure message is the merchantItemId carried in description.
			Natives.setPaymentResult(false, sku, "null", this.description, "PayPal");
		} else {
			BigDecimal  total, taxTotal, shippingTotal;
			
			// new BigDecimal(double) keeps the binary error (0.1 becomes
			// 0.1000000000000000055...), and DECIMAL32 then rounds to 7 significant digits, giving
			// 0.1000000; 1234.567891 becomes 1234.568.
			total = new BigDecimal(this.price).round(MathContext.DECIMAL32);
			com.paypal.android.MEP.m payment = new com.paypal.android.MEP.m();
			payment.a(this.currencyCode);
			payment.b(this.merchant);
			payment.a(total);
			payment.k();
			payment.c(this.sku);
			com.paypal.android.MEP.k paymentDetails = new com.paypal.android.MEP.k();
			taxTotal = new BigDecimal(this.tax).round(MathContext.DECIMAL32);
			paymentDetails.a(taxTotal);
			shippingTotal = new BigDecimal(this.shipping).round(MathContext.DECIMAL32);
			paymentDetails.b(shippingTotal);
			com.paypal.android.MEP.l item1 = new com.paypal.android.MEP.l();
			item1.b(this.sku);
			item1.a(this.memo);
			item1.b(total);
			item1.f();
			item1.a(total);
			ArrayList  paymentItems = new ArrayList();
			paymentItems.add(item1);
			paymentDetails.a(paymentItems);
			payment.e(this.memo);
			payment.a(paymentDetails);
			payment.d(this.customId);

			Intent checkoutIntent = com.paypal.android.MEP.e.a().a(payment, this.owner.activity, new PayPalResultListener(this.sku));
			
			this.owner.activity.startActivityForResult(checkoutIntent, 324223);			
		}
	}

}
