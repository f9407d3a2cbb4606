/*
 * Receives the billing-support code, or 3 when binding fails, or -1001 on a remote error.
 */
package hr.zalritro.dp.common.inapp.util;

/**
 * Answers BillingHelper.startSetup.
 */
public interface SetupFinishedListener
{
	void onSetupFinished(BillingResult result);
}
