/*
 * Drives the FileManager activity and checks what the file list does: the EULA and pro dialogs on
 * first start, which folder files it lists, opening with a wrong password, delete with
 * confirmation and password, sharing, the two-press Back exit and the ad banner. Most tests start
 * from savedFile, after which the folder holds bank.pwl and one backup. Screens share static state
 * through FileManager and AppData, and the assertions read that state directly.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What starts on the file list: first start, list, open, delete, share, Back, ads. */
public class FileManagerTest extends AppTestBase {

	/**
	 * Returns the adapter items' text in display order, so a test can compare the whole list,
	 * order included, with one array.
	 */
	private String[] listed() {
		ListView list = (ListView) view(fileManager, R.id.lv_files);
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) names[i] = list.getAdapter().getItem(i).toString();
		return names;
	}

	/** Saves a file with entries through the app and closes it. */
	private void savedFile() {
		withEntries();
		shadowOf(categories.get()).clickMenuItem(R.id.abSave);
		// idle lets the save finish before the file is closed, and the resume makes the list
		// reread the folder, so position 0 is then the saved file.
		idle();
		shadowOf(categories.get()).clickMenuItem(R.id.abClose);
		fileManagerCtl.resume();
	}

	@Test
	public void firstStartShowsEulaAndProDialog() {
		// With the EULA flag removed, a newly built FileManager shows the EULA, and accepting it
		// stores the flag as true.
		FileManager.preferences.edit().remove("EULA").commit();
		FileManager second = Robolectric.buildActivity(FileManager.class).setup().get();
		AlertDialog eula = dialog();
		assertEquals("EULA", shadowOf(eula).getTitle().toString());
		click(eula, AlertDialog.BUTTON_POSITIVE);
		assertTrue(FileManager.preferences.getBoolean("EULA", false));
		// the pro dialog stays below it: Google Play opens the store page, Continue closes it
		AlertDialog pro = null;
		// The EULA was shown after the pro dialog, so the pro dialog is found by its title among
		// the dialogs still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && "Warning".equals(shadowOf(d).getTitle().toString())) pro = (AlertDialog) d;
		}
		click(pro, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		// The flag is now set, so this new instance goes straight to the pro dialog, and its
		// neutral Continue button closes it.
		Robolectric.buildActivity(FileManager.class).setup();
		AlertDialog again = dialog();
		click(again, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(again.isShowing());

		FileManager.preferences.edit().remove("EULA").commit();
		FileManager third = Robolectric.buildActivity(FileManager.class).setup().get();
		// Declining the EULA finishes the instance that showed it, while the earlier instance
		// stays open.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(third.isFinishing());
		assertFalse(second.isFinishing());
	}

	@Test
	public void listShowsSortedFilesAndBackups() throws Exception {
		// An empty folder shows the welcome text and the New file button, and the button starts
		// NewFileAc.
		assertEquals(View.VISIBLE, view(fileManager, R.id.tv_welcome).getVisibility());
		assertEquals(View.VISIBLE, view(fileManager, R.id.btn_new_file).getVisibility());
		view(fileManager, R.id.btn_new_file).performClick();
		assertEquals(NewFileAc.class.getName(),
				shadowOf(fileManager).getNextStartedActivity().getComponent().getClassName());

		for (String name : new String[] {"b.pwl", "A.pwl", "c.PWL", "a_2026.pwl.bak", "notes.txt"}) {
			assertTrue(new File(FileManager.folderPath, name).createNewFile());
		}
		// Pause and resume make the list rescan the folder. It matches .pwl in any case, sorts the
		// names ignoring case and leaves out notes.txt, and it shows the .bak file only once the
		// backup checkbox is ticked.
		fileManagerCtl.pause().resume();
		assertArrayEquals(new String[] {"A.pwl", "b.pwl", "c.PWL"}, listed());
		assertEquals(View.GONE, view(fileManager, R.id.tv_welcome).getVisibility());
		view(fileManager, R.id.cb_viewBackup).performClick();
		assertArrayEquals(new String[] {"a_2026.pwl.bak"}, listed());
	}

	@Test
	public void wrongPasswordShowsErrorAndNoData() {
		savedFile();
		// Secret#43 differs by one character from the saved password, so the Open file error
		// dialog appears, no entries load and no screen starts.
		openFile(0, "Secret#43");
		assertEquals("Open file", shadowOf(dialog()).getTitle().toString());
		assertEquals(0, AppData.entries.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void deleteAsksConfirmationThenPassword() {
		savedFile();
		File file = new File(FileManager.folderPath, "bank.pwl");
		// Delete first asks for confirmation and then for the file password; with the right
		// password bank.pwl is removed and its backup stays in the folder.
		fileManager.onContextItemSelected(contextItem(R.id.mnu_del, 0));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog login = dialog();
		((android.widget.EditText) shadowOf(login).getView()).setText("Secret#42");
		click(login, AlertDialog.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(0, fileManager.files.size());
		assertEquals(1, new File(FileManager.folderPath).list().length); // the backup stays
	}

	@Test
	public void deleteWithBackupsListedOpensTheBackup() {
		savedFile();
		((CheckBox) view(fileManager, R.id.cb_viewBackup)).performClick();
		String backup = listed()[0];
		// With backups listed, delete on the backup row opens the backup: the file survives,
		// becomes the selected file, and the category screen starts.
		fileManager.onContextItemSelected(contextItem(R.id.mnu_del, 0));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog login = dialog();
		((android.widget.EditText) shadowOf(login).getView()).setText("Secret#42");
		click(login, AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(FileManager.folderPath, backup).exists());
		assertEquals(backup, FileManager.selectedFile.name);
		next(CategoryListAc.class);
	}

	@Test
	public void shareSendsTheFileUri() throws Exception {
		assertTrue(new File(FileManager.folderPath, "bank.pwl").createNewFile());
		fileManagerCtl.pause().resume();
		// Share wraps an ACTION_SEND intent in a chooser and puts the file's file: URI in the
		// stream extra.
		fileManager.onContextItemSelected(contextItem(R.id.mnu_share, 0));
		Intent chooser = shadowOf(fileManager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(FileManager.folderPath, "bank.pwl")).toString(),
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void firstBackArmsExitForTwoSeconds() {
		// The first Back is consumed, shows a toast and sets exitPending; advancing the main
		// looper by two seconds clears it again.
		assertTrue(fileManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertTrue(fileManager.exitPending);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(fileManager.exitPending);
	}

	@Test
	public void adBannerIsPlacedThenTurnedOffWhenItFails() {
		// adView is static, so each new FileManager places it in its own adLayout; once the looper
		// runs, the failed load turns adEnabled off and detaches the view.
		ActivityController<FileManager> ctl = Robolectric.buildActivity(FileManager.class).create().start().resume();
		assertSame(ctl.get().adLayout, FileManager.adView.getParent());
		idle();
		assertFalse(FileManager.adEnabled);
		assertNull(FileManager.adView.getParent());
	}
}
