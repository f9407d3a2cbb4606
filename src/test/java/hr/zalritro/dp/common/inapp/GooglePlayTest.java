/*
 * Exercises the Google Play backend, pay type 1, against a billing service that BillingTest
 * installs with two offered items. It covers a cancelled payment, an owned item, purchases that
 * fail signature checking, price queries and price parsing, restore, a service that can't be
 * bound, and destroy.
 */
package hr.zalritro.dp.common.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import hr.zalritro.dp.MainActivity;
import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.inapp.util.BillingHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest extends BillingTest {
	private StoreBillingService store;

	@Before
	public void openPlayStore() {
		shadowOf(app).grantPermissions("com.android.vending.BILLING");
		// The store is installed at versionCode 3002300 before start, so the module finds it
		// during set-up.
		store = installPlayStore(3002300);
		store.offer("gem", "US$ 4.99");
		// The two prices use different formats: a currency before the number with a point, and
		// after the number with a decimal comma.
		store.offer("coins", "12,50 kn");
	}

	@Test
	public void cancelledAndOwnedPaymentsFail() throws Exception {
		MainActivity activity = start();
		Natives.answers.clear();
		assertEquals(0, pay(1, "gem"));
		// The Google purchase screen uses request code 6578, and the cancel below must use the
		// same code to be matched.
		assertEquals(6578, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Null data counts as cancelled, and "Purchase cancelled" reaches the error field of the
		// answer.
		shadowOf(activity).callOnActivityResult(6578, Activity.RESULT_CANCELED, null);

		// Already owned: settled by the owned-purchase query, whose unsigned purchase is refused.
		store.own("coins");
		// The expected answer for coins is a failure with a null error field.
		pay(1, "coins");
		assertEquals(Arrays.asList(payment(false, "gem", "null", "Purchase cancelled", "Google"), payment(false, "coins", "null", null, "Google")), Natives.answers);
	}

	@Test
	public void purchasesThatDoNotVerifyAgainstThePublicKeyAreRefused() {
		MainActivity activity = start();
		Natives.answers.clear();
		pay(1, "gem");
		// The signature is valid Base64 but does not verify against the public key. The answer
		// therefore carries -1003's message "Purchase signature verification failed".
		Intent purchase = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		shadowOf(activity).callOnActivityResult(6578, Activity.RESULT_OK, purchase);
		// The store does not offer "unknown", so getBuyIntent answers with a non-zero code and the
		// failure carries "Unable to buy item".
		pay(1, "unknown");
		assertEquals(Arrays.asList(payment(false, "gem", "null", "Purchase signature verification failed", "Google"), payment(false, "unknown", "null", "Unable to buy item", "Google")), Natives.answers);
	}

	@Test
	public void priceInformationPerQueuedSku() {
		start();
		Natives.answers.clear();
		Natives.billingManager.queuePurchaseInfo("gem");
		Natives.billingManager.queuePurchaseInfo("coins");
		Natives.billingManager.queuePurchaseInfo("unknown");
		// Queuing alone answers nothing. The infos are sent only by requestPurchaseInfos.
		assertTrue(Natives.answers.isEmpty());
		assertEquals(1, Natives.billingManager.requestPurchaseInfos());
		// The answers are compared as sets because their order across SKUs is not checked. "US$
		// 4.99" becomes currency US$ and 4.99, "12,50 kn" becomes kn and 12.5, and the unknown SKU
		// fails with null and 0.0.
		assertEquals(new HashSet<String>(Arrays.asList("setInfoResult [true, gem, null, null, US$, 4.99, Google]", "setInfoResult [true, coins, null, null, kn, 12.5, Google]",
				"setInfoResult [false, unknown, null, null, null, 0.0, Google]")), new HashSet<String>(Natives.answers));

		Natives.answers.clear();
		// The queue was emptied by the previous request, so this round answers for gem alone.
		Natives.billingManager.queuePurchaseInfo("gem");
		Natives.billingManager.requestPurchaseInfos();
		assertEquals(Collections.singletonList("setInfoResult [true, gem, null, null, US$, 4.99, Google]"), Natives.answers);
	}

	@Test
	public void parsePriceRules() {
		StringBuffer currency = new StringBuffer();
		assertEquals(0.0, GoogleBillingHandler.parsePrice("", currency), 0);
		// The space is dropped as a thousands separator and the comma read as the decimal point,
		// giving 1234.5, while the currency buffer receives "€".
		assertEquals(1234.5, GoogleBillingHandler.parsePrice("€ 1 234,5", currency), 1e-9);
		assertEquals("€", currency.toString());
	}

	@Test
	public void restoreFinishesOnceAndSkipsUnverifiedPurchases() throws Exception {
		// The owned gem carries no valid signature, so restore skips it and the only answer is
		// finishRestore.
		store.own("gem");
		start();
		Natives.answers.clear();
		assertEquals(0, Natives.billingManager.restoreTransactions());
		assertEquals(Collections.singletonList("finishRestore"), Natives.answers);
	}

	@Test
	public void failedSetupClearsTheStoreBit() {
		// With the bind action unbindable, startSetup's posted failure runs during start, leaving
		// supportedTypes at 0 and helper null.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		start();
		assertEquals(0, Natives.billingManager.supportedTypes());
		assertNull(GoogleBillingHandler.helper);
		Natives.answers.clear();
		pay(1, "gem");
		assertEquals(0, Natives.billingManager.requestPurchaseInfos());
		// Without a working backend the payment fails with "item" and "merchant" in the last two
		// fields, and requestPurchaseInfos returns 0.
		assertEquals(Collections.singletonList(payment(false, "gem", "null", "item", "merchant")), Natives.answers);
	}

	@Test
	public void destroyUnbindsAndDropsTheHelper() {
		start();
		BillingHelper helper = GoogleBillingHandler.helper;
		// controller.destroy runs onDestroy, which must unbind the helper's connection and clear
		// the static helper.
		controller.destroy();
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(helper));
		assertNull(GoogleBillingHandler.helper);
	}
}
