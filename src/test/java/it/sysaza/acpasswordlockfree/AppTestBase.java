/*
 * Shared Robolectric setup and user-level helpers for the screen tests. Each test starts with
 * cleared static state, an accepted EULA and the timers off, and then builds FileManager. The
 * helpers chain screens by taking the next started activity from the application's queue and
 * building it. They drive dialogs, menus and list rows as taps would, and after each click they
 * drain the main looper so posted results are handled before the test asserts.
 */
package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from FileManager for each test, as a first start with the EULA accepted, and
 * drives its screens the way a user does. The timers are set to 0 (off) unless a test sets them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<FileManager> fileManagerCtl;
	protected FileManager fileManager;
	/**
	 * Set by withEntries and null in tests that do not call it.
	 */
	protected ActivityController<CategoryListAc> categories;

	@Before
	public void startApp() {
		// File tasks run their background part at once; the result still goes through the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These statics would otherwise keep values set by an earlier test.
		FileManager.preferences = null;
		FileManager.folderPath = null;
		ScreenStateReceiver.screenOff = false;
		// commit writes at once, so FileManager sees these values when setup creates it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("EULA", true).putString("INACTIVITY", "0").putString("TIMER_CANCEL", "0").commit();
		fileManagerCtl = Robolectric.buildActivity(FileManager.class).setup();
		fileManager = fileManagerCtl.get();
	}

	@After
	public void stopTimers() {
		// Cancels the lock timers so that none of them fires into a later test.
		FileManager.lockManager.cancelTimers();
	}

	/**
	 * Runs everything already due on the main looper without moving the clock.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the next activity the app started, checking its class. */
	protected static <T extends Activity> ActivityController<T> next(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// activity in start order; if none was started it returns null and getComponent throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// lets the window build its action bar menu, as a frame does
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return controller;
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles after the click so that work the button posted runs before the caller asserts.
	 */
	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A context menu item as the framework hands it over for the row at position. */
	protected static RoboMenuItem contextItem(int id, final int position) {
		// Only the position is filled in; the view is null and the id is 0.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** New file through the menu of FileManager; returns its category screen. */
	protected ActivityController<CategoryListAc> createFile(String name, String password) {
		shadowOf(fileManager).clickMenuItem(R.id.abNew);
		NewFileAc newFile = next(NewFileAc.class).get();
		type(newFile, R.id.et_new_file_name, name);
		type(newFile, R.id.et_new_file_pwd, password);
		// The same password goes into both fields, so the confirmation matches.
		type(newFile, R.id.et_conf_file_pwd, password);
		shadowOf(newFile).clickMenuItem(R.id.abOk);
		// Lets the file creation finish on the looper; next then expects CategoryListAc to have
		// been started.
		idle();
		return next(CategoryListAc.class);
	}

	/** A new file with categories Home and Work, and entries Mail (Work) and Bank (Home). */
	protected CategoryListAc withEntries() {
		// Paused as it would be when the new-file screen covers it; openFile resumes it.
		fileManagerCtl.pause();
		categories = createFile("bank", "Secret#42");
		addCategory(categories.get(), "Work");
		addCategory(categories.get(), "Home");
		// Category positions follow the sorted list View All, Home, Work, so 2 is Work and 1 is
		// Home; Mail, added first, gets entry id 0.
		addEntry(categories, "Mail", "me", "pw1", "http://mail.example", 2);
		addEntry(categories, "Bank", "you", "pw2", "", 1);
		return categories.get();
	}

	/** Adds an entry through the category screen's menu and the editor. */
	protected static void addEntry(ActivityController<CategoryListAc> categories, String account, String userId,
			String password, String url, int categoryPosition) {
		shadowOf(categories.get()).clickMenuItem(R.id.abAddPwd);
		// The category screen is paused while the editor is in front and resumed after OK, as when
		// the editor finishes.
		categories.pause();
		EditPwdAc edit = next(EditPwdAc.class).get();
		type(edit, R.id.et_account_name, account);
		type(edit, R.id.et_user_id, userId);
		type(edit, R.id.et_password, password);
		type(edit, R.id.et_url, url);
		((android.widget.Spinner) edit.findViewById(R.id.spinner_category)).setSelection(categoryPosition);
		shadowOf(edit).clickMenuItem(R.id.abOk);
		categories.resume();
		idle();
	}

	/** Adds a category through the menu's dialog. */
	protected static void addCategory(CategoryListAc categories, String name) {
		shadowOf(categories).clickMenuItem(R.id.abCatNew);
		AlertDialog add = dialog();
		((EditText) shadowOf(add).getView()).setText(name);
		click(add, AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps the file at position in FileManager's list and types the password in the dialog. */
	protected void openFile(int position, String password) {
		fileManagerCtl.resume();
		android.widget.ListView list = (android.widget.ListView) fileManager.findViewById(R.id.lv_files);
		// Tapping a row asks for that file's password, so the latest dialog is that prompt.
		list.performItemClick(null, position, 0);
		AlertDialog login = dialog();
		((EditText) shadowOf(login).getView()).setText(password);
		click(login, AlertDialog.BUTTON_POSITIVE);
	}

	protected static View view(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
