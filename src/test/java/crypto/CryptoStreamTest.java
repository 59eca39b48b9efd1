/*
 * Round-trips JSON-like text through EncryptingOutputStream and DecryptingInputStream in memory.
 * Checks that the plain text does not show in the file and that each encryption differs. Also
 * checks that a wrong password, a changed byte or a too-short input each make the reader throw
 * IOException.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class CryptoStreamTest {

	private static byte[] encrypt(String password, String text) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		EncryptingOutputStream out = new EncryptingOutputStream(password, file);
		out.write(text.getBytes("UTF-8"));
		// flush passes nothing on; every byte reaches the file only at close.
		out.flush();
		out.close();
		return file.toByteArray();
	}

	private static String decrypt(String password, byte[] file) throws IOException {
		InputStream in = new DecryptingInputStream(password, new ByteArrayInputStream(file));
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) plain.write(b);
		in.close();
		return plain.toString("UTF-8");
	}

	/**
	 * Any IOException passes, whether from the length check or from the tag check.
	 */
	private static void assertFails(String password, byte[] file) {
		try {
			decrypt(password, file);
			fail("read without the right password or with a changed file");
		} catch (IOException expected) {
		}
	}

	@Test
	public void roundTripHidesThePlainText() throws IOException {
		String json = "{\"sys\":{\"pwd\":\"Secret#42\"},\"passwords\":[{\"acc\":\"Mail\"}]}";
		byte[] file = encrypt("Secret#42", json);
		// ISO-8859-1 maps each byte to one char, so the search covers every byte of the file.
		assertFalse(new String(file, "ISO-8859-1").contains("Mail"));
		assertFalse(new String(file, "ISO-8859-1").contains("Secret"));
		assertEquals(json, decrypt("Secret#42", file));
		// a new salt and IV each time
		assertFalse(java.util.Arrays.equals(file, encrypt("Secret#42", json)));
	}

	@Test
	public void wrongPasswordChangedOrShortFileFail() throws IOException {
		byte[] file = encrypt("Secret#42", "{}");
		assertFails("Secret#43", file);
		byte[] changed = file.clone();
		// Flipping one bit of the last byte changes the tag, so the check fails even with the
		// right password.
		changed[changed.length - 1] ^= 1;
		assertFails("Secret#42", changed);
		assertFails("Secret#42", new byte[10]);
		// These 10 bytes of JSON are also shorter than the 28-byte header, so the reader refuses
		// them before any decryption.
		assertFails("Secret#42", "{\"sys\":{}}".getBytes("UTF-8"));
	}
}
