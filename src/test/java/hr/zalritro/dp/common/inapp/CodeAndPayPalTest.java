/*
 * Tests the activation-code dialog opened by pay type 2 and the PayPal checkout opened by pay type
 * 4. The code tests read the latest AlertDialog's LinearLayout, whose first child is the code
 * field and second the OK button, type text, click, and compare the answers sent to Natives. The
 * PayPal tests check the extras of the checkout started for result, the answers from its listener,
 * and failures when offline, disabled or without a session.
 */
package hr.zalritro.dp.common.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.l;
import com.paypal.android.MEP.m;
import com.paypal.android.MEP.p;

import hr.zalritro.dp.MainActivity;
import hr.zalritro.dp.common.Natives;
import hr.zalritro.dp.common.UiStrings;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CodeAndPayPalTest extends BillingTest {

	private static AlertDialog codeDialog() {
		// This is the dialog opened by the most recent pay.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static EditText codeField() {
		return (EditText) ((LinearLayout) shadowOf(codeDialog()).getView()).getChildAt(0);
	}

	private static Button okButton() {
		return (Button) ((LinearLayout) shadowOf(codeDialog()).getView()).getChildAt(1);
	}

	@Test
	public void activationCodeIsSentUpperCased() {
		start();
		broadcastConnectivity(true);
		// This drops the answers recorded during start and the broadcast, so only the payment's
		// answer is compared.
		Natives.answers.clear();
		// pay returns 0 while the dialog is open, and the answer comes only after the click.
		assertEquals(0, pay(2, "gem"));
		assertEquals(app.getString(UiStrings.codeDialogTitle), shadowOf(codeDialog()).getTitle().toString());
		assertEquals(app.getString(UiStrings.codeDialogMessage), shadowOf(codeDialog()).getMessage().toString());
		assertFalse(okButton().isEnabled());
		codeField().setText("abcd-efgh-ij");
		okButton().performClick();
		// The code typed in lower case, "abcd-efgh-ij" with 12 characters including the hyphens,
		// comes back upper-cased as the receipt, with a null error and merchant "Zalritro".
		assertEquals(Collections.singletonList(payment(true, "gem", "ABCD-EFGH-IJ", null, "Zalritro")), Natives.answers);
	}

	@Test
	public void codeDialogRules() {
		start();
		broadcastConnectivity(true);
		Natives.answers.clear();
		pay(2, "gem");
		// 11 and 13 characters keep OK disabled, and exactly 12 enables it.
		codeField().setText("abcdefghijk");
		assertFalse(okButton().isEnabled());
		codeField().setText("abcdefghijklm");
		assertFalse(okButton().isEnabled());
		codeField().setText("abcdefghijkl");
		assertTrue(okButton().isEnabled());
		okButton().performClick();

		// The same item again: the last code is prefilled, selected and can be sent as it is.
		pay(2, "gem");
		assertEquals("abcdefghijkl", codeField().getText().toString());
		assertEquals(12, codeField().getSelectionEnd() - codeField().getSelectionStart());
		assertTrue(okButton().isEnabled());
		// Cancelling yields the failure answer with receipt "null". idle lets work posted by the
		// cancel run before the next pay.
		codeDialog().cancel();
		idle();

		// For a different SKU the field starts empty, so OK is disabled again.
		pay(2, "other");
		assertEquals("", codeField().getText().toString());
		assertFalse(okButton().isEnabled());
		// Only two answers are expected, because the dialog for "other" is still open and has sent
		// nothing.
		assertEquals(Arrays.asList(payment(true, "gem", "ABCDEFGHIJKL", null, "Zalritro"), payment(false, "gem", "null", null, "Zalritro")), Natives.answers);
	}

	@Test
	public void payPalCheckoutCarriesThePaymentAndAnswersThroughTheListener() throws Exception {
		MainActivity activity = start();
		broadcastConnectivity(true);
		Natives.answers.clear();
		assertEquals(0, pay(4, "gem"));
		ShadowActivity shadow = shadowOf(activity);
		// The test polls here because the checkout is started from a background thread.
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult checkout = shadow.getNextStartedActivityForResult();
		assertEquals(324223, checkout.requestCode);
		m payment = (m) checkout.intent.getSerializableExtra("payment");
		// Currency comes from "EUR", merchant from the receipt argument, sku from "gem", memo from
		// the transaction "tx" and customId from the merchant argument.
		assertEquals(Arrays.asList("EUR", "receipt", "gem", "tx", "merchant"), Arrays.asList(payment.currencyCode, payment.merchant, payment.sku, payment.memo, payment.customId));
		// BigDecimal.equals also compares scale, so the 4.99 amount must equal "4.990000" with six
		// decimals.
		assertEquals(new BigDecimal("4.990000"), payment.total);
		assertEquals(new BigDecimal("0.5"), payment.details.tax);
		assertEquals(new BigDecimal("1.25"), payment.details.shipping);
		l item = (l) payment.details.items.get(0);
		// The single item carries the SKU, the transaction as memo, and the payment's total as
		// both its total and its price.
		assertEquals(Arrays.asList("gem", "tx", payment.total, payment.total), Arrays.asList(item.sku, item.memo, item.total, item.price));

		Robolectric.buildActivity(PayPalActivity.class, checkout.intent).create();
		p listener = (p) checkout.intent.getSerializableExtra("listener");
		listener.a("TX-1", "merchant");
		listener.b("TX-2", "merchant");
		// The expected list starts with a failure with an empty receipt, ahead of the two listener
		// answers. Then TX-1 passed to a gives success, and TX-2 passed to b gives failure.
		assertEquals(Arrays.asList(payment(false, "gem", "", null, "PayPal"), payment(true, "gem", "TX-1", null, "PayPal"), payment(false, "gem", "TX-2", null, "PayPal")), Natives.answers);
	}

	@Test
	public void payPalFailsOfflineDisabledOrWithoutSession() throws Exception {
		start();
		Natives.answers.clear();
		// No broadcast has said the network is up since start, so this payment fails with "item"
		// in the error field.
		pay(4, "offline");
		broadcastConnectivity(true);
		PayPalSession.enabled = false;
		pay(4, "disabled");
		PayPalSession.enabled = true;
		// The library itself finds no network, so its session can't be set up.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// This SKU fails only because the library's session can't be set up, since the app's own
		// receiver still reports the network as connected.
		pay(4, "nosession");
		// The three failures can arrive from background work, so the test waits until all three
		// are recorded.
		await(() -> Natives.answers.size() == 3);
		assertEquals(Arrays.asList(payment(false, "offline", "null", "item", "PayPal"), payment(false, "disabled", "null", "item", "PayPal"),
				payment(false, "nosession", "null", "item", "PayPal")), Natives.answers);
	}
}
