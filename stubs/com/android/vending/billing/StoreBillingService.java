/*
 * Only skus given to `offer()` can be bought or described, and owned ones give 7 before the price
 * check.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service, a host that can't be had here. It answers
 * from its own state: the catalogue whoever sets the store up offers, and the items owned. Nothing
 * is owned unless own() is called, and it holds no store key, so the purchases it lists are
 * unsigned.
 */
public class StoreBillingService extends IInAppBillingService.Stub
{
	private final Context context;
	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public StoreBillingService(Context context) {
		this.context = context;
	}

	public void offer(String sku, String displayPrice) {
		this.prices.put(sku, displayPrice);
	}

	public void own(String sku) throws JSONException {
		this.owned.put(sku, new JSONObject().put("packageName", this.context.getPackageName()).put("productId", sku).put("purchaseState", 0).toString());
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (this.prices.containsKey(sku)) {
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", this.prices.get(sku)).toString());
				}
			}
		} catch (JSONException e) {
			return response(6);
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (this.owned.containsKey(sku)) {
			return response(7);
		}
		if (!this.prices.containsKey(sku)) {
			return response(4);
		}
		Bundle bundle = response(0);
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The stub ignores type and continuationToken and returns every owned sku in one page; the
		// Play Store lists only purchases of the requested type and may page them.
		Bundle bundle = response(0);
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < this.owned.size(); i++) {
			signatures.add("");
		}
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(this.owned.keySet()));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(this.owned.values()));
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
