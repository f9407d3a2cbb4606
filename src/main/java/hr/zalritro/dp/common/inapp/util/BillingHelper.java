/*
 * Binds Google Play's billing service and then runs purchases and inventory queries through it,
 * giving each outcome to a listener as a BillingResult. startSetup must come first, because
 * onServiceConnected fills the service field that launchPurchaseFlow, queryPurchases and
 * querySkuDetails call. A purchase flow stores its request code and listener, and
 * handleActivityResult uses them to match the result and answer once. Besides the store's own
 * codes, this class produces 3 when binding fails, -1001 on remote or parse errors and -1003 when
 * a signature does not verify. dispose unbinds and drops the service.
 */
package hr.zalritro.dp.common.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import hr.zalritro.dp.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for Google Play's in-app billing service, version 3. Purchases count only when their data
 * verifies with SHA1withRSA against publicKey, the Base64 of the app's X.509 RSA key.
 */
public class BillingHelper implements ServiceConnection
{
	/**
	 * bindService and unbindService both go through this one application context, because a
	 * connection must be unbound on the context it was bound with.
	 */
	private final Context context;
	private final String publicKey;
	private String tag = "BillingHelper";
	/**
	 * This is null until onServiceConnected, and null again after a disconnect or dispose. The
	 * purchase and query methods need it to be set.
	 */
	private IInAppBillingService service;
	private SetupFinishedListener setupListener;
	private int requestCode;
	/**
	 * A non-null value marks a pending purchase, and only one can be pending: a second launch
	 * replaces both this listener and requestCode.
	 */
	private PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String publicKey) {
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Binds the service. The listener gets isBillingSupported's answer once it is connected, or
	 * a failure when it can't be bound; either comes later on the main thread.
	 */
	public void startSetup(SetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the intent explicit, which bindService requires on current
		// platform versions.
		intent.setPackage("com.android.vending");
		// The listener is stored before binding so that onServiceConnected finds it.
		this.setupListener = listener;
		if (!this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			// Posted like a connected service's answer, so the caller has finished its own set-up.
			new Handler(Looper.getMainLooper()).post(() -> listener.onSetupFinished(new BillingResult(3, "Billing service unavailable")));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		this.service = IInAppBillingService.Stub.asInterface(binder);
		try {
			// The code is passed on as it is, so isSuccess holds only when the store answers 0 for
			// version 3 "inapp" billing.
			int response = this.service.isBillingSupported(3, this.context.getPackageName(), "inapp");
			this.setupListener.onSetupFinished(new BillingResult(response, "Billing setup"));
		} catch (RemoteException e) {
			Log.w(this.tag, e);
			// A remote failure during setup is reported as -1001 with the exception's message.
			this.setupListener.onSetupFinished(new BillingResult(-1001, e.getMessage()));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The listener is not told about the disconnect. Later calls simply find service null.
		this.service = null;
	}

	/**
	 * A response other than 0 goes straight to the listener; else the store's purchase screen is
	 * started, and its result must come back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, PurchaseFinishedListener listener, String extraData) throws RemoteException, IntentSender.SendIntentException {
		Bundle buyIntent = this.service.getBuyIntent(3, this.context.getPackageName(), sku, itemType, extraData);
		int response = buyIntent.getInt("RESPONSE_CODE");
		if (response != 0) {
			listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
		} else {
			PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
			// Both are stored before the screen starts, so a result that arrives is matched
			// against this request.
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			// The empty Intent adds no fill-in values, and all the flags are 0.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
	}

	/**
	 * Returns false for another request code or when no purchase is pending.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is read and cleared before it is answered, so a repeated result with the
		// same code returns false and each purchase is answered at most once.
		PurchaseFinishedListener listener = this.purchaseListener;
		if (requestCode != this.requestCode || listener == null) {
			return false;
		}
		this.purchaseListener = null;

		int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
		// A result counts as cancelled even with RESULT_OK when data is null. For example,
		// RESULT_CANCELED with null data gives BillingResult(1, "Purchase cancelled").
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onPurchaseFinished(new BillingResult(1, "Purchase cancelled"), null);
		} else if (response != 0) {
			listener.onPurchaseFinished(new BillingResult(response, "Purchase failed"), null);
		} else {
			// Only here, with response 0 and data present, is the purchase checked against
			// publicKey.
			Purchase purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (purchase == null) {
				listener.onPurchaseFinished(new BillingResult(-1003, "Purchase signature verification failed"), null);
			} else {
				listener.onPurchaseFinished(new BillingResult(0, "Purchase successful"), purchase);
			}
		}
		return true;
	}

	/**
	 * Lists every owned SKU; only the purchases whose signature verifies are kept.
	 */
	public void queryPurchases(InventoryListener listener) {
		Inventory inventory = new Inventory();
		String continuationToken = null;
		try {
			// The loop pages through the owned items. The first page is asked for with a null
			// token, and each page's INAPP_CONTINUATION_TOKEN fetches the next until the store
			// returns none.
			do {
				Bundle owned = this.service.getPurchases(3, this.context.getPackageName(), "inapp", continuationToken);
				int response = owned.getInt("RESPONSE_CODE");
				// A failing page ends the query, and the inventory gathered so far goes out with
				// the store's code.
				if (response != 0) {
					listener.onInventoryLoaded(new BillingResult(response, "Unable to query purchases"), inventory);
					return;
				}
				ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The three lists are read in parallel by index, so the same i must name the same
				// purchase in each.
				for (int i = 0; i < skus.size(); i++) {
					// Every owned SKU is listed, but only verified purchases go into purchases.
					// getOwnedSkus can therefore hold a SKU for which hasPurchase is false.
					inventory.ownedSkus.add(skus.get(i));
					Purchase purchase = verifiedPurchase(purchaseData.get(i), signatures.get(i));
					if (purchase != null) {
						inventory.purchases.put(purchase.getSku(), purchase);
					}
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null);
		} catch (RemoteException e) {
			Log.w(this.tag, e);
			listener.onInventoryLoaded(new BillingResult(-1001, e.getMessage()), inventory);
			return;
		}
		// Success is reported only after the last page.
		listener.onInventoryLoaded(new BillingResult(0, "Purchases loaded"), inventory);
	}

	/**
	 * All SKUs go in one request without paging, and the raw List is copied into the
	 * ArrayList<String> that the Bundle needs.
	 */
	public void querySkuDetails(List skus, InventoryListener listener) {
		Inventory inventory = new Inventory();
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		try {
			Bundle details = this.service.getSkuDetails(3, this.context.getPackageName(), "inapp", query);
			int response = details.getInt("RESPONSE_CODE");
			if (response != 0) {
				listener.onInventoryLoaded(new BillingResult(response, "Unable to query item details"), inventory);
				return;
			}
			// SKUs the store does not know are absent from DETAILS_LIST, so hasDetails is false
			// for them.
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				SkuDetails skuDetails = new SkuDetails(json);
				inventory.details.put(skuDetails.getSku(), skuDetails);
			}
		} catch (Exception e) {
			// The Exception catch also covers the JSONException from SkuDetails, so a malformed
			// item gives -1001 for the whole query.
			Log.w(this.tag, e);
			listener.onInventoryLoaded(new BillingResult(-1001, e.getMessage()), inventory);
			return;
		}
		listener.onInventoryLoaded(new BillingResult(0, "Item details loaded"), inventory);
	}

	public void dispose() {
		// This unbinds on the same application context that startSetup bound with.
		this.context.unbindService(this);
		this.service = null;
	}

	/**
	 * The purchase, or null when its data does not verify against publicKey or can't be read.
	 */
	private Purchase verifiedPurchase(String purchaseData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			// The key is decoded and built again on every check.
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(this.publicKey))));
			// getBytes uses the platform's default charset for the purchase JSON.
			verifier.update(purchaseData.getBytes());
			if (verifier.verify(Base64.decode(signature))) {
				// The Purchase constructor can still throw JSONException when productId is
				// missing. That falls into the catch below and ends as null.
				return new Purchase(purchaseData, signature);
			}
		} catch (Exception e) {
			// Bad Base64, a bad key or unreadable JSON are all logged and end as a refused
			// purchase.
			Log.w(this.tag, "Purchase refused: " + e);
		}
		return null;
	}
}
