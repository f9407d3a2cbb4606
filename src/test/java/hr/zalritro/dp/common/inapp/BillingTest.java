/*
 * Base for the billing tests under Robolectric. Before each test it resets the module's static
 * state and the recorded Natives.answers, and sets the network to down. Its helpers start
 * MainActivity, send connectivity broadcasts and run the main looper so that posted work finishes.
 * Other helpers install a Play Store package with a bindable billing service, call pay with fixed
 * arguments, format expected setPaymentResult strings and poll for background work. Subclasses
 * compare Natives.answers with lists built by payment.
 */
package hr.zalritro.dp.common.inapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import hr.zalritro.dp.MainActivity;
import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.NetworkStateReceiver;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the device would and clears what the module keeps statically between runs.
 */
abstract class BillingTest {
	Application app;
	ActivityController<MainActivity> controller;

	@Before
	public void clearStatics() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// These fields are static, so a value left by one test would otherwise show up in the
		// next.
		Natives.answers.clear();
		ActivationCodeHandler.currentSku = "";
		ActivationCodeHandler.enteredCode = "";
		PayPalSession.reset();
		PayPalSession.enabled = true;
		// Reflection sets the static field named instance on that class to null.
		Field library = com.paypal.android.MEP.e.class.getDeclaredField("instance");
		library.setAccessible(true);
		library.set(null, null);
		GoogleBillingHandler.helper = null;
		SamsungBillingHandler.pendingSku = null;
		// Calling onReceive directly makes isConnected false before start, whatever an earlier
		// test broadcast.
		new NetworkStateReceiver().onReceive(app, connectivity(false));
	}

	static Intent connectivity(boolean connected) {
		// The extra is negated: connected true puts EXTRA_NO_CONNECTIVITY false, and onReceive
		// turns that back into connected.
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
	}

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// idle runs work posted to the main looper, such as the failure that startSetup posts when
		// binding fails.
		idle();
		return controller.get();
	}

	void broadcastConnectivity(boolean connected) {
		app.sendBroadcast(connectivity(connected));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device gets the Play Store at versionCode, and its billing service is the stand-in. */
	StoreBillingService installPlayStore(int versionCode) {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = versionCode;
		// A package named com.android.vending with the given versionCode is registered in the
		// shadow package manager.
		shadowOf(app.getPackageManager()).installPackage(store);
		StoreBillingService service = new StoreBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Binding the same action and package as startSetup now connects to this service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, null, service);
		return service;
	}

	static int pay(int type, String sku) {
		// The arguments follow startPayment's order: transaction "tx", currency "EUR", receipt
		// "receipt", merchant "merchant", merchant item "item", then amount 4.99, tax 0.5 and
		// shipping 1.25.
		return Natives.billingManager.pay(type, sku, "tx", "EUR", "receipt", "merchant", "item", 4.99, 0.5, 1.25);
	}

	static String payment(boolean success, String sku, String receipt, String item, String merchant) {
		// For example, payment(false, "gem", "null", null, "Google") gives "setPaymentResult
		// [false, gem, null, null, Google]". Both the string "null" and a null print as null.
		return "setPaymentResult [" + success + ", " + sku + ", " + receipt + ", " + item + ", " + merchant + "]";
	}

	/** Waits for a background thread of the module, five seconds at the most. */
	static void await(Callable<Boolean> condition) throws Exception {
		// 500 tries of 10 ms make five seconds. The assert re-checks the condition, so a timeout
		// fails the test.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}
}
