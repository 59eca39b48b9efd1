/*
 * Checks PasswordPolicy directly, and checks PwdListAdapter over entries that the entry helper
 * puts into AppData. The policy part covers acceptance, rejection with messages, generated
 * passwords and the language of the messages. The list part covers which entries a category and a
 * search text keep, their order, and how each row shows expiry, header and password.
 */
package it.sysaza.acpasswordlockfree;

import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.*;

/** The password rules, and what the entry list keeps and shows. */
public class PolicyAndListTest extends AppTestBase {

	private static PasswordEntry entry(String account, String category, long expireDate) {
		PasswordEntry entry = new PasswordEntry();
		entry.account = account;
		entry.category = category;
		entry.expireDate = expireDate;
		entry.userId = "user";
		entry.password = "pass";
		AppData.addEntry(entry);
		return entry;
	}

	private static String accounts(PwdListAdapter adapter) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) text.append(adapter.getItem(i)).append(' ');
		return text.toString().trim();
	}

	@Test
	public void policyAcceptsGoodAndRejectsWeakPasswords() {
		PasswordPolicy policy = new PasswordPolicy();
		// A valid password leaves the messages empty, while each weak string fails with a
		// non-empty message; Ab#1 is below the 8-character minimum.
		assertTrue(policy.validatePassword("Secret#42"));
		assertEquals("", policy.getMessages());
		for (String weak : new String[] {"Ab#1", "Xabcdefg#1", "Xy#12345", "Xaaaa#19", "Has space#1", "onlylowercase"}) {
			assertFalse(weak, policy.validatePassword(weak));
			assertFalse(weak, policy.getMessages().isEmpty());
		}
		assertTrue(policy.validatePassword(policy.generatePassword()));

		Locale before = Locale.getDefault();
		// The policy takes its message language from the default locale when it is built, so the
		// Italian one is built after setDefault; restoring the locale in finally keeps the English
		// texts that the other tests expect.
		Locale.setDefault(Locale.ITALIAN);
		try {
			PasswordPolicy italian = new PasswordPolicy();
			italian.validatePassword("Ab#1");
			assertTrue(italian.getMessages(), italian.getMessages().contains("almeno 8 caratteri"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void listFiltersByCategoryOrTextAndMarksExpiry() {
		AppData.reset(true);
		// Expiry is set relative to now: Mail expired 1000 ms ago, and Bank expires 86400000 ms
		// (one day) ahead.
		long now = System.currentTimeMillis();
		entry("Mail", "Work", now - 1000);
		entry("Bank", "", now + 86400000L);
		PasswordEntry notes = entry("Other", "Work", 0);
		notes.notes = "see the Webmail";
		PasswordEntry category = entry("Shop", "Mail order", 0);

		// Rows sort by category and then by account: Bank has an empty category, Shop is in Mail
		// order, then Mail and Other are in Work. Searching mAiL keeps Other through Webmail in
		// its notes, so the match ignores case.
		assertEquals("Bank Shop Mail Other", accounts(new PwdListAdapter(fileManager, "View All", "")));
		assertEquals("Mail Other", accounts(new PwdListAdapter(fileManager, "Work", "")));
		// text search looks in the text fields of every category, not in the category name
		assertEquals("Mail Other", accounts(new PwdListAdapter(fileManager, "Work", "mAiL")));
		assertNotNull(category);

		PwdListAdapter all = new PwdListAdapter(fileManager, "View All", "");
		FrameLayout parent = new FrameLayout(fileManager);
		// Position 2 is Mail, whose past expiry strikes through its user id; Bank at position 0 is
		// not struck, and the row header joins category and account with a dash.
		TextView expired = (TextView) all.getView(2, null, parent).findViewById(R.id.colUid);
		TextView current = (TextView) all.getView(0, null, parent).findViewById(R.id.colUid);
		assertTrue((expired.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, current.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals("Work - Mail", ((TextView) all.getView(2, null, parent).findViewById(R.id.pwdRowHeader)).getText().toString());
		// The password shows as **** until HIDE_PWD is false, a value that a newly built adapter
		// picks up.
		assertEquals("****", ((TextView) all.getView(0, null, parent).findViewById(R.id.colPwd)).getText().toString());
		FileManager.preferences.edit().putBoolean("HIDE_PWD", false).commit();
		all = new PwdListAdapter(fileManager, "View All", "");
		assertEquals("pass", ((TextView) all.getView(0, null, parent).findViewById(R.id.colPwd)).getText().toString());
	}
}
