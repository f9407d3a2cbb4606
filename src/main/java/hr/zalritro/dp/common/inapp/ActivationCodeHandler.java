/*
 * Takes payment by asking the user for an activation code. When offline, startPayment reports
 * failure at once. Otherwise it records the requested item in the static currentSku and posts a
 * CodeDialogTask to the UI thread. The dialog's listeners then read and write the static
 * enteredCode and currentSku and send the result to native code.
 */
package hr.zalritro.dp.common.inapp;

import android.app.Activity;
import android.text.TextUtils;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.NetworkStateReceiver;

public final class ActivationCodeHandler extends BillingHandler {

	/**
	 * Set in initialize, which must run before startPayment because the dialog is built from this
	 * activity.
	 */
	Activity  activity;
	/**
	 * Last submitted code, kept statically so a later dialog for the same item can prefill it.
	 */
	static String   enteredCode = "";
	static String   currentSku = "";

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
		int  ret = 0;
		
		if (!NetworkStateReceiver.isConnected()) {
			ret = 0;
			Natives.setPaymentResult(false, identifier, "null", null, "Zalritro");
		} else {
			
			// Compared before currentSku is overwritten below; also true when both are empty.
			boolean sameSku = TextUtils.equals(ActivationCodeHandler.currentSku, identifier);  
			
			ActivationCodeHandler.currentSku = identifier;
			
			this.activity.runOnUiThread(new CodeDialogTask (this, sameSku));
		}

		// Always 0; the real outcome reaches native code later, from the dialog listeners.
		return ret;
	}

	@Override
	public final void dispose() {
	}
	
	@Override
	public final boolean initialize(BillingManager billingManager) {
		boolean  ret = true;
		
		this.activity = billingManager.getParentActivity();
		
		return ret;
	}

}
