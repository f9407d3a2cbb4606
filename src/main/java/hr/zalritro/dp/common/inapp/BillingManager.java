/*
 * Chooses the payment methods at construction and routes payment, price-info and restore requests
 * from native code to them. Handlers sit in a map keyed by the same bit values held in
 * supportedFlags (1, 2, 4), so pay looks up a handler with the type it was given. Only one
 * constructor branch runs: the fixed package name registers no handler, the metadata or store
 * checks register one under key 1, and the fallback registers keys 4 and 2. Every branch ends with
 * Natives.initBilling(this), and addSupported/removeSupported can later change the flags, for
 * example when Google setup finishes.
 */
package hr.zalritro.dp.common.inapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import hr.zalritro.dp.common.Natives;

import java.util.Hashtable;
import java.util.Iterator;

public class BillingManager
{
	/**
	 * Raw Hashtable from autoboxed Integer type bit to BillingHandler.
	 */
	private Hashtable  handlers;
	/**
	 * Bit mask of payment types currently usable; pay and the info and restore methods test it
	 * before looking up a handler.
	 */
	private int        supportedFlags;
	private final Activity activity;
	
	public BillingManager(Activity activity) {
		super();
		this.handlers = new Hashtable();
		this.supportedFlags = 0;
		
		this.activity = activity;

		// Order matters: the package-name check wins over the metadata check, which wins over the
		// store check.
		if (isTurkcell()) {
			this.supportedFlags = 0;
			
			Natives.initBilling(this);
		} else if (isSamsungApp()) {
			BillingHandler  handler;

			handler = new SamsungBillingHandler();
			handler.initialize(this);
			this.handlers.put(1, handler);
			this.supportedFlags |= 1;

			Natives.initBilling(this);	
		} else if (inAppSupported(activity)) {
			BillingHandler  handler;
			
			handler = new GoogleBillingHandler();
			handler.initialize(this);
			this.handlers.put(1, handler);
			this.supportedFlags |= 1;
			
			Natives.initBilling(this);
		} else {
			BillingHandler  handler;

			handler = new PayPalHandler();
			handler.initialize(this);
			this.handlers.put(4, handler);
			this.supportedFlags |= 4;

			handler = new ActivationCodeHandler();
			handler.initialize(this);
			this.handlers.put(2, handler);
			this.supportedFlags |= 2;

			Natives.initBilling(this);
		} 

	}

	private boolean checkPermission(Context context) {
		return context.checkCallingOrSelfPermission("com.android.vending.BILLING") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True only if the billing permission is granted and the store package is installed with at
	 * least the fixed versionCode; a missing package is caught and leaves false.
	 */
	private boolean inAppSupported(Activity activity) {
		boolean supported = false;
		if (checkPermission(activity)) {
			PackageManager packageManager;
			
			packageManager = activity.getPackageManager();
			try {
				PackageInfo  packageInfo;
				packageInfo = packageManager.getPackageInfo("com.android.vending", 0);
				if (packageInfo.versionCode >= 3002300){
					supported = true;
				}
			} catch (PackageManager.NameNotFoundException e1) {
			}
		}
		return supported;
	}

	/**
	 * Reads meta-data from this activity's own manifest entry; as a side effect, a non-empty group
	 * id is stored in SamsungBillingHandler.itemGroupId.
	 */
	private boolean isSamsungApp() {
		boolean rv = false;
		ComponentName cn = new ComponentName(this.activity, this.activity.getClass());
		try {
			Bundle meta = this.activity.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA).metaData;
			if(meta != null){
				String group = meta.getString("SAMSUNG_ITEM_GROUP_ID");
				if(group != null && group.length() > 0){
					rv = true;
					SamsungBillingHandler.itemGroupId = group;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {}
		return rv;
	}
	
	private boolean isTurkcell() {
		return activity.getApplicationInfo().packageName.equals("hr.zalritro.dp_turkcell");
	}

	public void addSupported(int type) {
		this.supportedFlags |= type;
	}

	/**
	 * Disposes every registered handler but leaves the map and flags untouched.
	 */
	public void destroy() {
		for (Iterator it = this.handlers.values().iterator(); it.hasNext();) {
			BillingHandler handler;
			
			handler = (BillingHandler) it.next();
			handler.dispose();
		}
	}

	public final Activity getParentActivity() {
		return this.activity;
	}

	/**
	 * type should be a single bit. With the fallback flags 6 and type 3, the flag test passes (6 &
	 * 3 = 2), but the map has no key 3, so the null branch reports failure.
	 */
	public int pay(int type, String identifier, String transactionId, String currency, String transactionReceipt, String merchantId, String merchantItemId, double amount, double taxAmount, double shippingAmount) {
		int ret = 0;
		
		if ((this.supportedFlags & type) == 0) {
			// this method is not supported
			ret = 0;
			Natives.setPaymentResult(false, identifier, "null", merchantItemId, merchantId);
		} else {
			BillingHandler  handler;
			
			handler = (BillingHandler) this.handlers.get(type);
			if (handler == null) {
				ret = 0;
				Natives.setPaymentResult(false, identifier, "null", merchantItemId, merchantId);
			} else {
				ret = handler.startPayment(identifier, transactionId, currency, transactionReceipt, merchantId, merchantItemId, amount, taxAmount, shippingAmount);
			}
		}
		
		return ret;		
	}

	/**
	 * Always returns 1. If type 1 is on and its handler's queueInfo returns 1, the answer is
	 * deferred to requestPurchaseInfos. If queueInfo returns 0, or type 1 is off, an empty
	 * successful info result goes out at once. If type 1 is on but has no handler, nothing is
	 * sent.
	 */
	public int queuePurchaseInfo(String identifier) {
		int ret = 1;
		
		if ((this.supportedFlags & 1) != 0) {
			BillingHandler handler;
			
			handler = (BillingHandler) this.handlers.get(1);
			if (handler != null && handler.queueInfo(identifier) == 0) {
				Natives.setInfoResult(true, identifier, null, null, null, 0.0, null);
			}
		} else {
			Natives.setInfoResult(true, identifier, null, null, null, 0.0, null);
		}
		
		return ret;		
	}

	/**
	 * Clears bits only in the mask; the handler stays in the map, but pay now fails at the flag
	 * test.
	 */
	public void removeSupported(int type) {
		this.supportedFlags &= ~type;
	}

	/**
	 * Only handler 1 can answer info requests; 0 is returned when it is off or absent.
	 */
	public int requestPurchaseInfos() {
		int ret = 0;
		
		if ((this.supportedFlags & 1) != 0) {
			BillingHandler handler;

			handler = (BillingHandler) this.handlers.get(1);
			if (handler != null) {
				ret = handler.requestInfos();
			}
		}
		
		return ret;		
	}

	/**
	 * finishRestore is sent here unless handler 1's restore returns non-zero, meaning it sends it
	 * itself; the fixed package name skips the handlers altogether.
	 */
	public int restoreTransactions() {
		if (this.isTurkcell()) {
			Natives.finishRestore();
		} else {
			if ((this.supportedFlags & 1) != 0) {
				BillingHandler  handler;
				
				handler = (BillingHandler) this.handlers.get(1);
				if (handler != null) {
					if (handler.restore() != 0) {
						return 0;
					}
				}
			}
			
			Natives.finishRestore();
		}
					
		return 0;
	}

	public int supportedTypes() {
		return this.supportedFlags;
	}
	
}
