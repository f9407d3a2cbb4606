package hr.zalritro.dp.common;

import android.util.Log;

import hr.zalritro.dp.common.inapp.BillingManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's native library, reached through JNI, which can't be had here. Like the
 * game it keeps the manager it is handed; every answer is recorded in order and logged, so that a
 * run can read what the game would have received.
 */
public final class Natives
{
	public static BillingManager billingManager;
	public static final List<String> answers = new CopyOnWriteArrayList<String>();

	private static void answer(String answer) {
		answers.add(answer);
		Log.i("Natives", answer);
	}

	public static void initBilling(BillingManager manager) {
		billingManager = manager;
		answer("initBilling");
	}

	public static void setPaymentResult(boolean success, String identifier, String receipt, String merchantItemId, String merchantId) {
		answer("setPaymentResult " + Arrays.asList(success, identifier, receipt, merchantItemId, merchantId));
	}

	public static void setInfoResult(boolean success, String identifier, String title, String description, String currency, double price, String merchantId) {
		answer("setInfoResult " + Arrays.asList(success, identifier, title, description, currency, price, merchantId));
	}

	public static void finishRestore() {
		answer("finishRestore");
	}
}
