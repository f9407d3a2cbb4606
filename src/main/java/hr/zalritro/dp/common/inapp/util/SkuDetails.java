package hr.zalritro.dp.common.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item on sale, read from the store's JSON: its SKU and its display price.
 */
public class SkuDetails
{
	private final String sku;
	private final String price;

	SkuDetails(String json) throws JSONException {
		JSONObject details = new JSONObject(json);
		this.sku = details.getString("productId");
		this.price = details.getString("price");
	}

	public String getSku() {
		return this.sku;
	}

	public String getPrice() {
		return this.price;
	}
}
