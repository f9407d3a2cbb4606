package hr.zalritro.dp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import hr.zalritro.dp.common.Natives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: does the host's part. It starts the launcher activity under Robolectric, sends the
 * connectivity broadcast the system would send, and prints what the game's native side received.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("supportedTypes: " + Natives.billingManager.supportedTypes());
		System.out.println("Natives received: " + Natives.answers);
	}
}
