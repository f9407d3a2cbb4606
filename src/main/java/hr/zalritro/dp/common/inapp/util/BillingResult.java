package hr.zalritro.dp.common.inapp.util;

/**
 * The outcome of a billing call: the store's response code, 0 for success, and a message.
 */
public class BillingResult
{
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return this.response == 0;
	}

	public int getResponse() {
		return this.response;
	}

	public String getMessage() {
		return this.message;
	}
}
