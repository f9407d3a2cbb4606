/*
 * Google Play in-app billing through a static BillingHelper. initialize creates the helper and
 * starts its setup; the setup listener either keeps type 1 enabled on the manager or nulls the
 * helper, and later calls check for a null helper. Price lookups take two steps: queueInfo
 * collects SKUs in pendingSkus, and requestInfos queries them all at once, with GoogleInfoListener
 * reporting each SKU. Purchases and restores run through GooglePurchaseListener and
 * GoogleRestoreListener, and activity results go to the helper through the static
 * onActivityResult.
 */
package hr.zalritro.dp.common.inapp;

import android.app.Activity;
import android.content.Intent;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.inapp.util.BillingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class GoogleBillingHandler extends BillingHandler {
	
	/**
	 * Static, so the listener classes share it; dispose and a failed setup set it to null.
	 */
	static BillingHelper helper;
	/**
	 * Weak, so the activity is not kept alive; startPayment checks for a cleared reference.
	 */
	WeakReference    activityRef;
	BillingManager   manager;
	/**
	 * A set, so a SKU queued twice is queried and reported once.
	 */
	HashSet          pendingSkus = new HashSet();
	public static int requestCode = 6578;
	static String    publicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	/**
	 * Digits before the first '.' or ',' form the integer part and all later digits the decimals;
	 * every other non-whitespace character is appended to currency. Example: '€1.99' gives 1, then
	 * +0.9 and +0.09 for 1.99, with currency '€'. An empty string gives 0.
	 */
	static double parsePrice(String price, StringBuffer currency) {
		double         value;
		double         decimalPlace;
		int            decimalPos;
		
		value = 0;
		decimalPlace = 10;
		decimalPos = 0;
		
		for (int i = 0; i < price.length(); i++) {
			char    c;
			
			c = price.charAt(i);
			if (Character.isDigit(c)) {
				if (decimalPos == 0) {
					value = value * 10 + Character.digit(c, 10);
				} else {
					value += Character.digit(c, 10) / decimalPlace;
					decimalPlace *= 10;
				}
			} else if (c == '.' || c == ',') {
				decimalPos = 1;
			} else {
				if (!Character.isWhitespace(c)) {
					currency.append(c);
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Returns false when there is no helper.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (helper != null) {
			return helper.handleActivityResult(requestCode, resultCode, data);
		}
		
		return false;
	}
	
	@Override
	public final int queueInfo(String identifier) {
		this.pendingSkus.add(identifier);
		// Returning 1 tells BillingManager the answer is deferred, so it sends no empty result
		// now.
		return 1;
	}

	@Override
	public final int requestInfos() {
		int ret = 0;

		if (helper == null) {
			for (Iterator it = this.pendingSkus.iterator(); it.hasNext();) {
				String identifier = (String) it.next();
				Natives.setInfoResult(false, identifier, null, null, null, 0.0, "Google");
			}
			ret = 1;
		} else {
			List  skus = new ArrayList();
			
			// Copied into a List for the query; the listener walks pendingSkus itself and clears
			// it.
			skus.addAll(this.pendingSkus);
			
			helper.querySkuDetails(skus, new GoogleInfoListener(this));
			ret = 1;
		}

		return ret;
	}

	/**
	 * Sends finishRestore itself, at once or through GoogleRestoreListener, so it returns 1 and
	 * BillingManager does not send it again.
	 */
	@Override
	public final int restore() {
		int ret = 1;
		
		if (helper == null) {
			Natives.finishRestore();
		} else {
			helper.queryPurchases(new GoogleRestoreListener(this));
		}
		
		return ret;
	}

	@Override
	public final int startPayment(String identifier, String transactionId, String currency, String transactionReceipt, String merchantId, String merchantItemId, double amount, double taxAmount, double shippingAmount) {
		int  ret = 0;
		
		Activity activity = (Activity) this.activityRef.get();
		// Fails when the activity was collected or setup left no helper.
		if (activity == null || helper == null) {
			Natives.setPaymentResult(false, identifier, "null", merchantItemId, "Google");
		} else {
        	// The purchase flow is launched on the UI thread.
        	activity.runOnUiThread(new GooglePurchaseListener(this, identifier));
		}
		
		return ret;
	}

	@Override
	public final void dispose() {
		if (helper != null) {
			try {
				helper.dispose();
			} catch (Exception e) {
			}
		}
		// Nulled even when dispose throws, so later calls take the no-helper paths.
		helper = null;
	}

	@Override
	public final boolean initialize(BillingManager billingManager) {
		boolean  ret = true;
		
		this.manager = billingManager;
		activityRef = new WeakReference(billingManager.getParentActivity());
		
		// Replaces any earlier static helper. BillingManager sets flag 1 right after this returns,
		// and a failed setup later clears it.
		helper = new BillingHelper(billingManager.getParentActivity(), publicKey);
		helper.setTag("billing");
		helper.startSetup(new GoogleSetupListener(this));
		
		return ret;
	}

}
