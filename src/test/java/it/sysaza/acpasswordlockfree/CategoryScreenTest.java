/*
 * Drives the category screen of a file built by withEntries. It covers the category drawer with
 * its add, rename and delete rules, search, saving with a backup, the close and exit paths, and
 * changing the file password. Several tests check what was written by closing the screen and
 * reopening the file from FileManager.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The category screen: categories, search, save, close, change of the file password. */
public class CategoryScreenTest extends AppTestBase {

	private static PwdListAdapter shownList(CategoryListAc activity) {
		// Idles first so list updates posted by the last action have reached the adapter.
		idle();
		return ((PwdListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pwd_list_container)).adapter;
	}

	/** Lets the drawer's slide run to its end: time passes and the window is drawn. */
	private static void settleDrawer(CategoryListAc activity) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		android.view.View decor = activity.getWindow().getDecorView();
		decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		idle();
	}

	/**
	 * Account names of the shown rows in order, space-separated, such as "Bank Mail" for View All.
	 */
	private static String accounts(PwdListAdapter adapter) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) text.append(adapter.getItem(i)).append(' ');
		return text.toString().trim();
	}

	/** An item of the action bar menu that the window built (the screen keeps it in a field). */
	private static android.view.MenuItem menuItem(String field) throws Exception {
		java.lang.reflect.Field item = CategoryListAc.class.getDeclaredField(field);
		item.setAccessible(true);
		// get(null) works because the field is static.
		return (android.view.MenuItem) item.get(null);
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private CategoryListAc reopen(String password) {
		// Taps row 0 of FileManager's list; the category screen only opens if the password is
		// right.
		openFile(0, password);
		return next(CategoryListAc.class).get();
	}

	@Test
	public void categoriesListTapAddRenameDelete() {
		CategoryListAc activity = withEntries();
		ListView list = (ListView) view(activity, R.id.cat_list_v);
		assertEquals("View All", list.getAdapter().getItem(0));
		// View All lists both entries, Bank first because its category Home sorts before Work.
		assertEquals("Bank Mail", accounts(shownList(activity)));
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
		// Row 2 is Work, so only Mail stays in the list.
		list.performItemClick(null, 2, 0);
		assertEquals("Mail", accounts(shownList(activity)));
		settleDrawer(activity);
		// On a narrow screen, picking a category closes the drawer once the slide has run.
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));

		// An empty name adds nothing, so the list stays View All, Home, Work.
		addCategory(activity, "");
		assertEquals(3, AppData.categories.size());
		addCategory(activity, "Work");
		assertEquals("The category \"Work\" already exists.", shadowOf(dialog()).getMessage().toString());
		assertEquals(3, AppData.categories.size());

		// Work holds Mail, so a rename first asks for confirmation; the positive button then opens
		// the rename dialog.
		activity.onContextItemSelected(contextItem(R.id.mnu_catChange, 2));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("\"Work\" is used"));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog rename = dialog();
		((EditText) shadowOf(rename).getView()).setText("Office");
		click(rename, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[View All, Home, Office]", AppData.categories.toString());
		// Entry id 0 is Mail, the first entry added, and it follows its category to the new name.
		assertEquals("Office", ((PasswordEntry) AppData.entries.get(AppData.findEntryIndex(0))).category);

		// Office still holds Mail, so the delete is refused with an error and nothing is removed.
		activity.onContextItemSelected(contextItem(R.id.mnu_catDel, 2));
		assertEquals("Category error", shadowOf(dialog()).getTitle().toString());
		assertEquals(3, AppData.categories.size());
		addCategory(activity, "Spare");
		// Spare sorts after Office, so it is row 3.
		activity.onContextItemSelected(contextItem(R.id.mnu_catChange, 3));
		AlertDialog renameSpare = dialog();
		((EditText) shadowOf(renameSpare).getView()).setText("Home");
		// Renaming to a name that exists is refused in the same way as adding one.
		click(renameSpare, AlertDialog.BUTTON_POSITIVE);
		assertEquals("The category \"Home\" already exists.", shadowOf(dialog()).getMessage().toString());
		activity.onContextItemSelected(contextItem(R.id.mnu_catDel, 3));
		// Spare holds no entry, so confirming deletes it.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("[View All, Home, Office]", AppData.categories.toString());
	}

	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1200dp")
	public void wideScreenKeepsTheCategoryPaneFixed() {
		CategoryListAc activity = withEntries();
		// The sw600dp qualifier gives the two-pane layout, where a category tap leaves the drawer
		// open.
		assertTrue(activity.twoPane);
		((ListView) view(activity, R.id.cat_list_v)).performItemClick(null, 1, 0);
		settleDrawer(activity);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
	}

	@Test
	public void searchFiltersAllFields() throws Exception {
		CategoryListAc activity = withEntries();
		SearchView search = (SearchView) menuItem("searchItem").getActionView();
		// Matches Mail through its URL in another letter case, so the search looks past the
		// account name and ignores case.
		search.setQuery("MAIL.EXAMPLE", true);
		assertEquals("Mail", accounts(shownList(activity)));
		search.setQuery("nothing", true);
		assertEquals(0, shownList(activity).getCount());
		assertEquals("No password matches the search", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesBackupFirstAndReportsFailures() throws Exception {
		CategoryListAc activity = withEntries();
		// Enabled because withEntries left unsaved changes.
		assertTrue(menuItem("saveItem").isEnabled());
		shadowOf(activity).clickMenuItem(R.id.abSave);
		idle();
		assertEquals("File saved", ShadowToast.getTextOfLatestToast());
		assertFalse(AppData.dirty);
		assertFalse(menuItem("saveItem").isEnabled());
		// The folder holds bank.pwl and one backup; once sorted, bank.pwl comes first because '.'
		// sorts before '_'.
		String[] names = new File(FileManager.folderPath).list();
		java.util.Arrays.sort(names);
		assertEquals(2, names.length);
		// The backup name adds date and time to the file name: a four-digit year first, then six
		// digits of time.
		assertTrue(names[1], names[1].matches("bank_\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.pwl\\.bak"));

		// a missing file cannot be backed up, but it is saved
		assertTrue(new File(FileManager.folderPath, "bank.pwl").delete());
		shadowOf(activity).clickMenuItem(R.id.abSave);
		idle();
		// The backup step fails with its own dialog, yet the save goes on and writes the file
		// again.
		assertEquals("Backup error", shadowOf(dialog()).getTitle().toString());
		assertTrue(new File(FileManager.folderPath, "bank.pwl").exists());

		// a folder in the file's place cannot be written
		assertTrue(new File(FileManager.folderPath, "bank.pwl").delete());
		assertTrue(new File(FileManager.folderPath, "bank.pwl").mkdir());
		// Marked as changed again so that the save has work to do and its failure can show in
		// dirty.
		AppData.dirty = true;
		shadowOf(activity).clickMenuItem(R.id.abSave);
		idle();
		assertTrue(AppData.dirty);
		boolean saveError = false;
		// Every shown dialog is searched rather than only the latest, and the error dialog must
		// still be showing.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			saveError |= d.isShowing() && "Save error".equals(shadowOf(d).getTitle().toString());
		}
		assertTrue(saveError);
	}

	@Test
	public void closeModifiedFileAsksYesNoCancel() {
		CategoryListAc activity = withEntries();
		// A password on the clipboard and a notification, both of which a save-and-close should
		// clear.
		clipboard().setPrimaryClip(ClipData.newPlainText("", "pw1"));
		new PasswordNotifier(activity, 0, true);
		shadowOf(activity).clickMenuItem(R.id.abClose);
		// Neutral cancels, and the screen stays open.
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.abClose);
		// Positive saves and closes; the clipboard is emptied and the notification removed.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notes).getAllNotifications().size());
		reopen("Secret#42");
		assertEquals(2, AppData.entries.size());
	}

	@Test
	public void closeWithoutSavingAndDoubleBack() {
		CategoryListAc activity = withEntries();
		shadowOf(activity).clickMenuItem(R.id.abClose);
		// Negative closes without saving and empties pendingPassword.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals("", FileManager.pendingPassword);
		CategoryListAc reopened = reopen("Secret#42");
		// withEntries never saved, so the reopened file has no entries.
		assertEquals(0, AppData.entries.size());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only warns; the second, sent before the clock moves, closes the screen.
		reopened.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press Back again to close the file", ShadowToast.getTextOfLatestToast());
		assertFalse(reopened.isFinishing());
		reopened.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(reopened.isFinishing());
	}

	@Test
	public void exitClearsTheClipboardWhenTheSettingSaysSo() {
		CategoryListAc activity = withEntries();
		AppData.dirty = false;
		// With CLIP_CLEAR_ON_EXIT off, Exit leaves the clipboard as it was.
		FileManager.preferences.edit().putBoolean("CLIP_CLEAR_ON_EXIT", false).commit();
		clipboard().setPrimaryClip(ClipData.newPlainText("", "pw1"));
		shadowOf(activity).clickMenuItem(R.id.abExit);
		assertTrue(activity.isFinishing());
		assertEquals("pw1", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		FileManager.preferences.edit().putBoolean("CLIP_CLEAR_ON_EXIT", true).commit();
		// A second screen, built without an intent, checks the setting once it is turned on.
		CategoryListAc again = org.robolectric.Robolectric.buildActivity(CategoryListAc.class).setup().get();
		shadowOf(again).clickMenuItem(R.id.abExit);
		assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void changeFilePassword() {
		CategoryListAc activity = withEntries();
		shadowOf(activity).clickMenuItem(R.id.abChangePwd);
		ChangePwdAc change = next(ChangePwdAc.class).get();
		// A wrong current password is refused even though the new pair matches.
		type(change, R.id.et_current_pwd, "wrong");
		type(change, R.id.et_new_file_pwd, "Other#77");
		type(change, R.id.et_conf_file_pwd, "Other#77");
		shadowOf(change).clickMenuItem(R.id.abOk);
		assertEquals("The current password is wrong.", shadowOf(dialog()).getMessage().toString());
		type(change, R.id.et_current_pwd, "Secret#42");
		// With the right current password, a confirmation that differs by one character is
		// refused.
		type(change, R.id.et_conf_file_pwd, "Other#78");
		shadowOf(change).clickMenuItem(R.id.abOk);
		assertEquals("The password is empty or does not match its confirmation.", shadowOf(dialog()).getMessage().toString());
		type(change, R.id.et_conf_file_pwd, "Other#77");
		shadowOf(change).clickMenuItem(R.id.abOk);
		assertTrue(change.isFinishing());
		// The accepted password is kept in pendingPassword; the save below writes the file so that
		// Other#77 opens it.
		assertEquals("Other#77", FileManager.pendingPassword);
		AppData.dirty = false;
		activity.onKeyDown(0, null);
		shadowOf(activity).clickMenuItem(R.id.abSave);
		idle();
		shadowOf(activity).clickMenuItem(R.id.abClose);
		reopen("Other#77");
		assertEquals(2, AppData.entries.size());
	}
}
