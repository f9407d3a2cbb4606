package hr.zalritro.dp.util;

/**
 * Base64 without line breaks, handed on to the platform's coder.
 */
public final class Base64
{
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws Base64Exception {
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64Exception(e.getMessage());
		}
	}
}
