/*
 * Settles a purchase for one SKU by searching owned purchases; it is used after the purchase flow
 * returns response 7. An owned SKU with a purchase record gives success with the usual Base64
 * receipt. An owned SKU without a record, an SKU not owned, or a failed query gives failure, so
 * each callback sends exactly one payment result.
 */
package hr.zalritro.dp.common.inapp;

import android.text.TextUtils;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.inapp.util.BillingResult;
import hr.zalritro.dp.common.inapp.util.Inventory;
import hr.zalritro.dp.common.inapp.util.InventoryListener;
import hr.zalritro.dp.common.inapp.util.Purchase;
import hr.zalritro.dp.util.Base64;
import hr.zalritro.dp.util.Base64Exception;

import java.util.Iterator;

final class GoogleSingleItemListener implements InventoryListener {
	/**
	 * Read only for its SKU on a failed query; it is the same value passed as sku.
	 */
	final GooglePurchaseListener parent;
	private final String sku;

	GoogleSingleItemListener(GooglePurchaseListener parent, String sku) {
		this.parent = parent;
		this.sku = sku;
	}

	@Override
	public final void onInventoryLoaded(BillingResult result, Inventory inventory) {
		if (result.isSuccess()) {
			Iterator i = inventory.getOwnedSkus().iterator(); 
			while (i.hasNext()) {
				String sku = (String) i.next();
				
				// Exact, case-sensitive match against the requested SKU.
				if (sku.equals(this.sku)) {
					if (inventory.hasPurchase(sku)) {
		               	Purchase purchase = inventory.getPurchase(sku);
		               	StringBuilder   receipt = new StringBuilder();
		               	String          signature = purchase.getSignature();
		            	receipt.append(Base64.encode(purchase.getPurchaseData().getBytes()));
		            	if (!TextUtils.isEmpty(signature)) {
			            	try {
								receipt.append('&').append(Base64.encode(Base64.decode(signature)));
							} catch (Base64Exception e) {
								// invalid signature
								e.getMessage();
							}

		            	}

		             	Natives.setPaymentResult(true, purchase.getSku(), receipt.toString(), null, "Google");
					} else {
						Natives.setPaymentResult(false, this.sku, "null", null, "Google");
					}
						
					// Stops the scan so the not-found failure below is not sent as well.
					return;
				}
			}
			// Reached only when the query succeeded but the SKU is not among the owned ones.
			Natives.setPaymentResult(false, this.sku, "null", result.getMessage(), "Google");
		} else {
			Natives.setPaymentResult(false, this.parent.sku, "null", result.getMessage(), "Google");
		}
	}

}
