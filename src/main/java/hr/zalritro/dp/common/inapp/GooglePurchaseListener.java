/*
 * Runs the Google purchase flow for one SKU and reports the outcome. run is posted to the UI
 * thread and launches the flow with this object as the finish callback; an exception there reports
 * failure. On success the receipt is the Base64 purchase data, then '&' and the signature when one
 * is present. Response 7 starts a purchase query through GoogleSingleItemListener, and any other
 * failure is reported with the result message.
 */
package hr.zalritro.dp.common.inapp;

import android.app.Activity;
import android.text.TextUtils;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.inapp.util.BillingResult;
import hr.zalritro.dp.common.inapp.util.Purchase;
import hr.zalritro.dp.common.inapp.util.PurchaseFinishedListener;
import hr.zalritro.dp.util.Base64;
import hr.zalritro.dp.util.Base64Exception;

final class GooglePurchaseListener implements PurchaseFinishedListener, Runnable {
	final GoogleBillingHandler owner;
	final String sku;

	public GooglePurchaseListener(GoogleBillingHandler owner, String sku) {
		this.owner = owner;
		this.sku = sku;
	}

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		if (result.isSuccess()) {
           	StringBuilder   receipt = new StringBuilder();
           	String          signature = purchase.getSignature();
        	
           	// getBytes uses the platform default charset, which is UTF-8 on Android.
           	receipt.append(Base64.encode(purchase.getPurchaseData().getBytes()));
        	
        	if (!TextUtils.isEmpty(signature)) {
            	try {
        			// Decoded and encoded again so the signature goes out in this encoder's form.
        			receipt.append('&').append(Base64.encode(Base64.decode(signature)));
        		} catch (Base64Exception e) {
        			// invalid signature
        			e.getMessage();
        		}
        	}

         	// Reported under the SKU from the purchase rather than this.sku.
         	Natives.setPaymentResult(true, purchase.getSku(), receipt.toString(), null, "Google");
		} else if (result.getResponse() == 7) {
			// we need to query the purchases
			String sku = this.sku;
			
			GoogleBillingHandler.helper.queryPurchases(new GoogleSingleItemListener(this, sku));
		} else {

			Natives.setPaymentResult(false, this.sku, "null", result.getMessage(), "Google");
		}
	}

	@Override
	public final void run() {
		try {
			// The activity comes from the handler's weak reference, and the payload argument is
			// empty.
			GoogleBillingHandler.helper.launchPurchaseFlow((Activity) this.owner.activityRef.get(), this.sku, "inapp", GoogleBillingHandler.requestCode, this, "");
		} catch (Exception e) {
			Natives.setPaymentResult(false, this.sku, "null", e.getMessage(), "Google");
		}
	}
}
