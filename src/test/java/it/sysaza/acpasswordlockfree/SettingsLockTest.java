/*
 * Covers the settings screen, the info screen, the inactivity and screen-off lock with UnlockAc,
 * and the clipboard timer. Timed work is not waited for. The TimerTask held by
 * FileManager.lockManager or FileManager.sessionTimer is fetched by reflection and its scheduled
 * time is checked against now. Its run is then called directly, and idle lets the queued
 * main-thread work finish.
 */
package it.sysaza.acpasswordlockfree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, info, the lock screen and the clipboard timer. */
public class SettingsLockTest extends AppTestBase {

	/** The task a timer holds in a private field, as its Timer thread would run it. */
	private static TimerTask task(Object timer, String field) throws Exception {
		// getDeclaredField looks only at the timer's own class, so the field must be declared
		// there and not in a superclass.
		java.lang.reflect.Field f = timer.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (TimerTask) f.get(timer);
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private static String clip() {
		// Reads the text of the primary clip's first item; the tests treat an empty string as a
		// cleared clipboard.
		return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void settingsSummariesFollowTheValues() {
		shadowOf(fileManager).clickMenuItem(R.id.abSettings);
		MyPreferenceAc settings = next(MyPreferenceAc.class).get();
		ListPreference inactivity = (ListPreference) settings.findPreference("INACTIVITY");
		// Each list shows an off or Nothing summary at its default value. setValue changes the
		// summary at once and stores the value in FileManager.preferences, for example 6 for
		// BROWSER_ACTION.
		assertEquals("Inactivity lock off", inactivity.getSummary());
		assertEquals("Clipboard timer off", settings.findPreference("TIMER_CANCEL").getSummary());
		assertEquals("After opening a URL: Nothing", settings.findPreference("BROWSER_ACTION").getSummary());
		inactivity.setValue("10");
		assertEquals("Lock after 10 minutes of inactivity", inactivity.getSummary());
		((ListPreference) settings.findPreference("TIMER_CANCEL")).setValue("2");
		assertEquals("Clear clipboard and notifications after 2 minutes", settings.findPreference("TIMER_CANCEL").getSummary());
		((ListPreference) settings.findPreference("BROWSER_ACTION")).setValue("6");
		assertEquals("After opening a URL: Notify password", settings.findPreference("BROWSER_ACTION").getSummary());
		assertEquals("6", FileManager.preferences.getString("BROWSER_ACTION", "0"));
	}

	@Test
	public void infoShowsVersionAndHelp() throws Exception {
		shadowOf(fileManager).clickMenuItem(R.id.abInfo);
		InfoActivity info = next(InfoActivity.class).get();
		assertEquals("1", ((TextView) info.findViewById(R.id.info_num_ver)).getText().toString());
		assertEquals("1.0", ((TextView) info.findViewById(R.id.info_nome_ver)).getText().toString());
		assertEquals("file:///android_asset/help_en.html",
				shadowOf((android.webkit.WebView) info.findViewById(R.id.wv_help)).getLastLoadedUrl());
		// The \A delimiter makes the Scanner return the whole asset as one token, so the help page
		// can be searched for the eula anchor.
		String help = new java.util.Scanner(info.getAssets().open("help_en.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(help.contains("name=\"eula\""));
	}

	@Test
	public void inactivityLocksUntilTheRightPassword() throws Exception {
		fileManagerCtl.pause();
		ActivityController<CategoryListAc> categories = createFile("bank", "Secret#42");
		assertEquals(0, task(FileManager.lockManager, "lockTask").scheduledExecutionTime()); // 0 minutes: off
		FileManager.preferences.edit().putString("INACTIVITY", "1").commit();
		// With INACTIVITY at 1, pause and resume reschedule the lock task for 1 × 60000 ms ahead,
		// checked to within 2000 ms.
		categories.pause().resume();
		TimerTask lock = task(FileManager.lockManager, "lockTask");
		assertEquals(System.currentTimeMillis() + 60000, lock.scheduledExecutionTime(), 2000);
		// Running the task locks the session and starts UnlockAc. A wrong password clears the
		// field and shows a toast, Back is consumed without finishing the screen, and the right
		// password finishes it and unlocks.
		lock.run();
		idle();
		assertTrue(FileManager.lockManager.isLocked());
		UnlockAc unlock = next(UnlockAc.class).get();
		EditText password = (EditText) unlock.findViewById(R.id.txt_password);
		password.setText("wrong");
		unlock.findViewById(R.id.bt_unlock).performClick();
		assertEquals("", password.getText().toString());
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(unlock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(unlock.isFinishing());
		password.setText("Secret#42");
		unlock.findViewById(R.id.bt_unlock).performClick();
		assertTrue(unlock.isFinishing());
		assertFalse(FileManager.lockManager.isLocked());
	}

	@Test
	public void screenOffLocksAndClearsTheClipboard() {
		fileManagerCtl.pause();
		ActivityController<CategoryListAc> categories = createFile("bank", "Secret#42");
		clipboard().setPrimaryClip(ClipData.newPlainText("", "pw1"));
		categories.pause();
		// The screen-off broadcast arrives while the category screen is paused: it clears the
		// clipboard, and the next resume starts exactly one unlock screen. After unlocking, a
		// further pause and resume start nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals("", clip());
		categories.resume();
		UnlockAc unlock = next(UnlockAc.class).get();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one unlock screen
		((EditText) unlock.findViewById(R.id.txt_password)).setText("Secret#42");
		unlock.findViewById(R.id.bt_unlock).performClick();
		assertTrue(unlock.isFinishing());
		categories.pause().resume();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void clipboardTimerClearsAfterTheSetMinutes() throws Exception {
		withEntries();
		// TIMER_CANCEL 2 gives 2 × 60000 = 120000 ms, the delay expected on the session timer's
		// task.
		FileManager.preferences.edit().putString("TIMER_CANCEL", "2").commit();
		PwdListFragment list = (PwdListFragment) categories.get().getSupportFragmentManager().findFragmentById(R.id.pwd_list_container);
		list.onContextItemSelected(contextItem(R.id.mnu_copyPwd, 0));
		new PasswordNotifier(categories.get(), 0, true);
		// After entry 0's password is copied and a notifier is posted for it, the clipboard holds
		// pw2.
		assertEquals("pw2", clip());
		TimerTask clear = task(FileManager.sessionTimer, "timerTask");
		assertEquals(System.currentTimeMillis() + 120000, clear.scheduledExecutionTime(), 2000);
		// Running the clear task empties the clipboard, shows the cleared toast and leaves no
		// notifications posted.
		clear.run();
		idle();
		assertEquals("", clip());
		assertEquals("Clipboard and notifications cleared", ShadowToast.getTextOfLatestToast());
		android.app.NotificationManager notes = (android.app.NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notes).getAllNotifications().size());
	}
}
