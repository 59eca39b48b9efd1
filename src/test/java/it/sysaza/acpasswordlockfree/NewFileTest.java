/*
 * Opens the new-file screen from the file manager menu and checks its OK action and its password
 * helpers. Empty, mismatched or already-taken inputs give an error dialog and write nothing, while
 * valid inputs write an encrypted bank.pwl and hand it to the category screen. The strength colour
 * is read from the password field's plain colour background.
 */
package it.sysaza.acpasswordlockfree;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** New file screen: checks, generator, policy info, strength colour, encrypted write. */
public class NewFileTest extends AppTestBase {

	private NewFileAc open() {
		shadowOf(fileManager).clickMenuItem(R.id.abNew);
		return next(NewFileAc.class).get();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static int colour(EditText field) {
		return ((ColorDrawable) field.getBackground()).getColor();
	}

	@Test
	public void okWritesEncryptedFileAndOpensCategories() throws Exception {
		NewFileAc newFile = open();
		type(newFile, R.id.et_new_file_name, "bank");
		type(newFile, R.id.et_new_file_pwd, "Secret#42");
		type(newFile, R.id.et_conf_file_pwd, "Secret#42");
		shadowOf(newFile).clickMenuItem(R.id.abOk);
		idle();
		next(CategoryListAc.class);
		// The bytes are read as ISO-8859-1 so that each byte becomes one char; the absence of the
		// JSON key passwords shows the content is not stored as plain text. The .pwl suffix is
		// added to the typed name, and the password is passed on in pendingPassword.
		byte[] data = Files.readAllBytes(new File(FileManager.folderPath, "bank.pwl").toPath());
		assertFalse(new String(data, "ISO-8859-1").contains("passwords"));
		assertEquals("bank.pwl", FileManager.selectedFile.name);
		assertEquals("Secret#42", FileManager.pendingPassword);
	}

	@Test
	public void passwordAndNameErrors() throws Exception {
		NewFileAc newFile = open();
		type(newFile, R.id.et_new_file_name, "bank");
		shadowOf(newFile).clickMenuItem(R.id.abOk);
		assertEquals("The password is empty or does not match its confirmation.", message());
		type(newFile, R.id.et_new_file_pwd, "Secret#42");
		type(newFile, R.id.et_conf_file_pwd, "Secret#24");
		shadowOf(newFile).clickMenuItem(R.id.abOk);
		assertEquals("The password is empty or does not match its confirmation.", message());
		// The empty file is created before the third try so that only the name check can fail; its
		// length staying 0 afterwards shows it was not overwritten.
		assertTrue(new File(FileManager.folderPath, "bank.pwl").createNewFile());
		type(newFile, R.id.et_conf_file_pwd, "Secret#42");
		shadowOf(newFile).clickMenuItem(R.id.abOk);
		idle();
		assertEquals("The file \"bank.pwl\" already exists.", message());
		assertEquals(0, new File(FileManager.folderPath, "bank.pwl").length());
		assertNull(shadowOf(newFile).getNextStartedActivity());
	}

	@Test
	public void generateInfoAndStrength() {
		NewFileAc newFile = open();
		EditText password = (EditText) view(newFile, R.id.et_new_file_pwd);
		// abc turns the field red and enables the info button, whose dialog names the 8-character
		// minimum. A generated password has 8 characters, turns the field green and disables info.
		password.setText("abc");
		assertEquals(Color.RED, colour(password));
		assertTrue(view(newFile, R.id.bt_info_pwd).isEnabled());
		view(newFile, R.id.bt_info_pwd).performClick();
		assertTrue(message().contains("at least 8 characters"));
		view(newFile, R.id.bt_generate_pwd).performClick();
		assertEquals(8, password.getText().length());
		assertEquals(Color.GREEN, colour(password));
		assertFalse(view(newFile, R.id.bt_info_pwd).isEnabled());
	}
}
