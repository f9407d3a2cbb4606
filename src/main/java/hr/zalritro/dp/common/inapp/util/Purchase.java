package hr.zalritro.dp.common.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store sent it: its JSON data, whose productId is the SKU, and its signature.
 */
public class Purchase
{
	private final String sku;
	private final String purchaseData;
	private final String signature;

	Purchase(String purchaseData, String signature) throws JSONException {
		this.sku = new JSONObject(purchaseData).getString("productId");
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	public String getSku() {
		return this.sku;
	}

	public String getPurchaseData() {
		return this.purchaseData;
	}

	public String getSignature() {
		return this.signature;
	}
}
