/*
 * Exercises the password entries of a file built by withEntries through the list, the viewer, the
 * editor, the list's context menu, URL opening and notifications. Screens are reached as a user
 * reaches them or, for the editor, built straight from an intent with mode and idx. There idx is a
 * position in AppData.entries, not an entry id. Preferences are changed mid-test to show how they
 * steer copying and notifications.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Entries: add, view, edit, the list's context menu, URLs and notifications. */
public class EntryScreenTest extends AppTestBase {

	private PwdListFragment list() {
		// Idles so the fragment shows the list as the last change left it.
		idle();
		return (PwdListFragment) categories.get().getSupportFragmentManager().findFragmentById(R.id.pwd_list_container);
	}

	/** Opens the viewer by a tap on the row of the account. */
	private ViewPwdAc view(String account) {
		ListView rows = list().listView;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Taps each row whose text equals the account; with no match nothing starts and next
			// fails.
			if (rows.getAdapter().getItem(i).toString().equals(account)) rows.performItemClick(null, i, 0);
		}
		// Paused as the category screen would be when the viewer covers it.
		categories.pause();
		return next(ViewPwdAc.class).get();
	}

	private static String clip() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	private static PasswordEntry entry(String account) {
		// Returns null when no entry has that account, which is how the tests check a deletion.
		for (Object e : AppData.entries) if (((PasswordEntry) e).account.equals(account)) return (PasswordEntry) e;
		return null;
	}

	@Test
	public void addEntryWithCategoryGeneratedPasswordAndExpiry() {
		CategoryListAc activity = withEntries();
		((ListView) activity.findViewById(R.id.cat_list_v)).performItemClick(null, 2, 0);
		shadowOf(activity).clickMenuItem(R.id.abAddPwd);
		EditPwdAc edit = next(EditPwdAc.class).get();
		assertEquals("Work", ((Spinner) edit.findViewById(R.id.spinner_category)).getSelectedItem());
		type(edit, R.id.et_account_name, "Shop");
		EditText password = (EditText) edit.findViewById(R.id.et_password);
		password.requestFocus();
		password.setText("abc");
		// Three characters give a red background; the generated eight-character password turns it
		// green.
		assertEquals(Color.RED, ((ColorDrawable) password.getBackground()).getColor());
		edit.findViewById(R.id.bt_generate_pwd).performClick();
		assertEquals(8, password.getText().length());
		assertEquals(Color.GREEN, ((ColorDrawable) password.getBackground()).getColor());
		edit.findViewById(R.id.cb_expireDate).performClick();
		((DatePicker) edit.findViewById(R.id.dp_expireDate)).updateDate(2030, 0, 31);
		shadowOf(edit).clickMenuItem(R.id.abOk);
		assertTrue(edit.isFinishing());
		PasswordEntry shop = entry("Shop");
		assertEquals("Work", shop.category);
		assertEquals(password.getText().toString(), shop.password);
		// The picker's month is 0-based like GregorianCalendar's, so expireDate holds that day's
		// local midnight in milliseconds.
		assertEquals(new GregorianCalendar(2030, 0, 31).getTimeInMillis(), shop.expireDate);
	}

	@Test
	public void tenEntriesShowTheProDialogInstead() {
		CategoryListAc activity = withEntries();
		// The two entries of withEntries plus eight more reach the limit of ten.
		for (int i = 0; i < 8; i++) AppData.addEntry(new PasswordEntry());
		shadowOf(activity).clickMenuItem(R.id.abAddPwd);
		// At the limit, adding shows the Warning dialog and starts no editor; the add in the
		// context menu is refused in the same way.
		assertEquals("Warning", shadowOf(dialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		list().onContextItemSelected(contextItem(R.id.mnu_addPwd, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(10, AppData.entries.size());
	}

	@Test
	public void viewerShowsCopiesOpensAndDeletes() {
		withEntries();
		// An expiry date in the past, which the viewer shows on red.
		entry("Mail").expireDate = new GregorianCalendar(2020, 0, 1).getTimeInMillis();
		ViewPwdAc viewer = view("Mail");
		TextView password = (TextView) viewer.findViewById(R.id.tv_password);
		assertEquals("Work", ((TextView) viewer.findViewById(R.id.tv_category)).getText().toString());
		// The password stays masked until view/hide is pressed, and a second press masks it again.
		assertEquals("****", password.getText().toString());
		viewer.findViewById(R.id.bt_view_hide).performClick();
		assertEquals("pw1", password.getText().toString());
		viewer.findViewById(R.id.bt_view_hide).performClick();
		assertEquals("****", password.getText().toString());
		TextView expiry = (TextView) viewer.findViewById(R.id.tv_expireDate);
		assertEquals("2020-01-01", expiry.getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) expiry.getBackground()).getColor());

		shadowOf(viewer).clickMenuItem(R.id.ab_copyUid);
		assertEquals("me", clip());
		shadowOf(viewer).clickMenuItem(R.id.ab_copyPwd);
		assertEquals("pw1", clip());
		shadowOf(viewer).clickMenuItem(R.id.ab_openUrl);
		assertEquals("http://mail.example", shadowOf(viewer).getNextStartedActivity().getDataString());
		shadowOf(viewer).clickMenuItem(R.id.ab_notification);
		assertEquals(2, notifications().size());
		shadowOf(viewer).clickMenuItem(R.id.abEdit);
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		// The editor gets mode EDIT and an idx that, as a position in AppData.entries, points at
		// Mail.
		assertEquals(ItemMode.EDIT, edit.getSerializableExtra("mode"));
		assertSame(entry("Mail"), AppData.entries.get(edit.getIntExtra("idx", -1)));

		shadowOf(viewer).clickMenuItem(R.id.abDelete);
		// Confirming the delete removes Mail and closes the viewer.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(entry("Mail"));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void editAsksBeforeStoringOrDiscarding() {
		withEntries();
		// findEntryIndex turns Bank's id into its list position, which the editor's idx expects.
		int index = AppData.findEntryIndex(entry("Bank").index);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPwdAc.class)
				.putExtra("mode", ItemMode.EDIT).putExtra("idx", index);
		EditPwdAc edit = Robolectric.buildActivity(EditPwdAc.class, intent).setup().get();
		assertEquals("you", ((EditText) edit.findViewById(R.id.et_user_id)).getText().toString());
		type(edit, R.id.et_user_id, "them");
		shadowOf(edit).clickMenuItem(R.id.abOk);
		// A change asks before it is stored, and the positive button stores it.
		assertEquals("Store the changes to this password?", shadowOf(dialog()).getMessage().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals("them", entry("Bank").userId);

		EditPwdAc again = Robolectric.buildActivity(EditPwdAc.class, intent).setup().get();
		type(again, R.id.et_notes, "draft");
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with a change asks before discarding; the positive button leaves the stored notes
		// empty.
		assertEquals("Discard the changes to this password?", shadowOf(dialog()).getMessage().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		assertEquals("", entry("Bank").notes);

		EditPwdAc unchanged = Robolectric.buildActivity(EditPwdAc.class, intent).setup().get();
		// With no change, Cancel closes the editor at once.
		shadowOf(unchanged).clickMenuItem(R.id.abCancel);
		assertTrue(unchanged.isFinishing());
	}

	@Test
	public void listContextMenu() {
		withEntries();
		PwdListFragment fragment = list();
		int bank = 0; // "Bank" is in Home, so it sorts first in View All
		fragment.onContextItemSelected(contextItem(R.id.mnu_viewPwd, bank));
		// View shows the password itself as the dialog message.
		assertEquals("pw2", shadowOf(dialog()).getMessage().toString());
		fragment.onContextItemSelected(contextItem(R.id.mnu_copyUid, bank));
		assertEquals("you", clip());
		fragment.onContextItemSelected(contextItem(R.id.mnu_copyPwd, bank));
		assertEquals("pw2", clip());
		assertEquals("Password copied", ShadowToast.getTextOfLatestToast());
		fragment.onContextItemSelected(contextItem(R.id.mnu_openUrl, bank));
		// Bank's URL is empty, so nothing opens and a toast says so.
		assertEquals("No URL for this password", ShadowToast.getTextOfLatestToast());
		fragment.onContextItemSelected(contextItem(R.id.mnu_notification, bank));
		assertEquals(2, notifications().size());
		fragment.onContextItemSelected(contextItem(R.id.mnu_editPwd, bank));
		Intent edit = shadowOf(categories.get()).getNextStartedActivity();
		assertSame(entry("Bank"), AppData.entries.get(edit.getIntExtra("idx", -1)));
		fragment.onContextItemSelected(contextItem(R.id.mnu_addPwd, bank));
		// Add from a row opens the editor in NEW mode.
		assertEquals(ItemMode.NEW, shadowOf(categories.get()).getNextStartedActivity().getSerializableExtra("mode"));

		// In Work, Mail is row 0 but stands after Bank in AppData.entries
		((ListView) categories.get().findViewById(R.id.cat_list_v)).performItemClick(null, 2, 0);
		fragment = list();
		int mail = 0;
		FileManager.preferences.edit().putBoolean("NOTIFICATIONS_UID_PWD", true).putString("BROWSER_ACTION", "5").commit();
		// With these settings, opening Mail's URL also posts a user ID notification under
		// NotificationKind.UID.ordinal().
		fragment.onContextItemSelected(contextItem(R.id.mnu_openUrl, mail));
		NotificationManager manager = (NotificationManager) categories.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("User ID me", shadowOf(shadowOf(manager).getNotification(NotificationKind.UID.ordinal())).getContentText().toString());
		manager.cancelAll();
		fragment.onContextItemSelected(contextItem(R.id.mnu_notification, mail));
		Notification pwd = shadowOf(manager).getNotification(NotificationKind.PWD.ordinal());
		assertEquals("Password pw1", shadowOf(pwd).getContentText().toString());
		// Building the receiver from the notification's saved tap intent copies the password, as a
		// tap would.
		Robolectric.buildActivity(NotificationReceiverAc.class, shadowOf(pwd.contentIntent).getSavedIntent()).setup();
		assertEquals("pw1", clip());

		fragment.onContextItemSelected(contextItem(R.id.mnu_delPwd, mail));
		// Negative keeps the entry; positive removes it, leaving Bank and an empty Work list.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(entry("Mail"));
		fragment.onContextItemSelected(contextItem(R.id.mnu_delPwd, mail));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(entry("Mail"));
		assertNotNull(entry("Bank"));
		assertEquals(0, fragment.adapter.getCount());
		assertTrue(AppData.dirty);
	}

	@Test
	public void openUrlCopiesAndNotifiesBySetting() {
		CategoryListAc activity = withEntries();
		int mail = AppData.findEntryIndex(entry("Mail").index);
		// With "2", the URL opens and the password is copied with no notification; with "5", the
		// URL opens and one notification is posted.
		FileManager.preferences.edit().putString("BROWSER_ACTION", "2").commit();
		new UrlOpener(activity, entry("Mail"), mail);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("pw1", clip());
		assertEquals(0, notifications().size());
		FileManager.preferences.edit().putString("BROWSER_ACTION", "5").commit();
		new UrlOpener(activity, entry("Mail"), mail);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, notifications().size());
		// Bank has no URL, so only the toast appears and no activity starts.
		new UrlOpener(activity, entry("Bank"), 0);
		assertEquals("No URL for this password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void notificationTapCopiesWhenTheSettingAllows() {
		CategoryListAc activity = withEntries();
		int mail = AppData.findEntryIndex(entry("Mail").index);
		// With NOTIFICATIONS_UID_PWD off, the password notification hides the password and its tap
		// copies nothing.
		new PasswordNotifier(activity, mail, true);
		Notification pwd = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationKind.PWD.ordinal());
		assertEquals("Password notification", shadowOf(pwd).getContentText().toString());
		Intent tap = shadowOf(pwd.contentIntent).getSavedIntent();
		Robolectric.buildActivity(NotificationReceiverAc.class, tap).setup();
		assertNull(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());

		FileManager.preferences.edit().putBoolean("NOTIFICATIONS_UID_PWD", true).commit();
		new PasswordNotifier(activity, mail, true);
		Notification uid = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationKind.UID.ordinal());
		assertEquals("User ID me", shadowOf(uid).getContentText().toString());
		Robolectric.buildActivity(NotificationReceiverAc.class, shadowOf(uid.contentIntent).getSavedIntent()).setup();
		assertEquals("me", clip());
		// The earlier tap intent now copies pw1, so what a tap copies is decided when the tap is
		// handled.
		Robolectric.buildActivity(NotificationReceiverAc.class, tap).setup();
		assertEquals("pw1", clip());
	}
}
