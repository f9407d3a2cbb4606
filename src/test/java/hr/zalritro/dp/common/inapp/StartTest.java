/*
 * Drives the billing manager through start, pay, info requests, restore, connectivity broadcasts
 * and destroy, and checks what it hands to the Natives stub. Natives records each answer in order,
 * so assertions compare `Natives.answers` as a list. The value from `supportedTypes()` shows which
 * payment routes `start()` picked.
 */
package hr.zalritro.dp.common.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.NetworkStateReceiver;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BillingTest {

	@Test
	public void withoutPlayStoreChoosesPayPalAndCodes() {
		start();
		// With no Play Store installed the manager reports 6. It reports 1 only once the billing
		// permission is granted and the Play Store version is at least 3002300.
		assertEquals(6, Natives.billingManager.supportedTypes());
		assertEquals(Collections.singletonList("initBilling"), Natives.answers);
	}

	@Test
	public void playStoreNeedsPermissionAndVersion() {
		installPlayStore(3002300);
		start();
		assertEquals(6, Natives.billingManager.supportedTypes());

		shadowOf(app).grantPermissions("com.android.vending.BILLING");
		// Version 3002299 is one below the accepted 3002300, so even with the permission granted
		// the result stays 6.
		installPlayStore(3002299);
		start();
		assertEquals(6, Natives.billingManager.supportedTypes());

		installPlayStore(3002300);
		start();
		assertEquals(1, Natives.billingManager.supportedTypes());
		// Each of the three `start()` calls adds its own initBilling answer.
		assertEquals(Arrays.asList("initBilling", "initBilling", "initBilling"), Natives.answers);
	}

	@Test
	public void turkcellHasNoBackendAndFinishesRestoreItself() {
		app.getApplicationInfo().packageName = "hr.zalritro.dp_turkcell";
		shadowOf(app).grantPermissions("com.android.vending.BILLING");
		installPlayStore(3002300);
		start();
		// With the turkcell package name the result is 0, even though the permission and Play
		// Store version would otherwise give 1.
		assertEquals(0, Natives.billingManager.supportedTypes());
		Natives.billingManager.restoreTransactions();
		assertEquals(Arrays.asList("initBilling", "finishRestore"), Natives.answers);
	}

	@Test
	public void payFailsAtOnceWithoutFlagOrHandler() {
		start();
		Natives.answers.clear();
		pay(1, "gem");
		// 3 & 6 is nonzero, but no handler is kept under 3.
		pay(3, "gem");
		// Both payments answer failure at once, with receipt "null", item "item" and merchant
		// "merchant".
		assertEquals(Arrays.asList(payment(false, "gem", "null", "item", "merchant"), payment(false, "gem", "null", "item", "merchant")), Natives.answers);
	}

	@Test
	public void withoutStoreInfoAndRestoreAnswerAtOnce() {
		start();
		Natives.answers.clear();
		assertEquals(1, Natives.billingManager.queuePurchaseInfo("gem"));
		assertEquals(0, Natives.billingManager.requestPurchaseInfos());
		assertEquals(0, Natives.billingManager.restoreTransactions());
		// The queued gem is answered as a success with no title, price or currency, and restore
		// ends with finishRestore.
		assertEquals(Arrays.asList("setInfoResult [true, gem, null, null, null, 0.0, null]", "finishRestore"), Natives.answers);
	}

	@Test
	public void connectivityBroadcastsGateCodePayments() {
		start();
		Natives.answers.clear();
		pay(2, "gem");
		// Offline, type 2 fails at once with merchant "Zalritro" and no item.
		assertEquals(Collections.singletonList(payment(false, "gem", "null", null, "Zalritro")), Natives.answers);

		broadcastConnectivity(true);
		assertTrue(NetworkStateReceiver.isConnected());
		pay(2, "gem");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Once connected, type 2 shows a dialog instead of answering, so the list still holds only
		// the earlier failure.
		assertEquals(1, Natives.answers.size());

		broadcastConnectivity(false);
		assertFalse(NetworkStateReceiver.isConnected());
	}

	@Test
	public void destroyDisposesHandlersAndStopsFollowingTheNetwork() throws Exception {
		// Delivering the broadcast straight to a new receiver marks the network connected before
		// `start()` runs.
		new NetworkStateReceiver().onReceive(app, connectivity(true));
		start();
		await(() -> PayPalSession.session != null);
		controller.destroy();
		assertNull(PayPalSession.session);
		broadcastConnectivity(false);
		// After destroy, the lost-connectivity broadcast no longer reaches the receiver, so the
		// connected state stays true.
		assertTrue(NetworkStateReceiver.isConnected());
	}
}
