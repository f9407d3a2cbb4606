package hr.zalritro.dp.util;

/**
 * Thrown by Base64.decode for input that is not Base64.
 */
public class Base64Exception extends Exception
{
	public Base64Exception(String message) {
		super(message);
	}
}
