/*
 * Compares the app's signing signature with an expected hash code built into the class, and can
 * also give an MD5 hex digest of that hash code. Both paths start from getSignatureHashCode, which
 * takes the hashCode of the first signature the package manager reports. isSignatureChanged
 * rebuilds the expected number from a byte table and compares the two. Any exception, including
 * having no signatures, makes it report no change and makes getSignatureDigest return null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Metodi utilizzati per verificare se è stata cambiata la firma dell'app

public final class SignatureVerifier {

	// Encoded digits of the expected signature hash code, decoded in isSignatureChanged
	private byte[] encodedDigits = {3,1,3,15,6,124,8,5,6,3,0,35,6,4,9,32,3};
	/**
	 * Six factors, applied in order to each encoded byte: multiply, add, multiply, divide,
	 * multiply, subtract.
	 */
	private byte[] multipliers = {3,15,2,6,1,5};
	
	/** Returns the MD5 digest of a string */
	private static String md5(String value) {
		MessageDigest digest;
		
		try {
			digest = MessageDigest.getInstance("MD5");
			// Uses the string length as the byte count, which matches the byte count for the ASCII
			// digits and minus sign of an int's text.
			digest.update(value.getBytes(), 0, value.length());
			
			// Signum 1 reads the digest as a positive number; toString(16) drops leading zeros, so
			// the text can be shorter than 32 characters.
			String md5 = new BigInteger(1, digest.digest()).toString(16);
			
			return md5;
		} catch (NoSuchAlgorithmException e) {
		}
		
		return null;
	}

	private static int getSignatureHashCode(Context context) throws Exception {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();

		packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		
		Signature[] signatures = packageInfo.signatures;
		
		// An absent or empty signature array becomes an exception, which both public methods
		// catch.
		if (signatures == null)
			throw new Exception();
		else if (signatures.length == 0)
			throw new Exception();
		
		return signatures[0].hashCode();
	}
	
	public boolean isSignatureChanged(Context context) {
		try {
			int signatureHashCode = getSignatureHashCode(context);

			// Scrambling loop; its results are not used for the check
			byte[] digits = new byte[25];
			
			digits[0] = 38; digits[1] = 4; digits[2] = 7; digits[3] = 1; digits[4] = 8; digits[5] = 15;
			digits[6] = 2; digits[7] = 125; digits[8] = 47; digits[9] = 65; digits[10] = 12;
			digits[11] = 47; digits[12] = 98; digits[13] = 21;
			digits[14] = 55; digits[15] = 11; digits[16] = 86;
			digits[17] = 25; digits[18] = 4; digits[19] = 33;
			digits[20] = 2; digits[21] = 1;
			digits[22] = 23; digits[23] = 41; digits[24] = 68;

			StringBuilder sb = new StringBuilder();
			String digest = "";
			
			for (int i = 24; i >= 0; i--) {
				int d = digits[i];
				digits[i] = (byte) ((digits[i] / d) ^ 2);
				digest += String.valueOf(d);
			}

			// Decode the digits; the even positions form the expected hash code
			for (int i = encodedDigits.length - 1; i >= 0; i--) {				
				// Each compound assignment on a byte narrows back to byte, so every intermediate
				// value wraps into -128 to 127. The results are written back into encodedDigits,
				// so the field keeps the transformed values after the call.
				encodedDigits[i] *= multipliers[0];
				encodedDigits[i] += multipliers[1];
				encodedDigits[i] *= multipliers[2];
				encodedDigits[i] /= multipliers[3];
				encodedDigits[i] *= multipliers[4];
				encodedDigits[i] -= multipliers[5];
				
				if (i % 2 == 0) {
					sb.append(encodedDigits[i]);
				}
				else {
					// Odd positions only add to digest, which the check never reads.
					digest += (int) encodedDigits[i];
				}
			}

			// sb holds the even-position values, from the last index down to 0, joined as decimal
			// text; text that is not a valid int makes parseInt throw, and the method then returns
			// false.
			return signatureHashCode != Integer.parseInt(sb.toString());
		} catch (Exception ex) {
			return false;
		}
	}

	/** Returns the MD5 digest of signature */
	public String getSignatureDigest(Context context) {
		try {
			return md5(String.valueOf(getSignatureHashCode(context)));
		} catch (Exception ex) {
			return null;
		}
	}
}
