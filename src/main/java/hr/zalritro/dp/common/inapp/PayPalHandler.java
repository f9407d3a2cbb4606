/*
 * PayPal payment method. When the network is up, initialize starts session setup on a
 * PayPalInitTask thread. startPayment checks connectivity and PayPalSession.enabled, then runs a
 * PayPalCheckoutTask on a new thread; that task waits for setup, or starts it, and then joins and
 * clears initThread.
 */
package hr.zalritro.dp.common.inapp;

import android.app.Activity;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.NetworkStateReceiver;

public final class PayPalHandler extends BillingHandler {

	Activity                activity;
	/**
	 * Non-null from startInit until a checkout task clears it; package-visible for
	 * PayPalCheckoutTask.
	 */
	Thread                  initThread;
	private Thread          paymentThread;

	/**
	 * Starts at most one setup thread: it does nothing when disabled, when a session exists, or
	 * when a setup thread is already recorded.
	 */
	final void startInit() {

		if (PayPalSession.enabled) {
			if (PayPalSession.session == null) {
				if (this.initThread == null) {
					this.initThread = new Thread(new PayPalInitTask(this));
					this.initThread.start();
				}
			}
		}
	}

	@Override
	public final int startPayment(
			String identifier,
			String transactionId,
			String currency,
			String transactionReceipt,
			String merchantId,
			String merchantItemId,
			double amount,
			double taxAmount,
			double shippingAmount) {
		// 0 in every branch; results reach native code later.
		int  ret = 0;
		
		if (!NetworkStateReceiver.isConnected()) {
			ret = 0;
			Natives.setPaymentResult(false, identifier, "null", merchantItemId, "PayPal");
		} else if (!PayPalSession.enabled) {
			ret = 0;
			Natives.setPaymentResult(false, identifier, "null", merchantItemId, "PayPal");
		} else {
			// A separate thread because the checkout task may block while joining the setup
			// thread.
			this.paymentThread = new Thread(new PayPalCheckoutTask(this, 
					identifier,
					merchantItemId, 
					amount,
					currency,
					transactionReceipt,
					taxAmount,
					shippingAmount,
					transactionId,
					merchantId));
			this.paymentThread.start();
		}

		return ret;
	}

	@Override
	public final void dispose() {
		// Drops only the static session; the next startInit can set it up again.
		PayPalSession.reset();
	}
	
	@Override
	public final boolean initialize(BillingManager billingManager) {
		boolean  ret = true;
		
		this.activity = billingManager.getParentActivity();
		if (NetworkStateReceiver.isConnected()) {
			this.startInit();
		}
		
		return ret;
	}

}
