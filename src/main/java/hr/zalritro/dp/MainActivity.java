/*
 * Sets up the network receiver and the billing module when the activity is created, passes every
 * activity result to both store handlers, and releases them in the reverse order on destroy.
 */
package hr.zalritro.dp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import hr.zalritro.dp.common.NetworkStateReceiver;
import hr.zalritro.dp.common.inapp.BillingManager;
import hr.zalritro.dp.common.inapp.GoogleBillingHandler;
import hr.zalritro.dp.common.inapp.SamsungBillingHandler;

/**
 * The launcher activity: follows the network, creates the billing module and hands it the
 * results of the store screens it starts.
 */
public class MainActivity extends Activity
{
	private NetworkStateReceiver networkStateReceiver;
	private BillingManager billingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.networkStateReceiver = new NetworkStateReceiver();
		// The receiver only hears broadcasts from here on, so NetworkStateReceiver.isConnected
		// stays false until the first connectivity broadcast after this registration.
		registerReceiver(this.networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.billingManager = new BillingManager(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handler checks its own request code and pending purchase and ignores the rest.
		// Calling both with every result is therefore harmless.
		GoogleBillingHandler.onActivityResult(requestCode, resultCode, data);
		SamsungBillingHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The billing module is destroyed before the receiver is unregistered, which is the
		// reverse of the order in onCreate.
		this.billingManager.destroy();
		unregisterReceiver(this.networkStateReceiver);
		super.onDestroy();
	}
}
