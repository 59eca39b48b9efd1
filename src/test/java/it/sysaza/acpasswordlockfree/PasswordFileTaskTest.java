/*
 * Round-trips password files through the app. One test saves a file from the category screen and
 * reopens it; the others write encrypted JSON directly with write and open it from position 0 of
 * the list. Opening goes through openFile and then expects CategoryListAc, so the loaded data is
 * read back from AppData.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;

import crypto.EncryptingOutputStream;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What PasswordFileTask writes and reads back, through the app's save and open. */
public class PasswordFileTaskTest extends AppTestBase {

	private static void write(String name, String password, String json) throws Exception {
		// Encrypts the JSON with the given password into the app folder; closing the stream
		// completes the file before the app reads it.
		EncryptingOutputStream out = new EncryptingOutputStream(password, new FileOutputStream(new File(FileManager.folderPath, name)));
		out.write(json.getBytes());
		out.close();
	}

	private CategoryListAc open(String password) {
		openFile(0, password);
		return next(CategoryListAc.class).get();
	}

	@Test
	public void everyFieldCategoryAndExpiryComesBack() {
		fileManagerCtl.pause();
		ActivityController<CategoryListAc> categories = createFile("bank", "Secret#42");
		AppData.addCategory("Work");
		AppData.addCategory("Home");
		PasswordEntry saved = new PasswordEntry();
		saved.account = "Mail";
		saved.userId = "me";
		// The quote in the password and the newline in the notes check that both survive the saved
		// format, and the blank second entry checks that empty fields save too.
		saved.password = "pw\"1";
		saved.url = "http://mail.example";
		saved.email = "me@mail.example";
		saved.notes = "two\nlines";
		saved.category = "Work";
		saved.created = "01-Jan-2026 10:00:00 UTC";
		saved.updated = "02-Jan-2026 10:00:00 UTC";
		saved.expireDate = 1893456000000L;
		AppData.addEntry(saved);
		AppData.addEntry(new PasswordEntry());
		shadowOf(categories.get()).clickMenuItem(R.id.abSave);
		idle();
		shadowOf(categories.get()).clickMenuItem(R.id.abClose);

		open("Secret#42");
		assertFalse(AppData.dirty);
		// Categories come back sorted after View All even though Work was added before Home, and
		// AppData.dirty is false right after loading.
		assertEquals("[View All, Home, Work]", AppData.getCategories().toString());
		assertEquals(2, AppData.entries.size());
		PasswordEntry loaded = (PasswordEntry) AppData.entries.get(AppData.findEntryIndex(0));
		String[] expected = {saved.account, saved.userId, saved.password, saved.url, saved.email, saved.notes,
				saved.category, saved.created, saved.updated};
		String[] actual = {loaded.account, loaded.userId, loaded.password, loaded.url, loaded.email, loaded.notes,
				loaded.category, loaded.created, loaded.updated};
		assertArrayEquals(expected, actual);
		assertEquals(saved.expireDate, loaded.expireDate);
	}

	@Test
	public void versionZeroFileKeepsNoExpiryAndAtMostTenEntries() throws Exception {
		StringBuilder passwords = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			passwords.append(i == 0 ? "" : ",").append("{\"acc\":\"a").append(i).append("\",\"uId\":\"u\",\"pwd\":\"p\",\"url\":\"\","
					+ "\"mail\":\"\",\"notes\":\"\",\"cat\":\"Work\",\"created\":\"\",\"updated\":\"\",\"expireDt\":5}");
		}
		// This version 0 file has twelve entries but loads only ten of them, the expireDt of 5 at
		// index 9 is read back as 0, and the Unfiled category is dropped.
		write("old.pwl", "Secret#42", "{\"sys\":{\"pwd\":\"Secret#42\",\"ver\":0},\"categories\":[\"Work\",\"Unfiled\"],"
				+ "\"passwords\":[" + passwords + "]}");
		open("Secret#42");
		assertEquals(10, AppData.entries.size());
		assertEquals(0, ((PasswordEntry) AppData.entries.get(9)).expireDate);
		assertEquals("[View All, Work]", AppData.categories.toString());
	}

	@Test
	public void contentWithoutItsSectionsFailsToOpen() throws Exception {
		// The content decrypts with the right password but has no sys or categories section, so
		// opening fails with the same Open file dialog as a wrong password.
		write("bad.pwl", "Secret#42", "{\"passwords\":[]}");
		openFile(0, "Secret#42");
		AlertDialog error = dialog();
		assertEquals("Open file", shadowOf(error).getTitle().toString());
	}
}
