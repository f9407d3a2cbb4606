/*
 * Runs the Samsung backend with SAMSUNG_ITEM_GROUP_ID meta-data on MainActivity. It checks the
 * extras of the purchase screen, and how onActivityResult turns that screen's answers, other
 * request codes and a missing screen into setPaymentResult calls.
 */
package hr.zalritro.dp.common.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import hr.zalritro.dp.MainActivity;
import hr.zalritro.dp.common.Natives;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SamsungTest extends BillingTest {

	@Before
	public void setItemGroup() throws Exception {
		// The meta-data is set before start, because BillingManager reads it from the activity's
		// info when it is created.
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), PackageManager.GET_META_DATA);
		info.metaData = new Bundle();
		info.metaData.putString("SAMSUNG_ITEM_GROUP_ID", "100000100");
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
	}

	private static Intent answer(int status, String error, String purchase) {
		// These are the three extras that SamsungBillingHandler.onActivityResult reads.
		return new Intent().putExtra("STATUS_CODE", status).putExtra("ERROR_STRING", error).putExtra("RESULT_OBJECT", purchase);
	}

	@Test
	public void paymentStartsThePurchaseScreenAndACancelFails() {
		MainActivity activity = start();
		assertEquals(1, Natives.billingManager.supportedTypes());
		assertEquals("100000100", SamsungBillingHandler.itemGroupId);
		assertEquals(0, pay(1, "gem"));
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.sec.android.iap.activity.PaymentMethodListActivity", screen.intent.getComponent().getClassName());
		assertEquals(Arrays.asList("hr.zalritro.dp", "100000100", "gem"), Arrays.asList(screen.intent.getStringExtra("THIRD_PARTY_NAME"), screen.intent.getStringExtra("ITEM_GROUP_ID"), screen.intent.getStringExtra("ITEM_ID")));
		// STATUS_CODE 1 is not a purchase, so the answer is a failure with receipt "null" and
		// "Cancelled" from ERROR_STRING.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, answer(1, "Cancelled", null));
		// Answers were not cleared after start, so the "initBilling" recorded then comes first.
		assertEquals(Arrays.asList("initBilling", payment(false, "gem", "null", "Cancelled", "Samsung")), Natives.answers);
	}

	@Test
	public void purchaseAnswersOtherResultsAndMissingScreen() {
		MainActivity activity = start();
		Natives.answers.clear();
		pay(1, "gem");
		// A result with another request code is ignored and adds no answer.
		shadowOf(activity).callOnActivityResult(SamsungBillingHandler.requestCode + 1, Activity.RESULT_OK, answer(0, null, "{}"));
		assertEquals(Collections.emptyList(), Natives.answers);
		shadowOf(activity).callOnActivityResult(SamsungBillingHandler.requestCode, Activity.RESULT_OK, answer(0, null, "{\"mItemId\":\"gem\"}"));
		// The result above cleared the pending SKU, so a second result with the right code returns
		// false.
		assertFalse(SamsungBillingHandler.onActivityResult(SamsungBillingHandler.requestCode, Activity.RESULT_OK, answer(0, null, "{}")));

		// With activity checking on, starting the unresolvable purchase screen throws
		// ActivityNotFoundException. startPayment then fails at once with the merchant item "item"
		// in the error field.
		shadowOf(app).checkActivities(true);
		pay(1, "coins");
		assertEquals(Arrays.asList(payment(true, "gem", "{\"mItemId\":\"gem\"}", null, "Samsung"), payment(false, "coins", "null", "item", "Samsung")), Natives.answers);
	}
}
