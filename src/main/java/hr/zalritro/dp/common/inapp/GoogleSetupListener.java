/*
 * Completes GoogleBillingHandler's asynchronous setup. Success keeps payment type 1 on, and
 * failure clears it and nulls the static helper so each Google operation takes its no-helper path.
 */
package hr.zalritro.dp.common.inapp;

import hr.zalritro.dp.common.inapp.util.BillingResult;
import hr.zalritro.dp.common.inapp.util.SetupFinishedListener;

final class GoogleSetupListener implements SetupFinishedListener {
	final GoogleBillingHandler owner;

	GoogleSetupListener(GoogleBillingHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		if (result.isSuccess()) {
			this.owner.manager.addSupported(1);
		} else {
			// we'll stay disabled
			this.owner.manager.removeSupported(1);
			GoogleBillingHandler.helper = null;
		}
	}

}
