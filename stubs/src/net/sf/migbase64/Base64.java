// Stand-in for the MiG Base64 library (net.sf.migbase64): the two calls the app makes, handed on
// to java.util.Base64.
package net.sf.migbase64;

public class Base64 {
	/** Characters outside the alphabet, such as line separators, are skipped; bad padding gives null. */
	public static byte[] decode(String s) {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** With lineSep the text is broken into lines of 76 characters by "\r\n". */
	public static String encodeToString(byte[] bytes, boolean lineSep) {
		return (lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(bytes);
	}
}
