package hr.zalritro.dp.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Follows the system's connectivity broadcasts. The state is static, so the billing handlers can
 * ask for it without a reference to the receiver; it is false until the first broadcast arrives.
 */
public class NetworkStateReceiver extends BroadcastReceiver
{
	private static volatile boolean connected = false;

	public static boolean isConnected() {
		return connected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}
}
