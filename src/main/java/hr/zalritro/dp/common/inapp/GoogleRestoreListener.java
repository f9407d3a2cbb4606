/*
 * Receives the owned-purchases query started by restore and replays each owned SKU that has a
 * purchase as a successful payment, using the same receipt format as a new purchase. finishRestore
 * is sent once at the end, whether the query succeeded or not, which is why restore returns 1 to
 * BillingManager.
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

final class GoogleRestoreListener implements InventoryListener {
	final GoogleBillingHandler owner;

	GoogleRestoreListener(GoogleBillingHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onInventoryLoaded(BillingResult result, Inventory inventory) {
		if (result.isSuccess()) {
			Iterator i = inventory.getOwnedSkus().iterator(); 
			while (i.hasNext()) {
				String sku = (String) i.next();
				
				// Owned SKUs with no purchase record are skipped without any result.
				if (inventory.hasPurchase(sku)) {
	               	Purchase purchase = inventory.getPurchase(sku);
	               	StringBuilder   receipt = new StringBuilder();
	               	String          signature = purchase.getSignature();
	            	// Receipt is the Base64 purchase data, then '&' and the signature in this
	            	// encoder's form when a signature is present.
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
				}
			}
			
			// Sent after all payment results, so native code sees every restored item before the
			// end of the restore.
			Natives.finishRestore();
		} else {
			Natives.finishRestore();
		}
	}

}
