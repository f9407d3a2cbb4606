package com.paypal.android.MEP;

/**
 * Stand-in for PayPal's checkout result listener.
 */
public interface p
{
	/** The checkout was cancelled. */
	void a();

	/** The payment succeeded. */
	void a(String transactionId, String merchantId);

	/** The payment failed. */
	void b(String transactionId, String merchantId);
}
