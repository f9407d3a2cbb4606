/*
 * Holds the static library session and the enabled switch shared by the PayPal classes. initialize
 * first tries e.a(); if that is null or its b() is false, it calls e.a with the context and app-id
 * string, then runs the setup calls. A null result or any exception leaves session null and
 * returns false.
 */
package hr.zalritro.dp.common.inapp;

import android.content.Context;

final class PayPalSession {
	public static com.paypal.android.MEP.e  session;
	public static boolean       enabled = true; 
	
	public static void reset() {
		session = null;
	}
	
	static boolean initialize(Context ctx) {
		boolean ret = false;
		
		if (enabled) {
			try {
				// When a session already exists, the setup calls below still run again.
				if (session == null) {

					session = com.paypal.android.MEP.e.a();
					if (session == null || !session.b()) {
						session = com.paypal.android.MEP.e.a(ctx, "YOUR_PAYPAL_APP_ID");
					}
					
					
					if (session == null) {
						return ret;
					}
				}
				session.a("en_US");
				session.r();
				session.s();
				ret = true;
			} catch (Exception e1) {
				// A failure part-way through leaves no partly set-up session in the shared field.
				session = null;
			}
		}
		
		return ret;
	}
}
