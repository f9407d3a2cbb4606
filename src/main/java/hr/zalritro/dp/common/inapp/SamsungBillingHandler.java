package hr.zalritro.dp.common.inapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import hr.zalritro.dp.common.Natives;

/**
 * Samsung IAP backend. itemGroupId is set by BillingManager from the activity's meta-data. The
 * purchase screen of com.sec.android.iap answers through the activity, which must forward the
 * result to onActivityResult. Restore and info keep BillingHandler's defaults.
 */
public final class SamsungBillingHandler extends BillingHandler {

	public static String   itemGroupId;
	public static int      requestCode = 6579;
	static String          pendingSku;
	Activity               activity;

	/**
	 * Settles the pending payment with one setPaymentResult. Returns false for another request
	 * code or when no payment is pending.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		String sku = pendingSku;
		
		if (requestCode != SamsungBillingHandler.requestCode || sku == null) {
			return false;
		}
		pendingSku = null;
		
		// STATUS_CODE 0 is a purchase, and RESULT_OBJECT holds it as JSON.
		if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("STATUS_CODE", 1) == 0) {
			Natives.setPaymentResult(true, sku, data.getStringExtra("RESULT_OBJECT"), null, "Samsung");
		} else {
			Natives.setPaymentResult(false, sku, "null", data == null ? null : data.getStringExtra("ERROR_STRING"), "Samsung");
		}
		
		return true;
	}

	/**
	 * Always returns 0. The result comes through onActivityResult, or at once when the purchase
	 * screen can't be started.
	 */
	@Override
	public final int startPayment(String identifier, String transactionId, String currency, String transactionReceipt, String merchantId, String merchantItemId, double amount, double taxAmount, double shippingAmount) {
		int  ret = 0;
		Intent intent = new Intent();
		
		intent.setComponent(new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.PaymentMethodListActivity"));
		intent.putExtra("THIRD_PARTY_NAME", this.activity.getPackageName());
		intent.putExtra("ITEM_GROUP_ID", itemGroupId);
		intent.putExtra("ITEM_ID", identifier);
		try {
			pendingSku = identifier;
			this.activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			pendingSku = null;
			Natives.setPaymentResult(false, identifier, "null", merchantItemId, "Samsung");
		}
		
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
