/*
 * Checks AppData's rules without any screen: the limit of ten entries and the entry ids, the place
 * of the View All row, and the comparators for entries, categories and files.
 */
package it.sysaza.acpasswordlockfree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules of AppData and the orderings of entries, categories and files. */
public class DataRulesTest {

	private static PasswordEntry entry(String category, String account) {
		PasswordEntry entry = new PasswordEntry();
		entry.category = category;
		entry.account = account;
		return entry;
	}

	@Test
	public void tenEntriesAtMostWithIdsThatStayUnique() {
		AppData.reset(true);
		// Eleven adds keep ten entries with ids 0 to 9. After id 0 is removed, the next entry gets
		// id 11, and findEntryIndex maps it to position 9.
		for (int i = 0; i < 11; i++) AppData.addEntry(entry("", "a" + i));
		assertEquals(10, AppData.entries.size());
		assertEquals(0, ((PasswordEntry) AppData.entries.get(0)).index);
		assertEquals(9, ((PasswordEntry) AppData.entries.get(9)).index);
		AppData.removeEntry(0);
		AppData.addEntry(entry("", "new"));
		assertEquals(11, ((PasswordEntry) AppData.entries.get(9)).index);
		assertEquals(9, AppData.findEntryIndex(11));
		assertEquals(-1, AppData.findEntryIndex(0));
		assertTrue(AppData.dirty);
	}

	@Test
	public void viewAllStaysFirstWhenCategoriesSort() {
		AppData.reset(true);
		AppData.addCategory("work");
		AppData.addCategory("Bank");
		AppData.addCategory("ZZ");
		AppData.addCategory("Alpha");
		// Categories sort ignoring case, with View All kept first when reset(true) added it;
		// reset(false) starts without it.
		assertEquals("[" + ViewFilters.viewAllLabel + ", Alpha, Bank, work, ZZ]", AppData.getCategories().toString());
		AppData.unfiledIndex = 3;
		// Removing the category at unfiledIndex 3 moves unfiledIndex to 0.
		AppData.removeCategory(3);
		assertEquals(0, AppData.unfiledIndex);
		AppData.reset(false);
		AppData.addCategory("work");
		AppData.addCategory("Bank");
		assertEquals("[Bank, work]", AppData.getCategories().toString());
	}

	@Test
	public void orderings() {
		List<PasswordEntry> entries = new ArrayList<PasswordEntry>(Arrays.asList(
				entry("work", "b"), entry("Home", "Z"), entry("", "m"), entry("Work", "A")));
		// Entries sort by category ignoring case, empty first, then by account: work/b and Work/A
		// tie on category, so A comes before b.
		Collections.sort(entries, new EntryComparator());
		assertEquals("[m, Z, A, b]", entries.toString());

		List<String> categories = new ArrayList<String>(Arrays.asList("b", "C", "a"));
		Collections.sort(categories, new CategoryComparator());
		assertEquals("[a, b, C]", categories.toString());

		List<FileEntry> files = new ArrayList<FileEntry>(Arrays.asList(new FileEntry(StorageType.GDRIVE, "", "a.pwl"),
				new FileEntry(StorageType.SD, "", "b.pwl"), new FileEntry(StorageType.SD, "", "A2.pwl")));
		Collections.sort(files, new FileEntryComparator(null));
		// SD files come before GDRIVE ones whatever their names.
		assertEquals("[A2.pwl, b.pwl, a.pwl]", files.toString());
	}
}
