/*
 * Holds every written byte in memory and encrypts them all at once on close. A fresh random salt
 * and IV feed CryptoFormat.cipher, and the salt, the IV and then the cipher text go to the wrapped
 * stream in the order DecryptingInputStream splits them. Nothing reaches the wrapped stream before
 * close.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Encrypts what is written with AES-GCM, keyed by the password. The plain bytes are held until
 * close(), which writes salt, IV and the authenticated cipher text, then closes the stream.
 */
public final class EncryptingOutputStream extends FilterOutputStream
{
	private final String password;
	private final ByteArrayOutputStream plain = new ByteArrayOutputStream();

	public EncryptingOutputStream(final String password, final OutputStream out)
	{
		super(out);
		this.password = password;
	}

	@Override
	public void write(final int b)
	{
		plain.write(b);
	}

	@Override
	public void write(final byte[] b, final int off, final int len)
	{
		plain.write(b, off, len);
	}

	// Nothing is written before close, so flush has no cipher text to pass on.
	@Override
	public void flush()
	{
	}

	@Override
	public void close() throws IOException
	{
		try
		{
			// A new salt and IV on every close mean that two encryptions of the same text under
			// the same password give different files.
			SecureRandom random = new SecureRandom();
			byte[] salt = new byte[CryptoFormat.SALT_LENGTH];
			byte[] iv = new byte[CryptoFormat.IV_LENGTH];
			random.nextBytes(salt);
			random.nextBytes(iv);
			Cipher cipher = CryptoFormat.cipher(Cipher.ENCRYPT_MODE, password, salt, iv);
			out.write(salt);
			out.write(iv);
			out.write(cipher.doFinal(plain.toByteArray()));
		}
		catch (GeneralSecurityException exc)
		{
			throw new IOException(exc);
		}
		finally
		{
			// Runs even when encryption throws, so the wrapped stream is closed in both cases.
			out.close();
		}
	}
}
