package hr.zalritro.dp.common.inapp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned SKUs, the verified purchases among them and the item details.
 */
public class Inventory
{
	final List<String> ownedSkus = new ArrayList<String>();
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public List<String> getOwnedSkus() {
		return this.ownedSkus;
	}

	public boolean hasPurchase(String sku) {
		return this.purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return this.purchases.get(sku);
	}

	public boolean hasDetails(String sku) {
		return this.details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return this.details.get(sku);
	}
}
