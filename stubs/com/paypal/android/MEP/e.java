package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

/**
 * Stand-in for PayPal's Mobile Payments Library, which no registry serves: its singleton. Set-up
 * needs a network connection; the checkout it opens is the stand-in PayPalActivity.
 */
public class e
{
	private static e instance;
	private String language;

	public static e a() {
		return instance;
	}

	public static e a(Context context, String appId) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		instance = network != null && network.isConnected() ? new e() : null;
		return instance;
	}

	public boolean b() {
		return instance == this;
	}

	public void a(String language) {
		this.language = language;
	}

	/** A setting whose role the callers don't tell; the stand-in has nothing it changes. */
	public void r() {
	}

	/** A setting whose role the callers don't tell; the stand-in has nothing it changes. */
	public void s() {
	}

	/**
	 * The Intent of the checkout for payment; the checkout answers through listener.
	 */
	public Intent a(m payment, Context context, p listener) {
		return new Intent(context, PayPalActivity.class).putExtra("payment", payment).putExtra("listener", (Serializable) listener);
	}
}
