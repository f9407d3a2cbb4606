/*
 * Body of the setup thread started by PayPalHandler.startInit; it sets up the shared PayPalSession
 * with the handler's activity and ignores the boolean result.
 */
package hr.zalritro.dp.common.inapp;

final class PayPalInitTask implements Runnable {
	final PayPalHandler handler;

	PayPalInitTask(PayPalHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void run() {
		PayPalSession.initialize(this.handler.activity);
	}

}
