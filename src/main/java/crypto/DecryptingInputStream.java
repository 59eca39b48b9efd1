/*
 * Decrypts, on first use, a stream in the layout EncryptingOutputStream writes. The first call to
 * either read overload goes through plain(), which drains the wrapped stream, splits off the
 * 28-byte header and runs GCM over the rest. It keeps the result as an in-memory stream that every
 * later read is served from.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Reads what EncryptingOutputStream wrote. The whole stream is decrypted at the first read; a
 * wrong password or a changed file fails the tag check and read() throws IOException.
 */
public final class DecryptingInputStream extends FilterInputStream
{
	private final String password;
	/**
	 * Null until the first successful decryption; from then on every read is served from it.
	 */
	private InputStream plain = null;

	public DecryptingInputStream(final String password, final InputStream in)
	{
		super(in);
		this.password = password;
	}

	private InputStream plain() throws IOException
	{
		if (plain == null)
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) >= 0)
			{
				data.write(buffer, 0, count);
			}
			byte[] bytes = data.toByteArray();
			int head = CryptoFormat.SALT_LENGTH + CryptoFormat.IV_LENGTH;
			// For example, a 10-byte input is shorter than the 16 + 12 = 28 header bytes and fails
			// here, before any key is derived.
			if (bytes.length < head)
			{
				throw new IOException("not an encrypted file");
			}
			try
			{
				Cipher cipher = CryptoFormat.cipher(Cipher.DECRYPT_MODE, password,
						Arrays.copyOfRange(bytes, 0, CryptoFormat.SALT_LENGTH),
						Arrays.copyOfRange(bytes, CryptoFormat.SALT_LENGTH, head));
				// doFinal checks the tag before it returns any plain bytes, so a wrong password or
				// a changed byte gives no partial output; its GeneralSecurityException is wrapped
				// below as IOException.
				plain = new ByteArrayInputStream(cipher.doFinal(bytes, head, bytes.length - head));
			}
			catch (GeneralSecurityException exc)
			{
				throw new IOException(exc);
			}
		}
		return plain;
	}

	@Override
	public int read() throws IOException
	{
		return plain().read();
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException
	{
		return plain().read(b, off, len);
	}
}
