/*
 * Builds the AES-GCM cipher that both crypto streams use, so the writer and the reader agree on
 * header sizes and on how the key is made. A 128-bit key comes from the password and the stored
 * salt through PBKDF2 with HMAC-SHA1 and 10000 rounds, so the same password, salt and IV always
 * rebuild the same cipher.
 */
package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File layout shared by the two streams: 16 bytes of salt, 12 bytes of IV, then the AES-GCM
 * cipher text with its 128-bit tag. The AES key is derived from the password with PBKDF2.
 */
final class CryptoFormat
{
	static final int SALT_LENGTH = 16;
	static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 10000;

	private CryptoFormat()
	{
	}

	static Cipher cipher(final int mode, final String password, final byte[] salt, final byte[] iv)
			throws GeneralSecurityException
	{
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag makes the cipher text 16 bytes longer than the plain bytes.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
