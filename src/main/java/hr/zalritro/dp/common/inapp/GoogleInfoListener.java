/*
 * Receives the SKU-details query started by requestInfos and sends one info result for each SKU in
 * pendingSkus. A failed query or missing details gives failure; otherwise the result carries a
 * price and currency parsed from the price string. The set is then cleared so the next batch
 * starts empty.
 */
package hr.zalritro.dp.common.inapp;

import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.inapp.util.BillingResult;
import hr.zalritro.dp.common.inapp.util.Inventory;
import hr.zalritro.dp.common.inapp.util.InventoryListener;
import hr.zalritro.dp.common.inapp.util.SkuDetails;

import java.util.Iterator;

final class GoogleInfoListener implements InventoryListener {
	final GoogleBillingHandler owner;

	GoogleInfoListener(GoogleBillingHandler owner) {
		super();
		this.owner = owner;
	}

	private static void reportFailure(String sku) {
		Natives.setInfoResult(false, sku, null, null, null, 0.0, "Google");
	}

	@Override
	public final void onInventoryLoaded(BillingResult result, Inventory inventory) {
		// One buffer for all SKUs, emptied before each parse so currencies from earlier SKUs do
		// not pile up.
		StringBuffer  currencyBuf = new StringBuffer();
		for (Iterator i = owner.pendingSkus.iterator(); i.hasNext(); ) {
			String sku = (String) i.next();
			
			if (!result.isSuccess()) {
				
				// error
				reportFailure(sku);
			} else {
				if (inventory != null && inventory.hasDetails(sku)) {
					SkuDetails skuDetails = inventory.getSkuDetails(sku);
					if (skuDetails == null) {
						reportFailure(sku);
					} else {
		            	String priceStr = skuDetails.getPrice();
		            	double price;
		            	
		            	currencyBuf.setLength(0);
		            	// For example, '$0.99' yields 0.99 and currency '$'.
		            	price = GoogleBillingHandler.parsePrice(priceStr, currencyBuf);
		            	String currencyCode = currencyBuf.toString();

		            	Natives.setInfoResult(true,
		            			skuDetails.getSku(),
		            			null,
		            			null,
		            			currencyCode,
		            			price,
		            			"Google");
					}
				} else {
					// report error
					reportFailure(sku);
				}
			}
         
		}
		
		// Cleared after the loop, since changing the set while iterating over it would throw
		// ConcurrentModificationException.
		owner.pendingSkus.clear();
	}

}
